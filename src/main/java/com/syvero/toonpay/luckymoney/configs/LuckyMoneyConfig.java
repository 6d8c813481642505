package com.syvero.toonpay.luckymoney.configs;

/**
 * Red-packet state shared by the screens.
 */
public class LuckyMoneyConfig {

    /** True while the red-packet opening screen is in the foreground, so it is not opened twice. */
    public static boolean isForeground = false;
}
