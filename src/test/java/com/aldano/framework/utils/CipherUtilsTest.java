/*
 * Exercises the DES, AES-256 and RSA-2048 ciphers from CipherUtils through their AbstractCipher
 * forms. Each encrypt variant, whether it takes text or bytes and whether it returns raw, Base64
 * or hex output, must decrypt back through the matching decrypt variant. A wrong key must surface
 * the JCE exception as the cause of an IllegalStateException. The sample text holds non-ASCII
 * characters, so UTF-8 must be used in both directions.
 */
package com.aldano.framework.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldano.framework.utils.cipher.AbstractCipher;
import com.aldano.framework.utils.cipher.Decrypt;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;

import org.junit.Test;

public class CipherUtilsTest {

    /**
     * Mixes ASCII, Chinese characters and a currency sign, so any conversion other than UTF-8
     * would change the bytes.
     */
    private static final String TEXT = "order 42: 张三 pays ¥100";
    /**
     * 64 hex digits make 32 bytes, the key length AES-256 needs; the last test shows that half of
     * it is refused.
     */
    private static final String AES_HEX_KEY = "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f";

    /** Every Encrypt form goes back through the matching Decrypt form. */
    private static void assertRoundTrips(AbstractCipher c, String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // Each line pairs one encrypt form with a decrypt form that reads its output;
        // Decrypt.BASE64 and Decrypt.HEX name the input encoding explicitly.
        assertArrayEquals(plain, c.decrypt(c.encrypt(text)));
        assertEquals(text, c.decrypt2UTF8(c.encrypt(plain)));
        assertEquals(text, c.decrypt2UTF8(c.encrypt2B64(text)));
        assertArrayEquals(plain, c.decrypt(c.encrypt2B64(plain)));
        assertEquals(text, c.decrypt2UTF8(c.encrypt2B64(plain), Decrypt.BASE64));
        assertArrayEquals(plain, c.decrypt(c.encrypt2Hex(text), Decrypt.HEX));
        assertEquals(text, c.decrypt2UTF8(c.encrypt2Hex(plain), Decrypt.HEX));
        // Hex output must use lower-case digits only.
        assertTrue(c.encrypt2Hex(text).matches("[0-9a-f]+"));
    }

    /**
     * Runs a call that is expected to fail and returns the cause of the IllegalStateException it
     * throws, so tests can check the underlying JCE exception. If nothing is thrown, fail throws
     * AssertionError, so the final return is never reached.
     */
    private static Throwable jceCause(Runnable call) {
        try {
            call.run();
        } catch (IllegalStateException e) {
            return e.getCause();
        }
        fail("no failure");
        return null;
    }

    @Test
    public void desRoundTrips() {
        assertRoundTrips(CipherUtils.getDesCipherInstance("k3y-of-8"), TEXT);
    }

    @Test
    public void aes256RoundTripsWithHexOrBase64Key() {
        assertRoundTrips(CipherUtils.getAES256CipherInstance(AES_HEX_KEY, Decrypt.HEX), TEXT);
        // Re-encodes the same 32 key bytes as Base64 so that both ways of writing the key can be
        // checked against each other.
        String b64Key = Base64.getEncoder().encodeToString(java.util.HexFormat.of().parseHex(AES_HEX_KEY));
        AbstractCipher b64 = CipherUtils.getAES256CipherInstance(b64Key, Decrypt.BASE64);
        // The empty string must round-trip as well.
        assertRoundTrips(b64, "");
        // Same key, however written: one decrypts what the other encrypted; a fresh IV each time.
        AbstractCipher hex = CipherUtils.getAES256CipherInstance(AES_HEX_KEY, Decrypt.HEX);
        assertEquals(TEXT, hex.decrypt2UTF8(b64.encrypt2B64(TEXT)));
        assertNotEquals(hex.encrypt2B64(TEXT), hex.encrypt2B64(TEXT));
    }

    @Test
    public void rsaKeyPairEncryptsWithPublicAndDecryptsWithPrivate() {
        KeyPair pair = CipherUtils.getRSA2048KeyPair();
        // The bit length of the public modulus is the key size.
        assertEquals(2048, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
        String pub = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String pri = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        // Longer than one RSA block, so it is done in pieces.
        String longText = TEXT.repeat(20);
        // TEXT is 27 UTF-8 bytes (10 + 6 + 6 + 2 + 3), so 20 copies make 540 bytes, more than the
        // 256-byte modulus of a 2048-bit key.
        assertRoundTrips(CipherUtils.getRSA2048CipherInstance(pub, pri), longText);
        // The public key alone is enough to encrypt, and the private key alone is enough to
        // decrypt; null stands for the key that is not given.
        String sealed = CipherUtils.getRSA2048CipherInstance(pub, null).encrypt2B64(longText);
        assertEquals(longText, CipherUtils.getRSA2048CipherInstance(null, pri).decrypt2UTF8(sealed));
    }

    @Test
    public void wrongKeyFailsAsTheJceFails() {
        String sealed = CipherUtils.getAES256CipherInstance(AES_HEX_KEY, Decrypt.HEX).encrypt2B64(TEXT);
        // Replacing every '0' digit keeps 64 hex digits, so the key is accepted but wrong, and the
        // authenticated mode rejects the tag with AEADBadTagException.
        AbstractCipher otherAes = CipherUtils.getAES256CipherInstance(AES_HEX_KEY.replace('0', '9'), Decrypt.HEX);
        assertTrue(jceCause(() -> otherAes.decrypt(sealed)) instanceof AEADBadTagException);

        KeyPair a = CipherUtils.getRSA2048KeyPair();
        KeyPair b = CipherUtils.getRSA2048KeyPair();
        String rsaSealed = CipherUtils.getRSA2048CipherInstance(
                Base64.getEncoder().encodeToString(a.getPublic().getEncoded()), null).encrypt2Hex(TEXT);
        AbstractCipher otherRsa = CipherUtils.getRSA2048CipherInstance(null,
                Base64.getEncoder().encodeToString(b.getPrivate().getEncoded()));
        // A private key from a different pair fails the padding check with BadPaddingException.
        assertTrue(jceCause(() -> otherRsa.decrypt(rsaSealed, Decrypt.HEX)) instanceof BadPaddingException);

        // DES takes 8 key bytes; a shorter key is refused when used.
        assertTrue(jceCause(() -> CipherUtils.getDesCipherInstance("short").encrypt(TEXT)) instanceof InvalidKeyException);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aes256RefusesA128BitKey() {
        // substring(32) keeps the last 32 hex digits, 16 bytes or 128 bits, and the factory
        // refuses that key at once with IllegalArgumentException instead of failing on first use.
        CipherUtils.getAES256CipherInstance(AES_HEX_KEY.substring(32), Decrypt.HEX);
    }
}
