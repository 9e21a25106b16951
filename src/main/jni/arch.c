/* libarch: names the ABI this library was built for (x86 or arm) */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_garbelix_jarvis_emulator_jni_LoadX86Helper_detect(JNIEnv *env, jclass clazz) {
#if defined(__i386__) || defined(__x86_64__)
    return (*env)->NewStringUTF(env, "x86");
#elif defined(__arm__) || defined(__aarch64__)
    return (*env)->NewStringUTF(env, "arm");
#else
    return (*env)->NewStringUTF(env, "unknown");
#endif
}
