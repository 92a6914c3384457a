#!/usr/bin/env bash
# Maven puts no AAR on a class path. `android.sh TARGET main` unpacks the app's AARs, puts their
# classes in the class output and makes R for the app and every library with resources, with the
# resource package (and assets) that Robolectric reads; `android.sh TARGET test` unpacks the
# tests' AARs into a class folder of their own, which surefire adds to the tests' class path.
set -e
target=$1
unpack() { # folder of .aar files, class output
    for aar in "$1"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$2" && jar xf "$dir/classes.jar")
        fi
    done
}

if [ "$2" = test ]; then
    unpack "$target/aar-test" "$target/aar-test-classes"
    exit 0
fi

unpack "$target/aar" "$target/classes"
res=()
packages=()
for manifest in "$target"/aar/*/AndroidManifest.xml; do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] || continue
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own Manifest.java is the one compiled.
rm -f "$target/generated-sources/r/sunrise/gujarati/recipes/Manifest.java"
