#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so each AAR that
# the dependency plugin copied into <build>/aar is unpacked, its classes go into <build>/classes,
# and Debian's aapt makes R for the app and for every library package, and the resources apk
# that Robolectric reads (<build>/resources.ap_).
set -euo pipefail
build=$1
framework=$2
here=$(cd "$(dirname "$0")" && pwd)

mkdir -p "$build/classes" "$build/generated-sources/r"
res=()
packages=()
for aar in "$build"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$build/classes" && jar xf "$jar")
        done
        rm -rf "$build/classes/META-INF"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$here/src/main/AndroidManifest.xml" \
    -S "$here/src/main/res" "${res[@]}" \
    -I "$framework" \
    -J "$build/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$build/resources.ap_"
