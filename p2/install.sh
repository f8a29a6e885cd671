#!/bin/sh
# Installs the product IU from a p2 repository into a fresh directory with a p2 profile (p2 director), so that the
# installed program can update itself.
# usage: p2/install.sh <repository dir> <destination dir>
set -e
P="$(cd "$(dirname "$0")/.." && pwd)"
REPO="$(cd "$1" && pwd)"; DEST="$2"; mkdir -p "$DEST"; DEST="$(cd "$DEST" && pwd)"
case "$(uname -m)" in aarch64) ARCH=aarch64 ;; *) ARCH=x86_64 ;; esac
"$P/p2/p2app.sh" org.eclipse.equinox.p2.director \
  -repository "file:$REPO" -installIU eu.britevex.esub.validator.rcp.gui.product.iu \
  -destination "$DEST" -profile ESubValidatorProfile -roaming \
  -profileProperties org.eclipse.update.install.features=true \
  -p2.os linux -p2.ws gtk -p2.arch "$ARCH"
