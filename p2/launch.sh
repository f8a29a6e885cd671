#!/bin/sh
# Starts a p2-installed program with the launcher jar (there is no native launcher on Maven Central), again while it
# exits with 23 (restart after an update).
# usage: p2/launch.sh <installation dir> [application args...]
D="$(cd "$1" && pwd)"; shift
while :; do
  java -Declipse.e4.inject.javax.warning=false $JAVA_OPTS -jar "$D"/plugins/org.eclipse.equinox.launcher_*.jar -consoleLog "$@"
  rc=$?
  [ "$rc" = 23 ] || exit "$rc"
  echo "[launch.sh] exit code 23: restarting"
done
