/*
 * Stand-in for the app's native library native-lib. Its stringFromJNI hands the splash the key of
 * the encrypted configuration address; the key can't be had, so this returns none: the splash's
 * decryption fails and AppConfig.configUrl keeps the value it was given.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_cymeto_tiktolikes_saraswati_1_1logic_Saraswati_1Splash_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}
