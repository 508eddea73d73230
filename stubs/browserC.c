/*
 * Stand-in for the Windows native library browserC that BrowserController loads.
 * WWW_OpenURL hands the URL to xdg-open (which honours $BROWSER) and answers whether that
 * worked; WWW_Activate has no window to raise and answers true.
 */
#include <jni.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

JNIEXPORT jboolean JNICALL Java_BrowserController_WWW_1OpenURL(JNIEnv *env, jobject self, jstring title, jstring url)
{
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    pid_t pid = fork();
    if (pid == 0) {
        execlp("xdg-open", "xdg-open", u, (char *) NULL);
        _exit(127);
    }
    (*env)->ReleaseStringUTFChars(env, url, u);
    if (pid < 0)
        return JNI_FALSE;
    /* xdg-open may wait for the browser it starts: still running after a few seconds means the
       browser is up. */
    for (int i = 0; i < 30; i++) {
        int status;
        if (waitpid(pid, &status, WNOHANG) == pid)
            return (WIFEXITED(status) && WEXITSTATUS(status) == 0) ? JNI_TRUE : JNI_FALSE;
        struct timespec tenth = {0, 100000000};
        nanosleep(&tenth, NULL);
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_BrowserController_WWW_1Activate(JNIEnv *env, jobject self, jstring title)
{
    return JNI_TRUE;
}
