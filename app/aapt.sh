#!/usr/bin/env bash
# Runs Debian's aapt over src/main/res (and the served AARs' res folders, listed by
# aars/unpack.py) and the assets: writes R.java for cn.evlalia.core and each AAR's package into
# target/generated-sources/r, the resources package target/resources.ap_, and the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
app="$(cd "$(dirname "$0")" && pwd)"
root="$(dirname "$app")"
target="$app/target"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$root/src/main/assets"
rm -rf "$gen"/*
# The APK's assets: the app's own and those the served jars carry (unpacked by Maven).
assets="$target/assets"
rm -rf "$assets"
cp -r "$root/src/main/assets" "$assets"
cp -rn "$target/jar-assets/assets/." "$assets/"
# shellcheck disable=SC2046
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" $(cat "$root/aars/target/aapt-res.txt") \
  -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "com.netease.nim.uikit:$(cat "$root/aars/target/aar-packages.txt")" \
  -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=cn.evlalia.core
PROPS
