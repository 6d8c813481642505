package com.solvotec.tnim.body;

import java.io.Serializable;

/**
 * One custom element of a notice body (detail lines, images, buttons, entries, url, status).
 * NoticeBody reads and writes it with Gson; no member of it is called.
 */
public class NoticeCustomBean implements Serializable {
}
