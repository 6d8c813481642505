package com.aldano.framework.utils.cipher.impl;

import com.aldano.framework.utils.cipher.AbstractCipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a key made from the first 8 UTF-8 bytes of the given text. DES is
 * weak: it is here for data that other systems already hold in this form.
 */
public class DESCipher extends AbstractCipher {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private final byte[] keyBytes;

    public DESCipher(String secretKey) {
        this.keyBytes = secretKey.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected byte[] encryptBytes(byte[] plainData) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, plainData);
    }

    @Override
    protected byte[] decryptBytes(byte[] secretData) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, secretData);
    }

    private byte[] run(int mode, byte[] data) throws GeneralSecurityException {
        // DESKeySpec refuses (InvalidKeyException) a key shorter than 8 bytes.
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
