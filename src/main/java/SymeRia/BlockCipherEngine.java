/*
 * Runs CAST-128 over a key schedule the caller keeps. expandKey uses the parent's setKey, copies
 * out the masking and rotation subkeys and returns the round count. encryptBlock or decryptBlock
 * then take those arrays and that count and transform an 8-byte block in place, each on a fresh
 * engine.
 */
package SymeRia;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * CAST-128 (RFC 2144) rounds over key schedules taken from bcprov's CAST5Engine.
 */
final class BlockCipherEngine extends CAST5Engine {

    /** Fills the masking and rotation keys; 12 rounds for keys of 80 bits or less, else 16. */
    static int expandKey(byte[] key, int[] keyWords, byte[] keyBytes) {
        BlockCipherEngine engine = new BlockCipherEngine();
        engine.setKey(key);
        for (int i = 0; i < 16; i++) {
            // The parent stores subkeys from index 1, so slot i receives subkey i+1; both arrays
            // need 16 places.
            keyWords[i] = engine._Km[i + 1];
            keyBytes[i] = (byte) engine._Kr[i + 1];
        }
        return key.length <= 10 ? 12 : 16;
    }

    static void encryptBlock(byte[] block, int[] keyWords, byte[] keyBytes, int rounds) {
        new BlockCipherEngine().cipher(block, keyWords, keyBytes, rounds, false);
    }

    static void decryptBlock(byte[] block, int[] keyWords, byte[] keyBytes, int rounds) {
        new BlockCipherEngine().cipher(block, keyWords, keyBytes, rounds, true);
    }

    private void cipher(byte[] block, int[] km, byte[] kr, int rounds, boolean decrypt) {
        int l = BytesTo32bits(block, 0);
        int r = BytesTo32bits(block, 4);
        for (int n = 0; n < rounds; n++) {
            // Decryption reuses the rounds with the subkeys reversed: with 12 rounds, step 0 uses
            // subkey 11 and, as 11 % 3 is 2, F3.
            int i = decrypt ? rounds - 1 - n : n;
            int f;
            switch (i % 3) {
                case 0: f = F1(r, km[i], kr[i]); break;
                case 1: f = F2(r, km[i], kr[i]); break;
                default: f = F3(r, km[i], kr[i]); break;
            }
            int t = l ^ f;
            l = r;
            r = t;
        }
        Bits32ToBytes(r, block, 0);
        Bits32ToBytes(l, block, 4);
    }
}
