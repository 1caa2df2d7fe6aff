#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that pom.xml lists: their classes go into
# target/classes (the test-only ones into target/test-classes), and Debian's aapt links the app's
# resources with theirs into target/resources.ap_ for Robolectric, writing R.java for their packages
# only; the app's own R.java is committed.
set -euo pipefail
cd "$(dirname "$0")/.."
unpacked=target/aar
generated=target/generated-sources/r
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked" "$generated" target/classes target/test-classes
main=":$(cat target/aar-main.txt):"
resources=()
packages=()
for aar in $(tr ':' '\n' < target/aar-all.txt); do
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  classes=target/test-classes
  if [[ $main == *":$aar:"* ]]; then
    classes=target/classes
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx androidx.appcompat | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$generated" -F target/resources.ap_ \
  --custom-package androidx.appcompat --extra-packages "$extra"
