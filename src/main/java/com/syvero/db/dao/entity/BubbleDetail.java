package com.syvero.db.dao.entity;

/**
 * The unread-bubble record of an app (keyed by app id in the frame's plug-in grid). No caller
 * reads its fields yet.
 */
public class BubbleDetail {
}
