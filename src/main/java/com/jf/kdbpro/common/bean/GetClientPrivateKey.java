package com.jf.kdbpro.common.bean;

/**
 * The client's SM2 private key, SM4-encrypted (hex) under the key sent as masterKey.
 */
public class GetClientPrivateKey {
    private String key;

    /**
     * Still SM4-encrypted hex; it must be decrypted with the masterKey before use.
     */
    public String getKey() {
        return key;
    }
}
