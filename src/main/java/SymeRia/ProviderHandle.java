/*
 * Registers a java.security provider by class name. Nothing happens if a provider with the given
 * name is already installed; otherwise the class is loaded and built through its no-argument
 * constructor.
 */
package SymeRia;

import java.security.Provider;
import java.security.Security;

public class ProviderHandle {
    private final String className;
    private final String name;

    public ProviderHandle(String className, String name) {
        this.className = className;
        this.name = name;
    }

    public void register() throws CryptoException {
        if (Security.getProvider(name) != null) return;
        try {
            Security.addProvider((Provider) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new CryptoException("Cannot load the security provider " + className + ".", e);
        }
    }
}
