#!/usr/bin/env bash
# Does for Maven what the Android build would: puts the unpacked AARs' classes on the class path,
# compiles the resources with aapt into R.java and a resource apk, and tells Robolectric where
# they are.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
packages=
for aar in "$t"/aar/*.aar; do
  a=${aar%.aar}
  rm -rf "$a" && mkdir "$a" && (cd "$a" && jar xf "$aar")
  if [ -f "$a/classes.jar" ]; then (cd "$t/classes" && jar xf "$a/classes.jar"); fi
  if [ -d "$a/res" ]; then res+=(-S "$a/res"); fi
  if [ -s "$a/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "${packages#:}"
cat > "$t/classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zennolor.rusgoodsapp.fixpricelist
END
