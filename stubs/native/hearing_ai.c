/*
 * Stand-in for the native audio engine library "hearing_ai" (not served): a plain JNI stand-in
 * for the external functions of engine/ChatableEngine and main/MainActivity. It keeps the engine
 * settings from start(), the running/recording flags, the AI volume and input gain in dB, and
 * plays a stand-in microphone: while recording, the input is a 440 Hz tone for the recorded span
 * (at the configured sample rate, at most MAX_SECONDS long); the output is that input scaled by
 * both gains and clamped to [-1, 1]. There is no model, so no weights to load and no AI state to
 * flush or save. Needs no libm.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_SECONDS 60
#define TONE_HZ 440.0
#define TONE_LEVEL 0.25
#define PI 3.14159265358979323846

typedef struct {
    char *cacheDir;
    int sampleRate, hopSize, inputDeviceId, outputDeviceId, channelCount, channelIndex;
    int framesPerBuffer, headphonesWithMic, asyncProcessing;
    int running, recording, aiVolumeDb, inputGainDb;
    struct timespec recordStart, recordEnd;
    int recorded; /* a span was started; while recording it runs until now */
} Engine;

static jobject nativeHandler; /* global reference to the resumed MainActivity */

static double span_seconds(const struct timespec *a, const struct timespec *b) {
    return (double)(b->tv_sec - a->tv_sec) + (double)(b->tv_nsec - a->tv_nsec) / 1e9;
}

/* 10^(dB/20) for whole dB, one step of 1 dB at a time */
static double db_to_gain(int db) {
    double g = 1.0, step = db >= 0 ? 1.1220184543019634 : 0.8912509381337456;
    for (int i = 0; i < abs(db); i++) g *= step;
    return g;
}

JNIEXPORT jlong JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_createEngine(JNIEnv *env, jobject thiz) {
    Engine *e = calloc(1, sizeof(Engine));
    return (jlong)(intptr_t)e;
}

JNIEXPORT jboolean JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_start(JNIEnv *env, jobject thiz, jlong handle,
        jstring cacheDir, jobject assetManager, jint sampleRate, jint hopSize, jint inputDeviceId,
        jint outputDeviceId, jint channelCount, jint channelIndex, jint startVolume,
        jint framesPerBuffer, jintArray coreMask, jboolean headphonesWithMicConnected,
        jboolean withAsyncProcessing) {
    Engine *e = (Engine *)(intptr_t)handle;
    free(e->cacheDir);
    e->cacheDir = NULL;
    if (cacheDir != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, cacheDir, NULL);
        e->cacheDir = strdup(s);
        (*env)->ReleaseStringUTFChars(env, cacheDir, s);
    }
    e->sampleRate = sampleRate;
    e->hopSize = hopSize;
    e->inputDeviceId = inputDeviceId;
    e->outputDeviceId = outputDeviceId;
    e->channelCount = channelCount;
    e->channelIndex = channelIndex;
    e->aiVolumeDb = startVolume;
    e->framesPerBuffer = framesPerBuffer;
    e->headphonesWithMic = headphonesWithMicConnected;
    e->asyncProcessing = withAsyncProcessing;
    e->running = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_stop(JNIEnv *env, jobject thiz, jlong handle) {
    Engine *e = (Engine *)(intptr_t)handle;
    if (e->recording) clock_gettime(CLOCK_MONOTONIC, &e->recordEnd);
    e->recording = 0;
    e->running = 0;
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_startRecording(JNIEnv *env, jobject thiz,
        jlong handle) {
    Engine *e = (Engine *)(intptr_t)handle;
    if (!e->running) return; /* the microphone only runs with the engine */
    clock_gettime(CLOCK_MONOTONIC, &e->recordStart);
    e->recording = 1;
    e->recorded = 1;
}

JNIEXPORT jboolean JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_isRunning(JNIEnv *env, jobject thiz,
        jlong handle) {
    return ((Engine *)(intptr_t)handle)->running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_flushAi(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_saveAi(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_setAiVolume(JNIEnv *env, jobject thiz,
        jlong handle, jint volume) {
    ((Engine *)(intptr_t)handle)->aiVolumeDb = volume;
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_setInputGain(JNIEnv *env, jobject thiz,
        jlong handle, jint gain) {
    ((Engine *)(intptr_t)handle)->inputGainDb = gain;
}

JNIEXPORT jfloatArray JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_getDumpBuffer(JNIEnv *env, jobject thiz,
        jlong handle, jboolean isOut) {
    Engine *e = (Engine *)(intptr_t)handle;
    jsize frames = 0;
    if (e->recorded) {
        struct timespec end = e->recordEnd;
        if (e->recording) clock_gettime(CLOCK_MONOTONIC, &end);
        double seconds = span_seconds(&e->recordStart, &end);
        if (seconds > MAX_SECONDS) seconds = MAX_SECONDS;
        if (seconds > 0) frames = (jsize)(seconds * e->sampleRate);
    }
    jfloatArray result = (*env)->NewFloatArray(env, frames);
    if (result == NULL || frames == 0) return result;
    float *buf = malloc(sizeof(float) * (size_t)frames);
    /* sine by rotating a phasor; cos/sin of the step from their series (the step is small) */
    double w = 2.0 * PI * TONE_HZ / e->sampleRate, w2 = w * w;
    double cw = 1 - w2 / 2 * (1 - w2 / 12 * (1 - w2 / 30 * (1 - w2 / 56)));
    double sw = w * (1 - w2 / 6 * (1 - w2 / 20 * (1 - w2 / 42 * (1 - w2 / 72))));
    double re = 1.0, im = 0.0;
    double gain = isOut ? db_to_gain(e->aiVolumeDb) * db_to_gain(e->inputGainDb) : 1.0;
    for (jsize i = 0; i < frames; i++) {
        double v = TONE_LEVEL * im * gain;
        buf[i] = (float)(v > 1.0 ? 1.0 : v < -1.0 ? -1.0 : v);
        double nre = re * cw - im * sw;
        im = re * sw + im * cw;
        re = nre;
    }
    (*env)->SetFloatArrayRegion(env, result, 0, frames, buf);
    free(buf);
    return result;
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_engine_ChatableEngine_loadWeights(JNIEnv *env, jobject thiz,
        jobject assetMgr) {
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_main_MainActivity_setupNativeHandler(JNIEnv *env, jobject thiz) {
    if (nativeHandler != NULL) (*env)->DeleteGlobalRef(env, nativeHandler);
    nativeHandler = (*env)->NewGlobalRef(env, thiz);
}

JNIEXPORT void JNICALL
Java_com_jalbevex_volumebooster_main_MainActivity_teardownNativeHandler(JNIEnv *env, jobject thiz) {
    if (nativeHandler != NULL) (*env)->DeleteGlobalRef(env, nativeHandler);
    nativeHandler = NULL;
}
