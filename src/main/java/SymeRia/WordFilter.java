package SymeRia;

import org.tukaani.xz.simple.X86;

/**
 * x86 BCJ decoder from org.tukaani:xz: turns the absolute call and jump targets back into relative ones.
 */
class WordFilter implements Filter {
    private X86 decoder = new X86(false, 0);

    @Override
    public void reset() {
        decoder = new X86(false, 0);
    }

    @Override
    public void setDictionary(byte[] dictionary) {
    }

    @Override
    public int process(byte[] buf, int count, boolean raw) {
        return decoder.code(buf, 0, count);
    }
}
