#!/bin/sh
# Builds the shell's assets under assets/ucgamesdk (all generated, git-ignored): the native
# libraries (gcc, for this machine) with their md5 list, the loader APK (aapt, signed with the
# committed module keystore) with the modules list and version.ini, and config/sdk_info.txt.
# usage: build-ucgamesdk.sh <android main dir> <work dir> <java home> <framework-res.apk>
set -e
MAIN=$1; WORK=$2; JDK=$3; FRAMEWORK=$4
ASSETS=$MAIN/assets/ucgamesdk
KEYSTORE=$MAIN/keystore/modules.p12
STOREPASS=modules
ALIAS=modules
MODULE_VERSION=1.0.0.1
# NativeChecker picks the ABI folder that AssetManager.list("ucgamesdk/lib") names, else
# "armeabi". Robolectric's list gives nested file paths, never "armeabi-v7a", so the fallback
# "armeabi" (also Build.CPU_ABI2 there) is the folder that is found on a device and under Robolectric.
ABI=armeabi

mkdir -p "$WORK" "$ASSETS/lib/$ABI" "$ASSETS/modules" "$ASSETS/config"

# md5 of the hex form of the module certificate, as S1Helper computes it for an APK
CERT_MD5=$(keytool -exportcert -keystore "$KEYSTORE" -storetype PKCS12 -storepass $STOREPASS -alias $ALIAS \
    | od -An -v -tx1 | tr -d ' \n' | md5sum | cut -c1-32)

CFLAGS="-shared -fPIC -O2 -I$JDK/include -I$JDK/include/linux"
gcc $CFLAGS -o "$ASSETS/lib/$ABI/lib_ucsdk_softlink.so" "$MAIN/c/softlink.c"
gcc $CFLAGS -DMODULE_CERT_MD5="\"$CERT_MD5\"" -o "$ASSETS/lib/$ABI/lib_ucsdk_xcrypt.so" "$MAIN/c/xcrypt.c"
: > "$ASSETS/lib/$ABI/list"
for so in lib_ucsdk_softlink.so lib_ucsdk_xcrypt.so; do
    echo "$so=$(md5sum "$ASSETS/lib/$ABI/$so" | cut -c1-32)" >> "$ASSETS/lib/$ABI/list"
done

APK=$ASSETS/modules/cn.uc.gamesdk.loader.apk
aapt package -f -M "$MAIN/loader/AndroidManifest.xml" -I "$FRAMEWORK" -F "$WORK/loader-unsigned.apk"
jarsigner -keystore "$KEYSTORE" -storetype PKCS12 -storepass $STOREPASS -signedjar "$APK" \
    "$WORK/loader-unsigned.apk" $ALIAS > /dev/null
echo "ver=$MODULE_VERSION" > "$ASSETS/modules/version.ini"
printf 'cn.uc.gamesdk.loader.apk\nversion.ini\n' > "$ASSETS/modules/list"

# log_url: where the shell uploads its log records, on the SDK's server (the scheme, host and port
# of the first route of config/config.json, the source of the config asset)
SERVER=$(sed -n 's|.*"url": *"\([a-z]*://[^/"]*\).*|\1|p' "$MAIN/config/config.json" | head -n 1)
printf 'product=ucgamesdk\nlog_url=%s/ucgamesdk/log\n' "$SERVER" > "$ASSETS/config/sdk_info.txt"
