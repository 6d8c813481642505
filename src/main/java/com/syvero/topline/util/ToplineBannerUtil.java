package com.syvero.topline.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.interact.mutual.InteractAssist;
import com.syvero.interact.view.BJRichDetailActivity;
import com.syvero.interact.view.TopicDetailActivity;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.topline.view.HotTalkListActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToplineBannerUtil {


    public void openUrl(String url, Activity activity, String mDefaultCard) {
        if(!TextUtils.isEmpty(url)){
            if (url.startsWith("toon")) {
                JSONObject josn = new JSONObject();
                if(url.startsWith("toon://interact/news_detail?params=")){
                    String params = url.substring("toon://interact/news_detail?params=".length());
                    try {
                        // If the text after "params=" is not valid JSON, the exception is printed
                        // and no screen opens. A missing content_id or extra key leaves that value
                        // as the empty string, and the screen still opens.
                        JSONObject json = new JSONObject(params);
                        String contentId = "";
                        String extra = "";
                        if (json.has("content_id")) {
                            contentId = json.getString("content_id");
                            josn.put("information_id", contentId);
                        }
                        if (json.has("extra")) {
                            extra = json.getString("extra");
                        }
                        openNewsDetail(activity, contentId, extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(url.startsWith("toon://interact/things_detail?params=")){
                    String params = url.substring("toon://interact/things_detail?params=".length());
                    try {
                        JSONObject json = new JSONObject(params);
                        String contentId = "";
                        String extra = "";
                        if (json.has("content_id")) {
                            contentId = json.getString("content_id");
                            josn.put("side_thing_id", contentId);
                        }
                        if (json.has("extra")) {
                            extra = json.getString("extra");
                        }
                        openThingsDetail(activity, contentId, extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(url.startsWith("toon://interact/topic_detail?params=")){
                    String params = url.substring("toon://interact/topic_detail?params=".length());
                    try {
                        JSONObject json = new JSONObject(params);
                        String contentId = "";
                        String extra = "";
                        if (json.has("content_id")) {
                            contentId = json.getString("content_id");
                            josn.put("topic_id", contentId);
                        }
                        if (json.has("extra")) {
                            extra = json.getString("extra");
                        }
                        openTopicDetail(activity, contentId, extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(url.startsWith("toon://interact/topic_list")){
                    openTopicList(activity);
                } else if(url.startsWith("toon://interact/theme_list?params=")){
                    String params = url.substring("toon://interact/theme_list?params=".length());
                    try {
                        JSONObject json = new JSONObject(params);
                        String contentId = "";
                        if (json.has("content_id")) {
                            contentId = json.getString("content_id");
                        }
                        // Only content_id is read for themes, and it is passed together with the
                        // value 1.
                        InteractAssist.openSpecialActivity(activity,contentId, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    openToonProtocol(activity, url, mDefaultCard);
                }
            } else {
                // Links not starting with "toon" open in the common web page, with empty strings
                // and -1 for the remaining arguments.
                ToplineRouter.openCommonWeb(activity, url, mDefaultCard,"","",-1);
            }
        }
    }

    /**
     * The feed id fills both feed id slots of the OpenAppInfo, with linkUrl as the link. It can be
     * null when the caller's card is empty and getmDefaultCard finds no card of either type. The
     * aspect from ToplineRouter is stored as its string form before the display opens.
     */
    public void openToonProtocol(Activity activity, String linkUrl, String mDefaultCard) {
        String currentFeedId;//当前页面的feedId
        if (TextUtils.isEmpty(mDefaultCard)) {
            currentFeedId = getmDefaultCard();
        }else {
            currentFeedId = mDefaultCard;
        }
        OpenAppInfo openAppInfo = new OpenAppInfo(currentFeedId, currentFeedId,
                null, null, linkUrl, null, null, true, 0);
        openAppInfo.visitType = 1;
        openAppInfo.aspect = ToplineRouter.getAspect(currentFeedId, currentFeedId)+"";
        ToplineRouter.openAppDisplay(activity, openAppInfo);
    }

    /**
     * Returns the first feed id of type "0" and tries type "1" only when that list is null or
     * empty. Returns null when both lists are null or empty.
     */
    public String getmDefaultCard() {
        List<String> personList = ToplineRouter.getMyCardFeedIdsByType("0");//是否有个人卡,如果有跳转个人卡，否则跳转主题卡
        String feedId = null;
        if (null != personList && personList.size() > 0) {
            feedId = personList.get(0);
        }else {
            personList = ToplineRouter.getMyCardFeedIdsByType("1");
            if (null != personList && personList.size() > 0) {
                feedId = personList.get(0);
            }
        }
        return feedId;
    }

    /**
     * Starts the same rich detail screen as openThingsDetail; detail_business_is 2 here versus 1
     * there is the only difference between the two intents.
     */
    private void openNewsDetail(Activity activity, String contentId, String extra) {
        Intent intent = new Intent(activity, BJRichDetailActivity.class);
        intent.putExtra("detail_business_is", 2);
        intent.putExtra("content_id", contentId);
        intent.putExtra("interact_extra", extra);
        activity.startActivity(intent);
    }

    private void openThingsDetail(Activity activity, String contentId, String extra) {
        Intent intent = new Intent(activity, BJRichDetailActivity.class);
        intent.putExtra("detail_business_is", 1);
        intent.putExtra("content_id", contentId);
        intent.putExtra("interact_extra", extra);
        activity.startActivity(intent);
    }

    /**
     * Unlike the rich-detail launchers, the topic screen gets no detail_business_is extra.
     */
    private void openTopicDetail(Activity activity, String contentId, String extra) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("interact_extra", extra);
        activity.startActivity(intent);
    }

    private void openTopicList(Activity activity) {
        Intent intent = new Intent(activity, HotTalkListActivity.class);
        activity.startActivity(intent);
    }
}
