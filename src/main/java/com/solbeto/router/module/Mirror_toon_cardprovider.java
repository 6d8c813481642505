package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.business.basicmodule.card.presenter.CardProvider;

import java.util.HashMap;

/**
 * Router mirror for CardProvider (toon://cardprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_cardprovider implements IMirror {
    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_cardprovider() throws Exception {
        original = CardProvider.class.newInstance();
        mapping = new HashMap();
        mapping.put("/opencreatecard_METHOD", original.getClass().getMethod("openCreateCard", android.app.Activity.class, String.class));
        mapping.put("/opencreatecard_AGRS", "activity,enterType");
        mapping.put("/opencreatecard_TYPES", "android.app.Activity,java.lang.String");
        // A method with no parameters gets getMethod with no types and empty _AGRS and _TYPES
        // strings, so its argument list is empty.
        mapping.put("/incrementupdatecardfeeds_METHOD", original.getClass().getMethod("incrementUpdateCardFeeds"));
        mapping.put("/incrementupdatecardfeeds_AGRS", "");
        mapping.put("/incrementupdatecardfeeds_TYPES", "");
        mapping.put("/incrementupdatestafffeeds_METHOD", original.getClass().getMethod("incrementUpdateStaffFeeds"));
        mapping.put("/incrementupdatestafffeeds_AGRS", "");
        mapping.put("/incrementupdatestafffeeds_TYPES", "");
        mapping.put("/incrementupdateorgcardfeeds_METHOD", original.getClass().getMethod("incrementUpdateOrgCardFeeds"));
        mapping.put("/incrementupdateorgcardfeeds_AGRS", "");
        mapping.put("/incrementupdateorgcardfeeds_TYPES", "");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        // Each call reaches the same CardProvider instance, and invoke holds no lock, so calls
        // from different threads can reach it at the same time.
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
