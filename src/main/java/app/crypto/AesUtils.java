/*
 * Wraps the JDK Cipher API for AES in CBC mode with PKCS5 padding, and builds a fresh Cipher on
 * every call. encrypt and decrypt both go through createCipher, which pairs the caller's key with
 * the shared IV constant, so data encrypted here decrypts only with the same key and that same IV.
 * encrypt declares the checked JCE exceptions, while decrypt passes them on undeclared through
 * sneakyThrow.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption/Decryption utility class that provides a simpler API for AES CBC Encryption or Decryption.
 */
public class AesUtils {
    // Fixed initialization vector used for CBC mode.
    public static final byte[] IV = {0x64, 0x17, 0x54, 0x72, 0x48, 0x0, 0x4, 0x61, 0x49, 0x61, 0x2, 0x34, 0x54, 0x66, 0x12, 0x20};

    /**
     * Create a `Cipher` instance.
     *
     * @param key  AES data encryption standard `key`
     * @param mode Cipher run `mode`, can be `encryption` or `decryption`.
     * @return AES CBC Mode Cipher
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     */
    public static Cipher createCipher(byte[] key, int mode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The key length must be one AES accepts (16, 24 or 32 bytes), or init below throws
        // InvalidKeyException.
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

        // CBC needs an IV of exactly one AES block, 16 bytes, which is the length of IV.
        IvParameterSpec iv = new IvParameterSpec(IV);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // mode goes straight to init, so callers pass Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE,
        // as encrypt and decrypt do.
        cipher.init(mode, secretKey, iv);
        return cipher;
    }

    /**
     * Decrypt message by AES CBC method.
     *
     * @param data Message bytes need decrypt.
     * @param key  AES encryption standard `key`.
     * @return Message bytes after decrypt.
     */
    public static byte[] decrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = createCipher(key, Cipher.DECRYPT_MODE);
            // doFinal strips the PKCS5 padding, so a wrong key or corrupted input usually fails
            // here with BadPaddingException, and input that is not a multiple of 16 bytes fails
            // with IllegalBlockSizeException.
            return cipher.doFinal(data);
        } catch (Throwable e) {
            // sneakyThrow never returns, and this throw only satisfies the compiler; the caller
            // receives the original exception, checked or not, unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Encrypt message by AES CBC method.
     *
     * @param data Message bytes need encrypt.
     * @param key  AES encryption standard `key`.
     * @return Message bytes after encrypt.
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createCipher(key, Cipher.ENCRYPT_MODE);

        // Padding always adds 1 to 16 bytes: a 20-byte message becomes 32 bytes, and a 16-byte
        // message also becomes 32 bytes.
        return cipher.doFinal(data);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the throwable propagates
        // exactly as passed.
        throw (T) thrown;
    }
}
