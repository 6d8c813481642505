package com.syvero.content.router;

/**
 * Common base of the content module's routers (each names its own host).
 */
public abstract class BaseModuleRouter {
}
