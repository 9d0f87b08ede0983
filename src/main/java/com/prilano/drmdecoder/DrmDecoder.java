package com.prilano.drmdecoder;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the book list that getMyBook2 sends: Base64 of a 16-byte IV followed by the AES/CBC
 * (PKCS5 padding) cipher text, keyed with the bytes the caller gives (16, 24 or 32 of them).
 */
public class DrmDecoder {

	public static String decrypt(String pContent, byte[] pKey) throws Exception {
		byte[] vData = Base64.decode(pContent, Base64.DEFAULT);
		Cipher vCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		vCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pKey, "AES"), new IvParameterSpec(vData, 0, 16));
		return new String(vCipher.doFinal(vData, 16, vData.length - 16), "UTF-8");
	}
}
