#!/bin/bash
# Unpacks each AAR that copy-dependencies put in target/aar (target/aar-test for the tests'):
# its classes.jar and libs/*.jar into target/classes (target/test-classes), and the rest (res,
# AndroidManifest.xml, R.txt) into target/aars/<name> for the app's aapt step, with the three
# rewrites that aapt 1 needs to read some libraries' resources.
set -e
cd "$(dirname "$0")/target"
unpack() {
    local from=$1 classes=$2 res=$3
    mkdir -p "$classes" "$res"
    for aar in "$from"/*.aar; do
        [ -f "$aar" ] || continue
        local dir="$res/$(basename "$aar" .aar)"
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
        done
        rm -rf "$dir/classes.jar" "$dir/libs"
        [ -d "$dir/res" ] || continue
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    done
}
unpack aar classes aars
unpack aar-test test-classes aars-test
