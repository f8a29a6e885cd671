#!/bin/sh
# Runs a p2 application (publisher, director) in a headless Equinox made of the build's runtime bundles
# (target/plugins, the batik wrapper) and the p2 publisher and director application bundles (target/p2tools).
# usage: p2/p2app.sh <application id> [application args...]
set -e
T="$(cd "$(dirname "$0")/.." && pwd)/target"
APP="$1"; shift
C="$(mktemp -d)"
BUNDLES=""
for j in "$T"/plugins/*.jar "$T"/*-batik.jar "$T"/p2tools/*.jar; do
  case "$(basename "$j")" in
    org.eclipse.osgi-*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*) START="@2:start" ;;
    org.eclipse.core.runtime-*) START="@start" ;;
    *) START="" ;;
  esac
  BUNDLES="$BUNDLES,reference:file:$j$START"
done
cat > "$C/config.ini" <<EOC
osgi.bundles=${BUNDLES#,}
osgi.bundles.defaultStartLevel=4
EOC
# org.eclipse.equinox.launcher.Main (not EclipseStarter.main, which leaves the framework running)
set +e
java -Dosgi.compatibility.bootdelegation=true -Dosgi.framework="file:$(ls "$T"/plugins/org.eclipse.osgi-*.jar)" \
  -jar "$T"/plugins/org.eclipse.equinox.launcher-*.jar -install "$T" -configuration "$C" -nosplash -consoleLog \
  -application "$APP" "$@"
rc=$?
[ $rc = 0 ] && rm -rf "$C"
exit $rc
