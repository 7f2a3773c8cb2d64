/*
 * lib_ucsdk_xcrypt.so: the signature gate of the preloader
 * (cn.uc.gamesdk.preloader.natives.S1Helper). MODULE_CERT_MD5 is the md5, in lower-case hex, of
 * the hex form of the module-signing certificate; the build computes it from the keystore.
 */
#include <jni.h>
#include <string.h>

#ifndef MODULE_CERT_MD5
#error "MODULE_CERT_MD5 must be defined"
#endif

/*
 * Compares key (the md5 of the loader APK's signing certificate) with the module certificate's,
 * puts 1 (match) or 0 as the first argument and calls method on receiver with args.
 */
JNIEXPORT jobject JNICALL
Java_cn_uc_gamesdk_preloader_natives_S1Helper_C2LNBL9JAGVJAWO(JNIEnv *env, jobject thiz, jbyteArray key, jobject method,
        jobject receiver, jobjectArray args)
{
    const char *expected = MODULE_CERT_MD5;
    jsize expectedLen = (jsize) strlen(expected);
    int match = 0;

    if (key != NULL && (*env)->GetArrayLength(env, key) == expectedLen) {
        jbyte *bytes = (*env)->GetByteArrayElements(env, key, NULL);
        match = memcmp(bytes, expected, (size_t) expectedLen) == 0;
        (*env)->ReleaseByteArrayElements(env, key, bytes, JNI_ABORT);
    }

    jclass integerClass = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, integerClass, "valueOf", "(I)Ljava/lang/Integer;");
    jobject signret = (*env)->CallStaticObjectMethod(env, integerClass, valueOf, (jint) (match ? 1 : 0));
    (*env)->SetObjectArrayElement(env, args, 0, signret);

    jclass methodClass = (*env)->FindClass(env, "java/lang/reflect/Method");
    jmethodID invoke = (*env)->GetMethodID(env, methodClass, "invoke",
            "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
    return (*env)->CallObjectMethod(env, method, invoke, receiver, args);
}
