/*
 * Stands in for the native chat database behind com.solvotec.tnim.chat.DataProvider (the original
 * library is outside code that cannot be had). Built by build/prepare.sh into
 * <build>/native/libtnimchat.so and loaded by ChatManager.initChat before ChatDBManager.initDbManger.
 *
 * One SQLite file per user under the directory initDbInfo receives. Every value reaches SQL as a
 * bound parameter. Strings cross JNI as UTF-16, so emoji survive. The Java beans are read and
 * written field by field by name (see the column tables below).
 */
#include <jni.h>
#include <sqlite3.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static sqlite3 *db;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

#define LOCK() pthread_mutex_lock(&mu)
#define UNLOCK() pthread_mutex_unlock(&mu)

/* A column and the bean field it maps to: 'S' String, 'I' int, 'J' long, 'A' the at-feeds JSON
 * (through CTNMessage.getAtFeedsJson / setAtFeeds(String)). */
typedef struct { const char *col; const char *field; char t; } Col;

static const Col MSG_COLS[] = {
    {"session_id", "sessionId", 'S'}, {"msg_id", "msgId", 'S'}, {"type", "type", 'I'},
    {"from_id", "from", 'S'}, {"to_id", "to", 'S'}, {"from_client_id", "fromClientId", 'S'},
    {"to_client_id", "toClientId", 'S'}, {"push_info", "pushInfo", 'S'}, {"seq_id", "seqId", 'J'},
    {"timestamp", "timestamp", 'J'}, {"expire_time", "expireTime", 'J'}, {"priority", "priority", 'I'},
    {"status", "status", 'I'}, {"content_type", "contentType", 'I'}, {"content", "content", 'S'},
    {"sender_name", "senderName", 'S'}, {"is_myself", "isMyself", 'I'}, {"send_status", "sendStatus", 'I'},
    {"at_type", "atType", 'I'}, {"at_feeds", NULL, 'A'}, {"addition", "addition", 'S'},
    {"catalog_id", "catalogId", 'I'}, {"sub_catalog_id", "subCatalogId", 'I'},
};
static const Col SESSION_COLS[] = {
    {"session_id", "sessionId", 'S'}, {"my_feed_id", "myFeedId", 'S'}, {"talker", "talker", 'S'},
    {"type", "type", 'I'}, {"title", "title", 'S'}, {"avatar_id", "avatarId", 'S'},
    {"last_msg", "lastMsg", 'S'}, {"last_time", "lastTime", 'J'}, {"unread_count", "unreadCount", 'I'},
    {"draft", "draft", 'S'}, {"disturb_status", "disturbStatus", 'I'},
    {"top_status", "topStatus", 'I'},
};
static const Col APP_COLS[] = {
    {"feed_id", "feedId", 'S'}, {"app_title", "appTitle", 'S'}, {"app_little_icon", "appLittleIcon", 'S'},
    {"chat_flag", "chatFlag", 'I'},
};
static const Col GROUP_COLS[] = {
    {"group_chat_id", "groupChatId", 'J'}, {"my_feed_id", "myFeedId", 'S'}, {"group_name", "groupName", 'S'},
    {"group_head_image", "groupHeadImage", 'S'}, {"disturb_status", "disturbStatus", 'I'},
};
static const Col MEMBER_COLS[] = {
    {"group_chat_id", "groupChatId", 'J'}, {"feed_id", "feedId", 'S'}, {"user_id", "userId", 'S'},
    {"title", "title", 'S'}, {"avatar_id", "avatarId", 'S'},
};
#define N(a) ((int) (sizeof(a) / sizeof((a)[0])))

#define MSG_CLASS "com/solvotec/tnim/message/CTNMessage"
#define SESSION_CLASS "com/solvotec/tnim/session/CTNSession"
#define APP_CLASS "com/solvotec/tnim/session/CTNAppInfo"
#define GROUP_CLASS "com/solvotec/im/process/chat/TNPFeedGroupChat"
#define MEMBER_CLASS "com/syvero/toon/message/chat/bean/TNPFeedGroupChatMember"

static const char *SCHEMA =
    "CREATE TABLE IF NOT EXISTS message(session_id TEXT NOT NULL, msg_id TEXT NOT NULL, type INTEGER,"
    " from_id TEXT, to_id TEXT, from_client_id TEXT, to_client_id TEXT, push_info TEXT, seq_id INTEGER,"
    " timestamp INTEGER, expire_time INTEGER, priority INTEGER, status INTEGER, content_type INTEGER,"
    " content TEXT, sender_name TEXT, is_myself INTEGER, send_status INTEGER, at_type INTEGER,"
    " at_feeds TEXT, addition TEXT, catalog_id INTEGER, sub_catalog_id INTEGER,"
    " deleted INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(session_id, msg_id));"
    "CREATE INDEX IF NOT EXISTS message_seq ON message(session_id, seq_id);"
    "CREATE TABLE IF NOT EXISTS session(session_id TEXT PRIMARY KEY, my_feed_id TEXT, talker TEXT,"
    " type INTEGER, title TEXT, avatar_id TEXT, last_msg TEXT, last_time INTEGER,"
    " unread_count INTEGER NOT NULL DEFAULT 0, draft TEXT, disturb_status INTEGER,"
    " top_status INTEGER);"
    "CREATE TABLE IF NOT EXISTS app_info(feed_id TEXT PRIMARY KEY, app_title TEXT, app_little_icon TEXT,"
    " chat_flag INTEGER);"
    "CREATE TABLE IF NOT EXISTS meta(key TEXT PRIMARY KEY, value TEXT);"
    "CREATE TABLE IF NOT EXISTS group_info(group_chat_id INTEGER PRIMARY KEY, my_feed_id TEXT,"
    " group_name TEXT, group_head_image TEXT, disturb_status INTEGER);"
    "CREATE TABLE IF NOT EXISTS group_member(group_chat_id INTEGER NOT NULL, feed_id TEXT NOT NULL,"
    " user_id TEXT, title TEXT, avatar_id TEXT, PRIMARY KEY(group_chat_id, feed_id));"
    "CREATE TABLE IF NOT EXISTS blacklist(my_feed_id TEXT NOT NULL, other_feed_id TEXT NOT NULL,"
    " PRIMARY KEY(my_feed_id, other_feed_id));"
    "CREATE TABLE IF NOT EXISTS chat_background(my_feed_id TEXT PRIMARY KEY, background TEXT);";

