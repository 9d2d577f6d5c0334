/*
 * Computes the request signature as SHA-256 over the signed URI text, followed by a fixed salt
 * and, when a body exists, the Base64 text of the body's MD5.
 */
package torvafen.android.libary.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class RESTCallStringSign {
    public static Charset CHARSET = Charset.forName("UTF-8");

    private static byte[] SIGN_SALT = "SIGN_SALT_PLACEHOLDER".getBytes(CHARSET);
    private static String DIGEST_ALGORITHM = "SHA-256";


    /**
     * The result is 32 bytes, or null only if SHA-256 is unavailable. Example: with a null body
     * the digest input is the UTF-8 URI bytes followed by the salt. With a body, 24 ASCII bytes of
     * Base64 MD5 follow the salt.
     */
    public static byte[] sign(String uri, byte[] body) {
        //sign
        byte[] uriBytes = uri.getBytes(CHARSET);
        byte[] allbye = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            stream.write(uriBytes);
            stream.write(SIGN_SALT);
            // A null body adds nothing. An empty array is not null, so its MD5 is still appended
            // and its signature differs from the no-body case.
            if (body != null) {
                byte[] bodyBytes = md5Base64(body);
                stream.write(bodyBytes);
            }
        } catch (IOException e) {

        }
        allbye = stream.toByteArray();

        //digest
        byte[] digest = null;
        String alg = DIGEST_ALGORITHM;
        try {
            MessageDigest mDigest = MessageDigest.getInstance(alg);
            mDigest.update(allbye);
            digest = mDigest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return digest;
    }

    private static byte[] md5Base64(byte[] bytes) {
        MessageDigest digest;
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found.");
        }
        digest.update(bytes);
        byte[] md5 = digest.digest();
        return Base64.encodeBase64(md5);
    }

}
