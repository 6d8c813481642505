package com.syvero.toon.common.utils.sync;

/**
 * Told after each sync task ends; isFinished is true once every task has ended.
 */
public interface ISyncTaskCallBack {

    void syncTaskCallBack(TaskEntity entity, int groupId, int levelId, boolean isFinished);
}
