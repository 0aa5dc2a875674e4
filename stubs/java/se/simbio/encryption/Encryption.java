/*
 * Stand-in for the encryption library's Encryption (not served by any registry reached here).
 * It decodes nothing: decryptOrNull answers null, which the callers already treat as "no suffix".
 */
package se.simbio.encryption;

public class Encryption {

    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    public String decryptOrNull(String data) {
        return null;
    }
}
