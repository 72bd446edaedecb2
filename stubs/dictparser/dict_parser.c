/*
 * Stand-in for the maker's native library dict-parser (libdict-parser.so), which OfflineAndLocalQueryServer loads
 * for its native open/lookUp. It reads a plain word index: UTF-8 lines "word<TAB>body", sorted by the bytes of word,
 * where body is the slash-separated record that OfflineAndLocalQueryServer.parseFromRaw reads. The local dictionary
 * (fromAsset) is read through the AssetManager's open(path); the offline one from a file. Each keeps its own slot.
 * lookUp returns the records whose word starts with the query (at most MAX_HITS), in index order.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define OPEN_FAILED (-1)
#define OPEN_SUCCEEDED 0
#define FILE_CORRUPTED (-2)
#define MAX_HITS 10

struct dict {
	char *data;
	char **words, **bodies;
	int count;
};

static struct dict dicts[2]; /* 0 offline, 1 local */

static char *read_asset(JNIEnv *env, jobject mgr, jstring path, long *len) {
	jclass amc = (*env)->GetObjectClass(env, mgr);
	jobject in = (*env)->CallObjectMethod(env, mgr,
			(*env)->GetMethodID(env, amc, "open", "(Ljava/lang/String;)Ljava/io/InputStream;"), path);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jmethodID read = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "read", "([B)I");
	jbyteArray buf = (*env)->NewByteArray(env, 8192);
	char *data = NULL;
	jint n;
	*len = 0;
	while ((n = (*env)->CallIntMethod(env, in, read, buf)) > 0) {
		data = realloc(data, *len + n + 1);
		(*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *) data + *len);
		*len += n;
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		free(data);
		return NULL;
	}
	(*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "close", "()V"));
	(*env)->ExceptionClear(env);
	return data ? data : calloc(1, 1);
}

static char *read_file(const char *path, long *len) {
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	*len = ftell(f);
	rewind(f);
	char *data = malloc(*len + 1);
	if (fread(data, 1, *len, f) != (size_t) *len) {
		free(data);
		data = NULL;
	}
	fclose(f);
	return data;
}

/* Splits the index into lines; every line needs a word, a tab and a body, and the words must be in order. */
static int parse(struct dict *d, char *data, long len) {
	data[len] = '\0';
	d->data = data;
	d->count = 0;
	for (long i = 0; i < len; i++) d->count += data[i] == '\n';
	d->words = malloc(sizeof(char *) * (d->count + 1));
	d->bodies = malloc(sizeof(char *) * (d->count + 1));
	int n = 0;
	for (char *line = data, *next; line < data + len; line = next) {
		next = strchr(line, '\n');
		next = next ? next + 1 : data + len;
		next[-1] = next[-1] == '\n' ? '\0' : next[-1];
		char *tab = strchr(line, '\t');
		if (!tab || tab == line) return FILE_CORRUPTED;
		*tab = '\0';
		if (n > 0 && strcmp(d->words[n - 1], line) > 0) return FILE_CORRUPTED;
		d->words[n] = line;
		d->bodies[n++] = tab + 1;
	}
	d->count = n;
	return n > 0 ? OPEN_SUCCEEDED : FILE_CORRUPTED;
}

JNIEXPORT jint JNICALL Java_com_youdao_dict_ydquerysdk_querycore_OfflineAndLocalQueryServer_open(
		JNIEnv *env, jobject self, jobject mgr, jstring indexPath, jstring indexName, jboolean fromAsset) {
	struct dict *d = &dicts[fromAsset ? 1 : 0];
	long len = 0;
	char *data;
	if (fromAsset) {
		if (!mgr) return OPEN_FAILED;
		data = read_asset(env, mgr, indexPath, &len);
	} else {
		const char *path = (*env)->GetStringUTFChars(env, indexPath, NULL);
		data = read_file(path, &len);
		(*env)->ReleaseStringUTFChars(env, indexPath, path);
	}
	if (!data) return OPEN_FAILED;
	free(d->data);
	free(d->words);
	free(d->bodies);
	int status = parse(d, data, len);
	if (status != OPEN_SUCCEEDED) d->count = 0;
	return status;
}

JNIEXPORT jobject JNICALL Java_com_youdao_dict_ydquerysdk_querycore_OfflineAndLocalQueryServer_lookUp(
		JNIEnv *env, jobject self, jobject context, jstring word, jint mode, jboolean isLocal) {
	struct dict *d = &dicts[isLocal ? 1 : 0];
	jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
	jobject list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
	jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
	jclass resultClass = (*env)->FindClass(env, "com/youdao/dict/ydquerysdk/model/SYDDictResult");
	jmethodID make = (*env)->GetMethodID(env, resultClass, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (!word) return list;
	const char *q = (*env)->GetStringUTFChars(env, word, NULL);
	size_t qlen = strlen(q);
	int lo = 0, hi = d->count;
	while (lo < hi) {
		int mid = (lo + hi) / 2;
		if (strcmp(d->words[mid], q) < 0) lo = mid + 1; else hi = mid;
	}
	for (int i = lo, hits = 0; i < d->count && hits < MAX_HITS && strncmp(d->words[i], q, qlen) == 0; i++, hits++) {
		jstring w = (*env)->NewStringUTF(env, d->words[i]);
		jstring b = (*env)->NewStringUTF(env, d->bodies[i]);
		jobject r = (*env)->NewObject(env, resultClass, make, w, b);
		(*env)->CallBooleanMethod(env, list, add, r);
		(*env)->DeleteLocalRef(env, w);
		(*env)->DeleteLocalRef(env, b);
		(*env)->DeleteLocalRef(env, r);
	}
	(*env)->ReleaseStringUTFChars(env, word, q);
	return list;
}
