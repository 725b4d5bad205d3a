#!/bin/bash
# Unpacks each AAR copied to $1/aars: its classes (classes.jar, libs/*.jar) into $1/classes, so they
# ship in this module's jar; its res into $1/aar-res/<name>; and writes $1/aapt-flags.txt, the -S dirs
# and --extra-packages that aapt needs to make the libraries' R classes.
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-tmp"
mkdir -p "$target/classes" "$target/aar-res" "$target/aar-tmp"
flags=""
packages=""
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  tmp="$target/aar-tmp/$name"
  mkdir -p "$tmp"
  unzip -q -o "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mv "$tmp/res" "$target/aar-res/$name"
    flags="$flags -S $target/aar-res/$name"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$package"
  fi
done
echo "$flags --extra-packages $packages" > "$target/aapt-flags.txt"
rm -rf "$target/aar-tmp"
