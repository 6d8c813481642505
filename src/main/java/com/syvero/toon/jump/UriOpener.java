package com.syvero.toon.jump;

/**
 * Base of the toon:// URI helpers (UriOpenerNew builds toon://host/path?params=... URIs).
 */
public class UriOpener {
}
