/*
 * lib_ucsdk_softlink.so: symbolic links for the preloader's module folders
 * (cn.uc.gamesdk.preloader.natives.SoftLinkHelper).
 */
#include <jni.h>
#include <limits.h>
#include <sys/stat.h>
#include <unistd.h>

/* Makes the link pathDes pointing at pathSrc. */
JNIEXPORT jboolean JNICALL
Java_cn_uc_gamesdk_preloader_natives_SoftLinkHelper_createLink(JNIEnv *env, jobject thiz, jstring pathDes, jstring pathSrc)
{
    if (pathDes == NULL || pathSrc == NULL) {
        return JNI_FALSE;
    }
    const char *des = (*env)->GetStringUTFChars(env, pathDes, NULL);
    const char *src = (*env)->GetStringUTFChars(env, pathSrc, NULL);
    int ret = symlink(src, des);
    (*env)->ReleaseStringUTFChars(env, pathSrc, src);
    (*env)->ReleaseStringUTFChars(env, pathDes, des);
    return ret == 0 ? JNI_TRUE : JNI_FALSE;
}

/* The target of the link pathDes, or null when it is no link. */
JNIEXPORT jstring JNICALL
Java_cn_uc_gamesdk_preloader_natives_SoftLinkHelper_readLink(JNIEnv *env, jobject thiz, jstring pathDes)
{
    char buf[PATH_MAX];
    if (pathDes == NULL) {
        return NULL;
    }
    const char *des = (*env)->GetStringUTFChars(env, pathDes, NULL);
    ssize_t len = readlink(des, buf, sizeof(buf) - 1);
    (*env)->ReleaseStringUTFChars(env, pathDes, des);
    if (len < 0) {
        return NULL;
    }
    buf[len] = '\0';
    return (*env)->NewStringUTF(env, buf);
}

/* Removes the link pathDes; anything that is no link stays. */
JNIEXPORT jboolean JNICALL
Java_cn_uc_gamesdk_preloader_natives_SoftLinkHelper_removeLink(JNIEnv *env, jobject thiz, jstring pathDes)
{
    struct stat st;
    int ret = -1;
    if (pathDes == NULL) {
        return JNI_FALSE;
    }
    const char *des = (*env)->GetStringUTFChars(env, pathDes, NULL);
    if (lstat(des, &st) == 0 && S_ISLNK(st.st_mode)) {
        ret = unlink(des);
    }
    (*env)->ReleaseStringUTFChars(env, pathDes, des);
    return ret == 0 ? JNI_TRUE : JNI_FALSE;
}
