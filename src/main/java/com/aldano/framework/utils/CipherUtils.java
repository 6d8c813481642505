/*
 * Static factories that return a new cipher object, typed as AbstractCipher, built from the key
 * strings the caller passes in. Each call makes a fresh instance, and nothing is cached between
 * calls.
 */
package com.aldano.framework.utils;

import com.aldano.framework.utils.cipher.AbstractCipher;
import com.aldano.framework.utils.cipher.impl.AES256Cipher;
import com.aldano.framework.utils.cipher.impl.DESCipher;
import com.aldano.framework.utils.cipher.impl.RSA2048Cipher;

import java.security.KeyPair;

public class CipherUtils {
	public static AbstractCipher getDesCipherInstance(String secretKey){
		return new DESCipher(secretKey);
	}
	public static AbstractCipher getAES256CipherInstance(String encodedSecretKey,int encodedType){
		return new AES256Cipher(encodedSecretKey,encodedType);
	}
	public static AbstractCipher getRSA2048CipherInstance(String pubKey,String priKey){
		return new RSA2048Cipher(pubKey,priKey);
	}
	/**
	 * Hands the work to RSA2048Cipher's static generator without building a cipher object, so the
	 * caller gets a bare key pair.
	 */
	public static KeyPair getRSA2048KeyPair(){
		return RSA2048Cipher.genKeyPair();
	}
}
