#!/usr/bin/env bash
# What Maven has no plugin for, run by the build (generate-sources) from the project's root:
# unpack the AARs that maven-dependency-plugin copied into target/aar/{main,test} onto the class
# paths, compile src/main/res with the libraries' res through Debian's aapt, compile the R classes,
# write Robolectric's test_config.properties and make the replacement API server's keystore.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/gen" "$t/assets"

res=()
packages=()
for aar in "$t"/aar/main/*.aar; do
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$t"/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$aar")" ] && continue
    dir=$t/aar/unpacked-test/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done

rm -rf "$t/gen" && mkdir -p "$t/gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/gen" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name R.java)

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=giant.studio.com.goldprice
EOF

if [ ! -f "$t/stub-server.p12" ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=api.appserver.example -ext SAN=dns:api.appserver.example,dns:service.example \
        -storetype PKCS12 -keystore "$t/stub-server.p12" -storepass changeit -keypass changeit
fi
