/*
 * Stand-in for the app's native library tracker-lib (no source or binary in the project), for
 * com.brilevex.common.utils.NDKTrackerUtils. It does no image analysis: initEco keeps the target
 * box of the TrackObject it is given and updateEco writes that box back, so the target stays where
 * it was set.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct { float box[4]; int set; } Tracker;

static const char *FIELDS[] = {"x", "y", "width", "height"};

static int box(JNIEnv *env, jobject roi, float *v, int write) {
    jclass cls;
    int i;
    if (roi == NULL) return -1;
    cls = (*env)->GetObjectClass(env, roi);
    for (i = 0; i < 4; i++) {
        jfieldID f = (*env)->GetFieldID(env, cls, FIELDS[i], "F");
        if (f == NULL) return -1;
        if (write) (*env)->SetFloatField(env, roi, f, v[i]);
        else v[i] = (*env)->GetFloatField(env, roi, f);
    }
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_brilevex_common_utils_NDKTrackerUtils_createEco(JNIEnv *env, jclass c) {
    return (jlong) (intptr_t) calloc(1, sizeof(Tracker));
}

JNIEXPORT jint JNICALL Java_com_brilevex_common_utils_NDKTrackerUtils_destroyEco(JNIEnv *env, jclass c, jlong p) {
    free((Tracker *) (intptr_t) p);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brilevex_common_utils_NDKTrackerUtils_initEco(JNIEnv *env, jclass c, jlong p,
                                                                              jobject image, jobject roi) {
    Tracker *t = (Tracker *) (intptr_t) p;
    if (t == NULL || box(env, roi, t->box, 0) != 0) return -1;
    t->set = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_brilevex_common_utils_NDKTrackerUtils_updateEco(JNIEnv *env, jclass c, jlong p,
                                                                                jobject image, jobject roi) {
    Tracker *t = (Tracker *) (intptr_t) p;
    if (t == NULL || !t->set) return -1;
    return box(env, roi, t->box, 1);
}
