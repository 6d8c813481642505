package com.syvero.collection.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.collection.model.CollectionModel;
import com.syvero.collection.view.MyCollectionActivity;

import rx.Observable;

/**
 * toon://collectProvider: the user's collection (the "My collection" screen, collecting a chat
 * message).
 */
@RouterModule(host = "collectProvider", scheme = "toon")
public class CollectProvider implements IRouter {

    /** Opens the "My collection" screen at the given tab. */
    @RouterPath("/openMyCollectionActivity")
    public void openMyCollectionActivity(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MyCollectionActivity.class);
        intent.putExtra(MyCollectionActivity.EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    /** Stores the item on the collection server; the Observable emits the answer's JSON (with collectId). */
    @RouterPath("/addCollection")
    public Observable<String> addCollection(String userId, String sourceId, String type, String content,
                                            String from, String tag, String feedId) {
        return new CollectionModel().addCollection(userId, sourceId, type, content, from, tag, feedId);
    }
}
