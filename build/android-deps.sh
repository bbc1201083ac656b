#!/usr/bin/env bash
# Puts the Android libraries (AARs) on the class path and packages the resources with aapt:
# Maven resolves no AAR transitively here and puts none on a class path.
# Called by the pom in generate-sources: android-deps.sh <local repo> <offline true|false>
set -euo pipefail
repo=$1; offline=$2
t=target/android
mark=target/classes/.android-deps
if [ -f "$mark" ] && [ "$mark" -nt "$0" ] && [ "$mark" -nt src/main/AndroidManifest.xml ] &&
   [ -z "$(find src/main/res -newer "$mark" | head -1)" ]; then exit 0; fi

aars="
androidx.compose.runtime:runtime-android:1.9.4 androidx.compose.runtime:runtime-saveable-android:1.9.4
androidx.compose.ui:ui-android:1.9.4 androidx.compose.ui:ui-graphics-android:1.9.4 androidx.compose.ui:ui-text-android:1.9.4
androidx.compose.ui:ui-unit-android:1.9.4 androidx.compose.ui:ui-geometry-android:1.9.4 androidx.compose.ui:ui-util-android:1.9.4
androidx.compose.foundation:foundation-android:1.9.4 androidx.compose.foundation:foundation-layout-android:1.9.4
androidx.compose.animation:animation-android:1.9.4 androidx.compose.animation:animation-core-android:1.9.4
androidx.compose.material:material-ripple-android:1.8.1 androidx.compose.material3:material3-android:1.4.0
androidx.compose.material:material-icons-core-android:1.7.8 androidx.compose.material:material-icons-extended-android:1.7.8
androidx.activity:activity:1.11.0 androidx.activity:activity-compose:1.11.0
androidx.core:core:1.15.0 androidx.core:core-ktx:1.15.0 androidx.core:core-viewtree:1.0.0
androidx.customview:customview-poolingcontainer:1.0.0 androidx.emoji2:emoji2:1.4.0 androidx.tracing:tracing:1.2.0
androidx.arch.core:core-runtime:2.2.0 androidx.annotation:annotation-experimental:1.4.1 androidx.startup:startup-runtime:1.1.1
androidx.lifecycle:lifecycle-runtime-android:2.9.4 androidx.lifecycle:lifecycle-runtime-compose-android:2.9.4
androidx.lifecycle:lifecycle-viewmodel-android:2.9.4 androidx.lifecycle:lifecycle-viewmodel-compose-android:2.9.4
androidx.lifecycle:lifecycle-viewmodel-savedstate-android:2.9.4 androidx.lifecycle:lifecycle-process:2.9.4
androidx.lifecycle:lifecycle-livedata-core:2.9.4
androidx.savedstate:savedstate-android:1.3.3 androidx.savedstate:savedstate-compose-android:1.3.3
androidx.navigation:navigation-common-android:2.9.4 androidx.navigation:navigation-runtime-android:2.9.4
androidx.navigation:navigation-compose-android:2.9.4
androidx.media3:media3-common:1.8.0 androidx.media3:media3-datasource:1.8.0 androidx.media3:media3-decoder:1.8.0
androidx.media3:media3-extractor:1.8.0 androidx.media3:media3-container:1.8.0 androidx.media3:media3-exoplayer:1.8.0
androidx.media3:media3-exoplayer-hls:1.8.0
io.coil-kt:coil:2.7.0 io.coil-kt:coil-base:2.7.0 io.coil-kt:coil-compose:2.7.0 io.coil-kt:coil-compose-base:2.7.0
androidx.exifinterface:exifinterface:1.3.7 com.google.accompanist:accompanist-drawablepainter:0.32.0
com.umeng.umsdk:common:9.8.9 com.umeng.umsdk:asms:1.6.3
androidx.compose.ui:ui-test-android:1.9.3 androidx.compose.ui:ui-test-junit4-android:1.9.3
androidx.test.espresso:espresso-core:3.7.0 androidx.test.espresso:espresso-idling-resource:3.7.0
androidx.test:monitor:1.8.0 androidx.test:core:1.7.0 androidx.test:runner:1.7.0 androidx.test.ext:junit:1.3.0
"
rm -rf "$t"; mkdir -p "$t/aar" "$t/res" "$t/gen" target/classes
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
  for c in $aars; do
    IFS=: read -r g a v <<< "$c"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
  echo '</dependencies></project>'
} > "$t/pom.xml"
off=; [ "$offline" = true ] && off=-o
mvn -q -B $off -f "$t/pom.xml" -Dmaven.repo.local="$repo" dependency:copy-dependencies -DoutputDirectory=aar

res=(); pkgs=()
for f in "$t"/aar/*.aar; do
  n=$(basename "$f" .aar); d="$t/res/$n"; mkdir -p "$d"
  unzip -q -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 reads neither <id name=".."/> nor android:lStar (API 31)
    find "$d/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' -e '/android:lStar/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f --auto-add-overlay -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/a3355app.apk -J "$t/gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's own R is src/main/java/.../R.java; javac the libraries' R classes only.
rm "$t/gen/com/belrotro/a3355app/R.java"
javac -nowarn -d target/classes $(find "$t/gen" -name R.java)
touch "$mark"
