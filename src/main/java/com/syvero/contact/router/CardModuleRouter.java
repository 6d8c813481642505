package com.syvero.contact.router;

import com.solbeto.router.AndroidRouter;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact module's calls into the card module (toon://feedCardProvider).
 */
public class CardModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "feedCardProvider";

    /** True if the user has a card of one of the types ("1" personal, "2" organisation, "3" staff). */
    public Boolean isCardExistByTypes(String... types) {
        Map<String, Object> params = new HashMap<>();
        params.put("types", types);
        Object value = AndroidRouter.open(SCHEME, HOST, "/isCardExistByTypes", params).getValue();
        return Boolean.TRUE.equals(value);
    }

    /** The user's cards; staff cards too when includeStaff. Empty when the card module can't say. */
    @SuppressWarnings("unchecked")
    public List<TNPFeed> getAllMyCards(boolean includeStaff) {
        Map<String, Object> params = new HashMap<>();
        params.put("includeStaff", includeStaff);
        Object value = AndroidRouter.open(SCHEME, HOST, "/getAllMyCards", params).getValue();
        return value instanceof List ? (List<TNPFeed>) value : new ArrayList<TNPFeed>();
    }
}
