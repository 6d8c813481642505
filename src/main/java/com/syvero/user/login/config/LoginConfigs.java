/*
 * Holds shared constants for login, registration and password screens: length limits, request
 * codes, string status codes and string keys. Most are static final. The length limits,
 * CUSTOM_PHONE, GET_CONFIGS_TIM, the account-closure keys and the email statuses are plain static
 * fields that any code can reassign, which changes the value for every reader in the process. Many
 * string codes reuse the same digit, such as "1", so a value only has meaning together with the
 * field it is compared against. VERIFY_TIMER_MAX evaluates to 60000.
 */
package com.syvero.user.login.config;

public class LoginConfigs {
	/**
	 * 登录错误一次机会
	 */
	public static final int LoginErrorOneTimesChance = 1;
	/**
	 * 登录错误两次及以上机会
	 */
	public static final int LoginErrorTwoTimesChance = 2;
	/**
	 * 手机号码的长度
	 */
	public static  int PHONE_NUMBER_LENGTH = 11;
	/**
	 * 验证码长度
	 */
	public static  int VERIFY_CODE_LENGTH = 4;
	
	/**
	 * 密码长度
	 */
	public static int PASSWORD_MIN_LENGTH = 6;
    
    /**
     * A second pair of password bounds, 8 to 16, sits beside the 6 to 20 pair above; which pair
     * applies is decided by whoever reads them.
     */
    public static int PASSWORD_MIN_LENGTH_NEW = 8;

    public static int PASSWORD_MXN_LENGTH_NEW= 16;

	/**
	 * 密码长度
	 */
	public static int PASSWORD_MAX_LENGTH = 20;

	/**
	 * 验证码验证成功
	 */
	public static final String VERIFY_CODE_SUCCESS = "1";
	
	/**
	 * 验证码错误
	 */
	public static final String VERIFY_CODE_ERROR = "2";
	
	/**
	 * 验证码已过期
	 */
	public static final String VERIFY_CODE_EXPIRE = "3";
	
	/**
	 * 单秒倒计时
	 */
	public static final int VERIFY_TIMER_MAX = 60*1000;
			
	/**
	 * 手机号
	 */
	public static final String PHONE = "phone";
	
	/**
	 * 验证码
	 */
	public static final String CODE = "code";
	
	/**
	 * 提示
	 */
	public static final String PROMPT = "prompt";
	
	/**
	 * 密码为空
	 */
	public static final int passwordEmpty = 1;
	
	/**
     * 密码小于6位或者大于20位
     */
	public static final int passwordIllegal = 2;
	
	//验证码登录
	public static final String CODE_LOGIN = "1";
	
	//密码登录
	public static final String PASSWORD_LOGIN = "2";
	
	/**
	 * The value 100 differs from CODE_REQUESTCODE (1) and PASSWORD_REQUESTCODE (2), so the three
	 * can be used side by side as request codes without clashing.
	 */
	public static final int SUCCESS_SELECT_COUNTRY_CODE = 100;
	
	/**
	 * Has the same value "1" as CODE_LOGIN and other codes, so an equality check alone cannot tell
	 * these constants apart.
	 */
	public static final String LOGIN_TYPE_STATUS = "1";

    /**
     * Not final, so this key text can be changed at runtime for all readers.
     */
    public static String CUSTOM_PHONE = "custom_phone";	 
    
    /**
     * 1、 创建名片界面加标题
     */
    public static final String CREATE_CARD_NO_TITLE = "0";
    
    /**
     * 默认为0086
     */
    public static final String PHONE_CODE = "0086";

    /**
     * 没有设置主题
     */
	public static final int THEME_TYPE_NO_SET = 1;

    /**
     * 当前功能为“忘记密码”
     */
	public static final String functionType = "1";

    /**
     * 变更密码接口参数，0，默认值，无旧密码
     */
    public static final String isHasOldPwd = "0";

    /**
     * 操作码
     */
    public static final String OPERATION_CODE = "0000";

    /**
     * 验证码请求
     */
    public static final int CODE_REQUESTCODE = 1;

    /**
     * 密码请求
     */
    public static final int PASSWORD_REQUESTCODE = 2;
    
    /**
     * 第一次登录成功获取网络配置信息的时间戳
     */
    public static String GET_CONFIGS_TIM = "get_configs_tim";
    
    
    /**
     * 账号注销的电话
     */
    public static String ACCOUNT_CLOSURE_PHONE = "account_closure_phone";
    
    
    /**
     * 账号注销的提示语
     */
    public static String ACCOUNT_CLOSURE_TIP = "account_closure_tip";

    /**
     * 进入类型--从“忘记密码”进入
     */
    public static final String ENTER_TYPE_FIND_PASSWORD = "0";

    /**
     * 进入类型--从“登录”进入
     */
    public static final String ENTER_TYPE_LOGIN = "1";

    /**
     * 进入类型--从“注册”进入
     */
    public static final String ENTER_TYPE_REGISTER = "2";

    /**
     * 手机号还没有注册
     */
    public static final String IS_USER_UNREGISTER = "0";

    /**
     * 手机号已经注册
     */
    public static final String IS_USER_HAS_REGISTER = "1";

    /**
     * 账号异常
     */
    public static final String IS_USER_ACCOUNT_EXCEPTION = "2";

    /**
     * 账号已经注销
     */
    public static final String ACCOUNT_CLOSE = "4";

    /**
     *请求验证码过于频繁
     */
    public static final String SEND_CODE_OFTEN = "1";

    /**
     *当前验证码验证次数限制
     */
    public static final String SEND_CODE_TRANSFINITE = "2";

    /**
     * 无需更新APP
     */
    public static final String IS_NEED_FORCE_UPDATE = "0";

    /**
     * 从输入手机号界面跳转（验证码登陆，设置密码）
     */
    public static final String TYPE_VERIFY_CODE = "1";

    /**
     * 从输入手机号界面跳转（邮箱验证码）
     */
    public static final String TYPE_VERIFY_EMAIL_CODE = "2";

    /**
     * 选择国家的按钮_是否在登陆按钮前 0为是 1为 不是
     */
    public static final String TYPE_SELECT_COUNTRY_LOGIN_BEFORE = "0";

    /**
     * 绑定邮箱状态——未绑定
     */
    public static  String EMAIL_STATUS_UNSET = "0";

    /**
     *  邮箱可用
     */
    public static  String EMAIL_STATUS_SETTED = "3";

    /**
     * 绑定邮箱——可用
     */
    public static  String EMAIL_STATUS_SETTED_CAN_USE = "1";

    /**
     * 绑定邮箱——绑定後未激活
     */
    public static  String EMAIL_STATUS_SETTED_UNUSE = "2";

    /**
     * 开启
     */
    public static final String SWITCH_STATUS_ON = "1";

    /**
     * 关闭
     */
    public static final String SWITCH_STATUS_OFF = "0";

    /**
     * For these keys, the string value is what gets stored and compared, not the constant name, so
     * any code that writes the literal must use exactly this text.
     */
    public static final String TYPE_SELECT_COUNTYR = "type_select_country";

    public static final String TYPE_REGISTER_AND_LOGIN = "type_register_and_lgoin";

    public static final String TYPE_SETTING_PASSWORD = "type_setting_password";

    /**
     * Its value "3" is the same as EMAIL_STATUS_SETTED, so it must be compared only in its own
     * context.
     */
    public static final String COMMON_SET_SETTING_PASSWORD = "3";
}
