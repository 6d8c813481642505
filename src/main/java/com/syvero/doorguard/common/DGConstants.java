/*
 * Holds shared constants for the door-guard module: version and result codes, request codes,
 * intent extra keys, and status and type codes with label arrays indexed by those codes. It also
 * holds parseBlueLockResult, which turns a lock result code into a readable message by shifting
 * the code into a fixed table.
 */
package com.syvero.doorguard.common;

public class DGConstants {
    /**
     * 授权时间单位：小时
     */
    public static final int AUTHORIZE_TIME_UNIT_HOUR = 3;

    /**
     * 版本类型定义
     */
    public static final int VERSION_TYPE_BASE = 0;// 原版
    public static final int VERSION_TYPE_MENCHENG = 1;// 门城版
    public static final int VERSION_TYPE_EFUZHOU = 2;// 蓝牙指定设备版

    /**
     * 授权结果定义
     */
    public static final int RESULT_NONE = 0;
    /**
     * Named by count: no result, one result, several results.
     */
    public static final int RESULT_ONE = 1;
    public static final int RESULT_MULTI = 2;

    // 工作台进入
    public static final int WORK_BENCH_CASE = 1;
    // h5进入
    public static final int H5_CASE = 2;
    // 默认
    public static final int DEFAULT_CASE = 0;

    public static final String TARGET_PAGE_NAME = "targetPageClassName";

    // 请求码定义
    public static final int REQUEST_DOOR_CARD_TYPE = 102;
    /**
     * Request codes stay distinct from the 2xx, 3xx and 1012 to 1013 codes nearby, so one result
     * handler can tell the requests apart.
     */
    public static final int REQUEST_DOOR_FEED = 101;
    // 请求门禁策略
    public static final int REQUEST_DOOR_TACTICS = 103;
    //首页 选择门禁申请 request code
    public static final int REQUEST_DOOR_CARD_APPLY = 201;
    /**
     * Codes in the 2xx range, for choosing an apply target and for distributing authority.
     */
    public static final int REQUEST_DOOR_CARD_DISTRIBUTE_AUTHORITY = 202;

    // 初始化设备
    public static final int REQUEST_INIT_DEVICE = 301;

    //蓝牙开关和GPS开关
    public static final int REQUEST_ENABLE_BT = 1012;
    public static final int REQUEST_ENABLE_GPS = 1013;

    /**
     * 蓝牙开门时长
     */
    public static final int DEFAULT_DOOR_GUARD_ACTIVE_TIME = 400;

    /**
     * 蓝牙锁操作结果值偏移量
     */
    private static int BLUE_LOCK_RESULT_OFFSET = 10;
    /**
     * 蓝牙锁操作返回结果值  需要错位10
     */
    private static String[] BLUE_LOCK_RESULT_CODE = new String[]{
            "服务未找到", "门禁设备未找到", "参数错误ServiceId", "服务未启动或门禁不存在此ServiceId",
            "接口调用超时", "蓝牙未启动", "不支持BLE", "---", "设备未连接",
            "服务未找到", "操作成功", "操作失败", "系统码错误", "设备ID错误",
            "用户密码错误", "时间无效", "没有登录", "钥匙不存在",
            "Flash 已经满", "钥匙不存在", "命令不支持", "设备未注册", "设备密码为默认密码(请更改设备密码)"
    };

    /**
     * 解析蓝牙锁操作错误结果
     * @param errorCode 错误码
     */
    public static String parseBlueLockResult(int errorCode) {
        // Shifting by BLUE_LOCK_RESULT_OFFSET maps the accepted codes -10 through 12 onto the 23
        // entries of the table.
        String result;
        // Both bounds are checked on the shifted index. errorCode 0 gives index 10, the
        // operation-succeeded entry, and -10 gives index 0. 13 gives 23, past the end, so the
        // result becomes the error-code prefix followed by 13.
        if (BLUE_LOCK_RESULT_OFFSET + errorCode >= 0 && BLUE_LOCK_RESULT_OFFSET + errorCode < BLUE_LOCK_RESULT_CODE.length)
            result = BLUE_LOCK_RESULT_CODE[BLUE_LOCK_RESULT_OFFSET + errorCode];
        else
            result = "错误码:" + errorCode;
        return result;
    }

    /**
     * Platform permission names are matched exactly when checked or requested, so these strings
     * must stay as written.
     */
    public static final String INSTALL_SHORTCUT_PERMISSION = "com.android.launcher.permission.INSTALL_SHORTCUT";
    public static final String LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";

    public static final String FRIEND_CHOOSE = "friendChoose";

