/* Stand-in for the game engine (a native host not shipped here): it takes ChannelCall's calls
 * and prints each one to the JVM's standard error. */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
    jobject err = (*env)->GetStaticObjectField(env, system, errField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_en_battle_funescape_ChannelCall_onPlayPokktAd(JNIEnv *env, jclass cls, jint result) {
    char line[64];
    snprintf(line, sizeof line, "engine: onPlayPokktAd(%d)", (int) result);
    print(env, line);
}

JNIEXPORT void JNICALL Java_com_en_battle_funescape_ChannelCall_startAdMob(JNIEnv *env, jclass cls) {
    print(env, "engine: startAdMob()");
}
