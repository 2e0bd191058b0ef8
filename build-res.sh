#!/usr/bin/env bash
# Unpacks the AAR packages that Maven copied into target/aar (their classes into target/classes,
# test-scope ones into target/test-classes) and runs Debian's aapt over src/main/res and the AARs'
# resources: R classes into target/generated-sources/r, the resource package into target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar/x"
res=() pkgs=()
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  case "$aar" in
    */test/*) [ -f "$T/aar/main/$name.aar" ] && continue; dest="$T/test-classes" ;;
    *) dest="$T/classes" ;;
  esac
  dir="$T/aar/x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  fi
  [ "$dest" = "$T/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/app.ap_"
