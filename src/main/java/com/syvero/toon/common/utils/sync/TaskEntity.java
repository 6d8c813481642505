/*
 * Holds one sync task: a router promise plus its name, group and level, all fixed at creation, and
 * a status that starts as waiting.
 */
package com.syvero.toon.common.utils.sync;

import com.solbeto.router.VPromise;

/**
 * One sync task: a named router call and its state.
 */
public class TaskEntity {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    private final String name;
    private final VPromise promise;
    private final int groupId;
    private final int levelId;
    /**
     * Volatile because pool threads write it in SyncTasksManage.end while executeTasks reads it on
     * another thread without the lock.
     */
    private volatile int status = STATUS_WAITING;

    public TaskEntity(String name, VPromise promise, int groupId, int levelId) {
        this.name = name;
        this.promise = promise;
        this.groupId = groupId;
        this.levelId = levelId;
    }

    public String getName() {
        return name;
    }

    public VPromise getPromise() {
        return promise;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * 0 waiting, 1 done, 2 failed.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Package-private, so only classes in the sync package, such as SyncTasksManage, can move a
     * task out of waiting.
     */
    void setStatus(int status) {
        this.status = status;
    }
}
