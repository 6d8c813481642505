package com.aldano.framework.utils.cipher.impl;

import com.aldano.framework.utils.cipher.AbstractCipher;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA-2048 with OAEP (SHA-256) padding. Keys are Base64 text of their standard encodings
 * (X.509 public, PKCS#8 private), as Base64 of getEncoded() of a genKeyPair() key gives them;
 * either may be null when only one direction is used. Encrypting takes the public key, decrypting
 * the private one. Data longer than one RSA block is done in 190-byte pieces, each giving 256 bytes.
 */
public class RSA2048Cipher extends AbstractCipher {

    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final int KEY_SIZE = 2048;
    private static final int BLOCK_SIZE = KEY_SIZE / 8;
    // OAEP with SHA-256 leaves 256 - 2 * 32 - 2 bytes of a block for data.
    private static final int PLAIN_BLOCK_SIZE = BLOCK_SIZE - 2 * 32 - 2;

    private final PublicKey publicKey;
    private final PrivateKey privateKey;

    public RSA2048Cipher(String pubKey, String priKey) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            publicKey = pubKey == null ? null
                    : factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pubKey)));
            privateKey = priKey == null ? null
                    : factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(priKey)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("bad RSA key: " + e, e);
        }
    }

    public static KeyPair genKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_SIZE);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected byte[] encryptBytes(byte[] plainData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return inPieces(cipher, plainData, PLAIN_BLOCK_SIZE);
    }

    @Override
    protected byte[] decryptBytes(byte[] secretData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return inPieces(cipher, secretData, BLOCK_SIZE);
    }

    private static byte[] inPieces(Cipher cipher, byte[] data, int pieceSize) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty input still makes one block, so empty text round-trips.
        int offset = 0;
        do {
            int length = Math.min(pieceSize, data.length - offset);
            out.writeBytes(cipher.doFinal(data, offset, length));
            offset += length;
        } while (offset < data.length);
        return out.toByteArray();
    }
}
