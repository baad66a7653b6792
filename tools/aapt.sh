#!/usr/bin/env bash
# Compiles src/main/res plus the res/ of every AAR (listed by tools/aars.groovy in
# target/aar/libraries.txt) with Debian's aapt against Debian's API-29 framework-res.apk.
# Writes target/resources.ap_ (what Robolectric loads) and R.java for the app's package and
# for every AAR's package and com.privetra.microtalk (the in-tree module) into target/generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    if [ "$(id -u)" = 0 ]; then
        echo "aapt.sh: installing Debian's aapt and android-framework-res" >&2
        export DEBIAN_FRONTEND=noninteractive
        apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
    else
        echo "aapt.sh: need 'apt-get install aapt android-framework-res'" >&2
        exit 1
    fi
fi

gen=target/generated-sources/aapt
rm -rf "$gen"
mkdir -p "$gen"
res=(-S src/main/res)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
packages=()
while IFS=$'\t' read -r dir pkg; do
    [ -n "$dir" ] || continue
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$pkg")
done < target/aar/libraries.txt
# aapt v10 knows <item type="id" name="x"/> but not the short <id name="x"/> that newer AARs use.
{ grep -rlE '<id[[:space:]]' target/aar --include='*.xml' || true; } | xargs -r sed -i -E \
    's#<id[[:space:]]+(name="[^"]*")[[:space:]]*/>#<item type="id" \1/>#g'

app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
# R.java for every AAR package too (same ids as the app's R): library code reads androidx.*.R fields.
packages+=(com.privetra.microtalk)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | { grep -vxF "$app" || true; } | paste -sd:)

# Newer AndroidX (core >= 1.7) names framework attributes of API 30-35, such as android:lStar,
# that the API-29 framework-res.apk lacks. tools/framework-ext declares them, with their real ids,
# as a second "android" package that aapt includes beside framework-res.apk.
aapt package -f -x -M tools/framework-ext/AndroidManifest.xml -S tools/framework-ext/res \
    -F target/framework-ext.apk

# aapt warns for every lookup of such an id ("entry index(N) is beyond type entryCount"): dropped.
status=0
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    "${res[@]}" \
    ${assets[@]+"${assets[@]}"} \
    -I "$FRAMEWORK" \
    -I target/framework-ext.apk \
    -J "$gen" \
    ${extra:+--extra-packages "$extra"} \
    -F target/resources.ap_ 2> target/aapt.log || status=$?
grep -v -E 'ResourceType W .*(is beyond type entryCount|entry count inconsistent)' target/aapt.log >&2 || true
exit $status
