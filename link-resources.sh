#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that pom.xml copies to target/aar, links the
# app's, the Turbo stand-in's and the AARs' resources with aapt, and points Robolectric at the result.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res -S stubs/res)
packages=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    # aapt v1 reads neither <id name=>, a format on an android: attr, nor @id/ before its @+id/.
    [ ! -d "$d/res" ] || find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    [ ! -d "$d/res" ] || find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    out=$T/classes; case $d in */monitor-*) out=$T/test-classes;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d $out -x 'META-INF/*'; done
  fi
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/participant.ap_
# The app's own R is committed, with the ids that res/values/public.xml pins.
rm $T/generated-sources/r/com/quasatro/participant/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/participant.ap_
android_custom_package=com.quasatro.participant
EOF
