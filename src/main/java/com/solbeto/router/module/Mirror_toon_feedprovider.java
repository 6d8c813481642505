package com.solbeto.router.module;

import android.widget.ImageView;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.business.basicmodule.feed.provider.FeedProvider;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;

import java.util.HashMap;

/**
 * Router mirror for FeedProvider (hand-written in the generated format).
 */
public final class Mirror_toon_feedprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_feedprovider() throws Exception {
        original = FeedProvider.class.newInstance();
        mapping = new HashMap();
        mapping.put("/showavatar_METHOD", original.getClass().getMethod("showAvatar", String.class, String.class, String.class, boolean.class, ToonDisplayImageConfig.class, ImageView.class));
        mapping.put("/showavatar_AGRS", "feedId,localCardType,uri,isNoCompressExpress,options,showView");
        mapping.put("/showavatar_TYPES", "java.lang.String,java.lang.String,java.lang.String,boolean,com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig,android.widget.ImageView");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
