#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes into target/classes (test AARs into target/test-aar-classes), and runs Debian's aapt
# over the app's and the libraries' res/ to make R.java and target/resources.ap_ (read by Robolectric).
set -euo pipefail
T="${1:-target}"
rm -rf "$T/aar" "$T/generated-sources/r" "$T/test-aar-classes"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-aar-classes"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  out="$T/classes"
  case "$aar" in "$T"/test-aars/*)
    [ -f "$T/aars/$(basename "$aar")" ] && continue
    out="$T/test-aar-classes";; esac
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null
  done
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$d/res" ]; then
    # Debian's aapt (v1) rejects three aapt2-only forms: rewrite the unpacked copies.
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
       s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
       s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
