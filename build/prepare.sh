#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources):
#  1. copies src/main/java less build/excluded-sources.txt into target/src-main;
#  2. unpacks each AAR that Maven resolved: classes.jar (and libs/*.jar) into target/classes
#     (test-only AARs into target/test-classes), res/ to aapt with the rewrites that aapt v1 needs;
#  3. runs aapt: R.java for the app's packages and the AARs' packages, and the resource apk that
#     Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="io.lorralor.sharedmodule io.lorralor.sdk.common io.lorralor.sdk.sectionsurvey
  io.lorralor.android.lorralor_android_forum_sdk com.callalin.npaccount com.callalin.platform.ui
  com.velvovia.notificationbanner"

# 1. sources
rm -rf $T/src-main
mkdir -p $T/src-main $T/generated-r $T/classes $T/test-classes $T/aar
sed -e 's/[[:space:]]*#.*//' -e '/^[[:space:]]*$/d' build/excluded-sources.txt | sort -u > $T/excluded.txt
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | LC_ALL=C sort) \
  | LC_ALL=C comm -23 - <(LC_ALL=C sort $T/excluded.txt) > $T/included.txt
tar -C src/main/java -cf - -T $T/included.txt | tar -C $T/src-main -xf -

# 2. AARs
packages=()
resdirs=()
unpack() { # aar, classes dir
  local aar=$1 out=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
    rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$out/res" ]; then
      find "$out/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g'
      find "$out/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#="@id/#="@+id/#g'
    fi
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  case "$(basename "$aar")" in
    support-*|runtime-1.0.3*) ;;   # com.android.support / android.arch: classes only, never res to aapt
    *) if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then resdirs+=(-S "$out/res"); fi ;;
  esac
}
for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

# 3. aapt
# aapt runs again only when the manifest, res/, the AARs or this script changed since its last run
if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build/prepare.sh $T/aars $T/test-aars \
    -newer $T/resources.ap_ 2>/dev/null | head -1)" ]; then exit 0; fi
rm -rf $T/generated-r; mkdir -p $T/generated-r
extra=$(printf '%s\n' $APP_PACKAGES "${packages[@]}" | grep -v '^io.lorralor.android$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets -I $FRAMEWORK \
  -J $T/generated-r --extra-packages "$extra" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=io.lorralor.android
PROPS
