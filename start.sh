#!/bin/sh
# Starts eSubmission Validator from the build (mvn -B verify): writes an Equinox config.ini listing target/plugins and
# the bundle, then starts the product. Extra arguments go to Equinox / E4Application.
set -e
cd "$(dirname "$0")"
T="$PWD/target"
# ValidatorSettings keeps settings, test configurations, results and the log in $APPDATA/CLE/eSubmissionValidator
export APPDATA="${APPDATA:-${XDG_DATA_HOME:-$HOME/.local/share}}"
rm -rf "$T/conf"; mkdir -p "$T/conf"
BUNDLES=""
for j in "$T"/plugins/*.jar "$T"/eu.britevex.esub.validator.rcp.gui-*.jar; do
  case "$(basename "$j")" in
    org.eclipse.osgi-*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) START="@2:start" ;;
    org.eclipse.core.runtime-*|org.eclipse.equinox.p2.core-*) START="@start" ;;
    *) START="" ;;
  esac
  BUNDLES="$BUNDLES,reference:file:$j$START"
done
cat > "$T/conf/config.ini" <<EOC
osgi.bundles=${BUNDLES#,}
osgi.bundles.defaultStartLevel=4
eclipse.product=eu.britevex.esub.validator.rcp.gui.product
eclipse.p2.data.area=$T/p2
EOC
# the launcher exits with the application's exit code; bootdelegation must be a JVM -D property (p2 and the
# validator libraries use javax.xml and org.xml.sax unimported)
exec java -Dosgi.compatibility.bootdelegation=true -Declipse.e4.inject.javax.warning=false $JAVA_OPTS \
  -Dosgi.framework="file:$(ls "$T"/plugins/org.eclipse.osgi-*.jar)" -jar "$T"/plugins/org.eclipse.equinox.launcher-*.jar \
  -install "$T" -configuration "$T/conf" -data "$T/workspace" -consoleLog -clearPersistedState "$@"
