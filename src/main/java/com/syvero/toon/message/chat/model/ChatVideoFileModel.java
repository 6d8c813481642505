/*
 * Queries the device's external media store for files of the requested MIME types and turns each
 * usable row into a MessageFileBean, newest modification first. The query runs inside an Rx map
 * over the given Context, so it executes on whatever scheduler the subscriber chooses. It emits
 * one list, or null when the query returns no cursor or throws. A row is kept only when the store
 * reports a positive size, a path and a name, and the file on disk exists and is not empty.
 */
package com.syvero.toon.message.chat.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syvero.toon.message.chat.contract.ChatVideoFileContact;
import com.solvotec.im.process.chat.MessageFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ChatVideoFileModel implements ChatVideoFileContact.Model {

    /**
     * @param videoTypes  可变参数，要查询的MIME类型
     */
    @Override
    public Observable<List<MessageFileBean>> getVideoFiles(Context context,final String...videoTypes) {
        // With no types there is nothing to match, so the observable completes without emitting
        // anything.
        if(videoTypes==null||videoTypes.length==0){
            return Observable.empty();
        }
        return Observable.just(context).map(new Func1<Context, List<MessageFileBean>>() {
            @Override
            public List<MessageFileBean> call(Context context) {
                Uri mImageUri = MediaStore.Files.getContentUri("external");
                ContentResolver mContentResolver = context.getContentResolver();
                String[] media = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED,MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,MediaStore.Files.FileColumns.DISPLAY_NAME};
                // Builds one placeholder per type, joined by "or". For two types the selection
                // reads mime_type=? or mime_type=?, and videoTypes supplies the arguments in the
                // same order.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < videoTypes.length; i++) {
                    if(i!=0){
                        sb.append(" or ");
                    }
                    sb.append(MediaStore.Files.FileColumns.MIME_TYPE + "=?");
                }
                String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC ";
                Cursor mCursor = mContentResolver.query(mImageUri, media, sb.toString(),
                        videoTypes, sortOrder);
                if (mCursor == null) {
                    return null;
                }

                try {
                    List<MessageFileBean> messageFileBeans = new ArrayList<>();
                    while (mCursor.moveToNext()) {
                        // Column indices follow the projection order: 0 path, 1 modified date, 2
                        // MIME type, 3 size, 4 display name.
                        long size = mCursor.getLong(3);
                        if (size > 0) {
                            if (mCursor.getString(0) == null) {
                                continue;
                            }
                            MessageFileBean fileBean = new MessageFileBean();
                            StringBuilder path=new StringBuilder(mCursor.getString(0));
                            String name = mCursor.getString(4);
                            // Without a display name, the name is taken from the path after the
                            // last slash, so /sdcard/Movies/a.mp4 gives a.mp4. A path ending in a
                            // slash leaves start equal to the length, and that row is skipped.
                            if (TextUtils.isEmpty(name)) {
                                int start = path.lastIndexOf("/") + 1;
                                if (start != -1 && start < path.length()) {
                                    name = path.substring(start, path.length());
                                } else {
                                    continue;
                                }
                            }
                            fileBean.setTitle(name);
                            fileBean.setLocalPath(mCursor.getString(0));
                            // The create time is taken from the store's modified date.
                            fileBean.setCreateTime(mCursor.getLong(1));
                            fileBean.setMimeType(mCursor.getString(2));
                            fileBean.setSize(mCursor.getLong(3));
                            fileBean.setStatus(-2);
                            // isExist checks the file itself, so a row whose file is missing or
                            // empty on disk is dropped even when the store reports a size.
                            if (fileBean.getSize() > 0 && isExist(fileBean.getLocalPath())) {
                                messageFileBeans.add(fileBean);
                            }
                        }
                    }
                    return messageFileBeans;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                return null;
            }
        });

    }

    private boolean isExist(String localPath) {
        // An empty or null path counts as not existing.
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            return file.exists()&&file.length()>0;
        }
        return false;
    }
}
