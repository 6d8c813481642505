/*
 * Loads the hot topics from the "/topline/topics" request with null as its parameters. A tap opens
 * TopicDetailActivity for the row, passing its content id under the "content_id" extra.
 */
package com.syvero.topline.view;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.syvero.interact.view.InteractBaseActivity;
import com.syvero.interact.view.TopicDetailActivity;
import com.syvero.toon.R;

import rx.Observable;

/**
 * The list of hot topics; a tap opens the topic's detail.
 */
public class HotTalkListActivity extends InteractBaseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.interact_hot_talk_title;
    }

    @Override
    protected Observable<JsonObject> loadContent() {
        return request("/topline/topics", null);
    }

    @Override
    protected void openItem(String contentId) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("content_id", contentId);
        startActivity(intent);
    }
}
