#!/usr/bin/env bash
# Puts the AndroidX and Picasso AARs' classes on the class path and makes R and the resource package with Debian's aapt.
# Usage: android-resources.sh BUILD_DIR  (the lists BUILD_DIR/aar-main.txt and aar-test.txt come from the pom)
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unpack() { # AAR, class folder; prints the AAR's res folder when it has one
    local aar=$1 classes=$2 dir
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        # aapt v1 does not read the AAPT2 shorthand <id name="x"/>
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then echo "$dir"; fi
}

main_list=$(tr ':' '\n' < "$out/aar-main.txt" | grep . || true)
res_args=() packages=()
for aar in $main_list; do
    dir=$(unpack "$aar" "$out/classes")
    if [ -n "$dir" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $(tr ':' '\n' < "$out/aar-test.txt" | grep . || true); do
    grep -qxF "$aar" <<< "$main_list" || unpack "$aar" "$out/test-classes" > /dev/null
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/app.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.fb.analyzer
EOF
