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
# the stand-in for the desktop's program for .htm files (a web browser), which Help Contents
# opens the help page with: SWT finds it through its desktop entry and mimeapps.list here, and
# it writes the path it is handed to opened-page
xdg=$target/xdg
rm -rf "$xdg"
mkdir -p "$xdg/applications"
cat > "$xdg/s3-test-browser" <<EOF
#!/bin/sh
echo "\$1" > "$xdg/opened-page"
EOF
chmod +x "$xdg/s3-test-browser"
printf '[Desktop Entry]\nType=Application\nName=Test browser\nExec=%s %%f\nMimeType=text/html;\n' \
	"$xdg/s3-test-browser" > "$xdg/applications/s3-test-browser.desktop"
printf '[Default Applications]\ntext/html=s3-test-browser.desktop\n' > "$xdg/mimeapps.list"
XDG_DATA_HOME=$xdg XDG_CONFIG_HOME=$xdg S3_VMARGS="-Ds3.tests=${S3_TESTS} -Duser.home=$target/home" timeout 1500 \
	"$run/start.sh" -data "$target/test-workspace" 2>&1 | tee "$target/tests.log"
line=$(grep -E '^[0-9]+ passed, [0-9]+ failed' "$target/tests.log" | tail -1)
[ -n "$line" ] || { echo "the test application printed no closing line"; exit 1; }
case $line in
	*" 0 failed"*) [ "${line%% *}" != 0 ] || { echo "no test ran"; exit 1; } ;;
	*) exit 1 ;;
esac
