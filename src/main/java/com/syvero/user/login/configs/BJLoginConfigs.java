/*
 * Provides the request base URL and the relative endpoint paths used under it. BASE_URL is fixed
 * once, when the class initializes.
 */
package com.syvero.user.login.configs;

import com.syvero.toon.common.utils.ToonMetaData;

public class BJLoginConfigs {

    /**
     * Chooses between two hosts by whether TOON_DOMAIN equals "". TOON_DOMAIN must be non-null
     * when this class loads, because equals is called on it.
     */
    public static final  String BASE_URL = ToonMetaData.TOON_DOMAIN.equals("") ? "https://user.example/" : "https://uias.example/";

    public static final String LOGIN_URL = "hefei/login";

    public static final String PICTURE_CODEN = "hefei/pictureCode";

    public static final String SEND_PHONE_CODE = "hefei/sendPhoneCode";

    public static final String REGISTER = "hefei/register";

    public static final String GET_PUB_KEY = "hefei/getPubKey";
}
