# Links the app's resources and the AARs' with Debian's aapt; unpacks each AAR's classes into the build's classes.
# Argument: the build directory (default target).
set -e
cd "$(dirname "$0")"
T=${1:-target}
S=""; P=""
for f in "$T"/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || true
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
