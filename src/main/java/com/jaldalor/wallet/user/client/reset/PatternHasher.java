package com.jaldalor.wallet.user.client.reset;

import com.jaldalor.wallet.user.client.ClientException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Salted SHA-256 hashing for lock patterns. Both salt and hash are uppercase hex strings.
 */
public class PatternHasher
{
    /**
     * Generate a random 256 bit salt
     * @return The generated salt
     */
    public static String generateSalt()
    {
        final int saltSeedByteSize = 32;    // 256 bits
        final int saltByteSize = 32;        // 256 bits
        SecureRandom keySeedRandom = new SecureRandom(new byte[0]);
        byte[] saltSeed = keySeedRandom.generateSeed(saltSeedByteSize);
        SecureRandom keyRandom = new SecureRandom(saltSeed);
        byte[] salt = new byte[saltByteSize];
        keyRandom.nextBytes(salt);
        // 32 random bytes become a 64-character hex salt.
        return toHex(salt);
    }
    /**
     * Generate a hash from the given salt and data
     * @param salt The salt
     * @param data The data
     * @return A new 256 bit hash
     */
    public static String hash(String salt, String data)
    {
        if (salt == null)
        {
            throw new NullPointerException("salt");
        }
        if (data == null)
        {
            throw new NullPointerException("data");
        }
        // Enforce at least 128 bit salt
        if (salt.length() / 2 < 16)
        {
            throw new IllegalArgumentException("Invalid salt length");
        }
        // Concatenate data and salt
        String dataToHash = data + salt;
        try
        {
            // Generate the hash
            MessageDigest md = MessageDigest.getInstance ("SHA-256");
            // Explicit UTF-8 keeps the hash independent of the default charset.
            byte[] dataBytes = dataToHash.getBytes("UTF-8");
            return toHex(md.digest(dataBytes));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new ClientException("Unsupported algorithm");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ClientException("Unsupported encoding");
        }
    }
    /**
     * Two uppercase hex digits per byte, high nibble first; for example the byte 0xA5 gives "A5".
     * Null input gives null.
     */
    private static String toHex(byte[] bytes)
    {
        String result = null;
        if (bytes != null)
        {
            final String map = "0123456789ABCDEF";
            final StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (byte b : bytes)
            {
                // Masking before the shift keeps negative bytes from sign-extending into an
                // out-of-range index.
                sb.append(map.charAt((b & 0xF0) >> 4)).append(map.charAt(b & 0x0F));
            }
            result = sb.toString();
        }
        return result;
    }
}
