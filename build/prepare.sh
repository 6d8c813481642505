#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into the class path, res beside them)
# and runs Debian's aapt once over the app's and the AARs' resources, making every R class the
# code imports in one id space, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
extra=""
res_args=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/aar-res/$name
    if [ ! -f "$out/.done" ]; then
        rm -rf "$out"; mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        touch "$out/.done"
    fi
    dest=$T/classes
    case "$name" in androidx.test*|org.robolectric*) dest=$T/test-classes ;; esac
    # The marker lives beside the classes, so a cleaned class folder is filled again.
    if [ ! -f "$dest/.aar-$name" ]; then
        for j in "$out"/classes.jar "$out"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
        touch "$dest/.aar-$name"
    fi
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
        pkg=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        extra="$extra:$pkg"
    fi
done
# R packages that the app's code imports; one aapt run gives them all the same ids.
extra="$extra:$(tr '\n' ':' < build/r-packages.txt)"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "${extra#:}" -F $T/resources.ap_
# The chat database behind com.solvotec.tnim.chat.DataProvider: a JNI library over SQLite
# (stubs/native), loaded by ChatManager from java.library.path (surefire's argLine points it here).
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p $T/native
if [ ! -f $T/native/libtnimchat.so ] || [ stubs/native/tnimchat.c -nt $T/native/libtnimchat.so ]; then
    gcc -O2 -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/native/libtnimchat.so \
        stubs/native/tnimchat.c -lsqlite3
fi
