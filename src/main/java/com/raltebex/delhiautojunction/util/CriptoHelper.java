/*
 * Encrypts and decrypts request text with AES in CBC mode. The key is one of two fixed keys
 * derived by hashing set texts, and the IV is a random alphanumeric string. A decrypt succeeds
 * only with the same key and IV that the encrypt used.
 */
package com.raltebex.delhiautojunction.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the server requests: AES/CBC/PKCS5Padding with a 32-character key and a
 * 16-character IV, the cipher text in Base64. Plain Java, so that the server uses it too.
 */
public class CriptoHelper {
    private static final String IV_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Key of the Poochh-O services (POOCHHO_SEC, booking, review, commuter). */
    public static String SHA256() throws GeneralSecurityException, UnsupportedEncodingException {
        return sha256("Poochh-O commuter services");
    }

    /** Key of the NextBus service (BASE_URL). */
    public static String SHA256NextBus() throws GeneralSecurityException, UnsupportedEncodingException {
        return sha256("Poochh-O NextBus service");
    }

    // The first 32 hex characters of the text's SHA-256 digest
    private static String sha256(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // With a Byte argument, %x adds 2^8 to negative values, so every byte gives exactly
            // two lowercase hex digits.
            hex.append(String.format("%02x", b));
        }
        // Keeps 32 of the 64 hex characters; as UTF-8 these are 32 bytes, which makes an AES-256
        // key.
        return hex.substring(0, 32);
    }

    /**
     * For the CBC IV the length must be 16, as the characters are ASCII and the IV must be 16
     * bytes. Any other length makes Cipher.init throw InvalidAlgorithmParameterException.
     */
    public static String generateRandomIV(int length) {
        StringBuilder iv = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            iv.append(IV_CHARACTERS.charAt(RANDOM.nextInt(IV_CHARACTERS.length())));
        }
        return iv.toString();
    }

    public String encrypt(String plainText, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes("UTF-8")));
    }

    public String decrypt(String cipherText, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        // trim drops surrounding whitespace, which the basic Base64 decoder would reject. A wrong
        // key or IV usually fails at doFinal with a padding exception.
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(cipherText.trim())), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        // A new Cipher per call, so concurrent calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
