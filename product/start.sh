#!/bin/bash
# Starts the trace viewer. Usage: start.sh [-data WORKSPACE_DIR] [FILE.ab1 ...]
# The .ab1 files named are imported when the main window opens.
here=$(cd "$(dirname "$0")" && pwd)
data=${S3_WORKSPACE:-$HOME/.s3-workspace}
if [ "$1" = "-data" ]; then data=$2; shift 2; fi
export GDK_BACKEND=x11
exec java -Dosgi.noShutdown=false --add-exports java.desktop/sun.awt.shell=ALL-UNNAMED \
	--add-exports java.desktop/sun.awt=ALL-UNNAMED --add-exports java.desktop/sun.awt.X11=ALL-UNNAMED ${S3_VMARGS} \
	-jar "$here"/plugins/org.eclipse.osgi-[0-9]*.jar \
	-configuration "$here/configuration" -data "$data" -consoleLog "$@"
