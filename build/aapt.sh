#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and those of the AARs, each unpacked: writes every R.java
# and the resource APK, and the config through which Robolectric reads that APK.
# Usage: aapt.sh <project dir> <build dir>
set -euo pipefail
base=$1
out=$2
res=(-S "$base/src/main/res")
packages=()
for file in "$out"/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -q -o "$file" -d "$aar"
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
mkdir -p "$out/generated-sources/r" "$out/assets"
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
config="$out/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$out/assets
android_resource_apk=$out/resources.apk
android_custom_package=com.dalrono.livesinus
PROPS
