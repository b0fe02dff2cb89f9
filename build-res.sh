#!/bin/sh
# Unpacks the AARs (classes into target/classes), then links the resources with Debian's aapt:
# R.java for the app and every library package, and the resource APK that Robolectric reads.
set -e
T=target
mkdir -p $T/classes $T/gen $T/test-classes/com/android/tools
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar)
  if [ ! -d $T/aar/$n ]; then
    mkdir -p $T/aar/$n && (cd $T/aar/$n && jar xf ../../../$f)
    [ -f $T/aar/$n/classes.jar ] && (cd $T/classes && jar xf ../aar/$n/classes.jar)
  fi
done
RES=""
for d in $T/aar/*/res; do [ -d $d ] && RES="$RES -S $d"; done
PKGS=$(cat $T/aar/*/AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2 | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J $T/gen -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages $PKGS \
  -F $T/resources.ap_
printf 'android_resource_apk=%s\n' $(pwd)/$T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
