package com.aldano.framework.utils.cipher;

public interface Decrypt {
	public byte[] decrypt(String secretData);//Decrypt and get the result as a byte array.
	/**
	 * dataEncodeType takes one of the HEX or BASE64 values declared below.
	 */
	public byte[] decrypt(String secretData,int dataEncodeType);
	public byte[] decrypt(byte[] secretData);
	public String decrypt2UTF8(String secretData);//Decrypt and get the result as a UTF-8 string.
	public String decrypt2UTF8(String secretData, int dataEncodeType);
	public String decrypt2UTF8(byte[] secretData);
	//Data encode type
	Integer HEX=1;
	Integer BASE64=2;
}
