#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes into target/classes, and makes R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T" && exec 9>"$T/.android.lock" && flock 9
# Nothing to do when no input changed since the last run.
[ -f "$T/resources.ap_" ] && [ -z "$(find pom.xml build src/main/AndroidManifest.xml src/main/res src/main/assets -newer "$T/resources.ap_")" ] && exit 0
rm -rf "$T/aar" "$T/r"
mkdir -p "$T/aar" "$T/r" "$T/classes/com/android/tools"
res=() pkgs=()
for f in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    # Two old libraries still name the support library's classes: point them at androidx.
    case $d in *picasso*|*sectioned-recyclerview*)
        java -cp "$T/tools/*" org.pantsbuild.jarjar.Main process build/androidx.rules "$d/classes.jar" "$d/androidx.jar"
        mv "$d/androidx.jar" "$d/classes.jar" ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ]; then
        # aapt 1 reads neither <id name=.../>, format on android: attrs, nor forward @id references.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
    "android_resource_apk=$T/resources.ap_" "android_custom_package=com.zaltador.mehndi_designs" \
    > "$T/classes/com/android/tools/test_config.properties"
