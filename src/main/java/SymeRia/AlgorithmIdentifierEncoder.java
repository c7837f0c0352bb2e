package SymeRia;

/**
 * Writes a PKCS#8-style private key structure for an EC key. The output is the version, the
 * algorithm identifier and the key wrapped in an octet string.
 */
class AlgorithmIdentifierEncoder extends DerEncodable {
	EcKey ecParameters;

	public AlgorithmIdentifierEncoder() {
		this.tag = 48;
	}
	
	@Override
	public void encode(DerWriter out) throws CodecException {
    	
    	// algorithm identifier: ecPublicKey OID followed by the curve OID
    	DerWriter algOID = new DerWriter();
    	algOID.beginSequence();
    	
    	// This OID is id-ecPublicKey. The curve OID that follows selects the named curve.
    	algOID.writeOid("1.2.840.10045.2.1");
    	algOID.writeOid(this.ecParameters.getCurveOid());
		
		// key structure: version 1, private key octets and the optional public point
		DerWriter derAlg2 = new DerWriter();
		derAlg2.beginSequence();
		derAlg2.writeInteger(1);
		derAlg2.writeTagged(this.ecParameters.privateKey, 4);
    	
		// The public point is optional. It is written only when both coordinates are non-null and
		// non-empty.
		if (this.ecParameters.publicX != null && this.ecParameters.publicY != null && this.ecParameters.publicX.length > 0 && this.ecParameters.publicY.length > 0) {
    	
    		byte[] encPoint = this.ecParameters.encodePoint(false);
    	
    		DerWriter derEnc = new DerWriter();
    		// 161 is context tag [1]. The point is written as a bit string with 3 as the padding
    		// argument.
    		derEnc.beginTag(161);
    		derEnc.writeWithPadding(encPoint, 3);
    		derEnc.endTag();
    	
    		derAlg2.writeElement(derEnc);
    	}
		
		// outer structure: version 0, algorithm identifier and the wrapped key
		DerWriter derAlg3 = new DerWriter();
		derAlg3.beginSequence();
		derAlg3.writeInteger(0);
		derAlg3.writeRaw(algOID.getEncoded());
		derAlg3.writeTagged(derAlg2.getContents(), 4);
    	
		out.writeRaw(derAlg3.getEncoded());
    }
}
