package com.aldano.framework.utils.cipher;

/**
 * Each encryption result can be taken three ways: raw bytes, Base64 text or hex text.
 */
public interface Encrypt {
	public byte[] encrypt(String plainFile);//Encrypt and get the result as a byte array.
	public byte[] encrypt(byte[] plainData);//Encrypt and get the result as a byte array.
	public String encrypt2B64(byte[] plainData);//Encrypt and get the result as a base64 encoded string.
	public String encrypt2B64(String plainFile);
	public String encrypt2Hex(byte[] plainData);//Encrypt and get the result as a hex encoded string. 
	public String encrypt2Hex(String plainFile);//Encrypt and get the result as a hex encoded string.
}
