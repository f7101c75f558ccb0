#!/usr/bin/env bash
# Developer aid: compiles every source (src/main/java, stubs/, src/test/java) with no excludes against a fresh R,
# and prints javac's errors, so that work on the files still left out of the build can be checked.
# Usage: [FULL=1] bash src/build/check.sh [workdir]  (FULL=1: javac's whole messages)    (after one `mvn -q generate-sources` has fetched the libraries)
set -uo pipefail
cd "$(dirname "$0")/../.."
W=${1:-$(mktemp -d)}; mkdir -p "$W/r" "$W/classes"
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
res=(-S src/main/res); for d in target/aar/x/com.android.support.*/res; do [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --custom-package com.seldarel.dish \
  --extra-packages com.seldarel.dish.takeout:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -J "$W/r" || exit 1
cp="$(cat target/cp.txt)"; for j in target/aar/x/*/classes.jar target/aar/x/*/libs/*.jar; do [ -f "$j" ] && cp="$cp:$j"; done
find src/main/java stubs src/test/java "$W/r" -name '*.java' 2>/dev/null | grep -v -E '/[A-Za-z0-9_]+\.[0-9]+\.java$' > "$W/sources.txt"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$W/classes" -cp "$cp" @"$W/sources.txt" > "$W/javac.log" 2>&1
if [ -n "${FULL:-}" ]; then sed "s#^$PWD/##" "$W/javac.log"; else grep -E '^\S+\.java:[0-9]+: error' "$W/javac.log" | sed "s#^$PWD/##"; fi
