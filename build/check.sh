#!/bin/bash
# Compiles the build's sources with javac into a scratch folder and prints javac's errors:
# build/check.sh [FILE...] also brings in first-commit files that pom.xml still leaves out.
# Run `mvn generate-sources` once first (it writes target/classpath.txt, the AARs and R).
cd "$(dirname "$0")/.."
out=$(mktemp -d)
excluded=$(sed -n 's|.*<exclude>\(.*\)</exclude>.*|src/main/java/\1|p' pom.xml)
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null | grep -vxF -f <(printf '%s\n' $excluded) > "$out/sources"
printf '%s\n' "$@" >> "$out/sources"
javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 -source 8 -target 8 -d "$out" \
  -cp "$(cat target/classpath.txt):target/aar-classes" @"$out/sources" 2>&1 | grep -v '^warning\|^Note:\|^1 warning'
status=${PIPESTATUS[0]}
rm -rf "$out"
exit $status
