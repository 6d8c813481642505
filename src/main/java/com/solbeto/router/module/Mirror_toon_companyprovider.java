/*
 * Creates one CompanyProvider through its public no-argument constructor and a HashMap that
 * describes two of its methods, then passes every routed call, with that instance and map, to
 * ModuleDelegater.invoke. Each path has three entries: the reflected Method under _METHOD, the
 * parameter names under _AGRS and the parameter type names under _TYPES, with names and types in
 * the same order.
 */
package com.solbeto.router.module;

import com.syvero.contact.provider.CompanyProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

/**
 * Router mirror for CompanyProvider (toon://companyprovider), hand-written in the format of the generated ones.
 */
public final class Mirror_toon_companyprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_companyprovider() throws Exception {
        original = CompanyProvider.class.newInstance();
        mapping = new HashMap();
        mapping.put("/getlistorgcard_METHOD", original.getClass().getMethod("getListOrgCard", String.class));
        mapping.put("/getlistorgcard_AGRS", "feedId");
        mapping.put("/getlistorgcard_TYPES", "java.lang.String");
        mapping.put("/getliststaffcard_METHOD", original.getClass().getMethod("getListStaffCard", String.class));
        mapping.put("/getliststaffcard_AGRS", "feedId");
        mapping.put("/getliststaffcard_TYPES", "java.lang.String");
    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
