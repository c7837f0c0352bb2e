/*
 * Holds an elliptic-curve key as a curve OID with private and public coordinate bytes; encodePoint
 * builds the uncompressed or compressed point from the public coordinates.
 */
package SymeRia;

class EcKey {
    private final String curveOid;
    byte[] privateKey;
    byte[] publicX;
    byte[] publicY;

    EcKey(String curveOid, byte[] privateKey, byte[] publicX, byte[] publicY) {
        this.curveOid = curveOid;
        this.privateKey = privateKey;
        this.publicX = publicX;
        this.publicY = publicY;
    }

    public String getCurveOid() {
        return curveOid;
    }

    /** The point as 04 || X || Y, or 02/03 || X when compressed. */
    public byte[] encodePoint(boolean compressed) {
        byte[] point = new byte[1 + publicX.length + (compressed ? 0 : publicY.length)];
        // The compressed prefix takes Y's parity from its last byte, so a last byte of 07 gives
        // 03; both forms need publicY.
        point[0] = (byte) (compressed ? 2 + (publicY[publicY.length - 1] & 1) : 4);
        System.arraycopy(publicX, 0, point, 1, publicX.length);
        if (!compressed) System.arraycopy(publicY, 0, point, 1 + publicX.length, publicY.length);
        return point;
    }
}
