/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 bytes, using PKCS#1 v1.5
 * padding. The plaintext is split into blocks that fit the key, each block is encrypted
 * separately, and the ciphertexts are joined and returned as Base64 with no line breaks.
 */
package com.syvara.framework.mobile.common.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密
 */
public class SyvaraSecurity {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS#1 v1.5 填充占用的字节数
     */
    private static final int PADDING_SIZE = 11;

    /**
     * 用 Base64 编码的 X.509 公钥加密字符串，明文按块加密（1024 位密钥每块 117 字节）
     *
     * @param data      明文
     * @param publicKey Base64 编码的公钥
     * @return Base64 编码的密文
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // A 2048-bit key gives 256 − 11 = 245 plaintext bytes per block.
        int blockSize = key.getModulus().bitLength() / 8 - PADDING_SIZE;
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block yields one modulus-length ciphertext. A 300-byte input under a 2048-bit key
        // makes two blocks and 512 output bytes.
        for (int offset = 0; offset < plain.length; offset += blockSize) {
            int length = Math.min(blockSize, plain.length - offset);
            // doFinal leaves the cipher ready for the next block, so one instance serves the whole
            // loop.
            out.write(cipher.doFinal(plain, offset, length));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
