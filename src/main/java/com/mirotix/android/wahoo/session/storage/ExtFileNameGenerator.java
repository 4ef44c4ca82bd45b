/*
 * Extends Universal Image Loader's MD5 file name generator so that cached names depend on the URI
 * scheme. Web URIs keep their file name under an MD5 folder. File and content URIs become an
 * MD5-of-path folder plus the file name. Cache and slice URIs are cropped by their own scheme.
 */
package com.mirotix.android.wahoo.session.storage;

import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.L;
import com.mirotix.android.wahoo.file.FileInfo;
import com.mirotix.android.wahoo.file.fileloader.Scheme;

import app.util.AppStringUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ExtFileNameGenerator extends Md5FileNameGenerator {
    public static String generateCacheUri(FileInfo fileInfo) {
        String uriPath = getMD5(fileInfo.getPath());
        String uri = uriPath + "/" + fileInfo.getName();
        return Scheme.CACHE.wrap(uri);
    }

    /**
     * Returns the MD5 digest, read as a signed BigInteger, as its absolute value in base 36, or
     * null if MD5 is unavailable. The bytes come from the platform default charset.
     */
    public static String getMD5(String string) {
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] messageDigest = digest.digest();
            BigInteger bi = new BigInteger(messageDigest);
            md5 = bi.abs().toString(36); // base36
            return md5;
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return null;
    }

    @Override
    public String generate(String imageUri) {
        Scheme scheme = Scheme.ofUri(imageUri);
        switch (scheme) {
            case HTTP:
            case HTTPS:
                String originUri = AppStringUtils.substringAfterLast(Uri.parse(imageUri).getPath(), "/");
                // Example: a path ending in photo.jpg yields "<md5 name>/photo.jpg", while a last
                // segment without a dot gets the plain MD5 name.
                if (originUri.contains(".")) {
                    String suffix = originUri;
                    String crop = super.generate(imageUri);
                    return crop + "/" + suffix;
                } else {
                    return super.generate(imageUri);
                }
            case FILE:
            case CONTENT:
                String cacheUri = generateCacheUri(FileInfo.from(Uri.parse(imageUri)));
                return Scheme.CACHE.crop(cacheUri);
            case CACHE:
            case SLICE:
                return scheme.crop(imageUri);
            default:
                return super.generate(imageUri);
        }
    }
}
