#!/bin/sh
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
# In:  target/aar/{main,test}/*.aar   (maven-dependency-plugin copy-dependencies, whole tree)
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets
# Out: AAR classes unpacked into target/classes (test-only AARs: target/test-classes)
#      target/generated-sources/r/**/R.java   app R + an R per library package, same final ids
#      target/android/AndroidManifest.xml, assets/, resources.ap_   the app's manifest, resources APK
#      target/test-classes/com/android/tools/test_config.properties   tells Robolectric where they are
# Needs: aapt + android-framework-res (Debian packages), unzip.
set -eu
cd "$(dirname "$0")/.."
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=target/android
GEN=target/generated-sources/r
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

# copy-dependencies never deletes, and unzip never forgets: drop the last run's AAR copies and
# unpacked classes so that a changed version leaves nothing stale behind.
trap 'rm -rf target/aar' EXIT
[ -f "$OUT/classes.lst" ] && xargs rm -f < "$OUT/classes.lst"
rm -rf "$OUT" "$GEN"
mkdir -p "$OUT/aar" "$OUT/assets" "$GEN" target/classes target/test-classes/com/android/tools
: > "$OUT/classes.lst"

res="" pkgs=""
for scope in main test; do
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  for aar in target/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$OUT/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -d "$classes"
      unzip -Z1 "$jar" | grep '\.class$' | grep -v 'module-info\.class$' | sed "s#^#$classes/#" >> "$OUT/classes.lst" || true
    done
    rm -f "$classes/module-info.class"
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -d "$d/assets" ] && cp -R "$d/assets/." "$OUT/assets/"
    # an R class for each library that has R symbols (empty R.txt: its code uses no R)
    [ -s "$d/R.txt" ] && pkgs="$pkgs:$(pkg_of "$d/AndroidManifest.xml")"
  done
done
[ -d src/main/assets ] && cp -R src/main/assets/. "$OUT/assets/"

# The same class in two AARs would silently overwrite (Gradle stops on this too).
dups=$(sed 's#^target/[a-z-]*/##' "$OUT/classes.lst" | sort | uniq -d | head -n 5)
if [ -n "$dups" ]; then echo "ERROR: duplicate classes in AARs, e.g.:" $dups >&2; exit 1; fi

# aapt1 rejects four things that aapt2 accepts in library resources: <id name=".."/>,
# re-declared framework attrs (<attr format=".." name="android:alpha"/>), forward @id/
# references and percentage dimens (<dimen name="..">30%</dimen>). Rewrite them.
find "$OUT/aar" -path '*/res/*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#"@id/#"@+id/#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +

# ${linkHost} in the manifest, as a Gradle manifest placeholder: the host of Konstants.base_url_pws
host=$(sed -n 's#.*val base_url_pws = "https://\([^/"]*\)/.*#\1#p' src/main/java/gov/ca/lot/caLotteryApp/Konstants.kt)
sed "s#\${linkHost}#$host#g" src/main/AndroidManifest.xml > "$OUT/AndroidManifest.xml"

# App res first: with several -S the first match wins; --auto-add-overlay adds library-only resources.
aapt package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S src/main/res $res -A "$OUT/assets" \
  --extra-packages "${pkgs#:}" -J "$GEN" -F "$OUT/resources.ap_"

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$OUT/AndroidManifest.xml
android_resource_apk=$PWD/$OUT/resources.ap_
android_custom_package=$(pkg_of src/main/AndroidManifest.xml)
PROPS
