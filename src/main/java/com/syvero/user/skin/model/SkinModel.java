package com.syvero.user.skin.model;

import com.syvero.user.common.tnp.DesktopResBean;

/**
 * The skin model.
 */
public class SkinModel {

    public static final String DEFAULT_RES_ID = "default";

    /** The built-in resource of a type: no files (the app's own resources), in use. */
    public DesktopResBean getDefaultResBean(String resType) {
        DesktopResBean bean = new DesktopResBean();
        bean.setResId(DEFAULT_RES_ID);
        bean.setResType(resType);
        bean.setLocalPath("");
        bean.setCurrent(true);
        return bean;
    }
}
