/*
 * Checks that ContentHash.hexDigest can be read more than once without resetting the digest, and
 * that later updates continue from the bytes already hashed, matching the Commons Codec MD5 of the
 * joined input.
 */
package com.lorbezo.platform.transfer.models;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

class ContentHashTest {

    @Test
    void hexDigestCanBeReadTwiceAndHashingGoesOn() {
        ContentHash hash = new ContentHash("MD5");
        hash.update("hello ".getBytes(StandardCharsets.UTF_8));

        assertEquals(DigestUtils.md5Hex("hello "), hash.hexDigest());
        assertEquals(DigestUtils.md5Hex("hello "), hash.hexDigest());

        hash.update("world".getBytes(StandardCharsets.UTF_8));
        assertEquals(DigestUtils.md5Hex("hello world"), hash.hexDigest());
    }
}
