package com.pingan.core.happy.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the module server's public key: the modules' manifest.txt is signed (encrypted with the
 * private key) as hex text, one key-sized block after another.
 */
public class RSA {

	/** The public key from its decimal modulus and exponent. */
	public static RSAPublicKey getPublicKey(String modulus, String exponent) throws Exception {
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent));
		return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	public static String decryptByPublicKey(String hexData, RSAPublicKey key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] data = new BigInteger("1" + hexData, 16).toByteArray();
		int block = (key.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// the leading 1 keeps the hex text's leading zeros; its byte is skipped
		for (int off = 1; off < data.length; off += block) {
			out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
		}
		return out.toString("UTF-8");
	}
}
