#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aar and target/aar-test,
# their classes into target/classes (test-only ones into target/test-classes), and runs Debian's aapt
# for R (the app's and the libraries') and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf classes test-classes aar-res generated-sources/r
mkdir -p classes test-classes generated-sources/r
res=() pkgs=()
for aar in aar-test/*.aar; do
  name=$(basename "$aar" .aar) out=classes
  [ -f "aar/$name.aar" ] || out=test-classes
  dir=aar-res/$name && mkdir -p "$dir"
  unzip -qo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ "$out" = classes ] && [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=".."/> nor attributes newer than its framework (API 29).
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' -e '/android:lStar/d' {} +
    res+=(-S "target/$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
cd ..
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