/* ---------- small helpers ---------- */

static void bind_jstr(JNIEnv *env, sqlite3_stmt *st, int idx, jstring s) {
    if (s == NULL) {
        sqlite3_bind_null(st, idx);
        return;
    }
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    sqlite3_bind_text16(st, idx, c, (*env)->GetStringLength(env, s) * 2, SQLITE_TRANSIENT);
    (*env)->ReleaseStringChars(env, s, c);
}

static jstring col_jstr(JNIEnv *env, sqlite3_stmt *st, int i) {
    if (sqlite3_column_type(st, i) == SQLITE_NULL) return NULL;
    const void *t = sqlite3_column_text16(st, i);
    int bytes = sqlite3_column_bytes16(st, i);
    return (*env)->NewString(env, (const jchar *) t, bytes / 2);
}

static sqlite3_stmt *prep(const char *sql) {
    sqlite3_stmt *st = NULL;
    if (db == NULL || sqlite3_prepare_v2(db, sql, -1, &st, NULL) != SQLITE_OK) {
        if (db != NULL) fprintf(stderr, "tnimchat: %s: %s\n", sqlite3_errmsg(db), sql);
        return NULL;
    }
    return st;
}

/* Runs a prepared statement to the end; true when it finished without error. */
static int run(sqlite3_stmt *st) {
    if (st == NULL) return 0;
    int rc = sqlite3_step(st);
    sqlite3_finalize(st);
    return rc == SQLITE_DONE || rc == SQLITE_ROW;
}

static void exec(const char *sql) {
    if (db != NULL) sqlite3_exec(db, sql, NULL, NULL, NULL);
}

/* "a,b,c" (prefix each with pre) into buf */
static void col_list(char *buf, size_t n, const Col *cols, int nc, const char *pre) {
    buf[0] = 0;
    for (int i = 0; i < nc; i++) {
        if (i) strncat(buf, ",", n - strlen(buf) - 1);
        strncat(buf, pre, n - strlen(buf) - 1);
        strncat(buf, cols[i].col, n - strlen(buf) - 1);
    }
}

/* Binds the bean's fields to parameters first..first+nc-1. */
static void bind_obj(JNIEnv *env, sqlite3_stmt *st, int first, jobject obj, const Col *cols, int nc) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    for (int i = 0; i < nc; i++) {
        int idx = first + i;
        if (cols[i].t == 'A') {
            jmethodID m = (*env)->GetMethodID(env, cls, "getAtFeedsJson", "()Ljava/lang/String;");
            jstring s = (jstring) (*env)->CallObjectMethod(env, obj, m);
            bind_jstr(env, st, idx, s);
            if (s) (*env)->DeleteLocalRef(env, s);
            continue;
        }
        const char *sig = cols[i].t == 'S' ? "Ljava/lang/String;" : cols[i].t == 'I' ? "I" : "J";
        jfieldID f = (*env)->GetFieldID(env, cls, cols[i].field, sig);
        if (f == NULL) {
            (*env)->ExceptionClear(env);
            sqlite3_bind_null(st, idx);
        } else if (cols[i].t == 'S') {
            jstring s = (jstring) (*env)->GetObjectField(env, obj, f);
            bind_jstr(env, st, idx, s);
            if (s) (*env)->DeleteLocalRef(env, s);
        } else if (cols[i].t == 'I') {
            sqlite3_bind_int(st, idx, (*env)->GetIntField(env, obj, f));
        } else {
            sqlite3_bind_int64(st, idx, (*env)->GetLongField(env, obj, f));
        }
    }
    (*env)->DeleteLocalRef(env, cls);
}

/* A new bean of class cname filled from the current row's columns 0..nc-1. */
static jobject read_obj(JNIEnv *env, sqlite3_stmt *st, const char *cname, const Col *cols, int nc) {
    jclass cls = (*env)->FindClass(env, cname);
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject obj = (*env)->NewObject(env, cls, ctor);
    for (int i = 0; obj != NULL && i < nc; i++) {
        if (cols[i].t == 'A') {
            jmethodID m = (*env)->GetMethodID(env, cls, "setAtFeeds", "(Ljava/lang/String;)V");
            jstring s = col_jstr(env, st, i);
            if (s != NULL) {
                (*env)->CallVoidMethod(env, obj, m, s);
                (*env)->DeleteLocalRef(env, s);
            }
            continue;
        }
        const char *sig = cols[i].t == 'S' ? "Ljava/lang/String;" : cols[i].t == 'I' ? "I" : "J";
        jfieldID f = (*env)->GetFieldID(env, cls, cols[i].field, sig);
        if (f == NULL) {
            (*env)->ExceptionClear(env);
        } else if (cols[i].t == 'S') {
            jstring s = col_jstr(env, st, i);
            (*env)->SetObjectField(env, obj, f, s);
            if (s) (*env)->DeleteLocalRef(env, s);
        } else if (cols[i].t == 'I') {
            (*env)->SetIntField(env, obj, f, sqlite3_column_int(st, i));
        } else {
            (*env)->SetLongField(env, obj, f, sqlite3_column_int64(st, i));
        }
    }
    (*env)->DeleteLocalRef(env, cls);
    return obj;
}

