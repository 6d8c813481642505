package com.solvotec.im.process.notice;

import java.io.Serializable;

/**
 * A notice (system message) as the notice screens show it.
 */
public class NoticeMessageBean implements Serializable {
}
