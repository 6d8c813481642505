package com.syvero.trends.bean;

import java.util.List;

/**
 * One page of the trends list (GET /trends/list): the cards and whether more follow (1) or not (0).
 */
public class TrendsListOutput {
    private List<TrendsCardBean> list;
    private int hasMore;

    public List<TrendsCardBean> getList() {
        return list;
    }

    public int getHasMore() {
        return hasMore;
    }
}
