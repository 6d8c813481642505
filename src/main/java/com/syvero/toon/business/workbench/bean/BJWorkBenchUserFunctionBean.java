package com.syvero.toon.business.workbench.bean;

/**
 * A personal row that also shows the user's authentication status.
 */
public class BJWorkBenchUserFunctionBean extends WorkBenchUserFunctionBean {

    private String authDec;

    public String getAuthDec() {
        return authDec;
    }

    public void setAuthDec(String authDec) {
        this.authDec = authDec;
    }
}
