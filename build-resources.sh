#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that copy-dependencies put in target/aar
# (classes into target/classes), then links the app's and the AARs' resources with Debian's aapt,
# writing the R classes and target/resources.ap_, and the config that Robolectric reads.
# $1: the build directory (target unless Maven is given -Dbuild.dir).
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes/com/android/tools" "$T/generated-sources/r"
res_args=()
packages="com.ss.arison:com.ss.common"
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f "$dir/res/values/values.xml" ] &&
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
# Robolectric's AAR (androidx.test) goes on the tests' class path only.
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test/*.aar; do
    [ -f "$aar" ] && unzip -p "$aar" classes.jar > "$T/test.jar" && unzip -qo "$T/test.jar" -d "$T/test-classes"
done
rm -f "$T/test.jar"
aapt package -f -m --auto-add-overlay \
    -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -F "$T/resources.ap_"
root=$(pwd)
case "$T" in /*) ;; *) T="$root/$T" ;; esac
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.ss.a2is.termux.pro
EOF
