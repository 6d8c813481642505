package com.syvero.contact.provider;

import android.widget.ImageView;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.contact.R;
import com.syvero.contact.model.ContactStore;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * toon://feedProvider: the card types of the user's feeds and avatars.
 */
@RouterModule(host = "feedProvider", scheme = "toon")
public class FeedProvider implements IRouter {

    /** The card type of one of the user's feeds ("3" = staff card); "" when unknown. */
    @RouterPath("/getCardType")
    public String getCardType(String feedId) {
        return ContactStore.getInstance().getCardType(feedId);
    }

    /** The locally known feed (my card or a friend); null when unknown. */
    @RouterPath("/getFeedById")
    public TNPFeed getFeedById(String feedId) {
        return ContactStore.getInstance().getFeed(feedId);
    }

    /** The user owning the card (mine or a friend's); "" when unknown. */
    @RouterPath("/getUserIdById")
    public String getUserIdById(String feedId) {
        return ContactStore.getInstance().getUserId(feedId);
    }

    /** Forgets the feed (a friend no longer there); false if it was not known. */
    @RouterPath("/deleteFeedByFeedId")
    public Boolean deleteFeedByFeedId(String feedId) {
        return ContactStore.getInstance().deleteFeed(feedId);
    }

    /** The feed, known locally or from the card server; answers on the main thread, onFail when unknown. */
    @RouterPath("/obtainFeed")
    public void obtainFeed(final String feedId, final ModelListener<TNPFeed> modelListener) {
        obtain(Collections.singletonList(feedId), new ModelListener<List<TNPFeed>>() {
            @Override
            public void onSuccess(List<TNPFeed> data) {
                if (data.isEmpty()) {
                    modelListener.onFail(-1, "unknown feed " + feedId);
                } else {
                    modelListener.onSuccess(data.get(0));
                }
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
                modelListener.onFail(errorCode, errorStr);
            }
        });
    }

    /** The known feeds of the ids, in their order; answers on the main thread. */
    @RouterPath("/obtainFeedList")
    public void obtainFeedList(List<String> feedList, ModelListener<List<TNPFeed>> modelListener) {
        obtain(feedList, modelListener);
    }

    private void obtain(final List<String> feedIds, final ModelListener<List<TNPFeed>> listener) {
        if (listener == null) {
            return;
        }
        Observable.fromCallable(new Callable<List<TNPFeed>>() {
            @Override
            public List<TNPFeed> call() {
                return ContactStore.getInstance().obtainFeeds(feedIds == null ? Collections.<String>emptyList() : feedIds);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TNPFeed>>() {
                    @Override
                    public void call(List<TNPFeed> feeds) {
                        listener.onSuccess(feeds);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        RxError error = e.getCause() instanceof RxError ? (RxError) e.getCause() : null;
                        listener.onFail(error == null ? -1 : error.errorCode, String.valueOf(e.getMessage()));
                    }
                });
    }

    /** Without a config of the caller's: the default head for a card with no avatar address. */
    private static final ToonDisplayImageConfig AVATAR_CONFIG = new ToonDisplayImageConfig.Builder()
            .showImageForEmptyUri(R.drawable.default_head_person132).cacheInMemory(true).cacheOnDisk(true).build();

    /** Loads the avatar uri into the view; an empty uri shows the config's empty-uri image. */
    @RouterPath("/showAvatar")
    public void showAvatar(String feedId, String localCardType, String uri, boolean isNoCompressExpress,
                           ToonDisplayImageConfig options, ImageView showView) {
        ToonImageLoader.getInstance().displayImage(uri, showView, options == null ? AVATAR_CONFIG : options);
    }
}
