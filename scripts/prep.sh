#!/bin/bash
# Run from app/ in generate-sources: aapt's R.java and resource apk
# from src/main/res and the libraries' res, and Robolectric's test_config.properties.
set -e
R=$(cd "$(dirname "$0")/.." && pwd); T=$R/app/target; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
RES=""; PKGS="com.syvara.core:com.fennolia.homanager:cn.bertsir.zbar:com.tencent.qcloud.tim.uikit"
for d in $R/libs/target/aar/*; do
  if [ -d $d/res ]; then RES="$RES -S $d/res"; PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M $R/src/main/AndroidManifest.xml -S $R/src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elvitra.newmanager\n' $T/resources.ap_ $R/src/main/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties
