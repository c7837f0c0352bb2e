package SymeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.security.Security;
import org.junit.jupiter.api.Test;

/** Runs in its own surefire execution, with bc-fips and without bcprov on the class path. */
class FipsTest {
    @Test
    void fipsModeRegistersTheBcFipsProvider() {
        // The provider must be absent beforehand, so the next check proves enableFipsCompliance
        // registered it.
        assertNull(Security.getProvider("BCFIPS"));
        BigCommerceProperties.enableFipsCompliance();
        assertNotNull(Security.getProvider("BCFIPS"));
    }
}
