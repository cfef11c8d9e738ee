/* Stand-in for the game's native library: the two callbacks that FunctionLibrary declares
 * native, each reporting through android.util.Log so that a run shows the native side was
 * reached. */
#include <jni.h>

static void report(JNIEnv *env, const char *message)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"),
				    (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_cn_fenvotor_toolkit_FunctionLibrary_onBannerShow(JNIEnv *env, jclass cls)
{
	report(env, "native onBannerShow");
}

JNIEXPORT void JNICALL Java_cn_fenvotor_toolkit_FunctionLibrary_onVedioAdEnd(JNIEnv *env, jclass cls)
{
	report(env, "native onVedioAdEnd");
}
