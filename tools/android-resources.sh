#!/usr/bin/env bash
# Makes R.java for the app and every library package, the resource APK and the test config Robolectric reads,
# with Debian's aapt against Debian's framework-res (the Android SDK is not used).
# Arguments: project dir, unzipped AAR dir, output dir, app package.
set -euo pipefail
project=$1; aars=$2; out=$3; pkg=$4
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/lib-res" "$out/r" "$out/r-test" "$out/stub"
mkdir -p "$out/lib-res" "$out/r" "$out/r-test" "$out/stub/res/values" "$out/test-resources/com/android/tools"

# Library res; aapt v1 reads aapt2's <id name="x"/> only as <item type="id" name="x"/>.
res_args=(-S "$project/src/main/res")
extra=()
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    if [ -d "$dir/res" ]; then
        cp -r "$dir/res" "$out/lib-res/$name"
        find "$out/lib-res/$name" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$out/lib-res/$name")
    fi
    if [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# framework-res (API 29) lacks android:lStar, which library res use: a stub package declares it with its real id.
cat > "$out/stub/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$out/stub/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="reference|string|integer|float|boolean|color|dimension|fraction"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$out/stub/AndroidManifest.xml" -I "$framework" -S "$out/stub/res" -F "$out/stub/android-stub.apk" 2>&1 | grep -v "entry count inconsistent" || true

# The manifest Robolectric reads: the app's, plus the test-only activities when there are any.
if [ -f "$project/src/test/AndroidManifest-activities.xml" ]; then
    awk -v f="$project/src/test/AndroidManifest-activities.xml" \
        '/<\/application>/ { while ((getline l < f) > 0) print l } { print }' \
        "$project/src/main/AndroidManifest.xml" > "$out/AndroidManifest.xml"
else
    cp "$project/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$out/AndroidManifest.xml" -I "$framework" -I "$out/stub/android-stub.apk" \
    "${res_args[@]}" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -J "$out/r" -F "$out/resources.ap_" 2>&1 | grep -v 'is beyond type entryCount\|entry count inconsistent' || true
[ -f "$out/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# R of the test-only libraries goes with the tests.
for p in "$out/r/androidx/test"; do
    [ -d "$p" ] && mkdir -p "$out/r-test/androidx" && mv "$p" "$out/r-test/androidx/"
done

cat > "$out/test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
