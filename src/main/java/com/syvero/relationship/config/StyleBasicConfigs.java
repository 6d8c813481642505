/*
 * Defines string keys naming style attributes such as text and button colors, fonts, corner and
 * button width and height. Most keys join two numbers and an attribute suffix with underscores, as
 * in 29_0_text_name_color; compatible_trends and m37 do not follow that form. The letter after
 * STYLE_ in most constant names is not part of the key, and STYLE_9_0_LABEL_COLOR has no such
 * letter.
 */
package com.syvero.relationship.config;

/**
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant: other classes copy the value into their own compiled code, and a changed key reaches
 * them only after they are recompiled.
 */
public class StyleBasicConfigs {
    /** 新海报-公用卡片-姓名渐变开始色 */
    public static final String STYLE_C_29_0_TEXT_NAME_COLOR = "29_0_text_name_color";
    /** 新海报-公用卡片-姓名渐变结束色 */
    public static final String STYLE_C_29_0_BUTTON_COLOR = "29_0_button_color";
    /** 新海报-公用卡片-姓名渐变-动态-开始色 */
    public static final String STYLE_C_67_0_TEXT_COLOR = "67_0_text_color";

    /** 新海报-公用卡片-签名颜色*/
    public static final String STYLE_C_29_0_TEXT_SUBTITLE_COLOR = "29_0_text_subTitle_color";

    /**判断是否兼容海报时代*/
    public static final String STYLE_IS_TENDS = "compatible_trends";

    /** 新海报-公用卡片-姓名字体 */
    public static final String STYLE_F_29_0_TEXT_NAME_FONT = "29_0_text_name_font";
    /** 新海报-公用卡片-动态-姓名字体 */
    public static final String STYLE_F_67_0_TEXT_FONT = "67_0_text_font";

    /** 新海报-公用卡片-签名字体 */
    public static final String STYLE_F_29_0_TEXT_SUBTITLE_FONT = "29_0_text_subTitle_font";

    /**
     * As a Java String the key is case-sensitive, so keeping its exact case and underscores
     * matters; 3_0_Text_Color would compare unequal under String.equals.
     */
    public static final String STYLE_C_3_0_TEXT_COLOR = "3_0_text_color";
    /** 新海报-名片-头像标签外框颜色 */
    public static final String STYLE_C_3_0_LABEL_BORDER_COLOR = "3_0_label_border_color";

    /** 新海报-名片-头像标签-地理位置区域文本颜色 */
    public static final String STYLE_C_3_0_LABEL_TEXT_COLOR = "3_0_label_text_color";
    /** 新海报-名片-身份标题 */
    public static final String STYLE_C_3_0_TEXT_TITLE_COLOR = "3_0_text_title_color";
    /** 新海报-名片-身份箭头 */
    public static final String STYLE_C_3_0_ICON_ENTER = "3_0_icon_enter";
    /**
     * The 5_0 keys and the 5_1 keys below reuse the same suffixes, so the second number alone
     * separates them.
     */
    public static final String STYLE_C_5_0_BACKGROUND_COLOR = "5_0_background_color";
    /**
     * The suffix text_color appears with prefixes 3_0, 5_0, 5_1, 13_0, 25_0, 25_2, 55_0 and 67_0,
     * so the number prefix is what makes each such key unique.
     */
    public static final String STYLE_C_5_0_TEXT_COLOR = "5_0_text_color";
    /** 新海报-分享按钮-背景色 */
    public static final String STYLE_C_5_1_BACKGROUND_COLOR = "5_1_background_color";
    /** 新海报-分享按钮-文本颜色 */
    public static final String STYLE_C_5_1_TEXT_COLOR = "5_1_text_color";
    /** 新海报-公用卡片-标签背景色 */
    public static final String STYLE_C_13_0_TEXT_COLOR = "13_0_text_color";

    /** 卡片的角标样式 */
    public static final String STYLE_D_M37                               = "m37";

    /** ---------------------- 值状态-字体（标签文字大小） ---------------------- */
    /** 新海报-公用卡片-标签字体 */
    public static final String STYLE_F_13_0_TEXT_FONT = "13_0_text_font";

    /** 新海报-名片-姓名字体 */
    public static final String STYLE_F_3_0_TEXT_FONT = "3_0_text_font";

