#!/usr/bin/env bash
# Compiles every source file but the `Name.2.kt` (and `.2.java`) other halves of split classes (they would redeclare their
# main files' classes), ignoring build-tools/excluded-sources.txt, and writes the compiler's
# errors to target/compile-errors.txt, with a count of errors per file in target/compile-errors-by-file.txt.
# kotlinc reports the Kotlin files' errors (and what Kotlin can't resolve in Java files); javac's errors
# in Java bodies show only once the Kotlin side compiles.
cd "$(dirname "$0")/.." || exit 1
mkdir -p target
(cd src/main/java && find . -name '*.2.kt' -o -name '*.2.java' | sed 's|^\./||') > target/no-exclusions.txt
mvn -B compile -Dall.sources -Dexcluded.sources="$PWD/target/no-exclusions.txt" > target/compile-all.log 2>&1
status=$?
grep -E '^(\[ERROR\]|e:) ' target/compile-all.log | grep -E '\.(kt|java)' > target/compile-errors.txt
sed -E 's#^(\[ERROR\]|e:) (file://)?##; s#^.*/target/sources/##; s#(\.kt|\.java)[:\[].*#\1#' target/compile-errors.txt \
  | sort | uniq -c | sort -rn > target/compile-errors-by-file.txt
echo "maven exit $status; $(wc -l < target/compile-errors.txt) errors in $(wc -l < target/compile-errors-by-file.txt) files"
echo "see target/compile-errors.txt and target/compile-errors-by-file.txt"
