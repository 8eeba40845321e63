// Backend stand-in: the RSA handshake. A key pair made at start; the token call hands out the
// public key (base64 X.509); request bodies come as base64 of RSA/ECB/PKCS1Padding blocks
// (at most 117 plain bytes each, 128 cipher bytes each for the 1024-bit key), concatenated.
package backend;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

final class Rsa {
    private final KeyPair keys;
    private final int blockSize;

    Rsa() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        blockSize = (((RSAPublicKey) keys.getPublic()).getModulus().bitLength() + 7) / 8;
    }

    String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    String decrypt(String base64) throws GeneralSecurityException {
        byte[] data = Base64.getMimeDecoder().decode(base64.trim());
        if (data.length == 0 || data.length % blockSize != 0) {
            throw new GeneralSecurityException("cipher text length " + data.length + " is not a multiple of " + blockSize);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += blockSize) {
            byte[] plain = cipher.doFinal(data, i, blockSize);
            out.write(plain, 0, plain.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The client side of the handshake, for tools and tests that talk to the server directly. */
    static String encrypt(String plain, String publicKeyBase64) throws GeneralSecurityException {
        java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 117) {
            byte[] block = cipher.doFinal(data, i, Math.min(117, data.length - i));
            out.write(block, 0, block.length);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
