package com.syvero.toon.bean;

import java.io.Serializable;

/**
 * One common information entry of the user (a name and its text); travels to the edit screen as a Serializable extra.
 */
public class TNPUserCommonInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
