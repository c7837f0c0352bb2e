/*
 * Registers a ProviderHandle built from the given JCA name and a fixed identifier, keeping it in
 * the inherited provider field.
 */
package SymeRia;

public class BcFipsProvider extends SecurityProviderLoader
{
    @Override
    public void initProvider(String jcaProviderName)
        throws CryptoException
    {
        provider = new ProviderHandle(jcaProviderName, "BCFIPS");
        provider.register();
    }
}
