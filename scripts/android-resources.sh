#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes, androidx.test's into
# target/test-classes), then has aapt make R from src/main/res and the AARs' res, pinned by res/values/public.xml.
# Usage: android-resources.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3

# Kotlin 1.7 rejects the Kotlin 1.9 module files in android-all: kotlinc gets a copy without them
if [ ! -f "$target/kotlinc/.stripped" ]; then
  zip -q -d "$target/kotlinc/android-all.jar" 'META-INF/*.kotlin_module' || true
  touch "$target/kotlinc/.stripped"
fi

mkdir -p "$target/aar" "$target/classes" "$target/test-classes"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  case "$name" in
    androidx.test*) classes="$target/test-classes" ;;
    *) classes="$target/classes" ;;
  esac
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || true
      fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then
      packages+=("$package")
    fi
  fi
done

# apklibs (ViewPagerIndicator) come as sources and res: the pom compiles the sources the app uses
for apklib in "$target"/apklib/*.apklib; do
  [ -e "$apklib" ] || continue
  dir="$target/apklib/$(basename "$apklib" .apklib)"
  if [ ! -d "$dir" ] || [ "$apklib" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$apklib" -d "$dir" -x 'libs/*'
  fi
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

assets=()
if [ -d "$base/src/main/assets" ]; then
  assets=(-A "$base/src/main/assets")
fi
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
