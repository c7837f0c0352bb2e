package SymeRia;

/**
 * Sets up a JCA security provider.
 */
public abstract class SecurityProviderLoader {
    protected ProviderHandle provider;

    public abstract void initProvider(String jcaProviderName) throws CryptoException;
}
