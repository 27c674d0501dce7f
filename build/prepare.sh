#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go into target/classes, so that
# the compilers and the tests find them; their resources go with src/main/res through aapt, which
# writes R for the app and for each library into target/gen and the resource APK that Robolectric
# reads (found through com/android/tools/test_config.properties).
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-x" "$T/gen" "$T/test-classes/com/android/tools"
packages=()
resdirs=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    x="$T/aar-x/$name"
    if [ ! -d "$x" ]; then
        mkdir -p "$x"
        unzip -q -o "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
        done
        if [ -d "$x/res" ]; then
            # aapt v1 with the API 29 framework: no -v30+ folders, no android:lStar, ids as items
            find "$x/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
            find "$x/res" -name '*.xml' -exec sed -i -e 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' \
                -e '/android:lStar/d' -e 's/ android:lStar="[^"]*"//g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
            # <macro> is newer than aapt v1: each @macro/ reference takes the macro's value; ids
            # that a layout names before it declares them are declared where they are named
            find "$x/res" -name '*.xml' -exec perl -0pi -e 'BEGIN { local $/; open my $f, "<", shift @ARGV;
                %m = <$f> =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g } s/^\s*<macro name.*\n//mg;
                s/\@macro\/([\w.]+)/$m{$1}/g; s/"\@id\//"\@+id\//g;
                s/(<dimen name="[^"]+">)[\d.]+%</${1}16dp</g' "$x/res/values/values.xml" {} +
        fi
    fi
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
        resdirs+=(-S "$x/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$T/gen"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${resdirs[@]}" \
    "${assets[@]}" -I "$FRAMEWORK" --extra-packages "$extra" \
    -J "$T/gen" -F "$T/resources.ap_"
# The API 29 framework has no android:lStar (0x01010647, API 31), which the libraries' code reads
# through R.styleable.ColorStateListItem_android_lStar: put it in that array in id order.
find "$T/gen" -name R.java -exec perl -0pi -e '
    s/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/;
    s/(ColorStateListItem_(?:alpha|lStar) = )(\d+)/$1.($2+1)/ge;
    s/(public static final int ColorStateListItem_android_color = \d+;)/$1\n        public static final int ColorStateListItem_android_lStar = 2;/' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.talvatro.tianju
PROPS
