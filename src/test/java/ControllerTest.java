/*
 * Each test calls create for every database it needs, then serve, and only then run, because serve
 * takes the folder create filled and picks the port that run writes into the settings. Each run
 * refreshes out and log, which the assertions and columns read, and stopServer ends the H2 server
 * after every test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
Runs the program as the README does: Controller in a child JVM, on a settings file, against an H2
server started here on a free port and holding databases made from stubs/catalog.sql.
*/

class ControllerTest {

    /**
     * One expected column row in Controller's order of schema, column, table, comment, data type
     * and row count; several tests check for it to show that the HR columns were listed.
     */
    private static final String EMAIL = "HR\tEMAIL\tEMPLOYEES\tEmail id of the employee\tVARCHAR2\t107";

    /**
     * A new folder for each test holds the H2 databases, key stores, settings file and
     * discover.log, and is the child JVM's working directory.
     */
    @TempDir
    Path dir;

    private Server server;
    private int port;
    /**
     * out and log hold the standard output and discover.log of the most recent run only.
     */
    private String out;
    private String log;

    @AfterEach
    void stopServer() {
        // server is still null when a test fails before serve.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void discoverListsTheColumnsOfTablesWithMinRows() throws Exception {
        create("ORCL");
        serve();

        assertEquals(0, run("MINROWS=5"));
        // Controller joins the first five meta values with tabs; container id and name pairs
        // follow from index 5.
        assertTrue(out.contains("Database: PRIMARY\tLinux x86 64-bit\tORCL\t2024-01-02 00:00:00\tARCHIVELOG\n"), out);
        assertTrue(out.contains("Container: 3\tORCLPDB1\n"), out);
        assertTrue(out.contains("Security option: Oracle Database Vault\n"), out);
        assertTrue(out.contains("Security option: Advanced Security\n"), out);
        assertFalse(out.contains("Label Security"), out);
        assertTrue(out.contains("Version: Oracle Database 19c Enterprise Edition Release 19.0.0.0.0 - Production\n"), out);
        assertTrue(out.contains("Statistics date: 2024-01-02 00:00:00\n"), out);
        assertEquals(List.of(EMAIL,
                "HR\tEMPLOYEE_ID\tEMPLOYEES\tPrimary key of employees table.\tNUMBER\t107",
                "HR\tHIRE_DATE\tEMPLOYEES\tDate when the employee started on this job.\tDATE\t107",
                "HR\tSALARY\tEMPLOYEES\tMonthly salary of the employee.\tNUMBER\t107"), columns());
    }

    @Test
    void schemaScopeListsOnlyTheNamedSchemas() throws Exception {
        // Adds a mixed-case user Sales and a user OE, each with one table and one ID column,
        // alongside the catalog's data.
        create("ORCL", "INSERT INTO SYS.DBA_USERS VALUES ('Sales', 'N'), ('OE', 'N')",
                "INSERT INTO SYS.DBA_TABLES VALUES ('Sales', 'LEADS', 9, NULL), ('OE', 'ORDERS', 9, NULL)",
                "INSERT INTO SYS.DBA_TAB_COLUMNS VALUES ('Sales', 'LEADS', 'ID', 'NUMBER'), ('OE', 'ORDERS', 'ID', 'NUMBER')",
                "INSERT INTO SYS.DBA_COL_COMMENTS VALUES ('Sales', 'LEADS', 'ID', NULL), ('OE', 'ORDERS', 'ID', NULL)");
        serve();

        // hr is upper-cased to HR and matches loosely, while "Sales" in quotes must match exactly,
        // so OE's ORDERS stays out.
        assertEquals(0, run("SCHEMA_SCOPE=hr, \"Sales\""));
        assertEquals(7, columns().size());
        // The null comment prints as the text null because String.join writes a null element that
        // way.
        assertTrue(columns().contains("Sales\tID\tLEADS\tnull\tNUMBER\t9"), out);
        assertFalse(out.contains("ORDERS"), out);

        // The quoted "SALES" misses the user Sales, and nope matches no user, so the run must end
        // with code 1 and list no columns.
        assertEquals(1, run("SCHEMA_SCOPE=\"SALES\", oe, nope"));
        assertTrue(log.contains("Invalid schemas : [nope, SALES]"), log);
        assertTrue(columns().isEmpty(), out);
    }

    @Test
    void sslConnectsWithTheServersCertificateInTheTrustStore() throws Exception {
        // keytool makes a self-signed key pair in each store, so the client trusts the server only
        // through the store that holds the server's own certificate.
        keytool("server.p12", "CN=localhost");
        keytool("other.p12", "CN=other");
        // These properties are set in this JVM, where the H2 SSL server runs and reads its key
        // store.
        System.setProperty("javax.net.ssl.keyStore", dir.resolve("server.p12").toString());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        create("ORCL");
        serve("-tcpSSL");

        String stores = "DB_SSL_ENABLED=true\nTRUSTSTORE_TYPE=PKCS12\nTRUSTSTORE_PASSWORD=changeit\n"
                + "KEYSTORE=server.p12\nKEYSTORE_TYPE=PKCS12\nKEYSTORE_PASSWORD=changeit\n";
        // The DN check passes because SERVER_CERT_DN equals the CN=localhost given to server.p12.
        assertEquals(0, run(stores + "TRUSTSTORE=server.p12\nDN_CHECK_ENABLED=true\nSERVER_CERT_DN=CN=localhost"));
        assertTrue(columns().contains(EMAIL), out);

        // other.p12 does not hold the server's certificate, so the handshake fails and the run
        // exits with code 1.
        assertEquals(1, run(stores + "TRUSTSTORE=other.p12"));
        assertTrue(columns().isEmpty(), out);
    }

