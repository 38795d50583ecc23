#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AndroidX AARs into target/classes, links the resources
# with aapt (R classes and target/resources.ap_), builds the JNI library for the JVM that runs the
# tests and writes the properties Robolectric reads. Argument: that JVM's java.home.
set -euo pipefail
cd "$(dirname "$0")"
java_home=$1
t=target
mkdir -p $t/classes $t/generated-sources/r $t/native $t/test-classes/com/android/tools
res=(-S stubs/res -S src/main/res)
pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" src/main/cpp/native-lib.c -o $t/native/libnative-lib.so
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dm.apps.qiblacompass.prayertimes
PROPS
