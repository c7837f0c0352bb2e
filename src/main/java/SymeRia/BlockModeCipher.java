/*
 * Adapts BlockCipherEngine to BlockCipherBase: the constructor expands the key once into word and
 * byte schedules, and each transform call runs the engine on the inherited buffer with those
 * schedules.
 */
package SymeRia;

class BlockModeCipher extends BlockCipherBase
 {
    private int[] keyWords = new int[16];
    private byte[] keyBytes = new byte[16];
    private int rounds = 16;

    
    BlockModeCipher(byte[] key, byte[] iv,
                           int compression, int keyLength, int serial)
     {
        super(iv, 8, 8, compression, keyLength, serial);

        
        // expandKey fills both schedule arrays and returns the round count, which replaces the
        // default of 16.
        rounds = BlockCipherEngine.expandKey(key, keyWords, keyBytes);

        
        
        useEcb = true;
        
        useCbc = true;
     }

    
    @Override
protected void transform() throws Exception {
        // Modes 3 and 4 take the decrypt path; every other mode value encrypts.
        if (mode == 4 ||
            mode == 3)
         {
            BlockCipherEngine.decryptBlock(buffer, keyWords, keyBytes, rounds);
         }
        else
         {
            BlockCipherEngine.encryptBlock(buffer, keyWords, keyBytes, rounds);
         }
     }
 }
