#!/bin/bash
# Usage: run-tests.sh TARGET_DIR TEST_BUNDLE_JAR
# Copies the assembled product, adds the test bundle, starts it with the test application
# on the current X display and fails unless the closing line reports no failure.
# S3_TESTS=Name1,Name2 runs only the test classes whose simple names are given.
set -e
target=$1
here=$(cd "$(dirname "$0")" && pwd)
product=$here/../product/target/product
run=$target/test-product
rm -rf "$run" "$target/test-workspace"
cp -r "$product" "$run"
cp "$2" "$run/plugins/com.nortaro.s3.tests.jar"
sed -i -e 's#^osgi.bundles=.*#&,reference:file:com.nortaro.s3.tests.jar#' \
	-e 's#^eclipse.application=.*#eclipse.application=com.nortaro.s3.tests.testapp#' \
	"$run/configuration/config.ini"
S3_VMARGS="-Ds3.tests=${S3_TESTS} -Duser.home=$target/home" timeout 1500 \
	"$run/start.sh" -data "$target/test-workspace" 2>&1 | tee "$target/tests.log"
line=$(grep -E '^[0-9]+ passed, [0-9]+ failed' "$target/tests.log" | tail -1)
[ -n "$line" ] || { echo "the test application printed no closing line"; exit 1; }
case $line in
	*" 0 failed"*) [ "${line%% *}" != 0 ] || { echo "no test ran"; exit 1; } ;;
	*) exit 1 ;;
esac
