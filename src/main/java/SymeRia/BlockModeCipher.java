package SymeRia;

/**
 * Cipher working on 8-byte blocks, usable in ECB and CBC modes.
 */
class BlockModeCipher extends BlockCipherBase
 {
    private int[] keyWords = new int[16];
    private byte[] keyBytes = new byte[16];
    private int rounds = 16;

    
    BlockModeCipher(byte[] infoData, byte[] infoKey,
                           int infoCompression, int keyLength, int infoSerial)
     {
        super(infoKey, 8, 8, infoCompression, keyLength, infoSerial);

        
        // Key expansion fills both key arrays and sets the round count, replacing the default of
        // 16.
        rounds = BlockCipherEngine.expandKey(infoData, keyWords, keyBytes);

        
        
        useBLOCK_ECB = true;
        
        useBLOCK_CBC = true;
     }

    
    @Override
protected void transform() throws Exception {
        // Modes 3 and 4 decrypt the buffer; every other mode encrypts it.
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
