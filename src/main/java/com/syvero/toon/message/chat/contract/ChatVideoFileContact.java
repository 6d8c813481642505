package com.syvero.toon.message.chat.contract;

import android.content.Context;

import com.solvotec.im.process.chat.MessageFileBean;

import java.util.List;

import rx.Observable;

/**
 * Local-video picker contract: the model reads the device's videos of the given MIME types.
 */
public interface ChatVideoFileContact {

    interface Model {

        Observable<List<MessageFileBean>> getVideoFiles(Context context, String... videoTypes);
    }
}
