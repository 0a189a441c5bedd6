#!/bin/bash
# Compiles the app's resources over the libraries' (unpacked by android-libs) with aapt: R.java for
# the app's package and every library package that has resources, and the resource APK and
# test_config.properties that Robolectric loads.
set -e
framework_res=$1
cd "$(dirname "$0")"
aars=../android-libs/target/aars
out=target
mkdir -p "$out/generated-sources/r" "$out/res-apk" "$out/test-classes/com/android/tools"
args=()
packages=()
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${args[@]}" \
    -J "$out/generated-sources/r" -F "$out/res-apk/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/res-apk/resources.ap_
android_custom_package=com.quavilix.podtube
PROPS
