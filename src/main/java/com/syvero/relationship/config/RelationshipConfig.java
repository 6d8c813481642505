/*
 * Collects constants for the relationship module: string keys and action names, request and error
 * codes, friend, blacklist and source status values, share text, and sizes. Every member is static
 * and the class holds no instance state, so callers read the values directly. Most are final, but
 * isFirstSynic and the ints from OUT_WIDTH through JOIN_METHOD_APPLY are plain statics that any
 * code may reassign, and every reader then sees the new value.
 */
package com.syvero.relationship.config;

public class RelationshipConfig {

    public static final String PROJECT_NAME = "relationship";

    public static final String FRIEND_NICK_NAME = "friend_nick_name";
    public static final String FRIEND_FEED_ID = "friend_feed_id";
    public static final String TWOJUMPINFO = "twoJumpInfo";
    public static final String IS_NEW = "is_new";
    public static final String ISNEW_READS = "syvero.intent.action.newFriend.read";
    public static final String BROADCAST_CONTACT_REFRESH_NEW_ACTIVITY = "broadcast_contact_refresh_new_friend_Activity";
    public static final String CONTACT_INVITE_INVITATIION_ACTION = "com.contact.deletenewfriend";//头条删除好友信息通知
    public static final String ISNEW = "isNew";

    public static final int ERROR_CODE_REFUSE = 107011;
    public static final int REQUEST_CODE_ADDRESS_BOOK_LIST = 11001;

    public static final int MY_FEED = 11;

    /**
     * REQUEST_CODE_1 and REQUEST_CODE_2 both equal 2, so a result handler comparing against either
     * constant matches both requests.
     */
    public static final int REQUEST_CODE_1 = 2;

    public static final int REQUEST_CODE_2 = 2;

    /**
     * Pattern in SimpleDateFormat syntax: four-digit year, then two-digit month and day, joined by
     * hyphens; MM is month, since lowercase mm would mean minutes.
     */
    public static final String DATA_FORMAT = "yyyy-MM-dd";

    public static final char CHAR_A = 'a';
    public static final char CHAR_C = 'c';
    public static final char CHAR_G = 'g';
    public static final char CHAR_S = 's';
    public static final char CHAR_O = 'o';

    //我的名片的服务要求，type字段，1是个人名片
    public static final int FRIEND_TYPE = 1;

    public static final int ENTER_TYPE_PHONE_ACCEPT = 9;

    public static final int ITEM_LONG_FIRST = 0;
    public static final int ITEM_LONG_SECOND = 1;
    public static final int ITEM_LONG_THIRD = 2;
    public static final int DIALOG_POSATION_MIDDLE = 0;
    public static final int DIALOG_POSATION_BUTTON = 1;
    public static final int LINENUM_MAX = 3;
    public static final int LINENUM_SIZE_MAX = 6;
    public static final int CARDLIST_SIZE = 3;
    public static final int LIST_NO_INSTALL = 0;
    public static final int LIST_INSTALL = 1;//已安装
    public static final int LIST_TYPE_DEFAULT = 0;
    public static final int LIST_TYPE_CONTACT = 4;

    /**
     * Starts true and is not final; an assignment lasts while the class stays loaded and is seen
     * by every reader.
     */
    public static boolean isFirstSynic = true;

    public static final int STATUS_BACKLIST_1 = 1;
    public static final int STATUS_BACKLIST_3 = 3;
    public static final int BACKLIST_STATUS_2 = 2;
    //设置新好友的状态
    public static final int NEW_STATUS_DEL = 0;
    public static final String STATUS_CHAT_IS = "1";
    public static final String STATUS_CHAT_NO = "0";
    public static final int SET_RESULT = 1;

    //交换状态
    public static final int EXCHANGE_STATUS_1 = 1;

    //好友状态 0删除;1建交;2单向建交
    public static final String NEW_FRIEND_INFO_STATUS_DEL = "0";
    /**
     * Statuses are strings, so a value matches only by exact text: "1" equals
     * NEW_FRIEND_INFO_STATUS_FRIEND, while a space-padded " 1" does not.
     */
    public static final String NEW_FRIEND_INFO_STATUS_FRIEND = "1";
    public static final String NEW_FRIEND_INFO_STATUS_UNCONFIRM = "2";
    public static final String NEW_FRIEND_INFO_STATUS_REFUSE = "3";

    public static final String HTTPS = "https";
    public static final String HTTP = "http";

    public static final String CHATTYPE_52 = "52";

    public static final String SHARE_OR_DOWNLOAD_URL = "http://app.download.example";
    /**
     * Concatenated from two literals, so it is itself a compile-time constant that other classes
     * inline; a change to SHARE_OR_DOWNLOAD_URL reaches them only once they are recompiled.
     */
    public static final String SHARE_DOWN_LOAD_URL_WITH_TEXT = "下载地址：" + SHARE_OR_DOWNLOAD_URL;
    public static final String SHARE_ADD_FRIEND_TITLE = "Hi，跟我一起玩toon吧！";
    public static final String SHARE_ADD_FRIEND = "社交、工作、生活服务全搞定，多身份名片，玩转你的社交圈！快来加入！";

    /**
     * 二维码的样式
     */
    public static final float WINDOW_TRANSPARENC = 0.4f; // 窗口透明度
    public static final int DEF_MARGIN = -5;
    public static final String DOWN_APP_QRCODE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvero.toon";

    /**
     * Source values are the strings "1" to "5", one per entry, so they compare by text like the
     * friend statuses.
     */
    public static final String FROM_WHERE_PHONE_CONTACT = "1";
    public static final String FROM_WHERE_GROUP_CHAT = "2";
    public static final String FROM_WHERE_CONTACT = "3";  //通讯录
    public static final String FROM_WHERE_PHONE_RECOMMEND = "4";
    public static final String FROM_WHERE_SCAN = "5";  //扫一扫
    public static final int BIZTYPE = 1;
    public static final String RECOMMEND_SWQNO = "recommend_seqNo";

    /**
     * PHONE and ORG_TEL share 58, and EMAIL and ORG_MAIL share 59, so a check against one name
     * also matches the other.
     */
    public static final int PHONE = 58;
    public static final int EMAIL = 59;
    public static final int ORG_TEL = 58;
    public static final int ORG_MAIL = 59;
    public static final int FEMALE = 1;
    public static final int MALE = 0;
    /**
     * Both start at 210 and, being non-final, are read at run time, so a reassignment affects
     * every later caller.
     */
    public static int OUT_WIDTH = 210;
    public static int OUT_HEIGHT = 210;
    public static int DEF_TEXT_FONT_10 = 10;
    public static int DEF_TEXT_FONT_14 = 14;
    public static int DEF_TEXT_FONT_17 = 17;
    public static int DEF_TEXT_FONT_15 = 15;
    public static int IF_INITIATIVE = 1;
    public static int DEAL_RESULT = 1;
    public static int JOIN_METHOD_OPEN_UP = 1;
    public static int JOIN_METHOD_APPLY = 2;
    /**
     * Unlike the ints just above, this one is final, so its 400 is inlined into callers at compile
     * time.
     */
    public static final int DURATION_TIME = 400;
}
