#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by pom.xml (maven-antrun-plugin, phase
# generate-sources) as:  bash build/android-resources.sh <project basedir> <project build dir>
#
#  1. Unpacks every AAR that maven-dependency-plugin:build-classpath listed in
#     target/aar/main.path (compile/runtime scope) and target/aar/test.path (test scope)
#     into target/aar/{main,test}/<artifact>-<version>/ (maven-dependency-plugin's unpack
#     goals fail: "No such archiver: 'aar'"), then unzips each AAR's classes.jar (and
#     libs/*.jar) into target/classes (main) or target/test-classes (test): that is how AAR
#     classes get onto kotlinc's, javac's and surefire's class paths.
#  2. Runs aapt (1, Debian's) over src/main/res plus every main AAR's res/, producing
#       target/build-src/**/R.java  for the app package and every library package, and
#       target/resources.ap_        the binary resource package Robolectric loads
#                                   (named by com/android/tools/test_config.properties).
# Unpacking and aapt are skipped when their inputs have not changed since the last run.
set -euo pipefail

BASE=${1:?project basedir}
TARGET=${2:?project build directory}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PKG=$(manifest_package "$MANIFEST")

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }

# --- 1. AARs ------------------------------------------------------------------------------
unpack_aars() { # $1 = main|test: unpack the listed AARs (again only when the list changed)
  local list=$TARGET/aar/$1.path dir=$TARGET/aar/$1 aar name
  [ -f "$list" ] || return 0
  if [ -f "$dir/.done" ] && cmp -s "$list" "$dir/.done"; then return 0; fi
  rm -rf "$dir"; mkdir -p "$dir"
  for aar in $(tr ':' ' ' < "$list"); do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir/$name"
    # AARs are built with aapt2; aapt 1 rejects its short form <id name="x"/>
    if [ -d "$dir/$name/res" ]; then
      find "$dir/$name/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      # aapt2 takes an id that a layout names before it is declared; aapt 1 doesn't,
      find "$dir/$name/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      # nor a format given again to a framework attribute
      find "$dir/$name/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"/>#<attr name="\1"/>#g' {} +
    fi
  done
  cp "$list" "$dir/.done"
}
extract_classes() { # $1 = main|test, $2 = class output dir (pom.xml wipes target/classes first)
  mkdir -p "$2"
  for jar in "$TARGET/aar/$1"/*/classes.jar "$TARGET/aar/$1"/*/libs/*.jar; do
    # META-INF/*.kotlin_module comes along: kotlinc needs it for top-level/extension functions
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
}
unpack_aars main
unpack_aars test
extract_classes main "$TARGET/classes"
extract_classes test "$TARGET/test-classes"

# --- 2. aapt ------------------------------------------------------------------------------
GEN=$TARGET/build-src           # R.java goes next to the copied sources (one source root)
APK=$TARGET/resources.ap_
STAMP=$TARGET/aar/.aapt-done
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -f "$GEN/${APP_PKG//.//}/R.java" ] \
   && [ -z "$(find "$MANIFEST" "$APP_RES" "$BASE/src/main/assets" "$TARGET/aar/main/.done" -newer "$STAMP" -print -quit)" ]; then
  exit 0
fi

args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$GEN" -F "$APK" -S "$APP_RES")
packages=(com.velsalin.fireworklibrary)   # the short-video library inside the app imports its own R
for d in "$TARGET"/aar/main/*/; do
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  pkg=$(manifest_package "$d/AndroidManifest.xml")
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi   # library R classes: --extra-packages
done
if [ ${#packages[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
# assets: the app's and the libraries' (for instance the icon fonts), merged into one folder
ASSETS=$TARGET/assets
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for a in "$TARGET"/aar/main/*/assets "$BASE/src/main/assets"; do
  if [ -d "$a" ]; then cp -r "$a/." "$ASSETS/"; fi
done
args+=(-A "$ASSETS")
mkdir -p "$GEN"
"$AAPT" "${args[@]}"
touch "$STAMP"
