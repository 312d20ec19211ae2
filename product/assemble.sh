#!/bin/bash
# Usage: assemble.sh TARGET_DIR
# Copies every bundle jar of TARGET_DIR/stage (left there by copy-dependencies) into
# TARGET_DIR/product/plugins, leaving out the plain jars, writes configuration/config.ini
# and the start script.
set -e
target=$1
out=$target/product
rm -rf "$out"
mkdir -p "$out/plugins" "$out/configuration"
bundles=""
for jar in "$target"/stage/*.jar; do
	name=$(basename "$jar")
	manifest=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r') || true
	echo "$manifest" | grep -q '^Bundle-SymbolicName' || continue
	cp "$jar" "$out/plugins/"
	case $name in
		org.eclipse.osgi-[0-9]*) continue ;;
		org.apache.felix.scr-*|org.eclipse.core.runtime-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*)
			bundles="$bundles,reference:file:$name@2:start" ;;
		*) bundles="$bundles,reference:file:$name" ;;
	esac
done
cat > "$out/configuration/config.ini" <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
org.osgi.framework.bootdelegation=sun.awt.shell,sun.awt,sun.awt.X11
eclipse.application=com.nortaro.s3.primary.ui.application
eclipse.product=com.nortaro.s3.primary.ui.product
INI
cp "$(dirname "$0")/start.sh" "$out/start.sh"
chmod +x "$out/start.sh"
rm -rf "$target/stage"
echo "product assembled in $out: $(ls "$out/plugins" | wc -l) bundles"
