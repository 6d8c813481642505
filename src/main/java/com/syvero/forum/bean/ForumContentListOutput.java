package com.syvero.forum.bean;

import com.syvero.trends.bean.TrendsListOutput;

/**
 * A forum's posts as the forum server sends them (GET /forum/content/list), with the forum's name.
 */
public class ForumContentListOutput extends TrendsListOutput {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
