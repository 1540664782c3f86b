#!/bin/bash
# Makes the Android libraries usable by a plain Maven build. Maven calls it in generate-sources,
# after maven-dependency-plugin copied the AARs to target/aars (main) and target/test-aars (all scopes).
#  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes
#     (test-only AARs such as androidx.test:monitor), so they are on the compile and test class path;
#  2. runs aapt over src/main/res plus every AAR's res/: R.java for the app and each library package
#     into target/generated-sources/r, compiled resources into target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
set -euo pipefail

cd "$(dirname "$0")/.."
BASE=$(pwd)
T=$BASE/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-res.sh: needs Debian packages aapt and android-framework-res" >&2
  echo "  (apt-get update && apt-get install -y aapt android-framework-res)" >&2
  exit 1
}

rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# unpack AAR_FILE CLASS_DIR: unzip the AAR, then its jars' classes into CLASS_DIR
# (and drop any module-info, which would turn the project into a Java module).
unpack() {
  local aar=$1 classes=$2
  local dir=$T/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  rm -f "$classes/module-info.class"
}

packages=()
res_args=()
for aar in "$T"/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$T/classes"
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

# AARs on the test class path only
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  unpack "$aar" "$T/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -s -d ':')

aapt package -f -m --auto-add-overlay \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=com.calrilia.mandolintuner
PROPS
