/*
 * Pairs a byte array with an integer offset that starts at zero.
 */
package SymeRia;

class ByteChunk 
 {
   byte[] data;

    
   int offset = 0;
}
