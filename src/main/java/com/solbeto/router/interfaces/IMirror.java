package com.solbeto.router.interfaces;

import com.solbeto.router.ParamsWrapper;

/**
 * A provider's mirror: invokes the provider method mapped to a lower-cased path.
 */
public interface IMirror {
    void invoke(String path, ParamsWrapper params) throws Exception;
}
