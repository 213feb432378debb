#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes) and makes R with Debian's aapt:
# R for the app and each library package whose classes use their own R, the resources file
# Robolectric reads, and the test config that points Robolectric at it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

IFS=: read -r -a aars < "$T/aars.txt" || true
if ! cmp -s "$T/aars.txt" "$T/aars/list.txt" 2>/dev/null; then
    rm -rf "$T/aars"
    i=0
    for aar in "${aars[@]}"; do
        i=$((i + 1))
        mkdir -p "$T/aars/$i"
        unzip -q -o "$aar" -d "$T/aars/$i"
        for jar in "$T/aars/$i/classes.jar" "$T/aars/$i"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -n "$jar" -d "$T/classes"
        done
    done
    cp "$T/aars.txt" "$T/aars/list.txt"
fi

res=(-S src/main/res)
packages=()
for dir in "$T"/aars/*/; do
    [ -d "$dir/res" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case "$pkg" in androidx.*) continue ;; esac
    res+=(-S "$dir/res")
    if unzip -p "$dir/classes.jar" | grep -a "${pkg//.//}/R\\$" >/dev/null; then
        packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