    /** 新海报-名片-头像标签字体*/
    public static final String STYLE_F_3_0_TEXT_TITLE_FONT = "3_0_text_title_font";

    /**
     * Pairs with 5_0_text_color by its shared prefix; like every F-named constant here, the value
     * is only key text ending in _font, not a size.
     */
    public static final String STYLE_F_5_0_TEXT_FONT = "5_0_text_font";

    /**  彩名片在线人数颜色 **/
    public static final String STYLE_C_9_0_TEXT_AGE_COLOR = "9_0_text_age_color";
    /**  移动端二级列表标题纯文本按钮边框颜色 **/
    public static final String STYLE_C_9_0_BUTTON_BORDER_COLOR = "9_0_button_border_color";
    /**  移动端二级列表标题纯文本按钮文本颜色 **/
    public static final String STYLE_C_9_0_BUTTON_TEXT_COLOR = "9_0_button_text_color";
    /**  移动端二级列表标题签名文本颜色 **/
    public static final String STYLE_C_9_0_TEXT_SUBTITLE_COLOR = "9_0_text_subTitle_color";
    /**  移动端二级列表标题文本颜色 **/
    public static final String STYLE_9_0_LABEL_COLOR = "9_0_label_color";
    /**  移动端二级列表标题姓名颜色 **/
    public static final String STYLE_C_9_0_TEXT_TITLE_COLOR = "9_0_text_title_color";
    /**  移动端二级列表标题姓名有图时背景 **/
    public static final String STYLE_C_9_0_BUTTON_COLOR = "9_0_button_color";
    /**  移动端二级列表彩名片在线人数字体 **/
    public static final String STYLE_F_9_0_TEXT_AGE_FONT = "9_0_text_age_font";
    /**  移动端二级列表签名字体 **/
    public static final String STYLE_F_9_0_TEXT_SUBTITLE_FONT = "9_0_text_subTitle_font";
    /**  移动端二级列表标题字体 **/
    public static final String STYLE_F_9_0_TEXT_TITLE_FONT = "9_0_text_title_font";

    /**  移动端通讯录样式按钮常规情况背景色 **/
    public static final String STYLE_C_25_0_BUTTON_COLOR_NORMAL = "25_0_button_color_normal";
    /**  移动端通讯录样式按钮点击时背景色 **/
    public static final String STYLE_C_25_0_BUTTON_COLOR_PRESS = "25_0_button_color_press";
    /**  移动端通讯录样式按钮高置灰状态背景色 **/
    public static final String STYLE_C_25_0_BUTTON_COLOR_DISABLE = "25_0_button_color_disable";
    /**  移动端通讯录主色文本颜色 **/
    public static final String STYLE_C_25_0_TEXT_COLOR = "25_0_text_color";
    /**  移动端通讯录辅色文本颜色 **/
    public static final String STYLE_C_25_2_TEXT_COLOR = "25_2_text_color";
    /** 移动端-按钮圆角*/
    public static final String STYLE_C_25_0_CORNER = "25_0_corner";

    /**  移动端通讯录主色文本字体 **/
    public static final String STYLE_F_25_0_TEXT_FONT = "25_0_text_font";

    /** 移动端-按钮宽度*/
    public static final String STYLE_I_25_0_BUTTON_WIDTH = "25_0_button_width";
    /** 移动端-按钮高度 */
    public static final String STYLE_I_25_0_BUTTON_HIGH = "25_0_button_high";

    /** 输入框提示文字颜色 */
    public static final String STYLE_C_55_0_TEXT_COLOR = "55_0_text_color";
    /** 输入框提示文字字号 */
    public static final String STYLE_F_55_0_TEXT_FONT = "55_0_text_font";
    /** 身份分类输入框姓名颜色 */
    public static final String STYLE_C_55_0_TEXT_NAME_COLOR = "55_0_text_name_color";
    /** 身份分类输入框标题颜色 */
    public static final String STYLE_C_55_0_TEXT_TITLE_COLOR = "55_0_text_title_color";
    /** 身份分类输入框姓名字号 */
    public static final String STYLE_F_55_0_TEXT_NAME_FONT = "55_0_text_name_font";
    /** 身份分类输入框标题字号 */
    public static final String STYLE_F_55_0_TEXT_TITLE_FONT = "55_0_text_title_font";
}
