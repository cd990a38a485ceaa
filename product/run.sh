#!/bin/bash
# Starts the workbench in Equinox: builds what is missing, lays out run/ (configuration, a fresh copy of the
# workbench folder), starts Xvfb when there is no display, and launches the application.
# usage: bash product/run.sh [--build] [program arguments...]   (e.g. a project file to open)
set -euo pipefail
TOP=$(cd "$(dirname "$0")/.." && pwd)
RUN=$TOP/run
PLUGINS=$TOP/product/target/plugins
if [ "${1:-}" = "--build" ] || [ ! -d "$PLUGINS" ]; then
  [ "${1:-}" = "--build" ] && shift
  (cd "$TOP" && mvn -B -q -DskipTests install)
fi
mkdir -p "$RUN"
CONF=$RUN/configuration
# fd 9 stays open in the program: a second start (it forwards its arguments to the first and exits) leaves the
# running program's folders alone and uses a configuration of its own
exec 9>>"$RUN/.running"
if flock -n 9; then
  rm -rf "$RUN/workbench" "$CONF"
  cp -r "$TOP/workbench" "$RUN/workbench"
  # the main-application stand-in (stubs/mainapp) that projectType.xml points at
  mkdir -p "$RUN/workbench/MainApp/lib"
  cp "$TOP"/stubs/mainapp/target/mainapp-standin-*.jar "$TOP"/stubs/mainapp/target/lib/*.jar "$RUN/workbench/MainApp/lib/"
  # the program the file association (个性设置) registers for project files: <WB>/<name of version.properties>
  NAME=$(sed -n 's/^name=//p' "$RUN/workbench/version.properties")
  printf '#!/bin/bash\nexec bash "%s/product/run.sh" "$@"\n' "$TOP" > "$RUN/workbench/$NAME"
  chmod +x "$RUN/workbench/$NAME"
  # the resource/update server and file host stand-in (stubs/servers), on loopback; the settings point at it
  rm -f "$RUN/servers.port"
  java -cp "$TOP/stubs/servers/target/servers-standin-1.0.0.jar:$TOP/stubs/servers/target/lib/*" \
    com.drametia.stubs.servers.Main "$TOP/stubs/servers/sample" 0 "$RUN/servers.port" > "$RUN/servers.log" 2>&1 9>&- &
  SERVERS_PID=$!
  for i in $(seq 100); do [ -s "$RUN/servers.port" ] && break; sleep 0.1; done
  P=$(cat "$RUN/servers.port")
  printf 'QUAKE_SEVER=http://127.0.0.1:%s\nALIYUN_SEVER=http://127.0.0.1:%s/files/\nHOME_SEVER=http://127.0.0.1:%s/\n' $P $P $P \
    >> "$RUN/workbench/系统参数/SystemParam.properties"
  sed -i "s#^NEWS_URL=.*#NEWS_URL=http://127.0.0.1:$P/news.html#" "$RUN/workbench/home.conf"
  # the enterprise-space server stand-in (stubs/orbserver) on a copy of its sample data; workbench/orb.properties points at it
  rm -rf "$RUN/orbserver"; cp -r "$TOP/stubs/orbserver/data" "$RUN/orbserver"
  java -jar "$TOP"/stubs/orbserver/target/orbserver-standin-1.0.0.jar "$RUN/orbserver" 18093 > "$RUN/orbserver.log" 2>&1 9>&- &
  SERVERS_PID="$SERVERS_PID $!"
  # the cloud drive and cloud library stand-in (stubs/cloudserver); hycloud.conf points at it
  rm -rf "$RUN/cloud"; cp -r "$TOP/stubs/cloudserver/sample" "$RUN/cloud"
  rm -f "$RUN/cloud.port"
  java -jar "$TOP/stubs/cloudserver/target/cloudserver-standin-1.0.0.jar" 0 "$RUN/cloud" "$RUN/cloud.port" > "$RUN/cloud.log" 2>&1 9>&- &
  SERVERS_PID="$SERVERS_PID $!"
  for i in $(seq 100); do [ -s "$RUN/cloud.port" ] && break; sleep 0.1; done
  sed -i "s/:18095\//:$(cat "$RUN/cloud.port")\//" "$RUN/workbench/hycloud.conf"
else
  CONF=$(mktemp -d)
fi
bash "$TOP/product/make-config.sh" "$PLUGINS" "$CONF" com.drametia.workbench.application
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:77
  if [ ! -e /tmp/.X11-unix/X77 ]; then
    Xvfb :77 -screen 0 1280x900x24 -nolisten tcp > "$RUN/xvfb.log" 2>&1 9>&- &
    sleep 2
  fi
fi
# through the Equinox launcher, which ends the JVM when the application returns (java -jar org.eclipse.osgi does not)
# exit code 23 (IApplication.EXIT_RESTART, e.g. after the user-data upgrade) starts it again on the same run/
RC=23
while [ $RC = 23 ]; do
java -Dosgi.framework="$(ls "$PLUGINS"/org.eclipse.osgi-*.jar)" -Dworkbench.path="$RUN/workbench" \
  -jar "$PLUGINS"/org.eclipse.equinox.launcher-*.jar \
  -configuration "$CONF" -data "$RUN/workbench/workspace" \
  -application com.drametia.workbench.application -consoleLog "$@" && RC=0 || RC=$?
done
if [ -n "${SERVERS_PID:-}" ]; then kill $SERVERS_PID 2>/dev/null || true; fi
exit $RC
