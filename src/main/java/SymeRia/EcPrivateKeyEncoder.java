/*
 * Encodes and decodes a DER sequence with tag 48 holding one mandatory element followed by
 * optional elements with context tags 128 and 129, written and read in that order.
 */
package SymeRia;

class EcPrivateKeyEncoder extends DerEncodable {
	DerElement mandatoryField = new DerElement();

	DerElement taggedField128;

	DerElement taggedField129;

	public EcPrivateKeyEncoder() {
		this.tag = 48;
	}

	@Override
	public void encode(DerWriter out) throws CodecException {
		DerWriter derEnc = new DerWriter();

		this.mandatoryField.encode(derEnc);

		if(this.taggedField128 != null) {
			this.taggedField128.setTag(128);
			this.taggedField128.encode(derEnc);
		}

		if(this.taggedField129 != null) {
			this.taggedField129.setTag(129);
			this.taggedField129.encode(derEnc);
		}

		derEnc.wrapWithTag(this.tag);

		out.writeRaw(derEnc.getEncoded());	
	}

	@Override
	protected int decode(byte[] derData, int offset) {
		int lastPos = offset;

		lastPos = this.mandatoryField.parse(derData, lastPos);

		// Each optional element is parsed only while data remains and its tag matches, so an
		// absent 128 still lets 129 be read; endDecode receives the position after the last
		// element read.
		if(hasMore(derData, lastPos) && peekTag(derData, lastPos) == 128) {
			this.taggedField128 = new DerElement();
			this.taggedField128.setTag(128);
			lastPos = this.taggedField128.parse(derData, lastPos);
		}

		if(hasMore(derData, lastPos) && peekTag(derData, lastPos) == 129) {
			this.taggedField129 = new DerElement();
			this.taggedField129.setTag(129);
			lastPos = this.taggedField129.parse(derData, lastPos);
		}

		return endDecode(derData, lastPos);
	}
}
