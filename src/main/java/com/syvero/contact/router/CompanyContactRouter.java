package com.syvero.contact.router;

import android.content.Context;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The contact module's calls into the company contact module (toon://companyContactProvider).
 */
public class CompanyContactRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "companyContactProvider";

    /** Whether the company behind the card ("-1": any of my cards) has a customer list. */
    public boolean isShowCustomerList(String feedId) {
        return ask("/isShowCustomerList", feedId);
    }

    /** Whether the company behind the card ("-1": any of my cards) has a cooperative list. */
    public boolean isShowCooperativeList(String feedId) {
        return ask("/isShowCooperativeList", feedId);
    }

    public void openColleagueList(Context context, String feedId) {
        open("/openColleagueList", context, feedId);
    }

    public void openCustomerList(Context context, String feedId) {
        open("/openCustomerList", context, feedId);
    }

    public void openCooperativeList(Context context, String feedId) {
        open("/openCooperativeList", context, feedId);
    }

    /** Reloads the colleagues (staff cards) from the servers. */
    public void updateAllColleagueFeed() {
        AndroidRouter.open(SCHEME, HOST, "/updateAllColleagueFeed").call();
    }

    private boolean ask(String path, String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        return Boolean.TRUE.equals(AndroidRouter.open(SCHEME, HOST, path, params).getValue());
    }

    private void open(String path, Context context, String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("feedId", feedId);
        AndroidRouter.open(SCHEME, HOST, path, params).call();
    }
}
