#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library's AARs (their classes into
# target/classes, test-only AARs into target/test-classes) and makes R and resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes generated-sources/r
res=()
pkgs=
unpack() { # $1: folder of AARs, $2: where their classes go
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir=${aar%.aar}
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ "$2" = classes ]; then
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
        fi
    done
}
unpack aar classes
unpack aar-test test-classes
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    -J generated-sources/r --extra-packages "${pkgs#:}" -F resources.ap_
