#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class paths, and links the app's resources with theirs
# through Debian's aapt: R, target/resources.ap_ and the test_config.properties Robolectric reads.
set -euo pipefail
t=target
for scope in main test; do
	classes=$t/classes
	[ $scope = test ] && classes=$t/test-classes
	mkdir -p "$classes"
	for aar in $t/aar/$scope/*.aar; do
		dir=${aar%.aar}
		rm -rf "$dir"
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ ! -f "$jar" ] || unzip -q -o "$jar" -d "$classes"
		done
	done
done
res=()
packages=()
for dir in $t/aar/main/*/; do
	[ -d "$dir/res" ] || continue
	res+=(-S "$dir/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
	-A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_ \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
config=$t/test-classes/com/android/tools
mkdir -p $config
cat > $config/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.alrirel
END
