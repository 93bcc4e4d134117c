#!/usr/bin/env bash
# Does what Android's build would do before compiling: takes the AARs' classes and resources in,
# runs Debian's aapt over the app's and the libraries' resources (making R and the resource
# package Robolectric reads), and builds the empty native library App loads (stubs/native).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools" "$t/native"

packages=com.lorvono.myadlibrary
res_args=()
for scope in main test; do
    [ "$scope" = main ] && out="$t/classes" || out="$t/test-classes"
    for aar in "$t/aars/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        [ -d "$t/aar/$name" ] && continue
        unzip -q -o "$aar" -d "$t/aar/$name"
        for jar in "$t/aar/$name"/classes.jar "$t/aar/$name"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar/$name/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
        # The support-27 resources clash with AndroidX's; their R classes still come from the
        # AndroidX resources of the same names through --extra-packages.
        case "$pkg" in android.support.*|android.arch.*) continue ;; esac
        if [ -d "$t/aar/$name/res" ] && [ "$scope" = main ]; then
            find "$t/aar/$name/res" -name '*.xml' -path '*values*' \
                -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
            res_args+=(-S "$t/aar/$name/res")
        fi
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$t/generated-sources/r" --extra-packages "$packages" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.melnovio.shark.vpn
EOF

gcc -shared -fPIC -o "$t/native/libandroidbridge.so" "$base/stubs/native/androidbridge.c"
