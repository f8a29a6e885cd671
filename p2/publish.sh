#!/bin/sh
# Publishes the program into a p2 repository: every runtime bundle of target/plugins and the program's bundle (with
# the batik wrapper), then a product IU over them. The build runs it in the package phase.
# usage: p2/publish.sh <repository dir> <product version>
set -e
P="$(cd "$(dirname "$0")/.." && pwd)"
REPO="$(mkdir -p "$1" && cd "$1" && pwd)"; VERSION="$2"
S="$P/target/p2stage"; rm -rf "$S" "$REPO"/*; mkdir -p "$S/plugins"
cp "$P"/target/plugins/*.jar "$P"/target/eu.britevex.esub.validator.rcp.gui-*.jar "$S/plugins/"
# 1. bundles -> IUs + artifacts
"$P/p2/p2app.sh" org.eclipse.equinox.p2.publisher.FeaturesAndBundlesPublisher \
  -metadataRepository "file:$REPO" -artifactRepository "file:$REPO" \
  -metadataRepositoryName "eSubmission Validator" -artifactRepositoryName "eSubmission Validator" \
  -bundles "$S/plugins" -publishArtifacts
# 2. product file listing every OSGi bundle (fragments flagged); plain jars have no Bundle-SymbolicName and are left out
{
  cat <<EOP
<?xml version="1.0" encoding="UTF-8"?>
<?pde version="3.5"?>
<product name="eSubmission Validator" uid="eu.britevex.esub.validator.rcp.gui.product.iu" id="eu.britevex.esub.validator.rcp.gui.product" application="org.eclipse.e4.ui.workbench.swt.E4Application" version="$VERSION" useFeatures="false" includeLaunchers="false">
   <configIni use="default"/>
   <plugins>
EOP
  for j in "$S"/plugins/*.jar; do
    unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | awk '
      /^ / { line = line substr($0, 2); next } { if (line != "") print line; line = $0 } END { if (line != "") print line }' |
    awk -F': ' '
      $1 == "Bundle-SymbolicName" { split($2, a, ";"); bsn = a[1] }
      $1 == "Fragment-Host" { frag = 1 }
      END { if (bsn != "") printf "      <plugin id=\"%s\"%s/>\n", bsn, (frag ? " fragment=\"true\"" : "") }'
  done | sort -u
  cat <<EOP
   </plugins>
   <configurations>
      <plugin id="org.apache.felix.scr" autoStart="true" startLevel="2"/>
      <plugin id="org.eclipse.core.runtime" autoStart="true" startLevel="0"/>
      <plugin id="org.eclipse.equinox.common" autoStart="true" startLevel="2"/>
      <plugin id="org.eclipse.equinox.event" autoStart="true" startLevel="2"/>
      <plugin id="org.eclipse.equinox.p2.core" autoStart="true" startLevel="0"/>
      <plugin id="org.eclipse.equinox.simpleconfigurator" autoStart="true" startLevel="1"/>
      <property name="osgi.compatibility.bootdelegation" value="true"/>
      <property name="p2.httpRule" value="allow"/>
   </configurations>
</product>
EOP
} > "$S/eSubmissionValidator.product"
# 3. product IU (+ its configuration units), appended to the same repository
"$P/p2/p2app.sh" org.eclipse.equinox.p2.publisher.ProductPublisher \
  -metadataRepository "file:$REPO" -artifactRepository "file:$REPO" -append \
  -productFile "$S/eSubmissionValidator.product" -flavor tooling -configs gtk.linux.x86_64,gtk.linux.aarch64
