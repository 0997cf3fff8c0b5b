// Stand-in for the database maker's JDBC driver, which can't be had here. It takes the URL forms
// that Model builds and hands each connection on to an H2 TCP server (stubs/oracle-db) in H2's
// Oracle mode: the database named by the service or SID, over SSL when PROTOCOL=tcps.
package oracle.jdbc.driver;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.security.auth.x500.X500Principal;

import org.h2.api.ErrorCode;

public class OracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    // host:port/service or host:port:sid
    private static final Pattern HOST_PORT_NAME = Pattern.compile("([^:/()]+):(\\d+)[/:](.+)");

    // The vendor code the listener answers for a service it does not know.
    private static final int UNKNOWN_SERVICE = 12514;

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String address = url.substring(PREFIX.length());
        String host, port, name, dn = null;
        boolean ssl = false;
        Matcher plain = HOST_PORT_NAME.matcher(address);
        if (plain.matches()) {
            host = plain.group(1);
            port = plain.group(2);
            name = plain.group(3);
        } else {
            host = descriptionValue(address, "HOST");
            port = descriptionValue(address, "PORT");
            name = descriptionValue(address, "SERVICE_NAME");
            if (name == null) {
                name = descriptionValue(address, "SID");
            }
            ssl = "tcps".equalsIgnoreCase(descriptionValue(address, "PROTOCOL"));
            dn = descriptionValue(address, "SSL_SERVER_CERT_DN");
        }
        // A URL without a port fails here, whereas the Oracle easy-connect form defaults to 1521.
        if (host == null || port == null || name == null) {
            throw new SQLException("Invalid connection URL: " + url, "08001");
        }
        if (ssl) {
            useSslSettings();
            if (dn != null && Boolean.parseBoolean(System.getProperty("oracle.net.ssl_server_dn_match"))) {
                checkServerDN(host, Integer.parseInt(port), new X500Principal(dn.replace("\"", "")));
            }
        }

        // Other connection properties in info are dropped, while the Oracle driver reads them.
        Properties credentials = new Properties();
        for (String key : new String[] {"user", "password"}) {
            if (info.getProperty(key) != null) {
                credentials.setProperty(key, info.getProperty(key));
            }
        }
        String h2Url = "jdbc:h2:" + (ssl ? "ssl" : "tcp") + "://" + host + ":" + port + "/./" + name
                + ";IFEXISTS=TRUE;MODE=Oracle;NON_KEYWORDS=VALUE";
        try {
            return new org.h2.Driver().connect(h2Url, credentials);
        } catch (SQLException e) {
            if (e.getErrorCode() == ErrorCode.DATABASE_NOT_FOUND_1
                    || e.getErrorCode() == ErrorCode.DATABASE_NOT_FOUND_WITH_IF_EXISTS_1) {
                throw new SQLException("Listener does not currently know of service requested: " + name,
                        "08001", UNKNOWN_SERVICE, e);
            }
            throw e;
        }
    }

    // The value of (KEY=value) in a connect descriptor, or null.
    private static String descriptionValue(String description, String key) {
        Matcher m = Pattern.compile("\\(\\s*" + key + "\\s*=\\s*([^)]*?)\\s*\\)", Pattern.CASE_INSENSITIVE)
                .matcher(description);
        return m.find() ? m.group(1) : null;
    }

    // Hands the SSL version and cipher suites that Model sets on to the JDK's TLS client, which
    // reads them when it first makes an SSL socket.
    private static void useSslSettings() {
        String version = System.getProperty("oracle.net.ssl_version");
        if (version != null) {
            System.setProperty("jdk.tls.client.protocols", version);
        }
        String cipherSuites = System.getProperty("oracle.net.ssl_cipher_suites");
        if (cipherSuites != null) {
            System.setProperty("jdk.tls.client.cipherSuites", cipherSuites.replaceAll("[()\\s]", ""));
        }
    }

    // Ends the connection unless the server's certificate names the expected DN.
    private static void checkServerDN(String host, int port, X500Principal expected) throws SQLException {
        try (SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port)) {
            socket.startHandshake();
            X500Principal actual = (X500Principal) socket.getSession().getPeerPrincipal();
            if (!actual.equals(expected)) {
                throw new SQLException("Server certificate DN " + actual + " does not match " + expected, "08006");
            }
        } catch (IOException e) {
            throw new SQLException("SSL handshake failed: " + e.getLocalizedMessage(), "08006", e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        // The Oracle driver reports its release here; this stub always gives 1.
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        // The Oracle driver reports true here.
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
