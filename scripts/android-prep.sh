#!/bin/bash
# android-prep.sh TARGET_DIR BASEDIR
# 1. unpack each AAR copied by maven-dependency-plugin (TARGET/aar/*.aar, TARGET/aar-test/*.aar)
# 2. put classes.jar (+ libs/*.jar) of main AARs into TARGET/classes, of test AARs into TARGET/test-classes
# 3. run aapt (v1) over app res + AAR res -> TARGET/generated-sources/r (R.java) + TARGET/resources.ap_
set -euo pipefail
T=$1; B=$2
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
explode() { # $1 aar-files dir, $2 unpack dir, $3 classes dir
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$3" && jar xf "$j"); done
  done
  rm -rf "$3/META-INF/MANIFEST.MF"
}
explode "$T/aar" "$T/aars" "$T/classes"
explode "$T/aar-test" "$T/aars-test" "$T/test-classes"
# AAR res patched for aapt v1 (AAPT2-only syntax)
WORK=$T/aar-res; rm -rf "$WORK"; mkdir -p "$WORK"
args=(); pkgs=()
for d in "$T"/aars/*/; do
  n=$(basename "$d")
  # an R class for every library whose R.txt is non-empty (AAR classes use their own R)
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$WORK/$n"
  find "$WORK/$n" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$WORK/$n" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  args+=(-S "$WORK/$n")
done
pkgs+=("com.peldevo.library")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -A "$B/src/main/assets" -S "$B/src/main/res" "${args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
