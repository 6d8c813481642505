package com.syvero.toon.bean;

import java.io.Serializable;

/**
 * One common information entry of the user; travels to the edit screen as a Serializable extra.
 */
public class TNPUserCommonInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
