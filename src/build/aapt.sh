#!/usr/bin/env bash
# Android resource step for a plain Maven build (no Android SDK).
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR to target/aar/<scope>/*.aar. It:
#  1. unpacks each AAR to target/aar/<scope>/<name>/,
#  2. puts the classes of main AARs (scopes compile, runtime) into target/classes and of
#     test-only AARs into target/test-classes, so javac, kotlinc and surefire see them,
#  3. links src/main/res with every main AAR's res/ using Debian's aapt against API 29's
#     framework-res.apk: R.java for the app package, the extra packages and every library
#     package, plus target/resources.ap_ (resources.arsc + assets) for Robolectric,
#  4. writes Robolectric's com/android/tools/test_config.properties.
# An apklib copied to target/apklib (sources and res, not compiled) is unpacked there: its src/ is a
# source root of the build, its res/ is linked with the app's and gets its own R.
# Usage: aapt.sh <basedir> <build dir> <extra R packages, colon separated>
set -euo pipefail
base=$1
out=$2
extra=${3:-}
aars=$out/aar
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt.sh: needs Debian's aapt and $fw: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# unzip if there is one, else the JDK's jar tool (slower: one JVM per archive)
extract() { # extract <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2"
  else
    local z; z=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
    (cd "$2" && jar xf "$z")
  fi
}

main=()
for scope in compile runtime test; do
  for f in "$aars/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d"
    extract "$f" "$d"
    if [ "$scope" = test ]; then dest=$out/test-classes; else dest=$out/classes; main+=("$d"); fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && extract "$j" "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    # AARs are made for aapt2; aapt 1 wants <item type="id"> for <id>, no format on an
    # android: attribute inside a declare-styleable, and no forward @id/ reference
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
done

# apklibs: sources and res built with the app
apklibs=()
for f in "$out"/apklib/*.apklib; do
  [ -e "$f" ] || continue
  extract "$f" "$out/apklib"
  apklibs+=("$out/apklib")
done

rdir=$out/generated-sources/r
rm -rf "$rdir"
mkdir -p "$rdir"

res=()
[ -d "$base/src/main/res" ] && res+=(-S "$base/src/main/res")   # the first -S wins a clash: the app's own res first
pkgs=()
[ -n "$extra" ] && pkgs+=(${extra//:/ })
for d in "${main[@]}"; do
  [ -d "$d/res" ] || continue    # a library without resources has no R class to make
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || { echo "aapt.sh: no package in $d/AndroidManifest.xml" >&2; exit 1; }
  res+=(-S "$d/res")
  pkgs+=("$pkg")
done
for d in "${apklibs[@]}"; do
  res+=(-S "$d/res")
  pkgs+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
done
app_pkg=$(tr '\n' ' ' < "$base/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
# androidx.cardview.R is the project's own file (src/main/java/androidx/cardview/R.java, its ids
# pinned by res/values/public.xml): no R is made for that package
pkgs=($(printf '%s\n' "${pkgs[@]}" | grep -vx -e "$app_pkg" -e androidx.cardview | sort -u))
# a hand-written R.java for a package aapt makes one for would be a duplicate class (with wrong ids)
for p in "$app_pkg" "${pkgs[@]}"; do
  f=$base/src/main/java/${p//.//}/R.java
  [ -e "$f" ] && { echo "aapt.sh: $f clashes with the R class aapt generates for $p: delete it" >&2; exit 1; }
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

apk=$out/resources.ap_
# -0 zip: zip assets stay stored, as AssetManager.openFd (ZipUtil.unzipAsset) needs
aapt package -f -m --auto-add-overlay --no-crunch -0 zip \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res[@]}" \
  "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$rdir" \
  -F "$apk"

# What the Android Gradle plugin would write for Robolectric (read from the test class path)
cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$app_pkg
EOF
echo "aapt.sh: ${#main[@]} main AARs, $(find "$rdir" -name R.java | wc -l) R.java files, $apk"
