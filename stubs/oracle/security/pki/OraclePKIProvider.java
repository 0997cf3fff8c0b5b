// Stand-in for the database maker's PKI security provider, which can't be had here. It registers
// under the provider name OraclePKI and offers no services: only the JDK's own key store types
// (JKS and PKCS12) work with it in place.
package oracle.security.pki;

import java.security.Provider;

public class OraclePKIProvider extends Provider {

    public OraclePKIProvider() {
        super("OraclePKI", "1.0", "Stand-in PKI provider offering no services");
    }
}
