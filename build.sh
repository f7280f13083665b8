#!/bin/bash
# Unpacks the support-library AARs onto the class path, makes R.java and the resource
# package with aapt, and the keystore of the web-service replacement.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
unpack() { # dir of .aar files, class output
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar)
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    fi
  done
}
unpack $T/aars/main $T/classes
for a in $T/aars/test/*.aar; do
  [ -e "$T/aars/main/$(basename "$a")" ] || { mkdir -p $T/aars/testonly; cp "$a" $T/aars/testonly/; }
done
unpack $T/aars/testonly $T/test-classes
RES=(-S src/main/res)
PKGS=()
for n in design appcompat; do
  for d in $T/aar/*"$n"*; do RES+=(-S "$d/res"); done
done
for d in $T/aar/*; do
  [ -d "$d/res" ] && [ -e "$T/aars/main/$(basename "$d").aar" ] || continue
  case "$d" in *design*|*appcompat*) ;; *) RES+=(-S "$d/res") ;; esac
done
for d in $T/aar/*; do
  [ -d "$d/res" ] && [ -e "$T/aars/main/$(basename "$d").aar" ] || continue
  [ -n "$(ls -A "$d/res")" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# The adapters name android.support.v4.R.id.title, an R that the support library's jars don't carry.
PKGS+=(android.support.v4)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
sed "s/^127\.0\.0\.1 /${1:-127.0.0.1} /" stubs/hosts > $T/hosts
KS=$T/replacement.p12
if [ ! -f $KS ]; then
  SAN=$(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep '[a-z]' | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -alias replacement -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=localhost -ext "SAN=$SAN" -keystore $KS -storetype PKCS12 \
    -storepass changeit -keypass changeit >/dev/null 2>&1
fi
