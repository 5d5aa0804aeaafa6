#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies gathered (their
# classes.jar into the class output, test-only ones into the test output), then makes R and the
# resource package with aapt from the app's res and each AAR's res, and tells Robolectric where
# the manifest and the resource package are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=com.rendanex.util.permission
for a in "$T"/aars/test/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/$n
    unzip -qo "$a" -d "$d"
    out=$T/test-classes
    if [ -f "$T/aars/main/$n.aar" ]; then
        out=$T/classes
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$pkgs"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.syteza.MoE
PROPS
