#!/bin/bash
# Run from app/ in generate-sources: the sources in the build, then aapt's R.java and resource apk
# from src/main/res and the libraries' res, and Robolectric's test_config.properties.
set -e
R=$(cd "$(dirname "$0")/.." && pwd); T=$R/app/target; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
# Files come into the build as they compile: app/include/*.txt list paths under src/main/java (a folder takes all below it).
rm -rf $T/src; mkdir -p $T/src
cat $R/app/include/*.txt | sed 's/#.*//' | while read -r p; do
  [ -n "$p" ] || continue
  (cd $R/src/main/java && find $p -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    mkdir -p "$T/src/$(dirname "$f")"; ln -sf "$R/src/main/java/$f" "$T/src/$f"; done
done
RES=""; PKGS="com.syvara.core:com.fennolia.homanager:cn.bertsir.zbar:com.tencent.qcloud.tim.uikit"
for d in $R/libs/target/aar/*; do
  if [ -d $d/res ]; then RES="$RES -S $d/res"; PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M $R/src/main/AndroidManifest.xml -S $R/src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elvitra.newmanager\n' $T/resources.ap_ $R/src/main/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties
