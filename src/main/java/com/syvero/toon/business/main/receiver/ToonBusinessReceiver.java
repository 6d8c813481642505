package com.syvero.toon.business.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvero.contact.model.ContactStore;
import com.syvero.toon.bean.rxevent.RefreshContactEvent;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;
import com.syvero.toon.common.utils.ThreadPool;

/**
 * Business notices mapped to broadcasts (syvero.intent.action.newFriend: a friend request came):
 * reloads the contacts, then tells the contacts tab and its badge (the unread requests).
 */
public class ToonBusinessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ContactStore store = ContactStore.getInstance();
                store.sync();
                int unread = store.getUnReadNewFriends("").size();
                RxBus.getInstance().send(new RefreshContactEvent("newFriend"));
                RxBus.getInstance().send(new RefreshIndicatorEvent(2, "1", unread > 0, unread));
            }
        });
    }
}
