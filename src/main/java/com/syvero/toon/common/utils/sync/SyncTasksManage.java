/*
 * Keeps a shared list of sync tasks, each a router promise, and runs the waiting ones on the
 * thread pool when executeTasks is called. Each task's resolve or reject comes back through end,
 * which records the outcome under the list's lock, checks whether any task is still waiting, and
 * then tells the one registered callback outside the lock. Tasks must be added, and the callback
 * set, before executeTasks for them to be run and reported.
 */
package com.syvero.toon.common.utils.sync;

import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solbeto.router.VPromise;
import com.syvero.toon.common.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs named router calls (sync tasks) on the pool and reports each end to the callback, with
 * isFinished true once all of them have ended.
 */
public class SyncTasksManage {

    private static volatile SyncTasksManage instance;

    private final List<TaskEntity> mTasks = new ArrayList<>();
    private ISyncTaskCallBack mCallBack;

    private SyncTasksManage() {
    }

    public static SyncTasksManage getInstance() {
        if (instance == null) {
            synchronized (SyncTasksManage.class) {
                if (instance == null) {
                    instance = new SyncTasksManage();
                }
            }
        }
        return instance;
    }

    public void addTask(String name, VPromise promise) {
        synchronized (mTasks) {
            // Every task added here gets group and level 0, so clearTasks matches it with 0 or -1
            // in both arguments.
            mTasks.add(new TaskEntity(name, promise, 0, 0));
        }
    }

    /**
     * Drops the tasks of the group and level; -1 matches any.
     */
    public void clearTasks(int groupId, int levelId) {
        synchronized (mTasks) {
            // Walking from the end means that removing index i does not shift the entries still to
            // be visited.
            for (int i = mTasks.size() - 1; i >= 0; i--) {
                TaskEntity task = mTasks.get(i);
                if ((groupId == -1 || task.getGroupId() == groupId) && (levelId == -1 || task.getLevelId() == levelId)) {
                    mTasks.remove(i);
                }
            }
        }
    }

    public void setSyncCallBack(ISyncTaskCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Starts every waiting task on the pool.
     */
    public void executeTasks() {
        List<TaskEntity> tasks;
        synchronized (mTasks) {
            // The loop runs over a snapshot, so tasks added or cleared meanwhile don't disturb it;
            // a cleared task still runs but no longer counts toward finished.
            tasks = new ArrayList<>(mTasks);
        }
        for (final TaskEntity task : tasks) {
            if (task.getStatus() != TaskEntity.STATUS_WAITING) {
                continue;
            }
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    task.getPromise().call(new Resolve<Object>() {
                        @Override
                        public void call(Object data) {
                            end(task, TaskEntity.STATUS_SUCCESS);
                        }
                    }, new Reject() {
                        @Override
                        public void call(Exception e) {
                            end(task, TaskEntity.STATUS_FAILED);
                        }
                    });
                }
            });
        }
    }

    private void end(TaskEntity task, int status) {
        boolean finished = true;
        synchronized (mTasks) {
            // Only the first end of a task counts; a second resolve or reject, or the end of a
            // second start from another executeTasks call, reports nothing.
            if (task.getStatus() != TaskEntity.STATUS_WAITING) {
                return;
            }
            task.setStatus(status);
            for (TaskEntity t : mTasks) {
                if (t.getStatus() == TaskEntity.STATUS_WAITING) {
                    finished = false;
                    break;
                }
            }
        }
        // The callback is read once into a local, so a concurrent setSyncCallBack can't swap it
        // between the null check and the call.
        ISyncTaskCallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.syncTaskCallBack(task, task.getGroupId(), task.getLevelId(), finished);
        }
    }
}
