/*
 * libproperty: reads a system property. On a device it reads the property store;
 * built for a host it asks android.os.SystemProperties.
 */
#include <jni.h>
#ifdef __ANDROID__
#include <sys/system_properties.h>
#endif

static jstring get(JNIEnv *env, jstring key, jstring def) {
#ifdef __ANDROID__
    char value[PROP_VALUE_MAX] = {0};
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    int len = __system_property_get(name, value);
    (*env)->ReleaseStringUTFChars(env, key, name);
    if (len <= 0 && def != NULL) {
        return def;
    }
    return (*env)->NewStringUTF(env, value);
#else
    jclass cls = (*env)->FindClass(env, "android/os/SystemProperties");
    if (cls == NULL) {
        return def;
    }
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "get", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (mid == NULL) {
        return def;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, mid, key, def != NULL ? def : (*env)->NewStringUTF(env, ""));
#endif
}

JNIEXPORT jstring JNICALL
Java_com_garbelix_jarvis_emulator_jni_PropertyHelper_native_1get__Ljava_lang_String_2(JNIEnv *env, jclass clazz, jstring key) {
    return get(env, key, NULL);
}

JNIEXPORT jstring JNICALL
Java_com_garbelix_jarvis_emulator_jni_PropertyHelper_native_1get__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass clazz, jstring key, jstring def) {
    return get(env, key, def);
}
