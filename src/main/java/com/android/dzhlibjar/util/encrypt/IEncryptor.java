/*
 * Contract for byte-array encryptors whose public key is given as modulus and exponent strings.
 */
package com.android.dzhlibjar.util.encrypt;

public interface IEncryptor {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    boolean hasPublicKey();

    void setPublicKey(String modulus, String exponent);

    public static final String PREF_ENCRYPT = "encrypt";
}
