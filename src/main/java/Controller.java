import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
This class starts the discovery.
Reads the configuration file, hands Model its settings and prints what Model retrieves.
*/

class Controller {

    // The configuration keys, in the order Model reads its settings.
    private static final String[] SETTINGS = {
        "DB_HOSTNAME", "DB_PORT", "DB_SERVICE_NAME", "DB_USERNAME", "DB_PASSWORD", "MINROWS",
        "DB_SSL_ENABLED", "TRUSTSTORE", "TRUSTSTORE_TYPE", "TRUSTSTORE_PASSWORD",
        "KEYSTORE", "KEYSTORE_TYPE", "KEYSTORE_PASSWORD",
        "DN_CHECK_ENABLED", "SERVER_CERT_DN", "SSL_VERSION", "SSL_CIPHER_SUITES"};

    /**
     * Static so that getSchemas and getSchemaList read the file main loaded; before that,
     * SCHEMA_SCOPE is absent and both return null.
     */
    private static Properties config = new Properties();

    /**
     * @param args args[0] is the configuration file
     */
    public static void main(String[] args) {
        try (FileInputStream in = new FileInputStream(args[0])) {
            config.load(in);
        } catch (IOException e) {
            DBSAT_Logger.dbsat_log(10, "Cannot read configuration file - Check Log - Exiting");
            DBSAT_Logger.dbsat_printstack(e);
            System.exit(1);
        }

        // A key missing from the file leaves null in its slot. The slots follow SETTINGS, so
        // reordering SETTINGS shifts every value.
        String[] arg = new String[SETTINGS.length];
        for (int i = 0; i < SETTINGS.length; i++) {
            arg[i] = config.getProperty(SETTINGS[i]);
        }

        try {
            Model model = new Model(arg);

            // The database row (role, platform, name, created, log mode), then container id/name pairs.
            ArrayList<String> metaInfo = Model.getMetaInfo();
            // Math.min keeps a list shorter than five from throwing.
            System.out.println("Database: " + String.join("\t", metaInfo.subList(0, Math.min(5, metaInfo.size()))));
            // Pairs begin at index 5 and an odd last value is skipped, so size 8 prints only the
            // container at 5 and 6.
            for (int i = 5; i + 1 < metaInfo.size(); i += 2) {
                System.out.println("Container: " + metaInfo.get(i) + "\t" + metaInfo.get(i + 1));
            }
            for (String option : Model.getSecurityOptions()) {
                System.out.println("Security option: " + option);
            }
            System.out.println("Version: " + Model.getDBVersion());
            System.out.println("Statistics date: " + Model.getStatDate());

            // Schema, column, table, comment, data type, row count.
            List<String> row = Model.getNextData();
            // An empty list, not null, marks the end of the rows.
            while (!row.isEmpty()) {
                System.out.println(String.join("\t", row));
                row = Model.getNextData();
            }
            model.closeDBConn();
        } catch (SQLException e) {
            DBSAT_Logger.dbsat_log(10, "SQLException : " + e.getLocalizedMessage() + " - Check Log - Exiting");
            DBSAT_Logger.dbsat_printstack(e);
            System.exit(1);
        }
    }

    /**
     * @return the names in SCHEMA_SCOPE as written, quotes kept; null when none is set
     */
    static List<String> getSchemas() {
        String scope = config.getProperty("SCHEMA_SCOPE", "").trim();
        if (scope.isEmpty()) {
            return null;
        }
        // Blanks around commas are dropped, so 'hr , "Sales"' gives hr and "Sales".
        return Arrays.asList(scope.split("\\s*,\\s*"));
    }

    /**
     * @return [0] the names written in double quotes, to match exactly, and [1] the others upper-cased,
     * each as a parenthesised list of SQL string literals, or null where that group is empty;
     * null when no schemas are set
     */
    static String[] getSchemaList() {
        List<String> schemas = getSchemas();
        if (schemas == null) {
            return null;
        }
        List<String> caseSens = new ArrayList<String>();
        List<String> caseInSens = new ArrayList<String>();
        for (String schema : schemas) {
            if (schema.startsWith("\"")) {
                // All leading and trailing quotes go and the case stays, so "Sales" gives 'Sales'.
                caseSens.add(toLiteral(schema.replaceAll("^\"+|\"+$", "")));
            } else {
                caseInSens.add(toLiteral(schema.toUpperCase()));
            }
        }
        // For example, hr, "Sales" gives {('Sales'), ('HR')}.
        return new String[] {toSqlList(caseSens), toSqlList(caseInSens)};
    }

    private static String toLiteral(String name) {
        // Doubling single quotes keeps a name inside its literal, so o'neil becomes 'O''NEIL'.
        return "'" + name.replace("'", "''") + "'";
    }

    private static String toSqlList(List<String> literals) {
        return literals.isEmpty() ? null : "(" + String.join(",", literals) + ")";
    }
}
