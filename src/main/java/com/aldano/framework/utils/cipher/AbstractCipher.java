package com.aldano.framework.utils.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Gives every Encrypt and Decrypt form over the two byte transforms a cipher implements. Text is
 * taken and given as UTF-8; hex is written in lower case. A JCE failure (wrong key, damaged data)
 * is thrown as an IllegalStateException whose cause is the JCE exception.
 */
public abstract class AbstractCipher implements Encrypt, Decrypt {

    protected abstract byte[] encryptBytes(byte[] plainData) throws GeneralSecurityException;

    protected abstract byte[] decryptBytes(byte[] secretData) throws GeneralSecurityException;

    @Override
    public byte[] encrypt(String plainFile) {
        return encrypt(plainFile.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public byte[] encrypt(byte[] plainData) {
        try {
            return encryptBytes(plainData);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed: " + e, e);
        }
    }

    @Override
    public String encrypt2B64(byte[] plainData) {
        return Base64.getEncoder().encodeToString(encrypt(plainData));
    }

    @Override
    public String encrypt2B64(String plainFile) {
        return Base64.getEncoder().encodeToString(encrypt(plainFile));
    }

    @Override
    public String encrypt2Hex(byte[] plainData) {
        return HexFormat.of().formatHex(encrypt(plainData));
    }

    @Override
    public String encrypt2Hex(String plainFile) {
        return HexFormat.of().formatHex(encrypt(plainFile));
    }

    /**
     * Without an encode type the text is taken as Base64.
     */
    @Override
    public byte[] decrypt(String secretData) {
        return decrypt(secretData, BASE64);
    }

    @Override
    public byte[] decrypt(String secretData, int dataEncodeType) {
        return decrypt(decodeText(secretData, dataEncodeType));
    }

    @Override
    public byte[] decrypt(byte[] secretData) {
        try {
            return decryptBytes(secretData);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("decrypt failed: " + e, e);
        }
    }

    @Override
    public String decrypt2UTF8(String secretData) {
        return new String(decrypt(secretData), StandardCharsets.UTF_8);
    }

    @Override
    public String decrypt2UTF8(String secretData, int dataEncodeType) {
        return new String(decrypt(secretData, dataEncodeType), StandardCharsets.UTF_8);
    }

    @Override
    public String decrypt2UTF8(byte[] secretData) {
        return new String(decrypt(secretData), StandardCharsets.UTF_8);
    }

    /**
     * Turns HEX or BASE64 text into bytes; also used for keys given as text.
     */
    protected static byte[] decodeText(String text, int encodeType) {
        if (encodeType == HEX) {
            return HexFormat.of().parseHex(text);
        }
        if (encodeType == BASE64) {
            return Base64.getDecoder().decode(text);
        }
        throw new IllegalArgumentException("unknown encode type " + encodeType);
    }
}
