/*
 * Native part of kd.bos.cage.jni.NativeExecutor: the calling thread's OS thread id, the number a
 * cgroup's tasks file takes.
 */
#include <jni.h>
#include <sys/syscall.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_kd_bos_cage_jni_NativeExecutor_getCurrentThreadPid(JNIEnv *env, jobject self)
{
	return (jint) syscall(SYS_gettid);
}
