/*
 * Stand-in for the game's native library libMyApplication (the game, its engine and renderer are
 * not part of this code and are not rebuilt). It implements the native methods that XModGLWindow
 * and XModLocationListener declare and does nothing but print one line per call to standard
 * error, through System.err (frames: one line every 60), so that a run shows what reached the
 * native side. See README.md.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...) {
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

/* Prints "native: <window> <what>". */
static void window(JNIEnv *env, jstring name, const char *what) {
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    say(env, "native: %s %s", chars, what);
    (*env)->ReleaseStringUTFChars(env, name, chars);
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativeSurfaceCreated(JNIEnv *env, jclass cls, jstring name) {
    window(env, name, "onSurfaceCreated");
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativeSurfaceChanged(JNIEnv *env, jclass cls, jstring name, jint width, jint height) {
    char what[64];
    snprintf(what, sizeof what, "onSurfaceChanged %dx%d", (int) width, (int) height);
    window(env, name, what);
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativeDrawFrame(JNIEnv *env, jclass cls, jstring name) {
    static long frames = 0;
    char what[64];
    if (frames++ % 60 == 0) {
        snprintf(what, sizeof what, "onDrawFrame, frame %ld of all windows", frames);
        window(env, name, what);
    }
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativeResumeRendering(JNIEnv *env, jclass cls, jstring name) {
    window(env, name, "onResumeRendering");
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativePauseRendering(JNIEnv *env, jclass cls, jstring name) {
    window(env, name, "onPauseRendering");
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativeSurfaceDestroyed(JNIEnv *env, jclass cls, jstring name) {
    window(env, name, "onSurfaceDestroyed");
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativeSetOffsets(JNIEnv *env, jclass cls, jstring name,
        jfloat xOffset, jfloat yOffset, jfloat xOffsetStep, jfloat yOffsetStep, jint xPixelOffset, jint yPixelOffset) {
    char what[128];
    snprintf(what, sizeof what, "setOffsets %.2f %.2f %.2f %.2f %d %d", xOffset, yOffset, xOffsetStep, yOffsetStep,
        (int) xPixelOffset, (int) yPixelOffset);
    window(env, name, what);
}

JNIEXPORT jboolean JNICALL Java_com_renrovik_nativeui_XModGLWindow_nativeTouch(JNIEnv *env, jclass cls, jstring name, jint action, jfloat x, jfloat y) {
    char what[64];
    snprintf(what, sizeof what, "onTouch action %d at %.0f,%.0f", (int) action, x, y);
    window(env, name, what);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_renrovik_location_XModLocationListener_nativeLocationChanged(JNIEnv *env, jclass cls,
        jstring provider, jdouble latitude, jdouble longitude, jdouble altitude, jfloat accuracy, jlong time) {
    const char *chars = (*env)->GetStringUTFChars(env, provider, NULL);
    say(env, "native: location %s %.6f,%.6f altitude %.1f accuracy %.1f time %lld", chars, latitude, longitude, altitude,
        accuracy, (long long) time);
    (*env)->ReleaseStringUTFChars(env, provider, chars);
}

JNIEXPORT void JNICALL Java_com_renrovik_location_XModLocationListener_nativeGpsStatusChanged(JNIEnv *env, jclass cls, jint event) {
    say(env, "native: gps status %d", (int) event);
}
