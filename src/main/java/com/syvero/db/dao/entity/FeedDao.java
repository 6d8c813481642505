package com.syvero.db.dao.entity;

import org.greenrobot.greendao.Property;

/**
 * The columns of the local feed table (greenDAO properties of Feed).
 */
public class FeedDao {

    public static final String TABLENAME = "FEED";

    public static class Properties {
        public static final Property FeedId = new Property(0, String.class, "feedId", true, "FEED_ID");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    }
}
