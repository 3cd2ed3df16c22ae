/*
 * Encrypts a fixed JSON message with CipherUtil, then checks that the same IV and key give it back
 * byte for byte, while a second key of equal length makes decryption fail with
 * BadPaddingException.
 */
package api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;

/** The socket messages' AES: what one key encrypts, that key reads back and another does not. */
public class CipherUtilTest {
    static final byte[] IV = new byte[16];
    /**
     * Both keys are 32 ASCII characters, so 32 bytes each, and the two tests differ only in key
     * content, not in key length.
     */
    static final byte[] KEY = "5e1c9a07b3d24f68a0c7e2b9d4f16a3c".getBytes(StandardCharsets.UTF_8);
    static final byte[] OTHER_KEY = "0000000000000000000000000000000a".getBytes(StandardCharsets.UTF_8);
    static final byte[] MESSAGE = "{\"en\":\"SP\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void roundTrip() throws Exception {
        byte[] sealed = CipherUtil.encrypt(IV, KEY, MESSAGE);
        // ISO-8859-1 maps each byte to one char, so any ciphertext becomes a string that can be
        // compared with the plain message.
        assertNotEquals(new String(MESSAGE, StandardCharsets.UTF_8), new String(sealed, StandardCharsets.ISO_8859_1));
        assertArrayEquals(MESSAGE, CipherUtil.decrypt(IV, KEY, sealed));
    }

    @Test(expected = BadPaddingException.class)
    public void wrongKeyCannotRead() throws Exception {
        CipherUtil.decrypt(IV, OTHER_KEY, CipherUtil.encrypt(IV, KEY, MESSAGE));
    }
}