static jobject new_list(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->DeleteLocalRef(env, cls);
    return list;
}

static void list_add(JNIEnv *env, jobject list, jobject item) {
    jclass cls = (*env)->GetObjectClass(env, list);
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z"), item);
    (*env)->DeleteLocalRef(env, cls);
}

static int list_size(JNIEnv *env, jobject list) {
    if (list == NULL) return 0;
    jclass cls = (*env)->FindClass(env, "java/util/List");
    int n = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, cls, "size", "()I"));
    (*env)->DeleteLocalRef(env, cls);
    return n;
}

static jobject list_get(JNIEnv *env, jobject list, int i) {
    jclass cls = (*env)->FindClass(env, "java/util/List");
    jobject o = (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;"), i);
    (*env)->DeleteLocalRef(env, cls);
    return o;
}

/* Steps st and collects every row as a bean; the statement is finalized. */
static jobject read_list(JNIEnv *env, sqlite3_stmt *st, const char *cname, const Col *cols, int nc) {
    jobject list = new_list(env);
    while (st != NULL && sqlite3_step(st) == SQLITE_ROW) {
        jobject o = read_obj(env, st, cname, cols, nc);
        if (o == NULL) break;
        list_add(env, list, o);
        (*env)->DeleteLocalRef(env, o);
    }
    if (st) sqlite3_finalize(st);
    return list;
}

static jobject read_one(JNIEnv *env, sqlite3_stmt *st, const char *cname, const Col *cols, int nc) {
    jobject o = NULL;
    if (st != NULL && sqlite3_step(st) == SQLITE_ROW) o = read_obj(env, st, cname, cols, nc);
    if (st) sqlite3_finalize(st);
    return o;
}

/* INSERT ... ON CONFLICT(key) DO UPDATE SET every column: adds a new row or overwrites the stored one. */
static int upsert(JNIEnv *env, const char *table, const char *key, jobject obj, const Col *cols, int nc) {
    char names[1024], q[512], set[2048], sql[4096];
    col_list(names, sizeof names, cols, nc, "");
    q[0] = 0;
    set[0] = 0;
    for (int i = 0; i < nc; i++) {
        strcat(q, i ? ",?" : "?");
        if (i) strcat(set, ",");
        snprintf(set + strlen(set), sizeof set - strlen(set), "%s=excluded.%s", cols[i].col, cols[i].col);
    }
    snprintf(sql, sizeof sql, "INSERT INTO %s(%s) VALUES(%s) ON CONFLICT(%s) DO UPDATE SET %s",
             table, names, q, key, set);
    sqlite3_stmt *st = prep(sql);
    if (st == NULL) return 0;
    bind_obj(env, st, 1, obj, cols, nc);
    return run(st);
}

/* UPDATE table SET every column but the first nkey WHERE the first nkey columns match; true when a row changed. */
static int update_by_key(JNIEnv *env, const char *table, int nkey, jobject obj, const Col *cols, int nc) {
    char sql[4096];
    strcpy(sql, "UPDATE ");
    strcat(sql, table);
    strcat(sql, " SET ");
    for (int i = nkey; i < nc; i++) {
        if (i > nkey) strcat(sql, ",");
        strcat(sql, cols[i].col);
        strcat(sql, "=?");
    }
    strcat(sql, " WHERE ");
    for (int i = 0; i < nkey; i++) {
        if (i) strcat(sql, " AND ");
        strcat(sql, cols[i].col);
        strcat(sql, "=?");
    }
    sqlite3_stmt *st = prep(sql);
    if (st == NULL) return 0;
    bind_obj(env, st, 1, obj, cols + nkey, nc - nkey);
    bind_obj(env, st, nc - nkey + 1, obj, cols, nkey);
    return run(st) && sqlite3_changes(db) > 0;
}

/* "SELECT <cols> FROM table " + tail */
static sqlite3_stmt *select_cols(const char *table, const Col *cols, int nc, const char *tail) {
    char names[1024], sql[4096];
    col_list(names, sizeof names, cols, nc, "");
    snprintf(sql, sizeof sql, "SELECT %s FROM %s %s", names, table, tail);
    return prep(sql);
}

static jstring get_jstr_field(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, cls);
    return (jstring) (*env)->GetObjectField(env, obj, f);
}

