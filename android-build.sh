#!/usr/bin/env bash
# Called by the Maven build (generate-sources) with the build folder. Unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class path, makes R and the resource
# package with Debian's aapt, and tells Robolectric where the app's manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
res_args=()
packages=()

# $1: a folder of .aar files, $2: the folder their classes go to
unpack() {
	mkdir -p "$2"
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		dir=${aar%.aar}
		rm -rf "$dir" && mkdir -p "$dir"
		(cd "$dir" && jar xf "$aar")
		[ ! -f "$dir/classes.jar" ] || (cd "$2" && jar xf "$dir/classes.jar")
		if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
			res_args+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
}

unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/resources.ap_" \
	${extra:+--extra-packages "$extra"}

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanrilor.relay
EOF
