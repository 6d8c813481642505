package com.solvotec.tnim.message;

/**
 * The @ kind of a message (CTNMessage.atType). 0 there means no @.
 */
public enum AtType {
    AT_SOME(1),
    AT_ALL(2);

    private final int value;

    AtType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
