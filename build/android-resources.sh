#!/usr/bin/env bash
# Makes what Gradle's Android plugin would: unpacks the AARs (classes into target/classes, test-only
# ones into target/test-classes), runs Debian's aapt over the app's and the AARs' resources to make
# every R.java and the resources APK for Robolectric, and makes the backend stand-in's certificate.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar-unpacked
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
res_args=()
packages=()
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$target/aar/main/$name.aar" ]; then classes=$target/classes; else classes=$target/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ "$classes" = "$target/classes" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
if [ ! -f "$target/standin.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -validity 3650 -dname CN=standin \
    -ext "SAN=dns:www.masjid-backend.example,dns:www.prayerbackend.example,dns:maps.googleapis.com,dns:api.prayer-backend.example,dns:www.masjid-api.example,dns:www.prayer-service.example" \
    -storetype PKCS12 -keystore "$target/standin.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
