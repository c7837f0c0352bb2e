package SymeRia;

/**
 * Block cipher frame: splits data into blocks, chains them in CBC mode when an IV is given, and
 * lets the subclass transform each block in place in {@code buffer}.
 */
abstract class BlockCipherBase {
    protected byte[] iv;
    protected byte[] buffer;
    protected int blockSize;
    protected int compression;
    protected int keyLength;
    protected int serial;
    /** 1 ECB encrypt, 2 CBC encrypt, 3 ECB decrypt, 4 CBC decrypt. */
    protected int mode;
    protected boolean useBLOCK_ECB;
    protected boolean useBLOCK_CBC;

    BlockCipherBase(byte[] iv, int blockSize, int ivSize, int compression, int keyLength, int serial) {
        this.iv = iv == null ? null : java.util.Arrays.copyOf(iv, ivSize);
        this.blockSize = blockSize;
        this.buffer = new byte[blockSize];
        this.compression = compression;
        this.keyLength = keyLength;
        this.serial = serial;
    }

    protected abstract void transform() throws Exception;

    public byte[] encrypt(byte[] data) throws Exception {
        return run(data, false);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return run(data, true);
    }

    private byte[] run(byte[] data, boolean decrypt) throws Exception {
        boolean cbc = iv != null && useBLOCK_CBC;
        if (!cbc && !useBLOCK_ECB || data.length % blockSize != 0)
            throw new CodecException("Data length or mode not supported.");
        mode = (cbc ? 2 : 1) + (decrypt ? 2 : 0);
        byte[] out = new byte[data.length];
        byte[] chain = cbc ? iv.clone() : null;
        for (int off = 0; off < data.length; off += blockSize) {
            System.arraycopy(data, off, buffer, 0, blockSize);
            byte[] in = buffer.clone();
            if (cbc && !decrypt) xor(buffer, chain);
            transform();
            if (cbc && decrypt) xor(buffer, chain);
            if (cbc) chain = decrypt ? in : buffer.clone();
            System.arraycopy(buffer, 0, out, off, blockSize);
        }
        return out;
    }

    private static void xor(byte[] block, byte[] with) {
        for (int i = 0; i < block.length; i++) block[i] ^= with[i];
    }
}
