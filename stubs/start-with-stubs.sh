#!/bin/sh
# Starts the program (../start.sh) with the stand-ins of this folder: reg on the PATH, esub-desktop-open as the XDG
# default application for folders, files and http(s) URLs, in a D-Bus session (java.awt.Desktop reaches it through
# GIO and gvfs). The stand-ins record what they were asked to do in $STUBS_HOME/record.txt (default /tmp/esub-stubs).
set -e
S="$(cd "$(dirname "$0")" && pwd)"
export APPDATA="${APPDATA:-${XDG_DATA_HOME:-$HOME/.local/share}}"
export STUBS_HOME="${STUBS_HOME:-${TMPDIR:-/tmp}/esub-stubs}"
export STUBS_RECORD="$STUBS_HOME/record.txt"
mkdir -p "$STUBS_HOME"
cp -r "$S/xdg/." "$STUBS_HOME/"
export XDG_DATA_HOME="$STUBS_HOME" XDG_CONFIG_HOME="$STUBS_HOME" PATH="$S:$PATH"
exec dbus-run-session -- "$S/../start.sh" "$@"
