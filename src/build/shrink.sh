#!/usr/bin/env bash
# Developer aid: finds the main sources that compile now (no split pieces) and writes the rest into pom.xml's
# compiler excludes, the list of files still left out of the build. Run after `mvn -q generate-sources`.
set -uo pipefail
cd "$(dirname "$0")/../.."
exec 9>/tmp/dish-shrink.lock; flock 9
W=$(mktemp -d); mkdir -p "$W/classes" "$W/r"
res=(-S src/main/res); for d in target/aar/x/com.android.support.*/res; do [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --custom-package com.seldarel.dish \
  --extra-packages com.seldarel.dish.takeout:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -J "$W/r" || exit 1
cp="$(cat target/cp.txt):$W/r"; for j in target/aar/x/*/classes.jar target/aar/x/*/libs/*.jar; do [ -f "$j" ] && cp="$cp:$j"; done
find src/main/java stubs "$W/r" -name '*.java' | grep -v -E '/[A-Za-z0-9_]+\.[0-9]+\.java$' | sort > "$W/all.txt"
cp "$W/all.txt" "$W/in.txt"; : > "$W/out.txt"
while true; do
  rm -rf "$W/classes"; mkdir -p "$W/classes"
  javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -implicit:none -d "$W/classes" -cp "$cp" @"$W/in.txt" 2>&1 \
    | grep -oE '^\S+\.java(:[0-9]+: error)' | sed 's/:[0-9]*: error//' | sort -u > "$W/bad.txt"
  [ -s "$W/bad.txt" ] || break
  cat "$W/bad.txt" >> "$W/out.txt"; grep -v -x -F -f "$W/bad.txt" "$W/in.txt" > "$W/in2.txt"; mv "$W/in2.txt" "$W/in.txt"
  echo "left out: $(sort -u "$W/out.txt" | wc -l), compiling: $(wc -l < "$W/in.txt")" >&2
done
sort -u "$W/out.txt" | sed -E 's#^(src/main/java|stubs)/##' | grep -v '^/tmp/' | sed 's#.*#            <exclude>&</exclude>#' > "$W/ex.xml"
find src/main/java -name '*.[0-9]*.java' | sed -E 's#.*/([A-Za-z0-9_]+)\.[0-9]+\.java#            <exclude>**/\1.*.java</exclude>#' | sort -u >> "$W/ex.xml"
awk -v f="$W/ex.xml" '/<!--EXCLUDES-->/{print; while((getline l < f)>0) print l; skip=1; next} skip && /<\/excludes>/{skip=0} !skip{print}' pom.xml > "$W/pom.xml" && mv "$W/pom.xml" pom.xml
echo "left out of the build: $(wc -l < "$W/ex.xml") files"
