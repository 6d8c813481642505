package com.syvero.trends.module.event;

/**
 * The trends tab was tapped; clickType 2 (tapped again while shown) brings the list to its top.
 */
public class TabClickEvent {
    public int clickType;
}
