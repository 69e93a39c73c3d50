#!/usr/bin/env bash
# Called by Maven at generate-sources: unpacks each AAR from target/aars, puts its classes in
# target/classes, and has aapt compile the app's resources with the AARs' into
# target/resources.ap_, writing R for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aars unpacked=target/aar-unpacked
mkdir -p target/classes target/generated-sources/r "$unpacked"
res=() packages=()
for aar in "$aars"/*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$extra"
