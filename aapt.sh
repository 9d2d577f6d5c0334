#!/bin/sh
# Build step (run by Maven at generate-sources): unzips the AARs' classes into target/classes and
# their resources into target/aar-res, then has aapt make R for the app's three packages and for
# each AAR that has resources, and the resource table Robolectric loads.
set -e
mkdir -p target/generated-sources/r target/classes target/aar-res
res="-S src/main/res"
pkgs="torvafen.android.libary:torvafen.android.parent"
for a in target/aar/*.aar; do
  unzip -qo -d target "$a" classes.jar && (cd target/classes && jar xf ../classes.jar)
  if unzip -l "$a" | grep -q ' res/.*/'; then
    d=target/aar-res/$(basename "$a" .aar)
    rm -rf "$d" && unzip -qo -d "$d" "$a" 'res/*' AndroidManifest.xml
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
rm -f target/classes.jar
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F target/resources.ap_
