#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs onto the classpath, compile the
# resources with aapt (R for the app and every library package, and the resources apk Robolectric
# reads), and build the JNI stand-in from stubs/native. Called by the pom in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"

# unpack <scope> <classes dir>: each AAR once, its jars into the classes dir
unpack() {
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$1/$name"
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    if [ ! -e "$dir/.copied" ] || [ ! -e "$2/.aars" ]; then
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] && { unzip -q -o "$jar" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]; }
      done
      touch "$dir/.copied"
    fi
  done
  touch "$2/.aars"
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# aapt: the app's own res first (the first -S wins), then each library's. The AndroidX copies that
# utilcode brings define the support library's attrs again in other formats: they get R classes only.
# Data-binding layouts go to aapt as the data-binding compiler leaves them: <layout> and <data> stripped.
rm -rf "$T/db-res" && mkdir -p "$T/db-res/layout"
for f in src/main/res/layout/*.xml; do
  grep -q '<layout[ >]' "$f" || continue
  perl -0pe 's#<data>.*?</data>##s; s#<layout([^>]*)>\s*(<!--.*?-->\s*)*<([\w.]+)#<$3$1#s; s#</layout>\s*$#\n#' "$f" > "$T/db-res/layout/${f##*/}"
done
args=(-S "$T/db-res" -S src/main/res)
pkgs=()
for dir in "$T"/aar-x/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  case "$pkg" in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.apk"
echo "android_resource_apk=$PWD/$T/resources.apk" > "$T/test-classes/com/android/tools/test_config.properties"

# the JNI library stand-in
if ls stubs/native/*.c >/dev/null 2>&1; then
  jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" stubs/native/*.c -o "$T/native/libDoorKeyHelper.so"
fi
