package com.syvero.toonauth.authentication.presenter;

import com.syvero.toonauth.authentication.contract.IAuthenticationProvider;

/**
 * The auth module's provider that PublicProviderUtils hands out for IAuthenticationProvider.
 */
public class AuthenticationProvider implements IAuthenticationProvider {
}
