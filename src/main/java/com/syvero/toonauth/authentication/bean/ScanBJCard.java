package com.syvero.toonauth.authentication.bean;

import java.io.Serializable;

/**
 * An entity card the user scanned during activation; handed on to the success page.
 */
public class ScanBJCard implements Serializable {

    private static final long serialVersionUID = 1L;
}