    @Test
    void unknownServiceIsRetriedAsSidThenEndsTheRun() throws Exception {
        create("ORCL");
        serve();

        // Only ORCL exists, so XE is unknown both as a service and as a SID, and nothing reaches
        // standard output.
        assertEquals(1, run("DB_SERVICE_NAME=XE"));
        assertTrue(log.contains("Connection Failed - Retrying regarding \"XE\" as SID."), log);
        assertTrue(out.isEmpty(), out);
    }

    @Test
    void versionChoosesTheOwnerFilter() throws Exception {
        List<String> versions = List.of("11.2.0.4.0", "12.1.0.2.0", "12.2.0.1.0", "19.3.0.0.0");
        for (String version : versions) {
            // Dots are removed to name each database, so 12.1.0.2.0 is served as V121020.
            create("V" + version.replace(".", ""), "UPDATE SYS.V_$INSTANCE SET VERSION = '" + version + "'",
                    "UPDATE SYS.DBA_USERS SET ORACLE_MAINTAINED = 'N'");
        }
        serve();

        // compareTo here compares strings: 11.2.0.4.0 and 12.1.0.2.0 sort before 12.2, while
        // 12.2.0.1.0, which is longer with 12.2 as its prefix, and 19.3.0.0.0 sort after it.
        for (String version : versions) {
            assertEquals(0, run("DB_SERVICE_NAME=V" + version.replace(".", "")));
            // Up to 12.1.0.2.0 the fixed owner list leaves SYS out; later, SYS marked 'N' is listed.
            assertEquals(version.compareTo("12.2") > 0, out.contains("AUD$"), version);
            assertTrue(columns().contains(EMAIL), version);
        }
    }

    @Test
    void minRowsThatIsNotANumberEndsTheRun() throws Exception {
        create("ORCL");
        serve();

        assertEquals(1, run("MINROWS=abc"));
        assertTrue(columns().isEmpty(), out);
    }

    @Test
    void databaseWithoutContainersStillListsItsColumns() throws Exception {
        // Without this view the container query fails, yet the run must still exit with code 0 and
        // list the columns.
        create("ORCL", "DROP TABLE SYS.V_$CONTAINERS");
        serve();

        assertEquals(0, run());
        assertFalse(out.contains("Container:"), out);
        assertTrue(columns().contains(EMAIL), out);
        assertTrue(log.contains("No Container information found"), log);
    }

    /** Creates the database NAME in the temporary folder from stubs/catalog.sql and the given SQL. */
    private void create(String name, String... sql) throws Exception {
        // These are the credentials that run writes into the settings, and the URL uses the same
        // Oracle mode and keyword options as the stub driver.
        try (Connection conn = DriverManager.getConnection("jdbc:h2:" + dir.resolve(name)
                + ";MODE=Oracle;NON_KEYWORDS=VALUE", "DBSAT_ADMIN", "dbsat_pwd");
                FileReader catalog = new FileReader("stubs/catalog.sql");
                Statement stmt = conn.createStatement()) {
            // The catalog is loaded first so that the extra SQL can change its tables.
            RunScript.execute(conn, catalog);
            for (String s : sql) {
                stmt.execute(s);
            }
        }
    }

    /** Serves the temporary folder's databases over TCP on a free port. */
    private void serve(String... options) throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed so that H2 can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Setting baseDir lets the driver's ./name paths reach the files that create made.
        List<String> args = new ArrayList<>(List.of("-tcpPort", String.valueOf(port), "-baseDir", dir.toString()));
        args.addAll(List.of(options));
        server = Server.createTcpServer(args.toArray(new String[0])).start();
    }

    private void keytool(String store, String dname) throws Exception {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "db", "-keyalg", "RSA", "-dname", dname, "-storetype", "PKCS12",
                "-keystore", store, "-storepass", "changeit").directory(dir.toFile()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    /** Runs Controller on the sample settings plus the given ones, in the temporary folder; returns its exit code. */
    private int run(String... settings) throws Exception {
        Path config = dir.resolve("test.config");
        // Properties.load keeps the last value of a repeated key, so settings added here override
        // the defaults, for example MINROWS=5 over MINROWS=1.
        Files.writeString(config, "DB_HOSTNAME=localhost\nDB_PORT=" + port + "\nDB_SERVICE_NAME=ORCL\n"
                + "DB_USERNAME=DBSAT_ADMIN\nDB_PASSWORD=dbsat_pwd\nMINROWS=1\nDB_SSL_ENABLED=false\n"
                + String.join("\n", settings) + "\n");
        // The logger appends, so deleting the file keeps each run's log apart.
        Files.deleteIfExists(dir.resolve("discover.log"));
        // The child runs in the folder, so discover.log and relative store names such as
        // server.p12 resolve there; standard error goes to a file, so no unread pipe can fill and
        // stall the child.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "Controller", config.toString())
                .directory(dir.toFile()).redirectError(dir.resolve("stderr").toFile()).start();
        // Standard output is read to its end before waitFor for the same reason.
        out = new String(p.getInputStream().readAllBytes());
        int code = p.waitFor();
        log = Files.readString(dir.resolve("discover.log"));
        return code;
    }

    /** The column rows of the last run's output, sorted. */
    private List<String> columns() {
        // Column rows are the only lines with six tab-separated fields, and the limit of -1 keeps
        // empty trailing fields in that count; sorting makes the order stable for comparison.
        return out.lines().filter(l -> l.split("\t", -1).length == 6).sorted().collect(Collectors.toList());
    }
}
