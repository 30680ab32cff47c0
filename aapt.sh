#!/bin/sh
# Called by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied the aars.
# Unpacks every aar, adds its classes.jar to the (test) classpath, runs aapt over app + aar
# resources (R.java for app + every library package, target/resources.ap_), and writes
# Robolectric's test_config.properties.   usage: aapt.sh <basedir> <build directory>
set -eu
BASE=$1 T=$2
X=$T/aar-x R=$T/generated-sources/r CFG=$T/test-classes/com/android/tools
rm -rf "$X" "$R"; mkdir -p "$X" "$R" "$CFG" "$T/classes"

res= pkgs=
unpack() {  # $1 = aar, $2 = where its classes.jar goes
  d=$X/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
}
for aar in "$T"/aar/*.aar; do
  unpack "$aar" "$T/classes"
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then   # library has resources (own or inherited) -> needs its own R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
  fi
done
for aar in "$T"/test-aar/*.aar; do   # test-scope aars (androidx.test:monitor, ...): classes only
  if [ -f "$aar" ]; then unpack "$aar" "$T/test-classes"; fi
done

# first -S has priority (app), the aar res dirs are overlays -> --auto-add-overlay
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$BASE/src/main/res" $res \
  --extra-packages "com.galnera.common:$pkgs" \
  -J "$R" -F "$T/resources.ap_"

cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.galnera
EOF
