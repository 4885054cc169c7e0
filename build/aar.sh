#!/usr/bin/env bash
# Turns the AARs that Maven copied into <build>/aar into what kotlinc, javac and Robolectric read:
# their classes go into <build>/classes, their resources are mended for Debian's aapt (v1), and
# aapt links the app's resources with theirs into R.java and <build>/resources.ap_.
# Usage: build/aar.sh <build dir>   (run by Maven in generate-sources, from the project's root)
set -euo pipefail
T=$1
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aapt and $FRAMEWORK are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# Unpacking once is enough: the stamp goes when the build dir is cleaned.
if [ ! -f "$T/aar/.unpacked" ]; then
  mkdir -p "$T/classes"
  for aar in $(find "$T/aar" -name '*.aar' | sort); do
    d="$(dirname "$aar")/unpacked"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    [ -d "$d/res" ] || continue
    # aapt v1 knows no resource folder qualified for API 30 and up, and no <id name=".."/>.
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    # android:lStar is newer than the framework resources aapt links against: a local attribute
    # keeps the styleable field that androidx.core reads.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  done
  touch "$T/aar/.unpacked"
fi

# Link: the app's res first (the first -S wins), then every library's.
RES=(-S src/main/res)
PKGS=()
for d in $(find "$T/aar" -mindepth 3 -maxdepth 3 -type d -path '*/unpacked/res' | sort); do
  lib=$(dirname "$d")
  RES+=(-S "$d")
  if [ -s "$lib/R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
mkdir -p "$T/generated-sources/r" "$T/assets"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"

# Robolectric reads the linked resources from here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.renrolix.ooba.driver
PROPS
