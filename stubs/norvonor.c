/* Stand-in for the native patch library: keeps what init is given and checks that a patch
 * folder is there. The real library hands the patched il2cpp code to Unity. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static char package_name[256];
static char files_path[1024];

static const char *abi(void) {
#if defined(__aarch64__)
    return "arm64-v8a";
#elif defined(__x86_64__)
    return "x86_64";
#elif defined(__arm__)
    return "armeabi-v7a";
#else
    return "x86";
#endif
}

JNIEXPORT jstring JNICALL Java_com_norvonor_Patch_getarchabi(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, abi());
}

static void keep(JNIEnv *env, jstring from, char *to, size_t size) {
    const char *s = (*env)->GetStringUTFChars(env, from, NULL);
    snprintf(to, size, "%s", s);
    (*env)->ReleaseStringUTFChars(env, from, s);
}

JNIEXPORT void JNICALL Java_com_norvonor_Patch_init(JNIEnv *env, jclass cls, jstring pkg, jstring path) {
    keep(env, pkg, package_name, sizeof package_name);
    keep(env, path, files_path, sizeof files_path);
}

JNIEXPORT jstring JNICALL Java_com_norvonor_Patch_usedata(JNIEnv *env, jclass cls, jstring dst) {
    char dir[1024], message[1100];
    struct stat st;
    keep(env, dst, dir, sizeof dir);
    if (stat(dir, &st) == 0 && S_ISDIR(st.st_mode)) {
        return NULL;
    }
    snprintf(message, sizeof message, "no patch folder %s for %s", dir, package_name);
    return (*env)->NewStringUTF(env, message);
}
