#!/usr/bin/env bash
# Build step for Maven (no Android Gradle plugin here): unpacks the AAR dependencies, puts their classes on the
# class path, runs Debian's aapt for the R classes and the resource apk, and writes Robolectric's test_config.
# Arguments: basedir, build directory, main AARs and test AARs (':'-separated paths), app package, framework-res.apk
set -euo pipefail
base=$1 target=$2 main_aars=$3 test_aars=$4 pkg=$5 framework=$6
aar=$target/aar
rm -rf "$aar"
mkdir -p "$aar/main" "$aar/test" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # scope, AAR list, classes directory
    local IFS=: f d j
    for f in $2; do
        [ -n "$f" ] || continue
        d=$aar/$1/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi
        done
    done
}
unpack main "$main_aars" "$target/classes"
unpack test "$test_aars" "$target/test-classes"

# aapt v1 refuses a format on android: attrs inside a declare-styleable, and the <id> tag (aapt2 accepts both)
find "$aar/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e \
    's/(<attr\s[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g;
     s/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g'

args=(-S "$base/src/main/res")
extra=
for d in $(ls -d "$aar"/main/*/ | sort); do
    if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        extra="$extra$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1):"
    fi
done
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
if [ -n "$extra" ]; then args+=(--extra-packages "$extra"); fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
