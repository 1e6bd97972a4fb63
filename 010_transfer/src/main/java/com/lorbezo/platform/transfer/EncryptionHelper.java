package com.lorbezo.platform.transfer;

import java.security.SecureRandom;

public final class EncryptionHelper {
    private EncryptionHelper() {}

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * 16 bytes, the AES block size, since the vector is one cipher block.
     */
    public static byte[] createInitializationVector() {
        return createRandom(16);
    }

    /**
     * 32 bytes, giving a 256-bit AES key.
     */
    public static byte[] createEncryptionKey() {
        return createRandom(32);
    }

    private static byte[] createRandom(int length) {
        byte[] result = new byte[length];
        SECURE_RANDOM.nextBytes(result);
        return result;
    }

    /**
     * Compute the size of a file that has been encrypted using the Advanced Encryption Standard
     * (AES) configured with cipher block chaining (CBC) and using PKCS7 padding. By design two
     * things hold for any AES CBC with PKCS7 encryption block size n:
     * <ol>
     *     <li>Encrypted size is a multiple of n</li>
     *     <li>Encrypted size is strictly greater than the decrypted size</li>
     * </ol>
     * @param decryptedSize the size of the decrypted file.
     * @param blockSize the size in bytes of each part used for encryptions.
     * @return The size of the file after encryption.
     * @throws IllegalArgumentException if the block size is non-positive or the decrypted size is negative.
     */
    public static long getEncryptedSize(long decryptedSize, int blockSize) {
        // Checked before the modulo below, which would throw ArithmeticException for a zero block
        // size.
        if (blockSize <= 0) {
            throw new IllegalArgumentException("block size must be positive");
        }
        if (decryptedSize < 0) {
            throw new IllegalArgumentException("The decrypted size must be a non-negative value.");
        }
        // A full block of padding is always added. With block 16: size 100 gives 100 % 16 = 4,
        // padding 12, result 112. Size 32 gives padding 16, result 48. Size 0 gives 16.
        long padding = blockSize - decryptedSize % blockSize;
        return decryptedSize + padding;
    }

    /**
     * Computes the minimum amount of blocks needed to hold
     * and size and returns the number of bytes in those blocks. Note that this has the
     * side-effect of increment size by at least one byte of padding.
     * @param size the unpadded size
     * @param blockSize block size to be padded to
     * @return the aligned and padded size
     */
    public static long blockAlignedAndPadded(long size, int blockSize) {
        // encrypted size takes care of the aligning
        return getEncryptedSize(size, blockSize);
    }

    /**
     * Round a size down to the nearest block boundary. If size is itself a block boundary, no
     * rounding is applied.
     *
     * @param size the size to be rounded down
     * @param blockSize the size of each block
     * @return the greatest block boundary less than or equal to size
     */
    public static long blockAlignedFloor(long size, int blockSize) {
        if (blockSize <= 0) {
            throw new IllegalArgumentException("block size must be positive");
        }
        if (size < 0) {
            throw new IllegalArgumentException("size must be non-negative");
        }

        // Integer division drops the partial block. With block 16: size 100 gives 6 blocks, so 96,
        // and size 32 stays 32.
        long numBlocks = size / blockSize;
        return blockSize * numBlocks;
    }
}
