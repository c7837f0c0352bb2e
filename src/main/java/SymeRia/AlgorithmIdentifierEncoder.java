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
		DerWriter keyStructure = new DerWriter();
		keyStructure.beginSequence();
		keyStructure.writeInteger(1);
		keyStructure.writeTagged(this.ecParameters.privateKey, 4);
    	
		// The public point is optional. It is written only when both coordinates are non-null and
		// non-empty.
		if (this.ecParameters.publicX != null && this.ecParameters.publicY != null && this.ecParameters.publicX.length > 0 && this.ecParameters.publicY.length > 0) {
    	
    		byte[] encPoint = this.ecParameters.encodePoint(false);
    	
    		DerWriter publicKey = new DerWriter();
    		// 161 is context tag [1]. The point is written as a bit string with 3 as the padding
    		// argument.
    		publicKey.beginTag(161);
    		publicKey.writeWithPadding(encPoint, 3);
    		publicKey.endTag();
    	
    		keyStructure.writeElement(publicKey);
    	}
		
		// outer structure: version 0, algorithm identifier and the wrapped key
		DerWriter outerStructure = new DerWriter();
		outerStructure.beginSequence();
		outerStructure.writeInteger(0);
		outerStructure.writeRaw(algOID.getEncoded());
		outerStructure.writeTagged(keyStructure.getContents(), 4);
    	
		out.writeRaw(outerStructure.getEncoded());
    }
}
