#!/bin/bash
# Called by the pom at generate-sources: unpacks the AARs that copy-dependencies put in target/aar/{main,test},
# puts their classes on the class paths, runs Debian's aapt (R sources + resources.ap_) and writes
# Robolectric's test_config.properties.   Usage: aar.sh <project dir> <target dir>
set -e
B=$1 T=$2 X=$2/aar-x G=$2/generated-sources/r
rm -rf "$X" "$G"; mkdir -p "$X" "$G" "$T/classes" "$T/test-classes/com/android/tools"
S=() P=()
for a in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  n=$(basename "$a" .aar) out=$T/classes
  case $a in */test/*) [ -e "$T/aar/main/$n.aar" ] && continue; out=$T/test-classes ;; esac
  d=$X/$n; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  rm -rf "$out/module-info.class" "$out/META-INF/versions"
  [ "$out" = "$T/classes" ] || continue
  # aapt 1 doesn't know <id name=".."/> in values
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"#<item type="id" name="\1"#g' {} +
    S+=(-S "$d/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  # R only for libraries that have resources; androidx.recyclerview.R is hand-written in src/main/java
  [ -s "$d/R.txt" ] && [ "$pkg" != androidx.recyclerview ] && P+=("$pkg")
done
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
R=(); [ -d "$B/src/main/res" ] && R=(-S "$B/src/main/res")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${R[@]}" "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$G" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/resources.ap_"
# these two R files of the first commit stay: never generated ones
rm -f "$G/androidx/recyclerview/R.java" "$G/com/talvatia/translateLib/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talvatia.showqueue
P
