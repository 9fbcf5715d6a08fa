#!/usr/bin/env bash
# The Android steps Maven has no plugin for. exec-maven-plugin runs this at generate-sources,
# after maven-dependency-plugin has copied the AARs into target/aars/main/ (compile and runtime
# scope) and target/aars/test/ (test scope only, e.g. androidx.test:monitor).
#   1. unzip each AAR, then its classes.jar and libs/*.jar into target/classes (test AARs into
#      target/test-classes), so kotlinc, javac and surefire find them on the class path;
#   2. compile src/main/res and every AAR's res/ with aapt2 and link them once: R.java for the app
#      package and for each library package that has resources (--extra-packages), and a
#      resource APK (binary resources, as Robolectric's default resource mode wants);
#   3. write com/android/tools/test_config.properties, which Robolectric reads to find them.
# Usage: android-res.sh <basedir> <build-dir>
set -euo pipefail
shopt -s nullglob
basedir=$1
build=$2
aapt2=${AAPT2:-aapt2}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
gen=$build/generated-sources/r
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

# 1. unpack the AARs and put their classes on the class path
rm -rf "$build/aar"
for scope in main test; do
  dest=$build/classes
  [ $scope = test ] && dest=$build/test-classes
  mkdir -p "$dest"
  for aar in "$build/aars/$scope"/*.aar; do
    dir=$build/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  done
done

# 2. resources, with aapt2 (aapt v1 does not know res/navigation). Every input is an overlay (-R);
#    a later one wins, so the app's res goes last.
flat=$build/aapt2
rm -rf "$flat" "$gen"
mkdir -p "$flat" "$gen"
overlays=()
packages=()
for dir in "$build"/aar/main/*/; do
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    "$aapt2" compile --dir "${dir}res" -o "$flat/$(basename "$dir").zip"
    overlays+=(-R "$flat/$(basename "$dir").zip")
  fi
  [ -s "${dir}R.txt" ] && packages+=("$(manifest_package "${dir}AndroidManifest.xml")")
done
"$aapt2" compile --dir "$basedir/src/main/res" -o "$flat/app.zip"
assets=()
[ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")
"$aapt2" link -o "$build/resources.ap_" -I "$framework" --manifest "$manifest" \
  --java "$gen" --auto-add-overlay --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  "${overlays[@]}" -R "$flat/app.zip" "${assets[@]}"

# 3. where Robolectric finds the manifest, the resource APK and the R package
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$build/resources.ap_
android_custom_package=$(manifest_package "$manifest")
PROPS
