#!/bin/sh
# Starts eSubmission Validator as a p2-installed product: installs the product that the build published
# (target/repository) with the p2 director into target/installation, once or when the build is newer, and starts the
# installation (again after an update). Extra arguments go to the application.
set -e
cd "$(dirname "$0")"
# ValidatorSettings keeps settings, test configurations, results and the log in $APPDATA/CLE/eSubmissionValidator
export APPDATA="${APPDATA:-${XDG_DATA_HOME:-$HOME/.local/share}}"
INST="$PWD/target/installation"
if [ ! -f "$INST/installed" ] || [ target/repository/content.xml -nt "$INST/installed" ]; then
  rm -rf "$INST"
  p2/install.sh target/repository "$INST" > target/install.log 2>&1 || { cat target/install.log; exit 1; }
  touch "$INST/installed"
fi
exec p2/launch.sh "$INST" -data "$INST/workspace" -clearPersistedState "$@"
