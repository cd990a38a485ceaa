#!/bin/sh
# Sample installer of the resource server stand-in: it installs nothing, it only records that it ran.
echo "$(date '+%Y-%m-%d %H:%M:%S') $0 $*" >> "$(dirname "$0")/installer-ran.log"