    /**
     * Keys for passing data, a feed and an input form between screens in intents.
     */
    public static String INTENT_KEY_DATA = "data";
    public static String INTENT_KEY_FEED = "feed";
    public static String INTENT_KEY_INPUT_FORM = "inputForm";

    /**
     * Default number of items requested per page.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * 门禁设备类型
     */
    public static final String DEVICE_TYPE_DOOR_GUARD = "05";

    /**
     * 门禁类型
     */
    public static String[] DoorType = {"大门", "单元门", "车库", "设备间", "其他"};

    /**
     * 申请单状态
     */
    public static final int CARD_STATUS_UNHANDLED = 0; //待处理
    public static final int CARD_STATUS_REJECTED = 1; //已拒绝
    public static final int CARD_STATUS_DISCARD = 2; //已作废
    public static final int CARD_STATUS_ORDERED = 3; //已接单 / 待付款
    public static final int CARD_STATUS_SENT = 4; //已发卡
    public static final int CARD_STATUS_EXPIRED = 5; //已过期
    /**
     * Indexed by the CARD_STATUS_ codes 0 to 5. For example, CARD_STATUS_ORDERED (3) reads the
     * awaiting-payment label, and a status outside 0 to 5 has no label.
     */
    public static String[] CardStatus = {"未处理", "已拒绝", "已作废", "待付款", "已发卡", "已过期"};

    // 未处理（0）
    public static final String CARD_APPLY_NO_DISPOSE = "0";
    // 已处理（1,2,3,4）
    public static final String CARD_APPLY_DISPOSED = "1,2,3,4";


    /**
     * 入口类型
     */
    public static final int ENTRANCE_TYPE_APPLY = 0;
    /**
     * Values run 0 to 4 and 6 to 10; 5 is not assigned.
     */
    public static final int ENTRANCE_TYPE_GIVE_CARD = 1;
    public static final int ENTRANCE_TYPE_DISPOSE_APPLY = 2;
    public static final int ENTRANCE_TYPE_RE_GIVE_CARD = 3;
    public static final int ENTRANCE_TYPE_MANAGE_APPLY = 4;
    public static final int ENTRANCE_TYPE_RESEND_CARD = 6;
    public static final int ENTRANCE_TYPE_COMMON = 7;// 普通门禁列表页进入
    public static final int ENTRANCE_TYPE_SHORTCUT = 8;
    public static final int ENTRANCE_TYPE_CARD_DISTRIBUTE = 9;// 门禁分配
    public static final int ENTRANCE_TYPE_CARD_AUTHORIZE = 10;// 门禁授权

    /**
     * 蓝牙钥匙类型
     */
    public static final int LOCK_MODE_AUTO = 1;//自动锁
    /**
     * Lock modes start at 1, so 0 matches none of them.
     */
    public static final int LOCK_MODE_MANUL = 2;//手动钥匙
    public static final int LOCK_MODE_ONCE = 3;//一次性钥匙
    public static final int LOCK_MODE_NONE = 4;//开门策略不允许使用该钥匙

    public static final String ORIGIN_PWD = "12345678";




    /**
     * Intent extra keys. Sender and receiver must use the same constant, because extras are looked
     * up by these exact strings.
     */
    public static final String EXTRA_RESULT_MODE = "result_mode";
    public static final String EXTRA_ENTRANCE_TYPE = "entrance_type";
    public static final String EXTRA_COMMUNITY_ID = "community_id";
    // feed id
    public static final String EXTRA_FEED_ID = "feed_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CUSTOMER_ID = "customer_id";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_CARD_NAME = "card_name";
    public static final String EXTRA_CARD_FEED_ID = "card_feed_id";
    public static final String EXTRA_CARD_TYPE = "card_type";
    public static final String EXTRA_CARD_TYPE_NAME = "card_type_name";
    public static final String EXTRA_ATTENDANCE = "administrator_is_attendance";

    public static final String EXTRA_DEVICE_INFO = "device_info";
    public static final String EXTRA_COMMUNITY_NAME = "community_name";
    public static final String EXTRA_BEAN = "bean";
    /**
     * Differs from EXTRA_BEAN only by the trailing capital "S" in its value, as written.
     */
    public static final String EXTRA_BEANS = "beanS";
    public static final String EXTRA_MAC_ADDR = "mac_addr";
    public static final String EXTRA_TACTIC_ID = "tactic_id";
    public static final String EXTRA_TACTIC_NAME = "tactic_name";
    public static final String EXTRA_ADMINISTRATOR_FEED_ID = "administrator_feed_id";
    public static final String EXTRA_ADMINISTRATOR_ID = "administrator_id";
    public static final String EXTRA_COMMUNITY_FEED_ID = "community_feed_id";
    public static final String EXTRA_CURRENT_FEED = "current_feed_id";
}
