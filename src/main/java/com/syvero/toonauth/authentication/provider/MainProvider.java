package com.syvero.toonauth.authentication.provider;

/**
 * The auth module's main provider, one of the classes PublicProviderUtils looks providers up in.
 */
public class MainProvider {
}
