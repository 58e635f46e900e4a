#!/usr/bin/env bash
# Android build steps Maven has no plugin for; run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied the AARs to target/aar (compile/runtime scope) and target/aar-test (test scope).
#  1. unpacks each AAR to target/aar*/<name>/ and unzips its classes.jar (+ libs/*.jar) into target/classes
#     (or target/test-classes): that is how AAR classes get on Maven's compile and test class paths;
#  2. aapt (v1) compiles src/main/res + every AAR's res/ against the platform's framework-res.apk into
#     target/resources.ap_ (resources.arsc + binary manifest + assets, loaded by Robolectric) and writes
#     R.java for the app package, OWN_PACKAGES and every library package into target/generated-sources/r.
set -euo pipefail
T=${1:-target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OWN_PACKAGES=android.core.compat   # more R packages for our own code, colon-separated
APK=$T/resources.ap_ GEN=$T/generated-sources/r

# nothing changed since the last run: keep R.java as is, so that javac has nothing to recompile
if [ -f "$APK" ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res src/main/assets "$T/aar" "$T/aar-test" -newer "$APK" -print -quit 2>/dev/null)" ]; then exit 0; fi

unzip_to() { # unzip_to <dir> <zip>
  mkdir -p "$1"
  if command -v unzip >/dev/null; then unzip -qqo "$2" -d "$1"; else (cd "$1" && jar xf "$2"); fi
}
for pair in aar:classes aar-test:test-classes; do
  for aar in "$T/${pair%%:*}"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}; rm -rf "$dir"; unzip_to "$dir" "$aar"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip_to "$T/${pair##*:}" "$jar"; done
    # aapt v1 compatibility: no <id name=".."/> shorthand (savedstate 1.1+), no format on a framework attr in a
    # declare-styleable (constraintlayout 2.x: <attr format="float" name="android:alpha"/>)
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
  done
done

res=(-S src/main/res) packages=$OWN_PACKAGES
for dir in "$T"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  # a library needs its own R class only if its R.txt lists symbols
  [ -s "$dir/R.txt" ] && packages+=":$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$packages" -J "$GEN" -F "$APK"
