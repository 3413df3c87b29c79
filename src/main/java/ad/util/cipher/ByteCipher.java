package ad.util.cipher;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * A symmetric Multi-byte block cipher based on the TEA block cipher algorithm.
 */
public final class ByteCipher {
    /**
     * Encrypts a given string (UTF-8) using the XXTEA (Corrected Block TEA)
     * cipher algorithm.
     *
     * @param value The String to be encrypted.
     * @param key   The key used for encryption. It will be cut off or padded with 0's to
     *              reach a size of 16.
     * @return The encrypted value.
     */
    public static final byte[] encrypt(String value, String key) {
        try {
            byte[] bytesValue = value.getBytes("UTF-8");
            byte[] bytesKey = key.getBytes("UTF-8");

            return encrypt(bytesValue, bytesKey);

        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Added to sum once per round; int overflow wraps as the algorithm expects.
     */
    private static final int DELTA = 0x9E3779B9;

    private static int mix(int sum, int y, int z, int p, int e, int k[]) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    /**
     * Little-endian: each int becomes four bytes, low byte first, so output length is always a
     * multiple of 4.
     */
    private static byte[] toBytes(int[] values) {
        int n = values.length << 2;

        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (values[i >>> 2] >>> ((i & 3) << 3));
        }

        return result;
    }

    /**
     * Packs bytes little-endian and rounds up; 5 bytes give 2 ints, the last holding one byte and
     * three zero bytes.
     */
    private static int[] toIntArray(byte[] data) {
        int n = ((data.length & 3) == 0)
                ? (data.length >>> 2)
                : ((data.length >>> 2) + 1);

        int[] result = new int[n];

        int dataLength = data.length;
        for (int i = 0; i < dataLength; i++) {
            result[i >>> 2] |= (0x000000FF & data[i]) << ((i & 3) << 3);
        }

        return result;
    }

    /**
     * Creates a byte array of size 16, filled with 0's, starting with the given key. If the key
     * has more than 16 bytes, it will be truncated.
     *
     * @param key The key.
     * @return The new byte array.
     */
    private static byte[] padKey(byte[] key) {
    	/* pad/truncate key to 16 bytes */
        if (key.length == 16) {
            return key;
        }

        byte[] longKey = new byte[16];
        if (key.length < 16) {
            System.arraycopy(key, 0, longKey, 0, key.length);
        } else {
            System.arraycopy(key, 0, longKey, 0, 16);
        }

        return longKey;
    }

    /**
     * Encrypts a given byte array using the XXTEA (Corrected Block TEA)
     * cipher algorithm.
     *
     * @param data The bytes to be encrypted.
     * @param key  The key bytes used for encryption.
     * @return The encrypted value.
     */
    private static byte[] encrypt(byte[] data, byte[] key) {
    	/* use as many of 16 bytes as possible from key */
        int[] k = toIntArray(padKey(key));

        /* return if empty string */
        if (data.length == 0) {
            return data;
        }

        int[] v = toIntArray(data);

    	/* encrypt data */
        if (v.length != 0) {
            // The algorithm needs at least two words, so 1 to 4 bytes of input are zero-filled to
            // 8 bytes of output.
            if (v.length <= 1) {
                int[] tmp = v;
                v = new int[2];
                System.arraycopy(tmp, 0, v, 0, tmp.length);
            }

            int n = v.length;
            int y = v[0];
            int z = v[n - 1];

            // Rounds shrink as the data grows: 2 words give 6 + 26 = 32 rounds, 13 or more give 6
            // + 4 = 10.
            int p, q = 6 + 52 / n;
            int sum = 0;
            while (q-- > 0) {
                sum += DELTA;
                int e = sum >>> 2 & 3;
                for (p = 0; p < n; p++) {
                    y = v[(p + 1) % n];
                    z = v[p] += mix(sum, y, z, p, e, k);
                }
            }
        }

        return toBytes(v);
    }

    /**
     * Decrypts a Base64 encoded, XXTEA encrypted value and creates a string (UTF-8).
     *
     * @param encrypted The Base64 encoded data to be decrypted.
     * @param key       The key (a string) used for decryption.
     * @return The decrypted value, null on an encoding failure or an empty string if the
     *         input is not valid Base64.
     */
    public static final String decryptBase64(String encrypted, String key) {
        try {

            // An input that is not valid Base64 makes decode throw IllegalArgumentException, which
            // yields an empty string below.
            byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] decryptedBytes = decrypt(encryptedBytes, key);

            if (decryptedBytes == null) {
                return null;
            }

            // Trailing NUL bytes from zero padding are stripped, which also removes any NULs the
            // plain text really ended with.
            return new String(decryptedBytes, "UTF-8").replaceAll("\0+$", "");
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (java.lang.IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Decrypts an XXTEA encrypted byte array.
     *
     * @param data The data to be decrypted.
     * @param key  The key (a string) used for decryption.
     * @return The decrypted value as a byte array or null if an exception
     *         has occurred.
     */
    private static byte[] decrypt(byte[] data, String key) {
        try {
            byte[] bytesKey = key.getBytes("UTF-8");

            /* use as many of 16 bytes as possible from key */
            int[] k = toIntArray(padKey(bytesKey));

            /* return if empty string */
            if (data.length == 0) {
                return data;
            }

            int[] v = toIntArray(data);

	    	/* decrypt data */
            if (v.length != 0) {
                int n = v.length;
                int y = v[0];
                int z = v[n - 1];

                int p;
                int q = 6 + 52 / n;
                // Starts from the final sum of encryption and steps back one DELTA per round,
                // ending when the wrapped sum reaches zero.
                int sum = q * DELTA;
                while (sum != 0) {
                    int e = sum >>> 2 & 3;
                    // Runs the words in reverse order of encryption, with z taken from the
                    // preceding word, wrapping to the last one.
                    for (p = n - 1; p >= 0; p--) {
                        z = v[p > 0 ? p - 1 : n - 1];
                        y = v[p] -= mix(sum, y, z, p, e, k);
                    }
                    sum -= DELTA;
                }
            }

            return toBytes(v);

        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
