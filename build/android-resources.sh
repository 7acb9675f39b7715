#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars/main, target/aars/test): their classes into the class
# output, their res/ into aapt's run. aapt writes R for the app and each library package, and the resource apk
# with the app's assets; Robolectric reads them through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
frameworks=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 aar folder, $2 class output
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
    done
    return 0
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

resources=(-S "$base/src/main/res")
packages=()
for aar in $(ls "$target"/aars/main/*.aar | sort); do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$frameworks" \
    "${resources[@]}" -A "$base/src/main/assets" -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.miberel.ringoffire
PROPERTIES
