/* Stand-in for the game's native library libcocos2dcpp.so, whose engine and scenes are not
 * rebuilt here: only the natives that JniHelper's Java calls. Each logs its name and argument
 * through android.util.Log under the tag cocos2dcpp and does nothing else. */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *call)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, call));
}

JNIEXPORT void JNICALL Java_com_rennolia_xingjizhengba_JniHelper_setPackageName(JNIEnv *env, jclass cls, jstring info)
{
	char call[512];
	const char *name = (*env)->GetStringUTFChars(env, info, NULL);
	snprintf(call, sizeof call, "setPackageName %s", name);
	(*env)->ReleaseStringUTFChars(env, info, name);
	logCall(env, call);
}

JNIEXPORT void JNICALL Java_com_rennolia_xingjizhengba_JniHelper_exitApp(JNIEnv *env, jclass cls)
{
	logCall(env, "exitApp");
}

JNIEXPORT void JNICALL Java_com_rennolia_xingjizhengba_JniHelper_cancelExit(JNIEnv *env, jclass cls)
{
	logCall(env, "cancelExit");
}
