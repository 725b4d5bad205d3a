#!/bin/bash
# Makes R (com.fg.dieta.R and the libraries' R classes) and the resource package with Debian's aapt,
# and tells Robolectric's binary resource mode where that package is.
set -euo pipefail
target=$1
main=$(cd "$(dirname "$0")/../src/main" && pwd)
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" $(cat "$2") \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_resources=$main/res
android_merged_assets=$main/assets
android_custom_package=com.fg.dieta
PROPS
