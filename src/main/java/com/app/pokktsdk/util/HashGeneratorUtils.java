package com.app.pokktsdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashGeneratorUtils {

    /**
     * The MD5 of the UTF-8 text as lower-case hex.
     */
    public static String generateMD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The mask turns a negative byte into 0..255, so each byte gives exactly two hex
            // digits and the result is always 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Base64 of the UTF-8 text, as the checkTransaction exchange sends it.
     */
    public static String getEncodedValue(String text) throws UnsupportedEncodingException {
        // NO_WRAP keeps the result on one line with no trailing newline, so it fits a single
        // request parameter.
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static String getDecodedValue(String encoded) throws UnsupportedEncodingException {
        // DEFAULT decoding also accepts input that contains line breaks.
        return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
    }
}
