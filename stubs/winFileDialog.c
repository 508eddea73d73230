/*
 * Stand-in for the Windows native library winFileDialog that WinFileDialog loads.
 * showDialog runs `zenity --file-selection` in the mode asked (1 LOAD, 2 SAVE, 3 BROWSE for
 * several files, 4 DIRECTORY), starting at the given path with the given title and the Windows
 * filter "Name|*.a;*.b|Name2|*.c||" turned into zenity filters. It answers as WinFileDialogTools
 * parses it: one file "dir/a.jpg" (LOAD, SAVE), one or several "dir|a.jpg|b.jpg|" (BROWSE), a
 * folder "dir/"; null on Cancel.
 * getHWND has no window handles to give and answers 0.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#define MAX_ARGS 64

static char *run_zenity(char **argv)
{
    int fd[2];
    if (pipe(fd) != 0)
        return NULL;
    pid_t pid = fork();
    if (pid == 0) {
        dup2(fd[1], 1);
        close(fd[0]);
        close(fd[1]);
        execvp("zenity", argv);
        _exit(127);
    }
    close(fd[1]);
    size_t size = 0, cap = 4096;
    char *out = malloc(cap);
    ssize_t n;
    while ((n = read(fd[0], out + size, cap - size - 1)) > 0) {
        size += n;
        if (cap - size < 2)
            out = realloc(out, cap *= 2);
    }
    close(fd[0]);
    out[size] = '\0';
    int status = 0;
    waitpid(pid, &status, 0);
    if (pid < 0 || !WIFEXITED(status) || WEXITSTATUS(status) != 0 || size == 0) {
        free(out);
        return NULL;
    }
    if (out[size - 1] == '\n')
        out[size - 1] = '\0';
    return out;
}

/* "dir/a.jpg|dir/b.jpg" (one or more) becomes "dir|a.jpg|b.jpg|" */
static char *to_file_list(const char *paths)
{
    char *result = malloc(strlen(paths) * 2 + 2);
    const char *slash = paths;
    for (const char *p = paths; *p != '\0' && *p != '|'; p++)
        if (*p == '/')
            slash = p;
    memcpy(result, paths, slash - paths);
    result[slash - paths] = '\0';
    char *copy = strdup(paths);
    for (char *name = strtok(copy, "|"); name != NULL; name = strtok(NULL, "|")) {
        char *base = strrchr(name, '/');
        strcat(result, "|");
        strcat(result, base ? base + 1 : name);
    }
    strcat(result, "|");
    free(copy);
    return result;
}

JNIEXPORT jstring JNICALL Java_WinFileDialog_showDialog(JNIEnv *env, jobject self, jint hwnd, jint mode,
        jstring path, jstring filter, jstring title, jstring ext)
{
    char *argv[MAX_ARGS];
    char *owned[MAX_ARGS];
    int argc = 0, nowned = 0;
    argv[argc++] = "zenity";
    argv[argc++] = "--file-selection";
    if (mode == 2)
        argv[argc++] = "--save";
    else if (mode == 3) {
        argv[argc++] = "--multiple";
        argv[argc++] = "--separator=|";
    } else if (mode == 4)
        argv[argc++] = "--directory";

    const char *s;
    if (title != NULL) {
        s = (*env)->GetStringUTFChars(env, title, NULL);
        owned[nowned] = malloc(strlen(s) + 9);
        sprintf(owned[nowned], "--title=%s", s);
        argv[argc++] = owned[nowned++];
        (*env)->ReleaseStringUTFChars(env, title, s);
    }
    if (path != NULL) {
        s = (*env)->GetStringUTFChars(env, path, NULL);
        owned[nowned] = malloc(strlen(s) + 12);
        sprintf(owned[nowned], "--filename=%s", s);
        argv[argc++] = owned[nowned++];
        (*env)->ReleaseStringUTFChars(env, path, s);
    }
    if (filter != NULL && mode != 4) {
        s = (*env)->GetStringUTFChars(env, filter, NULL);
        char *copy = strdup(s);
        (*env)->ReleaseStringUTFChars(env, filter, s);
        char *rest = copy;
        while (argc < MAX_ARGS - 2) {
            char *name = strsep(&rest, "|");
            char *patterns = rest ? strsep(&rest, "|") : NULL;
            if (name == NULL || patterns == NULL || *name == '\0')
                break;
            owned[nowned] = malloc(strlen(name) + strlen(patterns) + 20);
            sprintf(owned[nowned], "--file-filter=%s |", name);
            for (char *p = strtok(patterns, ";"); p != NULL; p = strtok(NULL, ";")) {
                strcat(owned[nowned], " ");
                strcat(owned[nowned], p);
            }
            argv[argc++] = owned[nowned++];
        }
        free(copy);
    }
    argv[argc] = NULL;

    char *answer = run_zenity(argv);
    for (int i = 0; i < nowned; i++)
        free(owned[i]);
    if (answer == NULL)
        return NULL;

    char *result;
    if (mode == 4) {
        result = malloc(strlen(answer) + 2);
        strcpy(result, answer);
        if (result[strlen(result) - 1] != '/')
            strcat(result, "/");
    } else if (mode == 3)
        result = to_file_list(answer);
    else
        result = strdup(answer);
    free(answer);
    jstring js = (*env)->NewStringUTF(env, result);
    free(result);
    return js;
}

JNIEXPORT jint JNICALL Java_WinFileDialog_getHWND(JNIEnv *env, jobject self, jstring windowName)
{
    return 0;
}
