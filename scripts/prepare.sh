#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes, builds R
# and the binary resources with Debian's aapt, writes Robolectric's test_config.properties and makes
# the operator stand-in's self-signed certificate (stubs/operator).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenrebex.eiriewebtext
PROPS
if [ ! -f "$target/operator.p12" ]; then
    keytool -genkeypair -storetype PKCS12 -keystore "$target/operator.p12" -storepass operator \
        -alias operator -keyalg RSA -validity 3650 -dname CN=my.eir.ie -ext SAN=dns:my.eir.ie >/dev/null 2>&1
fi
