package com.solbeto.router.interfaces;

/**
 * Marker for the providers that the router serves.
 */
public interface IRouter {
}
