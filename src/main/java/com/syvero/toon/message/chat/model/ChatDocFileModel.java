/*
 * Queries Android's MediaStore for local content and wraps each query in an RxJava Observable. The
 * query runs in a map step, so it executes on subscription, on whatever scheduler the subscriber
 * applies. getDocFiles matches files by path suffix, newest modified first, and turns each
 * non-empty one into a MessageFileBean. getRecentPic returns the path of the newest image added
 * within the last timeOut seconds, or null. Each query closes its cursor in a finally block.
 */
package com.syvero.toon.message.chat.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syvero.toon.message.chat.contract.ChatDocFileContact;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.utils.log.IMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ChatDocFileModel implements ChatDocFileContact.Model {
    private static final String TAG = ChatDocFileModel.class.getSimpleName();

    @Override
    public Observable<List<MessageFileBean>> getDocFiles(Context context, final String... docMimeTypes) {
        // With no suffixes the Observable completes without emitting; otherwise it emits one list,
        // or null when the query or the row loop fails.
        return docMimeTypes == null || docMimeTypes.length == 0 ? Observable.empty() :
                Observable.just(context).map(new Func1<Context, List<MessageFileBean>>() {
                    @Override
                    public List<MessageFileBean> call(Context context) {
                        Uri mImageUri = MediaStore.Files.getContentUri("external");
                        ContentResolver mContentResolver = context.getContentResolver();
                        List<MessageFileBean> fileList = null;
                        String[] queryColumn = {
                                MediaStore.Files.FileColumns.DATA,
                                MediaStore.Files.FileColumns.DATE_MODIFIED,
                                MediaStore.Files.FileColumns.SIZE};
                        StringBuilder selection = new StringBuilder();
                        String[] selectionArgs = new String[docMimeTypes.length];
                        //按文件后缀匹配
                        for (int i = 0; i < docMimeTypes.length; i++) {
                            if (i != 0) {
                                selection.append(" or ");
                            }
                            selection.append(MediaStore.Files.FileColumns.DATA + " LIKE ?");
                            selectionArgs[i] = "%" + docMimeTypes[i];
                        }
                        String order = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC ";

                        Cursor mCursor = mContentResolver.query(mImageUri, queryColumn,
                                selection.toString(), selectionArgs, order);

                        if (mCursor == null) {
                            return null;
                        }
                        try {
                            fileList = new ArrayList<>();
                            while (mCursor.moveToNext()) {
                                // 文件大于0 大小
                                if (mCursor.getLong(2) > 0) {
                                    MessageFileBean fileBean = new MessageFileBean();
                                    String name = mCursor.getString(0);
                                    // Takes the name after the last slash; a path with no slash
                                    // gives index 0 and the whole path as title, while a path
                                    // ending in a slash leaves the title unset.
                                    int index = name.lastIndexOf("/") + 1;
                                    if (index != -1 && index < name.length()) {
                                        fileBean.setTitle(name.substring(index, name.length()));
                                    }
                                    fileBean.setLocalPath(mCursor.getString(0));
                                    fileBean.setCreateTime(mCursor.getLong(1));
                                    File file = new File(fileBean.getLocalPath());
                                    // The stored size comes from the file on disk, not from the
                                    // cursor's SIZE column, so it can differ or be 0 for a missing
                                    // file.
                                    fileBean.setSize(file.length());
                                    fileBean.setStatus(-2);
                                    fileList.add(fileBean);
                                }
                            }
                        } catch (Exception e) {
                            IMLog.log_e(TAG, e, "get doc files failed");
                            fileList = null;
                        } finally {
                            if (mCursor != null) {
                                mCursor.close();
                            }
                        }
                        return fileList;
                    }
                });
    }

    @Override
    public Observable<String> getRecentPic(Context context, final int timeOut) {
        return Observable.just(context).map(new Func1<Context, String>() {
            @Override
            public String call(Context context) {
                String recentPic = null;
                Uri mImageUri = MediaStore.Images.Media.getContentUri("external");
                ContentResolver mContentResolver = context.getContentResolver();
                String[] queryColumn = {MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DATE_ADDED};
                // DATE_ADDED is in seconds, so the cutoff converts the current time to seconds; a
                // timeOut of 60 keeps images added in the last minute.
                String selection = MediaStore.Images.ImageColumns.DATE_ADDED +
                        " >= " + (System.currentTimeMillis() / 1000 - timeOut);
                // The order clause carries "LIMIT 1", so at most one row comes back.
                String order = MediaStore.Images.ImageColumns.DATE_ADDED +
                        " DESC " + "LIMIT " + 1 + " ";

                Cursor mCursor = mContentResolver.query(mImageUri, queryColumn,
                        "" + selection, null, order);

                if (mCursor == null) {
                    return recentPic;
                }
                try {
                    // An empty result returns null, and the finally block still closes the cursor.
                    if (!mCursor.moveToFirst()) {
                        return recentPic;
                    }
                    recentPic = mCursor.getString(0);
                } catch (Exception e) {
                    IMLog.log_e(TAG, e, "get recent picture failed");
                }finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                return recentPic;
            }
        });
    }
}
