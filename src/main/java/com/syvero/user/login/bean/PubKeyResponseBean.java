/*
 * Serializable bean holding two strings, keyPairToken and publicKey, each with a plain getter and
 * setter and no parsing of the key text.
 */
package com.syvero.user.login.bean;

import java.io.Serializable;

public class PubKeyResponseBean implements Serializable{

    /**
     * keyPairToken : string
     * publicKey : string
     */

    private String keyPairToken;
    private String publicKey;

    public String getKeyPairToken() {
        return keyPairToken;
    }

    public void setKeyPairToken(String keyPairToken) {
        this.keyPairToken = keyPairToken;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
