#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (from the project root):
# 1. unpacks each AAR of target/aars: its classes (and libs/*.jar) into target/classes, its res/ for aapt;
# 2. makes R for the app and every library, and the resource table, with Debian's aapt;
# 3. copies src/main/java and stubs/libs, less the files named in not-yet-built.txt, to target/src;
# 4. tells Robolectric where the manifest and the resource table are.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

resargs=()
pkgs=(com.firebase.ui.auth)   # firebase-ui-auth is not served: its R comes from src/main/res (fui_*)
for f in "$t"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$t/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && unzip -qo "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes" || true; fi   # some are empty
    done
    if [ -d "$d/res" ]; then
      # Debian's aapt (v1) reads what aapt2 wrote once these are changed.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# android:lStar is newer than aapt's framework: core's code reads its index, which falls back to lStar's.
core_r=$t/generated-sources/r/androidx/core/R.java
sed -i "s/\(public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n        \1android_lStar = \2;/" "$core_r"

rm -rf "$t/src" && mkdir -p "$t/src"
grep -v '^\s*\(#\|$\)' not-yet-built.txt > "$t/not-yet-built" || true
for dir in src/main/java stubs/libs; do
  [ -d "$dir" ] || continue
  find "$dir" -type f \( -name '*.java' -o -name '*.kt' \) | grep -vxF -f "$t/not-yet-built" \
    | sed "s|^$dir/||" | (cd "$dir" && tar -cf - -T -) | tar -xf - -C "$t/src"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.quatevio.doctors
EOF
