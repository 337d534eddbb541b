#!/usr/bin/env bash
# Called by pom.xml. "main": unzips each support-library AAR, puts its classes on the class path and runs
# aapt, which writes the R classes of the app, of each AAR and of the two in-tree libraries, and
# target/resources.ap_ for Robolectric. "test": puts the classes of the test AARs on the test class path.
set -euo pipefail
target=$1 step=$2
if [ "$step" = test ]; then
  for aar in "$target"/test-aar/*.aar; do
    d=${aar%.aar}; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
  done
  exit 0
fi
mkdir -p "$target/classes" "$target/generated-sources/r"
res=() pkgs=com.jaldalor.designlibrary:com.jaldalor.versionchecker
for aar in "$target"/aar/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$pkgs"
