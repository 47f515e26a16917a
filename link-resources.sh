#!/bin/sh
# Links one Android package's resources with aapt2 into target/<name>.apk, each resource under the id
# that the package's R.java gives it, and writes the Robolectric test config that loads that apk.
# Usage: link-resources.sh <name> <package> <android.jar> <manifest> <R.java> <res dir>...
set -e
name=$1 package=$2 android=$3 manifest=$4 rjava=$5
shift 5
out=target/$name
rm -rf "$out"
mkdir -p "$out/compiled" "$out/config/com/android/tools"
# One "package:type/name = 0x..." line per constant of R.java.
awk -v p="$package" '/static final class/ { type = $5 }
  /static final int/ { split($5, a, /[=;]/); print p ":" type "/" a[1] " = " a[2] }' "$rjava" > "$out/stable-ids.txt"
i=0
for res in "$@"; do
  i=$((i + 1))
  aapt2 compile --dir "$res" -o "$out/compiled/$i.zip"
done
aapt2 link -I "$android" --manifest "$manifest" --stable-ids "$out/stable-ids.txt" -o "target/$name.apk" "$out"/compiled/*.zip
printf 'android_resource_apk=%s\nandroid_custom_package=%s\n' "$PWD/target/$name.apk" "$package" \
  > "$out/config/com/android/tools/test_config.properties"
