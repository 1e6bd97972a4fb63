/*
 * Runs the same round trip against both the JCE and the Bouncy Castle CipherStreamProvider.
 * PLAINTEXT is encrypted into a buffer with a 32-byte key and the shared IV. Decrypting with the
 * same key must give PLAINTEXT back, and decrypting the same ciphertext with a different key must
 * raise IOException. The providers are passed in as parameters, so each assertion runs once per
 * implementation.
 */
package com.lorbezo.platform.transfer.streams;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class CipherStreamProviderTest {

    private static final byte[] IV = new byte[16];
    private static final byte[] PLAINTEXT = "the job's input, 36 bytes of it....".getBytes();

    static Stream<CipherStreamProvider> providers() {
        return Stream.of(new JCECipherStreamProvider(), new BouncyCastleCipherStreamProvider());
    }

    @ParameterizedTest
    @MethodSource("providers")
    void decryptsWithTheRightKeyAndFailsWithAWrongOne(CipherStreamProvider provider) throws IOException {
        byte[] key = filled(1);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        // The stream is closed before the buffer is read, so anything written on close is part of
        // the ciphertext.
        try (OutputStream out = provider.createEncryptStream(encrypted, key, IV)) {
            out.write(PLAINTEXT);
        }

        assertArrayEquals(PLAINTEXT, decrypt(provider, encrypted.toByteArray(), key));
        // The same ciphertext is decrypted again, this time with a key filled with 2s instead of
        // 1s.
        assertThrows(IOException.class, () -> decrypt(provider, encrypted.toByteArray(), filled(2)));
    }

    private static byte[] decrypt(CipherStreamProvider provider, byte[] encrypted, byte[] key) throws IOException {
        try (InputStream in = provider.createDecryptStream(new ByteArrayInputStream(encrypted), key, IV)) {
            // The stream is read to its end, so an error raised by the final block still comes out
            // of this call.
            return IOUtils.toByteArray(in);
        }
    }

    private static byte[] filled(int value) {
        // 32 bytes gives a 256-bit key, and every byte is set to the given value.
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) value);
        return key;
    }
}
