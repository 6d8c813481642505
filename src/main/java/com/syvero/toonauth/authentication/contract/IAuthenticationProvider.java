package com.syvero.toonauth.authentication.contract;

/**
 * The auth module's services to other modules, found through PublicProviderUtils.
 */
public interface IAuthenticationProvider {
}
