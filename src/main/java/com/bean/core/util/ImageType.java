/*
 * Matches a byte buffer against each format's bytes at that format's offset, and gives the
 * matching format's suffix.
 */
package com.bean.core.util;

/**
 * Image formats told apart by the magic bytes at the start of the data, with their file suffix.
 */
public enum ImageType {
    JPG("jpg", 0, 0xFF, 0xD8, 0xFF),
    PNG("png", 0, 0x89, 'P', 'N', 'G'),
    GIF("gif", 0, 'G', 'I', 'F', '8'),
    BMP("bmp", 0, 'B', 'M'),
    WEBP("webp", 8, 'W', 'E', 'B', 'P');

    private final String suffix;
    private final int offset;
    private final int[] magic;

    ImageType(String suffix, int offset, int... magic) {
        this.suffix = suffix;
        this.offset = offset;
        this.magic = magic;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isType(byte[] data) {
        // A null or too-short buffer never matches; WEBP needs at least 8 + 4 = 12 bytes.
        if (data == null || data.length < offset + magic.length) return false;
        for (int i = 0; i < magic.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so it can equal the int
            // values in magic.
            if ((data[offset + i] & 0xFF) != magic[i]) return false;
        }
        return true;
    }
}
