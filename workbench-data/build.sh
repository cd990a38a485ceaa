#!/bin/bash
# Rebuilds the sample H2 libraries of the workbench folder (workbench/SystemData, workbench/UserData) from the SQL
# files here, as H2 1.4.200 PageStore files (<name>.h2.db) that 008 ConnectionManager opens over the H2 TCP server.
# The .conf/dbs.xml beside them are kept in the repository. Usage: workbench-data/build.sh [workbench folder]
set -e
# file names and scripts are UTF-8 (Chinese folder names)
export LC_ALL=C.UTF-8
HERE=$(cd "$(dirname "$0")" && pwd)
WB=$(cd "${1:-$HERE/../workbench}" && pwd)
H2=${H2_JAR:-$HOME/.m2/repository/com/h2database/h2/1.4.200/h2-1.4.200.jar}
# user and password as in 008 ConnectionManager
DB_USER=root
DB_PASSWORD='<DB_PASSWORD>'

build() { # build <database path without .h2.db> <sql files...>
	local db=$1; shift
	mkdir -p "$(dirname "$db")"
	rm -f "$db.h2.db" "$db.trace.db" "$db.mv.db"
	for sql in "$@"; do
		java -Dfile.encoding=UTF-8 -cp "$H2" org.h2.tools.RunScript -url "jdbc:h2:$db;MV_STORE=FALSE;PAGE_SIZE=1024" -user "$DB_USER" -password "$DB_PASSWORD" \
			-script "$HERE/$sql"
	done
	java -cp "$H2" org.h2.tools.Shell -url "jdbc:h2:$db;MV_STORE=FALSE" -user "$DB_USER" -password "$DB_PASSWORD" -sql "SHUTDOWN COMPACT" >/dev/null
	rm -f "$db.trace.db"
	echo "$db.h2.db"
}

build "$WB/SystemData/清单库/清单库08/LISTING08" listing08.sql
build "$WB/SystemData/定额库/建筑工程/JZ" quota-schema.sql quota-jz.sql
# the empty template 003 DataMaintainMenu copies the user quotas into when it encrypts them at start
build "$WB/SystemData/定额库/USERQUOTA-SRC" quota-schema.sql
build "$WB/SystemData/材料库/标准材料库/MATERIAL" material-schema.sql material.sql
build "$WB/SystemData/材料库/FJ材料库/FJMATERIAL" material-schema.sql fjmaterial.sql
build "$WB/SystemData/材料库/FJ材料库(17)/FJMATERIAL17" material-schema.sql fjmaterial17.sql
build "$WB/UserData/定额库/用户补充定额库/USERQUOTA" quota-schema.sql userquota.sql
build "$WB/UserData/材料库/用户补充材料库/USERMATERIAL" material-schema.sql usermaterial.sql
