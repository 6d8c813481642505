package com.syvero.content.listener;

/**
 * The content module's throttled click listener: the app's one 650 ms click window
 * (com.syvero.user.login.listener.OnClickListenerThrottle), so a click here also blocks clicks
 * elsewhere for that time.
 */
public abstract class OnClickListenerThrottle extends com.syvero.user.login.listener.OnClickListenerThrottle {
}