/* ---------- open ---------- */

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_initDbInfo(JNIEnv *env, jclass c,
        jstring userId, jstring dir) {
    if (userId == NULL || dir == NULL || (*env)->GetStringUTFLength(env, userId) == 0) return JNI_FALSE;
    const char *u = (*env)->GetStringUTFChars(env, userId, NULL);
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    char path[4096];
    snprintf(path, sizeof path, "%s/tnim_chat_", d);
    /* The user id goes into the file name, so anything but letters, digits, '-' and '.' becomes '_'. */
    size_t p = strlen(path);
    for (const char *s = u; *s && p < sizeof path - 8; s++) {
        char ch = *s;
        int ok = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '.';
        path[p++] = ok ? ch : '_';
    }
    strcpy(path + p, ".db");
    (*env)->ReleaseStringUTFChars(env, userId, u);
    (*env)->ReleaseStringUTFChars(env, dir, d);

    LOCK();
    if (db != NULL) {
        sqlite3_close(db);
        db = NULL;
    }
    int ok = sqlite3_open_v2(path, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE | SQLITE_OPEN_FULLMUTEX, NULL) == SQLITE_OK
             && sqlite3_exec(db, SCHEMA, NULL, NULL, NULL) == SQLITE_OK;
    if (!ok) {
        fprintf(stderr, "tnimchat: cannot open %s: %s\n", path, db ? sqlite3_errmsg(db) : "");
        sqlite3_close(db);
        db = NULL;
    }
    UNLOCK();
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---------- messages ---------- */

/* Adds or overwrites one message. The session is msg.sessionId, or msg.to when that is null. A
 * message that is new to the store, not one's own, increases its session's unread count. */
static int add_message(JNIEnv *env, jobject msg) {
    if (msg == NULL) return 0;
    jstring sid = get_jstr_field(env, msg, "sessionId");
    if (sid == NULL) {
        sid = get_jstr_field(env, msg, "to");
        jclass cls = (*env)->GetObjectClass(env, msg);
        (*env)->SetObjectField(env, msg, (*env)->GetFieldID(env, cls, "sessionId", "Ljava/lang/String;"), sid);
        (*env)->DeleteLocalRef(env, cls);
    }
    jstring mid = get_jstr_field(env, msg, "msgId");
    if (sid == NULL || mid == NULL) return 0;
    sqlite3_stmt *st = prep("SELECT 1 FROM message WHERE session_id=? AND msg_id=?");
    if (st == NULL) return 0;
    bind_jstr(env, st, 1, sid);
    bind_jstr(env, st, 2, mid);
    int existed = sqlite3_step(st) == SQLITE_ROW;
    sqlite3_finalize(st);
    if (!upsert(env, "message", "session_id,msg_id", msg, MSG_COLS, N(MSG_COLS))) return 0;
    jclass cls = (*env)->GetObjectClass(env, msg);
    int mine = (*env)->GetIntField(env, msg, (*env)->GetFieldID(env, cls, "isMyself", "I"));
    (*env)->DeleteLocalRef(env, cls);
    if (!existed && mine != 1) {
        st = prep("UPDATE session SET unread_count=unread_count+1 WHERE session_id=?");
        if (st) {
            bind_jstr(env, st, 1, sid);
            run(st);
        }
    }
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addMessage(JNIEnv *env, jclass c, jobject msg) {
    LOCK();
    int ok = add_message(env, msg);
    UNLOCK();
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addMessageList(JNIEnv *env, jclass c, jobject list) {
    LOCK();
    int ok = db != NULL && list != NULL;
    exec("BEGIN");
    for (int i = 0, n = list_size(env, list); ok && i < n; i++) {
        jobject m = list_get(env, list, i);
        ok = add_message(env, m);
        (*env)->DeleteLocalRef(env, m);
    }
    exec(ok ? "COMMIT" : "ROLLBACK");
    UNLOCK();
    return ok;
}

/* UPDATE message SET <col>=? WHERE session_id=? AND msg_id=?, true when a row changed */
static jboolean update_msg_text(JNIEnv *env, const char *col, jstring actionId, jstring msgTo, jstring value) {
    char sql[256];
    snprintf(sql, sizeof sql, "UPDATE message SET %s=? WHERE session_id=? AND msg_id=?", col);
    LOCK();
    sqlite3_stmt *st = prep(sql);
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, value);
        bind_jstr(env, st, 2, msgTo);
        bind_jstr(env, st, 3, actionId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateContent(JNIEnv *env, jclass c,
        jstring actionId, jstring msgTo, jstring content) {
    return update_msg_text(env, "content", actionId, msgTo, content);
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateAddition(JNIEnv *env, jclass c,
        jstring actionId, jstring msgTo, jstring addition) {
    return update_msg_text(env, "addition", actionId, msgTo, addition);
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateSendStatus(JNIEnv *env, jclass c,
        jstring actionId, jstring msgTo, jint status) {
    LOCK();
    sqlite3_stmt *st = prep("UPDATE message SET send_status=? WHERE session_id=? AND msg_id=?");
    int ok = 0;
    if (st) {
        sqlite3_bind_int(st, 1, status);
        bind_jstr(env, st, 2, msgTo);
        bind_jstr(env, st, 3, actionId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_clearMessages(JNIEnv *env, jclass c, jstring msgTo) {
    LOCK();
    sqlite3_stmt *st = prep("DELETE FROM message WHERE session_id=?");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        ok = run(st);
    }
    UNLOCK();
    return ok;
}

/* realDel removes the row. Otherwise the row is only marked deleted: it no longer shows in any
 * read, and a later add of the same message (a re-sync) does not bring it back. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_deleteMessage(JNIEnv *env, jclass c,
        jstring msgTo, jstring actionId, jboolean realDel) {
    LOCK();
    sqlite3_stmt *st = prep(realDel ? "DELETE FROM message WHERE session_id=? AND msg_id=?"
                                    : "UPDATE message SET deleted=1 WHERE session_id=? AND msg_id=?");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        bind_jstr(env, st, 2, actionId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

/* Messages are listed in ascending seq order; messages without a seq yet (still being sent, seq 0)
 * come after all others, in the order they were stored. */
#define MSG_ORDER " ORDER BY (seq_id=0), seq_id, rowid"

/* seqId 0 or less: the newest count messages; otherwise the count messages just below seqId. */
JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getMessages(JNIEnv *env, jclass c,
        jstring msgTo, jlong seqId, jint count) {
    LOCK();
    char names[1024], sql[4096];
    col_list(names, sizeof names, MSG_COLS, N(MSG_COLS), "");
    snprintf(sql, sizeof sql,
             "SELECT * FROM (SELECT %s, rowid AS r FROM message WHERE session_id=?1 AND deleted=0"
             " AND (?2<=0 OR (seq_id>0 AND seq_id<?2)) ORDER BY (seq_id=0) DESC, seq_id DESC, rowid DESC LIMIT ?3)"
             " ORDER BY (seq_id=0), seq_id, r", names);
    sqlite3_stmt *st = prep(sql);
    jobject list = NULL;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        sqlite3_bind_int64(st, 2, seqId);
        sqlite3_bind_int(st, 3, count);
        list = read_list(env, st, MSG_CLASS, MSG_COLS, N(MSG_COLS));
    }
    UNLOCK();
    return list;
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getMessagesBetween(JNIEnv *env, jclass c,
        jstring msgTo, jlong minSeq, jlong maxSeq) {
    LOCK();
    sqlite3_stmt *st = select_cols("message", MSG_COLS, N(MSG_COLS),
                                   "WHERE session_id=? AND deleted=0 AND seq_id BETWEEN ? AND ?" MSG_ORDER);
    jobject list = NULL;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        sqlite3_bind_int64(st, 2, minSeq);
        sqlite3_bind_int64(st, 3, maxSeq);
        list = read_list(env, st, MSG_CLASS, MSG_COLS, N(MSG_COLS));
    }
    UNLOCK();
    return list;
}

/* msgType is the content type; a null msgTo searches every session. */
JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getMessagesByType(JNIEnv *env, jclass c,
        jstring msgTo, jint msgType, jboolean isMySend) {
    LOCK();
    sqlite3_stmt *st = select_cols("message", MSG_COLS, N(MSG_COLS),
                                   "WHERE (?1 IS NULL OR session_id=?1) AND deleted=0 AND content_type=?2"
                                   " AND (is_myself=1)=?3" MSG_ORDER);
    jobject list = NULL;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        sqlite3_bind_int(st, 2, msgType);
        sqlite3_bind_int(st, 3, isMySend ? 1 : 0);
        list = read_list(env, st, MSG_CLASS, MSG_COLS, N(MSG_COLS));
    }
    UNLOCK();
    return list;
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getMessageByContentType(JNIEnv *env, jclass c,
        jstring msgTo, jint contentType) {
    LOCK();
    sqlite3_stmt *st = select_cols("message", MSG_COLS, N(MSG_COLS),
                                   "WHERE (?1 IS NULL OR session_id=?1) AND deleted=0 AND content_type=?2" MSG_ORDER);
    jobject list = NULL;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        sqlite3_bind_int(st, 2, contentType);
        list = read_list(env, st, MSG_CLASS, MSG_COLS, N(MSG_COLS));
    }
    UNLOCK();
    return list;
}

/* Overwrites the stored message that has this one's session and msgId; nothing is added. */
JNIEXPORT void JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateMessage(JNIEnv *env, jclass c, jobject msg) {
    if (msg == NULL) return;
    LOCK();
    if (db != NULL) {
        jstring sid = get_jstr_field(env, msg, "sessionId");
        if (sid == NULL) {
            jclass cls = (*env)->GetObjectClass(env, msg);
            (*env)->SetObjectField(env, msg, (*env)->GetFieldID(env, cls, "sessionId", "Ljava/lang/String;"),
                                   get_jstr_field(env, msg, "to"));
            (*env)->DeleteLocalRef(env, cls);
        }
        /* MSG_COLS starts with its key: session_id, msg_id */
        update_by_key(env, "message", 2, msg, MSG_COLS, N(MSG_COLS));
    }
    UNLOCK();
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getMessage(JNIEnv *env, jclass c,
        jstring msgTo, jstring actionId) {
    LOCK();
    sqlite3_stmt *st = select_cols("message", MSG_COLS, N(MSG_COLS), "WHERE session_id=? AND msg_id=? AND deleted=0");
    jobject o = NULL;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        bind_jstr(env, st, 2, actionId);
        o = read_one(env, st, MSG_CLASS, MSG_COLS, N(MSG_COLS));
    }
    UNLOCK();
    return o;
}

/* The draft is kept on the session row, so a session that is not stored keeps no draft. */
JNIEXPORT void JNICALL Java_com_solvotec_tnim_chat_DataProvider_setDraft(JNIEnv *env, jclass c, jstring msgTo, jstring draft) {
    LOCK();
    sqlite3_stmt *st = prep("UPDATE session SET draft=? WHERE session_id=?");
    if (st) {
        bind_jstr(env, st, 1, draft);
        bind_jstr(env, st, 2, msgTo);
        run(st);
    }
    UNLOCK();
}

/* Highest seq stored for the session, deleted messages included (they were received); 0 if none.
 * The chat type does not narrow it: a session id belongs to one chat type. */
JNIEXPORT jlong JNICALL Java_com_solvotec_tnim_chat_DataProvider_getMaxSeqAllMessage(JNIEnv *env, jclass c,
        jstring msgTo, jint chatType) {
    LOCK();
    sqlite3_stmt *st = prep("SELECT IFNULL(MAX(seq_id),0) FROM message WHERE session_id=?");
    jlong v = 0;
    if (st) {
        bind_jstr(env, st, 1, msgTo);
        if (sqlite3_step(st) == SQLITE_ROW) v = sqlite3_column_int64(st, 0);
        sqlite3_finalize(st);
    }
    UNLOCK();
    return v;
}

/* ---------- sessions ---------- */

static int add_session(JNIEnv *env, jobject s) {
    return s != NULL && upsert(env, "session", "session_id", s, SESSION_COLS, N(SESSION_COLS));
}

static int update_session(JNIEnv *env, jobject s) {
    return s != NULL && update_by_key(env, "session", 1, s, SESSION_COLS, N(SESSION_COLS));
}

static jboolean each_in_tx(JNIEnv *env, jobject list, int (*fn)(JNIEnv *, jobject)) {
    LOCK();
    int ok = db != NULL && list != NULL;
    exec("BEGIN");
    for (int i = 0, n = list_size(env, list); ok && i < n; i++) {
        jobject o = list_get(env, list, i);
        ok = fn(env, o);
        (*env)->DeleteLocalRef(env, o);
    }
    exec(ok ? "COMMIT" : "ROLLBACK");
    UNLOCK();
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addSession(JNIEnv *env, jclass c, jobject s) {
    LOCK();
    int ok = add_session(env, s);
    UNLOCK();
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addSessionList(JNIEnv *env, jclass c, jobject list) {
    return each_in_tx(env, list, add_session);
}

/* Changes a stored session; false when there is none with that id. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateSession(JNIEnv *env, jclass c, jobject s) {
    LOCK();
    int ok = update_session(env, s);
    UNLOCK();
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateSessions(JNIEnv *env, jclass c, jobject list) {
    return each_in_tx(env, list, update_session);
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateSessionLastMsg(JNIEnv *env, jclass c,
        jstring sessionId, jstring content, jlong msgTime) {
    LOCK();
    sqlite3_stmt *st = prep("UPDATE session SET last_msg=?, last_time=? WHERE session_id=?");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, content);
        sqlite3_bind_int64(st, 2, msgTime);
        bind_jstr(env, st, 3, sessionId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateSessionTitleAndImage(JNIEnv *env, jclass c,
        jstring sessionId, jstring title, jstring image) {
    LOCK();
    sqlite3_stmt *st = prep("UPDATE session SET title=?, avatar_id=? WHERE session_id=?");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, title);
        bind_jstr(env, st, 2, image);
        bind_jstr(env, st, 3, sessionId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

/* Removes the session row; its messages stay. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_deleteSession(JNIEnv *env, jclass c, jstring sessionId) {
    LOCK();
    sqlite3_stmt *st = prep("DELETE FROM session WHERE session_id=?");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, sessionId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getSession(JNIEnv *env, jclass c, jstring sessionId) {
    LOCK();
    sqlite3_stmt *st = select_cols("session", SESSION_COLS, N(SESSION_COLS), "WHERE session_id=?");
    jobject o = NULL;
    if (st) {
        bind_jstr(env, st, 1, sessionId);
        o = read_one(env, st, SESSION_CLASS, SESSION_COLS, N(SESSION_COLS));
    }
    UNLOCK();
    return o;
}

/* Pinned sessions (top_status 1) first, then newest first. A null myFeedId lists every feed's
 * sessions. With scale false only chat sessions (types 51 app, 52 single, 53 group) are listed,
 * not notice sessions. */
JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getSessionList(JNIEnv *env, jclass c,
        jstring myFeedId, jboolean scale) {
    LOCK();
    sqlite3_stmt *st = select_cols("session", SESSION_COLS, N(SESSION_COLS),
                                   "WHERE (?1 IS NULL OR my_feed_id=?1) AND (?2 OR type IN (51,52,53))"
                                   " ORDER BY IFNULL(top_status,0) DESC, last_time DESC, rowid DESC");
    jobject list = NULL;
    if (st) {
        bind_jstr(env, st, 1, myFeedId);
        sqlite3_bind_int(st, 2, scale ? 1 : 0);
        list = read_list(env, st, SESSION_CLASS, SESSION_COLS, N(SESSION_COLS));
    }
    UNLOCK();
    return list;
}

/* Sum of unread counts of myFeedId's sessions (null: every feed), narrowed to the sessions with
 * talker feedId when that is given. */
JNIEXPORT jint JNICALL Java_com_solvotec_tnim_chat_DataProvider_getUnreadCount(JNIEnv *env, jclass c,
        jstring myFeedId, jstring feedId) {
    LOCK();
    sqlite3_stmt *st = prep("SELECT IFNULL(SUM(unread_count),0) FROM session"
                            " WHERE (?1 IS NULL OR my_feed_id=?1) AND (?2 IS NULL OR talker=?2)");
    jint n = 0;
    if (st) {
        bind_jstr(env, st, 1, myFeedId);
        bind_jstr(env, st, 2, feedId);
        if (sqlite3_step(st) == SQLITE_ROW) n = sqlite3_column_int(st, 0);
        sqlite3_finalize(st);
    }
    UNLOCK();
    return n;
}

JNIEXPORT jint JNICALL Java_com_solvotec_tnim_chat_DataProvider_getSessionUnreadCount(JNIEnv *env, jclass c, jstring sessionId) {
    LOCK();
    sqlite3_stmt *st = prep("SELECT unread_count FROM session WHERE session_id=?");
    jint n = 0;
    if (st) {
        bind_jstr(env, st, 1, sessionId);
        if (sqlite3_step(st) == SQLITE_ROW) n = sqlite3_column_int(st, 0);
        sqlite3_finalize(st);
    }
    UNLOCK();
    return n;
}

JNIEXPORT void JNICALL Java_com_solvotec_tnim_chat_DataProvider_clearAllUnreadCount(JNIEnv *env, jclass c) {
    LOCK();
    run(prep("UPDATE session SET unread_count=0"));
    UNLOCK();
}

/* Read clears the unread count; unread marks the session with at least one unread message. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_setSessionReadStatus(JNIEnv *env, jclass c,
        jstring sessionId, jboolean readStatus) {
    LOCK();
    sqlite3_stmt *st = prep(readStatus ? "UPDATE session SET unread_count=0 WHERE session_id=?"
                                       : "UPDATE session SET unread_count=MAX(unread_count,1) WHERE session_id=?");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, sessionId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

/* Mutes (or unmutes) the session between my feed and the other feed or group. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_setDisturbStatus(JNIEnv *env, jclass c,
        jstring feedId, jstring passiveFeedId, jint status) {
    LOCK();
    sqlite3_stmt *st = prep("UPDATE session SET disturb_status=? WHERE my_feed_id=? AND talker=?");
    int ok = 0;
    if (st) {
        sqlite3_bind_int(st, 1, status);
        bind_jstr(env, st, 2, feedId);
        bind_jstr(env, st, 3, passiveFeedId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

/* ---------- app info ---------- */

static int add_app(JNIEnv *env, jobject a) {
    return a != NULL && upsert(env, "app_info", "feed_id", a, APP_COLS, N(APP_COLS));
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addAppInfo(JNIEnv *env, jclass c, jobject list) {
    return each_in_tx(env, list, add_app);
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getAppInfo(JNIEnv *env, jclass c, jstring feedId) {
    LOCK();
    sqlite3_stmt *st = select_cols("app_info", APP_COLS, N(APP_COLS), "WHERE feed_id=?");
    jobject o = NULL;
    if (st) {
        bind_jstr(env, st, 1, feedId);
        o = read_one(env, st, APP_CLASS, APP_COLS, N(APP_COLS));
    }
    UNLOCK();
    return o;
}

/* Remembers the version of the app-info list last stored. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addAppInfoVersion(JNIEnv *env, jclass c, jstring versionId) {
    LOCK();
    sqlite3_stmt *st = prep("INSERT OR REPLACE INTO meta(key,value) VALUES('app_info_version',?)");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, versionId);
        ok = run(st);
    }
    UNLOCK();
    return ok;
}

/* ---------- groups ---------- */

static int add_group(JNIEnv *env, jobject g) {
    return g != NULL && upsert(env, "group_info", "group_chat_id", g, GROUP_COLS, N(GROUP_COLS));
}

static int update_group(JNIEnv *env, jobject g) {
    return g != NULL && update_by_key(env, "group_info", 1, g, GROUP_COLS, N(GROUP_COLS));
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addGroupInfo(JNIEnv *env, jclass c, jobject list) {
    return each_in_tx(env, list, add_group);
}

/* Every group must already be stored; otherwise nothing changes and the result is false. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateGroupInfo(JNIEnv *env, jclass c, jobject list) {
    return each_in_tx(env, list, update_group);
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getGroupInfo(JNIEnv *env, jclass c, jlong id) {
    LOCK();
    sqlite3_stmt *st = select_cols("group_info", GROUP_COLS, N(GROUP_COLS), "WHERE group_chat_id=?");
    jobject o = NULL;
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        o = read_one(env, st, GROUP_CLASS, GROUP_COLS, N(GROUP_COLS));
    }
    UNLOCK();
    return o;
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getGroupInfos(JNIEnv *env, jclass c, jstring myFeedId) {
    LOCK();
    sqlite3_stmt *st = select_cols("group_info", GROUP_COLS, N(GROUP_COLS),
                                   "WHERE (?1 IS NULL OR my_feed_id=?1) ORDER BY group_chat_id");
    jobject list = NULL;
    if (st) {
        bind_jstr(env, st, 1, myFeedId);
        list = read_list(env, st, GROUP_CLASS, GROUP_COLS, N(GROUP_COLS));
    }
    UNLOCK();
    return list;
}

/* The group goes together with its members. */
JNIEXPORT void JNICALL Java_com_solvotec_tnim_chat_DataProvider_deleteGroupInfo(JNIEnv *env, jclass c, jlong id) {
    LOCK();
    sqlite3_stmt *st = prep("DELETE FROM group_info WHERE group_chat_id=?");
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        run(st);
    }
    st = prep("DELETE FROM group_member WHERE group_chat_id=?");
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        run(st);
    }
    UNLOCK();
}

JNIEXPORT jint JNICALL Java_com_solvotec_tnim_chat_DataProvider_getGroupMembersCount(JNIEnv *env, jclass c, jlong id) {
    LOCK();
    sqlite3_stmt *st = prep("SELECT COUNT(*) FROM group_member WHERE group_chat_id=?");
    jint n = 0;
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        if (sqlite3_step(st) == SQLITE_ROW) n = sqlite3_column_int(st, 0);
        sqlite3_finalize(st);
    }
    UNLOCK();
    return n;
}

static int add_member(JNIEnv *env, jobject m) {
    return m != NULL && upsert(env, "group_member", "group_chat_id,feed_id", m, MEMBER_COLS, N(MEMBER_COLS));
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addGroupMember(JNIEnv *env, jclass c, jobject list) {
    return each_in_tx(env, list, add_member);
}

/* Members synced from the server: stored ones are overwritten, new ones added. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_updateGroupMembers(JNIEnv *env, jclass c, jobject list) {
    return each_in_tx(env, list, add_member);
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getGroupMember(JNIEnv *env, jclass c,
        jlong id, jstring feedId) {
    LOCK();
    sqlite3_stmt *st = select_cols("group_member", MEMBER_COLS, N(MEMBER_COLS), "WHERE group_chat_id=? AND feed_id=?");
    jobject o = NULL;
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        bind_jstr(env, st, 2, feedId);
        o = read_one(env, st, MEMBER_CLASS, MEMBER_COLS, N(MEMBER_COLS));
    }
    UNLOCK();
    return o;
}

JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getGroupMembers(JNIEnv *env, jclass c, jlong id) {
    LOCK();
    sqlite3_stmt *st = select_cols("group_member", MEMBER_COLS, N(MEMBER_COLS), "WHERE group_chat_id=? ORDER BY rowid");
    jobject list = NULL;
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        list = read_list(env, st, MEMBER_CLASS, MEMBER_COLS, N(MEMBER_COLS));
    }
    UNLOCK();
    return list;
}

/* The memberships of one feed: one entry per group it is in. */
JNIEXPORT jobject JNICALL Java_com_solvotec_tnim_chat_DataProvider_getGroupMembersWithFeedId(JNIEnv *env, jclass c, jstring feedId) {
    LOCK();
    sqlite3_stmt *st = select_cols("group_member", MEMBER_COLS, N(MEMBER_COLS), "WHERE feed_id=? ORDER BY group_chat_id");
    jobject list = NULL;
    if (st) {
        bind_jstr(env, st, 1, feedId);
        list = read_list(env, st, MEMBER_CLASS, MEMBER_COLS, N(MEMBER_COLS));
    }
    UNLOCK();
    return list;
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_deleteGroupMember(JNIEnv *env, jclass c,
        jlong id, jstring feedId) {
    LOCK();
    sqlite3_stmt *st = prep("DELETE FROM group_member WHERE group_chat_id=? AND feed_id=?");
    int ok = 0;
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        bind_jstr(env, st, 2, feedId);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

JNIEXPORT jstring JNICALL Java_com_solvotec_tnim_chat_DataProvider_getMyFeedIdByGroupId(JNIEnv *env, jclass c, jlong id) {
    LOCK();
    sqlite3_stmt *st = prep("SELECT my_feed_id FROM group_info WHERE group_chat_id=?");
    jstring s = NULL;
    if (st) {
        sqlite3_bind_int64(st, 1, id);
        if (sqlite3_step(st) == SQLITE_ROW) s = col_jstr(env, st, 0);
        sqlite3_finalize(st);
    }
    UNLOCK();
    return s;
}

/* ---------- blacklist and chat background ---------- */

/* Runs sql with two text parameters; with needChange, true only when a row changed. */
static jboolean exec2(JNIEnv *env, const char *sql, jstring a, jstring b, int needChange) {
    LOCK();
    sqlite3_stmt *st = prep(sql);
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, a);
        bind_jstr(env, st, 2, b);
        ok = run(st) && (!needChange || sqlite3_changes(db) > 0);
    }
    UNLOCK();
    return ok;
}

/* Marks otherFeedId as blacklisted by myFeedId, like addBlackList. */
JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_setBlackListStatus(JNIEnv *env, jclass c, jstring my, jstring other) {
    return exec2(env, "INSERT OR IGNORE INTO blacklist(my_feed_id,other_feed_id) VALUES(?,?)", my, other, 0);
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_addBlackList(JNIEnv *env, jclass c, jstring my, jstring other) {
    return exec2(env, "INSERT OR IGNORE INTO blacklist(my_feed_id,other_feed_id) VALUES(?,?)", my, other, 0);
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_deleteBlackList(JNIEnv *env, jclass c, jstring my, jstring other) {
    return exec2(env, "DELETE FROM blacklist WHERE my_feed_id=? AND other_feed_id=?", my, other, 1);
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_setChatBackground(JNIEnv *env, jclass c, jstring my, jstring bg) {
    return exec2(env, "INSERT OR REPLACE INTO chat_background(my_feed_id,background) VALUES(?,?)", my, bg, 0);
}

JNIEXPORT jboolean JNICALL Java_com_solvotec_tnim_chat_DataProvider_deleteChatBackground(JNIEnv *env, jclass c, jstring my) {
    LOCK();
    sqlite3_stmt *st = prep("DELETE FROM chat_background WHERE my_feed_id=?");
    int ok = 0;
    if (st) {
        bind_jstr(env, st, 1, my);
        ok = run(st) && sqlite3_changes(db) > 0;
    }
    UNLOCK();
    return ok;
}

JNIEXPORT jstring JNICALL Java_com_solvotec_tnim_chat_DataProvider_getChatBackground(JNIEnv *env, jclass c, jstring my) {
    LOCK();
    sqlite3_stmt *st = prep("SELECT background FROM chat_background WHERE my_feed_id=?");
    jstring s = NULL;
    if (st) {
        bind_jstr(env, st, 1, my);
        if (sqlite3_step(st) == SQLITE_ROW) s = col_jstr(env, st, 0);
        sqlite3_finalize(st);
    }
    UNLOCK();
    return s;
}
