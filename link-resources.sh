#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# <target>/aars, puts their classes on the class path, links the app's and the libraries'
# resources and the assets with Debian's aapt into <target>/resources.ap_ (R for the app and for
# each library package), and tells Robolectric where the manifest and that apk are.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q "$aar" -d "$dir"
    classes=$target/classes
    if [ "$scope" = test ]; then classes=$target/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [ "$scope" != test ]; then
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -A src/main/assets \
    "${res[@]}" -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.vellavan.amor
EOF
