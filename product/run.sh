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
rm -rf "$RUN/workbench" "$RUN/configuration"
cp -r "$TOP/workbench" "$RUN/workbench"
# the main-application stand-in (stubs/mainapp) that projectType.xml points at
mkdir -p "$RUN/workbench/MainApp/lib"
cp "$TOP"/stubs/mainapp/target/mainapp-standin-*.jar "$TOP"/stubs/mainapp/target/lib/*.jar "$RUN/workbench/MainApp/lib/"
bash "$TOP/product/make-config.sh" "$PLUGINS" "$RUN/configuration" com.drametia.workbench.application
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:77
  if [ ! -e /tmp/.X11-unix/X77 ]; then
    Xvfb :77 -screen 0 1280x900x24 -nolisten tcp > "$RUN/xvfb.log" 2>&1 &
    sleep 2
  fi
fi
exec java -Dworkbench.path="$RUN/workbench" -jar "$PLUGINS"/org.eclipse.osgi-*.jar \
  -configuration "$RUN/configuration" -data "$RUN/workbench/workspace" \
  -application com.drametia.workbench.application -consoleLog "$@"
