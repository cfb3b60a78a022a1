/*
 * Computes MD5 digests as lowercase hex strings. Strings and byte arrays are wrapped as streams
 * and passed to md5Of. md5Of reads the stream in 1024-byte chunks, always closes it, and returns
 * null if hashing fails.
 */
package app.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    

    private static String toHex(byte[] bytes) {
        if(bytes == null)
            return null;

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0..255, for example -1 becomes 255 and
            // gives "ff". Byte 10 gives "a", which the padding below turns into "0a".
            String hex = Integer.toHexString(255 & bytes[i]);
            if(hex.length() == 1)
                ret.append("0");

            ret.append(hex);
        }

        return ret.toString();
    }

    public static String md5Of(InputStream is) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int read;
            while((read = is.read(buffer)) != -1)
                digest.update(buffer, 0, read);

            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even after a failure, so callers must not reuse it.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    public static String md5OfString(String str) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // different platforms.
        return md5Of(new ByteArrayInputStream(str.getBytes()));
    }
    
    public static String md5OfBytes(byte[] bytes) {
        return md5Of(new ByteArrayInputStream(bytes));
    }

}
