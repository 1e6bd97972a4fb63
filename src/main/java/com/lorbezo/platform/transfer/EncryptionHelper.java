package com.lorbezo.platform.transfer;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public final class EncryptionHelper {

    // this is a utility class and as such does not need an instance
    private EncryptionHelper() {
    }

    /**
     * Create a random initialization vector.
     *
     * @return a 128-bit random value.
     */
    public static byte[] createInitializationVector() {
        // 16 bytes matches the AES block size, which a CBC initialization vector must equal.
        return createRandom(16);
    }

    /**
     * Create a random encryption key.
     *
     * @return a 256-bit random value
     */
    public static byte[] createEncryptionKey() {
        // A 32-byte key makes AESEngine run AES-256, because the key length selects the key size.
        return createRandom(32);
    }

    private static byte[] createRandom(int length) {
        SecureRandom random = new SecureRandom();

        byte[] result = new byte[length];
        random.nextBytes(result);

        return result;
    }

    /**
     * Create a padded AES/CBC block cipher for encrypting or decrypting.
     *
     * @param forEncryption  if {@code true} then the cipher is created for encryption, otherwise it is
     *                       created for decryption.
     * @param encryptionKey  the cipher's encryption key
     * @param iv             the cipher's initialization vector
     * @return a cipher ready to encrypt or decrypt a message stream
     */
    public static PaddedBufferedBlockCipher createCipher(boolean forEncryption, byte[] encryptionKey, byte[] iv) {
        BlockCipher engine = new CBCBlockCipher(new AESEngine());
        // PaddedBufferedBlockCipher defaults to PKCS7 padding, which getEncryptedSize accounts
        // for.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine);

        // Decryption must use the same key and IV that were used for encryption.
        CipherParameters params = new ParametersWithIV(new KeyParameter(encryptionKey), iv);
        cipher.init(forEncryption, params);

        return cipher;
    }

    /**
     * Returns the total size of the data after it has been encrypted.
     *
     * @param decryptedSize the size of the decrypted data.
     * @param blockSize     the block size of the cipher used to encrypt the values.
     * @return the total size of the data after encryption including padding
     */
    public static long getEncryptedSize(long decryptedSize, int blockSize) {
        if (blockSize <= 0) {
            throw new IllegalArgumentException("block size must be positive");
        }
        if (decryptedSize < 0) {
            throw new IllegalArgumentException("The decrypted size must be a non-negative value.");
        }

        // Padding is always 1 to blockSize bytes, and a full block when the input is already
        // aligned. With block size 16: 0 gives 16, 20 gives 32, 32 gives 48.
        long padding = blockSize - (decryptedSize % blockSize);
        return decryptedSize + padding;
    }
}
