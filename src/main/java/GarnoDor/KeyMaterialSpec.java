package GarnoDor;

import java.security.spec.KeySpec;

/**
 * Key specification holding raw key bytes together with their key info.
 */
class KeyMaterialSpec implements KeySpec {

    /**
     * Key bytes and info are stored as given, without copying.
     */
    private KeyInfo keyInfo;
    private byte[] keyBytes;

    public KeyMaterialSpec(byte[] bytes, KeyInfo info) {
        this.keyInfo = info;
        this.keyBytes = bytes;
    }
}
