#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources and assets for aapt),
# then runs Debian's aapt to make R.java and the resource package from src/main/res.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/assets" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/assets" "$out/classes" "$out/generated-sources/r"
res_args=() packages=()
for f in "$out"/aar-files/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$out/classes" -x 'META-INF/*' 2>/dev/null; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$out/assets/"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt 10 knows neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$d/res" -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="lStarAndroid" format="float"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$out/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The libraries read the styleable index under its API 31 name.
find "$out/generated-sources/r" -name R.java -exec sed -i \
  's#^\(\s*\)public static final int ColorStateListItem_lStarAndroid\s*=\s*\([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar=\2;#' {} +
