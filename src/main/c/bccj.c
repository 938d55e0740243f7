/*
 * bccj: the native part of unnamed.BccUnix, which lets a server started
 * as root go on as another Unix group and user once it has bound its
 * port. Each function looks the name up and changes the process's
 * identity, or throws an exception that names the failure.
 */
#include <jni.h>
#include <errno.h>
#include <grp.h>
#include <pwd.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static void fail(JNIEnv *env, const char *what, const char *name, int err)
{
    char message[512];
    jclass exception = (*env)->FindClass(env, "java/lang/Exception");

    snprintf(message, sizeof message, "%s %s: %s", what, name,
             err ? strerror(err) : "no such name");
    if (exception != NULL)
        (*env)->ThrowNew(env, exception, message);
}

JNIEXPORT void JNICALL
Java_unnamed_BccUnix_setGroupID(JNIEnv *env, jclass cls, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    struct group *group;

    if (name == NULL)
        return;
    errno = 0;
    group = getgrnam(name);
    if (group == NULL)
        fail(env, "unknown group", name, errno);
    else if (setgroups(1, &group->gr_gid) != 0 || setgid(group->gr_gid) != 0)
        fail(env, "cannot change to group", name, errno);
    (*env)->ReleaseStringUTFChars(env, jname, name);
}

JNIEXPORT void JNICALL
Java_unnamed_BccUnix_setUserID(JNIEnv *env, jclass cls, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    struct passwd *user;

    if (name == NULL)
        return;
    errno = 0;
    user = getpwnam(name);
    if (user == NULL)
        fail(env, "unknown user", name, errno);
    else if (setuid(user->pw_uid) != 0)
        fail(env, "cannot change to user", name, errno);
    (*env)->ReleaseStringUTFChars(env, jname, name);
}
