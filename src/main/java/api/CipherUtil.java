/*
 * Encrypts or decrypts a whole byte array in one call; both public methods hand their mode to run,
 * which builds a new Cipher each time, so calls share no cipher state.
 */
package api;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC with PKCS5 padding; SocketManager passes a zero IV and the shared secret key.
public class CipherUtil {

    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, iv, key, data);
    }

    public static byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, iv, key, data);
    }

    private static byte[] run(int mode, byte[] iv, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Init throws unless the key is 16, 24 or 32 bytes and the IV is 16 bytes.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
