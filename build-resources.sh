#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aar (their
# classes into target/classes), compiles and links the app's and the AARs' resources with Debian's
# aapt2 against framework-res.apk, generates the libraries' R classes, and points Robolectric at the
# linked resources. The ids of the two checked-in R.java files are kept through a stable-ids list.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$PWD/src/main/AndroidManifest.xml
rm -rf "$T/aar-x" "$T/res-flat" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/res-flat" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
    fi
    package=$(manifest_package "$dir/AndroidManifest.xml")
    # androidx.fragment keeps its checked-in R.java.
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.fragment ]; then packages+=("$package"); fi
done
aapt2 compile --dir src/main/res -o "$T/res-flat/app.zip"

# type/name = id for every resource of the checked-in R classes (styleables aside; a style's `_` is a `.`).
app_package=$(manifest_package "$MANIFEST")
awk -v p="$app_package" '
    /static final class/ { type = $5 }
    /public static int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
        name = $4; if (type == "style") gsub("_", ".", name)
        printf "%s:%s/%s = 0x%08x\n", p, type, name, $6
    }' src/main/java/com/wb/schedule/twa/R.java src/main/java/androidx/fragment/R.java | sort -u > "$T/stable-ids.txt"

overlays=()
for zip in "$T"/res-flat/*.zip; do overlays+=(-R "$zip"); done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx androidx.appcompat | sort -u | paste -sd: -)
aapt2 link -I "$FRAMEWORK" --manifest "$MANIFEST" --auto-add-overlay --stable-ids "$T/stable-ids.txt" \
    --java "$T/generated-sources/r" --custom-package androidx.appcompat --extra-packages "$extra" \
    -o "$T/resources.apk" "${overlays[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.apk
PROPS
