/*
 * Holds the shared buffers, counters and phase value of a stream codec: setInput attaches an input
 * range that readByte consumes one byte at a time, while produced bytes collect in the BitBuffer
 * and are drained by readCounted or readAfterFlush. reset sets the phase to 0 and markFlushing
 * sets it to 1.
 */
package SymeRia;

abstract class CodecStreamBase {
	byte[] outBuffer;

	int outStart;

	int outEnd;

	byte[] inBuffer;

	int inPos;

	int inEnd;

	int state;

	long totalBytes;

	BitBuffer codec;

	public void reset() {
		this.state = 0;
		this.totalBytes = 0L;
		this.codec.reset();
		this.outStart = 1;
		this.outEnd = 1;
	}

	public boolean isInputEmpty() {
		return this.inPos == this.inEnd && this.codec.isEmpty();
	}

	public boolean isFinished() {
		return this.state == 2 && this.codec.isEmpty();
	}

	public boolean isIdle() {
		return this.state == 0 && this.codec.isEmpty();
	}

	public int readCounted(byte[] outData, int start, int len) {
		int result = this.codec.read(outData, start, len);
		this.totalBytes += result;
		return result;
	}

	/**
	 * Pending bits are padded so the drained data ends on a byte boundary; with nothing pending
	 * the buffered bytes are returned as they are.
	 */
	public int readAfterFlush(byte[] outData, int start, int len) {
		// emit an empty stored block to byte-align the pending output
		if (this.codec.pendingBits > 0) {
			this.codec.writeBits(0, 3);
			this.codec.alignToByte();
			this.codec.writeBits(0, 16);
			this.codec.writeBits(65535, 16);
		}

		return this.codec.read(outData, start, len);
	}

	public abstract int decode(byte[] inData, int start, int len)
			throws CodecException;

	public void setInput(byte[] inData, int start, int len) {
		this.inBuffer = inData;
		this.inPos = start;
		this.inEnd = start + len;
	}

	public void markFlushing() {
		this.state = 1;
	}

	public void markFinished() {
		this.state = 3;
	}

	/**
	 * Yields the next input byte as 0 to 255, or -1 once inPos reaches inEnd.
	 */
	int readByte() {
		if (this.inPos < this.inEnd) {
			return this.inBuffer[this.inPos++] & 255;
		}
		return -1;
	}

}
