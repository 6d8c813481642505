package com.aldano.framework.utils.cipher.impl;

import com.aldano.framework.utils.cipher.AbstractCipher;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in GCM mode. The key is 32 bytes given as text in the encode type Decrypt.HEX or
 * Decrypt.BASE64. Each result is a fresh 12-byte IV followed by the ciphertext and its 16-byte tag,
 * so a wrong key or changed data fails with the JCE's AEADBadTagException.
 */
public class AES256Cipher extends AbstractCipher {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;

    public AES256Cipher(String encodedSecretKey, int encodedType) {
        byte[] keyBytes = decodeText(encodedSecretKey, encodedType);
        if (keyBytes.length != 32) {
            throw new IllegalArgumentException("AES-256 needs a 32-byte key, got " + keyBytes.length);
        }
        this.key = new SecretKeySpec(keyBytes, "AES");
    }

    @Override
    protected byte[] encryptBytes(byte[] plainData) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plainData);
        return ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array();
    }

    @Override
    protected byte[] decryptBytes(byte[] secretData) throws GeneralSecurityException {
        if (secretData.length < IV_LENGTH) {
            throw new IllegalBlockSizeException("data shorter than the IV");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, secretData, 0, IV_LENGTH));
        return cipher.doFinal(secretData, IV_LENGTH, secretData.length - IV_LENGTH);
    }
}
