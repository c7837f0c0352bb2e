package SymeRia;

/**
 * Block cipher frame: splits data into blocks, chains them in CBC mode when an IV is given, and
 * lets the subclass transform each block in place in {@code buffer}.
 */
abstract class BlockCipherBase {
    protected final byte[] iv;
    protected final byte[] buffer;
    /** 1 ECB encrypt, 2 CBC encrypt, 3 ECB decrypt, 4 CBC decrypt. */
    protected int mode;
    protected boolean useEcb;
    protected boolean useCbc;

    /**
     * Only iv and blockSize are used here; the IV is cut or zero-padded to ivSize.
     */
    BlockCipherBase(byte[] iv, int blockSize, int ivSize, int compression, int keyLength, int serial) {
        this.iv = iv == null ? null : java.util.Arrays.copyOf(iv, ivSize);
        this.buffer = new byte[blockSize];
    }

    protected abstract void transform() throws Exception;

    public byte[] encrypt(byte[] data) throws Exception {
        return run(data, false);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return run(data, true);
    }

    private byte[] run(byte[] data, boolean decrypt) throws Exception {
        // Without an IV, CBC is off and the data runs in ECB when useEcb is set.
        boolean cbc = iv != null && useCbc;
        int size = buffer.length;
        // Data must be whole blocks, since no padding is added or removed.
        if (!cbc && !useEcb || data.length % size != 0) throw new CodecException("Data length or mode not supported.");
        // For example, CBC decrypt gives 2 + 2 = 4.
        mode = (cbc ? 2 : 1) + (decrypt ? 2 : 0);
        byte[] out = new byte[data.length], chain = iv;
        for (int off = 0; off < data.length; off += size) {
            System.arraycopy(data, off, buffer, 0, size);
            // The ciphertext block before transform, which is the next chain value when
            // decrypting.
            byte[] in = buffer.clone();
            // CBC encryption mixes in the chain before the transform, and decryption after it.
            for (int i = 0; cbc && !decrypt && i < size; i++) buffer[i] ^= chain[i];
            transform();
            for (int i = 0; cbc && decrypt && i < size; i++) buffer[i] ^= chain[i];
            chain = decrypt ? in : buffer.clone();
            System.arraycopy(buffer, 0, out, off, size);
        }
        return out;
    }
}
