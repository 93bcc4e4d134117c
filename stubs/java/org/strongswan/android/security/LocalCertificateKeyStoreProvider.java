// Stand-in for the strongSwan VPN client (not the real engine): the security provider the app
// installs at start; it offers no services, since the stand-in engine uses no certificates.
package org.strongswan.android.security;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {
    @SuppressWarnings("deprecation")
    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "Stand-in for strongSwan's local certificate store");
    }
}
