#!/usr/bin/env bash
# Run by Maven before javac: unpacks the AARs that Maven copied, puts their classes on the main or test
# class path, and has Debian's aapt make R (for the app and each library package) and the resource apk
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
t=target
rm -rf $t/aar/unpacked
mkdir -p $t/aar/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    main=false
    [ -e "$t/aar/main/$name.aar" ] && main=true
    if [ -f "$dir/classes.jar" ]; then
        if $main; then unzip -qo "$dir/classes.jar" -d $t/classes; else unzip -qo "$dir/classes.jar" -d $t/test-classes; fi
    fi
    # Material's resources need appcompat's; the one material method used reads none of them.
    $main && [[ $name != material-* ]] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    if [ -d "$dir/res" ]; then
        # Debian's aapt takes no <id name="..."/> shorthand.
        find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
done
# src/test/res holds the tests' own styles.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -S src/test/res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=in.rallevik.propertysaathi
PROPERTIES
