/*
 * Hashes the UTF-8 bytes of a string with MD5 and formats the digest as 32 lowercase hex digits.
 */
package com.alnora.bdttx.happytour.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of a string as lowercase hex. */
public class MD5Util {

	public static String getStringMd5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			// %032x restores leading zeros that BigInteger drops.
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
