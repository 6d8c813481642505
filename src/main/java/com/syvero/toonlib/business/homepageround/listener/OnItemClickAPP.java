package com.syvero.toonlib.business.homepageround.listener;

import com.syvero.toonlib.business.homepageround.bean.ScrollContentBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.db.FirstPageInfo;

/**
 * Taps on the home page list: a service, a special item, a group's "more" and a headline.
 */
public interface OnItemClickAPP {

    void onitemClick(FirstPageInfo fpi);

    void onitemLongClick();

    void OnClickMyCard();

    void scrollContentClick(ScrollContentBean item);

    void onItemMore(int groupId);

    void onToplineClick(ToplineBean bean);
}
