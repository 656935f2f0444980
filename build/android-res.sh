#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every
# AAR dependency (transitive too) to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar.
#
#  1. explodes each AAR to target/aar/<scope>/<name>/
#  2. puts the classes of compile-scope AARs into target/classes and of test-scope AARs
#     (androidx.test:monitor, espresso-idling-resource) into target/test-classes, so javac and
#     surefire see them (Maven puts no AAR on a class path by itself)
#  3. runs aapt (aapt1, Debian package aapt) over src/main/res + every AAR's res/, writing
#     R.java for the app package and for every library package whose classes use its R,
#     and the resource apk target/resources.ap_ that Robolectric loads (binary resources)
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
#
# usage: android-res.sh <basedir> <buildDir> <appPackage>
set -euo pipefail
base=$1 out=$2 app_pkg=$3
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "$t not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # <aar> <dir> <classesDest>
  rm -rf "$2"; mkdir -p "$2/classes" "$3"
  unzip -qo "$1" -d "$2"
  if [ -f "$2/classes.jar" ]; then unzip -qo "$2/classes.jar" -d "$2/classes"; fi
  for j in "$2"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2/classes"; fi; done
  rm -rf "$2/classes/META-INF"
  cp -r "$2/classes/." "$3/"
}

res_args=(-S "$base/src/main/res")
extra=()
lib_res=()
for scope in compile test; do
  dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
  for aar in "$out/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    explode "$aar" "$d" "$dest"
    [ $scope = compile ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # library needs its own R class only if its code refers to <pkg>/R$...
    if grep -rqa "${pkg//.//}/R\\$" "$d/classes" 2>/dev/null; then extra+=("$pkg"); fi
    # order library res dirs by R.txt size, biggest first: a library's R.txt holds its
    # dependencies' symbols too, so dependents come before their dependencies (first -S wins)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      lib_res+=("$(wc -l < "$d/R.txt") $d/res")
    fi
  done
done
while read -r _ r; do res_args+=(-S "$r"); done < <(printf '%s\n' "${lib_res[@]}" | sort -rn)
extra_pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$fw" \
  --extra-packages "$extra_pkgs" \
  -J "$gen" \
  -F "$out/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
EOF
