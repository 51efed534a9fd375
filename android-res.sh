#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project dir, after
# maven-dependency-plugin wrote the paths of the <type>aar</type> dependencies to target/aars-{main,test}.txt
# 1. unpacks each AAR to target/aar/<scope>/<name>/ and its classes.jar and libs/*.jar into
#    target/classes (main) or target/test-classes (test), where javac and surefire see them
# 2. merges the AARs' manifests into the app's (tools/MergeManifests.java)
# 3. runs aapt v1 over the app's res + every AAR's res -> R.java for the app (and stubs for each AAR
#    package), plus a resources apk (.ap_) that Robolectric loads
# 4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=(); assets=(); manifests=()
for scope in main test; do
  [ "$scope" = main ] && out=$T/classes || out=$T/test-classes
  aars=$(tr ':' ' ' < $T/aars-$scope.txt)   # fails (set -e) if the list is missing
  for a in $aars; do
    g=$(basename "$(dirname "$(dirname "$(dirname "$a")")")")   # last groupId segment, e.g. core
    d=$T/aar/$scope/$g.$(basename "$a" .aar)/
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$a" -d "$d"
      # aapt v1 fixups, only needed for newer AARs (aapt-checked with constraintlayout 2.0.4 and
      # appcompat 1.3.1, not run under Robolectric): <attr format=".." name="android:x"/> inside a
      # styleable -> "already defined"; <id name=".."/> -> "Found tag id where item is expected"
      [ -d "$d"res/values ] && sed -i -E -e 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' \
        -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' "$d"res/values/values.xml 2>/dev/null || true
    fi
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    rm -f "$out/module-info.class"   # else surefire switches to the module path
    # pre-AndroidX support libs (for OneSignal 3.x): classes only. Their resources clash with AndroidX's
    # ("Attribute ... already defined with incompatible format"); AndroidX has the same names, so
    # their stub R classes below still find every field they use
    case "$a" in */com/android/support/*) ;; *)
      [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res+=(-S "${d}res") ;;
    esac
    [ -d "$d"assets ] && assets+=(-A "${d}assets")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml 2>/dev/null | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
    [ "$scope" = main ] && [ -f "$d"AndroidManifest.xml ] && manifests+=("${d}AndroidManifest.xml")
  done
done
[ -d src/main/assets ] && assets=(-A src/main/assets "${assets[@]}")
R=$T/generated-sources/r
rm -rf $R/*
MANIFEST=$T/AndroidManifest.xml   # app manifest + the libraries' components, permissions, meta-data
java tools/MergeManifests.java src/main/AndroidManifest.xml $MANIFEST "${manifests[@]}"
aapt package -f -m --auto-add-overlay -M $MANIFEST -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" "${assets[@]}" -J $R -F $T/resources.ap_
# The app's R (final int ids, so switch/case works) holds every resource. Each library package gets a
# stub R whose inner classes extend the app's: the JVM resolves getstatic lib/R$id.x through the
# superclass. (aapt --extra-packages would instead write a full 1.7 MB copy per package: javac 30 s.)
APP_R=$R/${APP_PKG//.//}/R.java
sed -i 's/public static final class /public static class /' "$APP_R"
kinds=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$APP_R")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p "$R/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $APP_PKG.R.$k {}"; done
    echo "}"; } > "$R/${p//.//}/R.java"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
