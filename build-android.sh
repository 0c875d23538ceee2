#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar-files,
# builds R.java and the resource table with Debian's aapt, tells Robolectric where they are, and
# prepares the API stand-in's hosts file and TLS certificate (see README).
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
target="$base/target"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.unpacked" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit code 11: the jar has no META-INF to leave out
            [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
        done
        touch "$dir/.unpacked"
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

# The Lato fonts the code loads from assets are copies of Debian's fonts-lato files.
mkdir -p "$target/assets/font"
cp /usr/share/fonts/truetype/lato/Lato-Regular.ttf "$target/assets/font/lato_regular.ttf"
cp /usr/share/fonts/truetype/lato/Lato-Bold.ttf "$target/assets/font/lato_bold.ttf"

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=app.zalvozo.com.zalvozo
EOF

# Every host the app names is answered by the stand-in server on this machine.
hosts="www.marketplace.example api.marketplace.example www.classifieds.example www.zalvozo.com"
hosts="$hosts api.shop.example www.shop-listings.example www.market.example www.shop.example"
: > "$target/hosts"
for h in $hosts; do echo "127.0.0.1 $h" >> "$target/hosts"; done
if [ ! -f "$target/stub-truststore.jks" ]; then
    san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=www.marketplace.example" -ext "san=$san" \
        -keystore "$target/stub-keystore.jks" -storepass changeit -keypass changeit -noprompt
    keytool -exportcert -alias stub -keystore "$target/stub-keystore.jks" -storepass changeit \
        -file "$target/stub.cer"
    keytool -importcert -alias stub -file "$target/stub.cer" \
        -keystore "$target/stub-truststore.jks" -storepass changeit -noprompt
fi
