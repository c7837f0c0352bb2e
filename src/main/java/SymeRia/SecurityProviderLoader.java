/*
 * Holds a provider handle set up from a JCA provider name.
 */
package SymeRia;

public abstract class SecurityProviderLoader {
    protected ProviderHandle provider;

    public abstract void initProvider(String jcaProviderName) throws CryptoException;
}
