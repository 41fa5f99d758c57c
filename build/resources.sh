#!/bin/sh
# Unpacks the support library AARs onto the class path and makes R with Debian's aapt.
set -eu
T="${1:-target}"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S="" P="valnonix.apps.libcommon"
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "$P" \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
echo "android_resource_apk=$(cd "$T" && pwd)/app.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
