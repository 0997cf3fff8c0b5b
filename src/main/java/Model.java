import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import oracle.security.pki.OraclePKIProvider;

/**    
This class is used to query ORACLE DB.
Interacts with DB and retrieves metadata about the DB.
*/
 
class Model {

    private Connection m_DBConn = null;             
    private static ResultSet columnSet = null;
    private static String  serverIP;
    private static int     port;
    private static String  sname;
    private static String  username;
    private static String  pwd;
    private static boolean isSSLEnabled;
    private static String  trustStore;
    private static String  trustStoreType;
    private static String  trustStorePwd;
    private static String  keyStore;
    private static String  keyStoreType;
    private static String  keyStorePwd;
    private static boolean isDNchkEnabled;
    private static String  distinguished_name;
    private static String  ssl_version;
    private static String  ssl_cipher_algos;
    static String  num_rows="0";
    static String  DB_Ver="";
    static String  statdate="";
    
    private static final String Col_Qry = "SELECT            dtc.owner         Schema_Name,         dtc.column_name   Column_Name,         dtc.table_name    Table_Name,          dcc.comments      Col_Comments,        dtc.DATA_TYPE     Data_Type,           dt.num_rows       Num_Rows             FROM                                   sys.DBA_TAB_COLUMNS dtc,                   sys.DBA_COL_COMMENTS dcc,                  sys.DBA_USERS du ,                         sys.DBA_TABLES dt                          WHERE dtc.owner     = du.username      AND du.oracle_maintained='N'           AND dtc.OWNER       =   dcc.OWNER      AND dtc.table_name  =   dcc.table_name AND dtc.COLUMN_NAME =   dcc.COLUMN_NAME %s ";

    private static final String Col_Qry_11G = "SELECT            dtc.owner         Schema_Name,         dtc.column_name   Column_Name,         dtc.table_name    Table_Name,          dcc.comments      Col_Comments,        dtc.DATA_TYPE     Data_Type,           dt.num_rows         Num_Rows           FROM                                   sys.DBA_TAB_COLUMNS dtc,               sys.DBA_COL_COMMENTS dcc,              sys.DBA_USERS du ,                     sys.DBA_TABLES dt                      WHERE dtc.owner NOT IN ('ANONYMOUS', 'CTXSYS', 'DBSNMP', 'EXFSYS',    'LBACSYS', 'MDSYS', 'MGMT_VIEW', 'OLAPSYS', 'OWBSYS', 'ORDPLUGINS','ORDSYS', 'OUTLN', 'SI_INFORMTN_SCHEMA', 'SYS', 'SYSMAN', 'SYSTEM', 'TSMSYS', 'WK_TEST', 'WKSYS', 'WKPROXY', 'WMSYS','XDB','APEX_PUBLIC_USER', 'DIP', 'FLOWS_30000', 'FLOWS_FILES', 'MDDATA', 'ORACLE_OCM', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR', 'XS$NULL') AND dtc.owner       =   du.username    AND dtc.OWNER       =   dcc.OWNER      AND dtc.table_name  =   dcc.table_name AND dtc.COLUMN_NAME =   dcc.COLUMN_NAME %s ";
       
    /**
     * arg must have at least 17 entries in the order read below, and arg[1] must parse as an int.
     * All settings are static, so building a second Model overwrites them for every instance. The
     * constructor connects and queries immediately, and most failures end the process through
     * System.exit rather than throwing.
     */
    public Model(String[] arg) throws SQLException {
        
        serverIP = arg[0];
        port     = Integer.parseInt(arg[1]);
        sname    = arg[2];
        username = arg[3];
        pwd      = arg[4];
        num_rows = arg[5];

        // A null flag means false; any text other than "true" (case-insensitive) also gives false.
        isSSLEnabled       = arg[6]!= null ? Boolean.parseBoolean(arg[6]): false;
        trustStore         = arg[7];
        trustStoreType     = arg[8];
        trustStorePwd      = arg[9];
        keyStore           = arg[10];
        keyStoreType       = arg[11];
        keyStorePwd        = arg[12];
        isDNchkEnabled     = arg[13]!= null? Boolean.parseBoolean(arg[13]): false;
        distinguished_name = arg[14];
        ssl_version        = arg[15];
        ssl_cipher_algos   = arg[16];

        DBSAT_Logger.dbsat_log(1, "Server Credentials"+serverIP+':'+port+'/'+sname+
            " as "+username+'/'+"xxxx"+" [Use of SSL is "+isSSLEnabled+']');

        getTargetData();
        
    }

    /**
     * This text fills the %s in Col_Qry or Col_Qry_11G. It joins DBA_TABLES and holds the only "?"
     * placeholder, which is bound to num_rows further down; the schema clause is appended after
     * it.
     */
    private String numRows_clause = 
        " AND dtc.table_name  =   dt.table_name"
        + " AND dtc.owner = dt.owner"
        + " AND dt.num_rows >=  ?";

    private String schemaCaseSensClause = " dtc.OWNER in %s ";

    private String schemaCaseInSensClause = " UPPER(dtc.OWNER) in %s ";


    /**
     * Connects to the ORACLE DB using the passed credentials.
     * @throws SQLException if querying the database fails
     */
    public void getTargetData() throws SQLException {
        
        try {
            Class.forName ("oracle.jdbc.driver.OracleDriver");
        } catch (ClassNotFoundException exception) {
            DBSAT_Logger.dbsat_log(10, "Oracle Driver Class Not found Exception: " + exception.toString());
            System.exit(1);
        }

        // The 5-second login timeout applies to every later DriverManager connection in this JVM.
        DriverManager.setLoginTimeout(5);
        if(!isSSLEnabled) {
            try {
                m_DBConn = DriverManager.getConnection("jdbc:oracle:thin:@"+ serverIP+":"+
                        port +"/"+ sname, username, pwd);
            } catch(SQLException e) {
                DBSAT_Logger.dbsat_log(5, "Error Code : "+e.getErrorCode()+" "
                        +"SQLException : "+e.getLocalizedMessage());
                // Only error code 12514 triggers a second attempt that treats sname as a SID,
                // using host:port:sid instead of host:port/service. Any other error ends the
                // process.
                if ( e.getErrorCode() == 12514 ) {
                    DBSAT_Logger.dbsat_log(10, "Connection Failed - Retrying regarding "
                            + '\"'+sname+'\"'+" as SID.");
                    try {
                        m_DBConn = DriverManager.getConnection("jdbc:oracle:thin:@"+ serverIP+":"+
                                port +":"+ sname, username, pwd);
                    }catch (SQLException e1) {
                        DBSAT_Logger.dbsat_log(10, "SQLException : "+e1.getLocalizedMessage());
                        DBSAT_Logger.dbsat_log(10, e1.getErrorCode()+"Connection Failed - Check Log - Exiting");
                        DBSAT_Logger.dbsat_printstack(e1);
                        System.exit(1);
                    }
                }
                else {
                    DBSAT_Logger.dbsat_log(10, e.getLocalizedMessage());
                    System.exit(1);
                }
            } finally {
                // The password is nulled after the attempt, whether it succeeded or failed. A
                // second call to getTargetData on this path would therefore connect with a null
                // password unless the constructor runs again.
                pwd = null;
            }
        }else {
            //Use of SSL for given ORACLE DB
            final int pkiProviderLoc = 3;
            // System.getProperties returns the JVM-wide properties, so the credentials and SSL
            // settings below become global for the whole process, not just this connection.
            Properties systemProps = System.getProperties();

            systemProps.put("user",username);
            systemProps.put("password",pwd);

            systemProps.put("javax.net.ssl.trustStore", trustStore);
            systemProps.put("javax.net.ssl.trustStoreType",trustStoreType);
            // No password is set for SSO stores or when the password is null; any other store type
            // with a password gets it set.
            if (!( trustStoreType.equals("SSO")) && ( null != trustStorePwd) ) {
                systemProps.put("javax.net.ssl.trustStorePassword",trustStorePwd);
            }

            systemProps.put("javax.net.ssl.keyStore",keyStore);
            systemProps.put("javax.net.ssl.keyStoreType",keyStoreType);
            if(!(keyStoreType.equals("SSO"))&& (null != keyStorePwd)) {
                systemProps.put("javax.net.ssl.keyStorePassword",keyStorePwd);
            }

            // Inserts the Oracle PKI provider at position 3 of the security provider list, ahead
            // of providers at later positions.
            Security.insertProviderAt(new OraclePKIProvider(), pkiProviderLoc);

            if(isDNchkEnabled) {
                systemProps.put("oracle.net.ssl_server_dn_match","true");
            }

            if ((ssl_version != null) && (!ssl_version.isEmpty())) {
                systemProps.put("oracle.net.ssl_version",ssl_version); 
            }

            if((ssl_cipher_algos != null) && (!ssl_cipher_algos.isEmpty())) {
                systemProps.put("oracle.net.ssl_cipher_suites",ssl_cipher_algos);
            }

            System.setProperties(systemProps);

            // Logs every system property whose key does not contain "password",
            // case-insensitively. The "user" value and the store paths do appear in the log.
            Enumeration keys = systemProps.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (!key.toLowerCase().contains("password")) {
                    String value = (String) systemProps.get(key);
                    DBSAT_Logger.dbsat_log(1, key + ": " + value + "\n");
                }
            }

            // With DN checking on, the URL also carries SSL_SERVER_CERT_DN, so the server
            // certificate's DN must match distinguished_name.
            try {
                if(!isDNchkEnabled) {
                    String url = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=tcps)(HOST="+
                            serverIP+")(PORT="+port+")))(CONNECT_DATA=(SERVICE_NAME="+sname+")))";
                    DBSAT_Logger.dbsat_log(1,"Using conneciton URL : "+ url);
                    m_DBConn = DriverManager.getConnection (url,systemProps);
                }else {
                    String url = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=tcps)(HOST="+
                            serverIP+")(PORT="+port+")))(CONNECT_DATA=(SERVICE_NAME="+sname+"))"+
                            "(SECURITY=(SSL_SERVER_CERT_DN=\""+distinguished_name+"\")))";
                    DBSAT_Logger.dbsat_log(1,"Using conneciton URL : "+ url);
                    m_DBConn = DriverManager.getConnection (url,systemProps);
                }

            }catch (SQLException sse) {
                DBSAT_Logger.dbsat_log(1, sse.getLocalizedMessage());
                DBSAT_Logger.dbsat_log(1, "Connection Failed - Retrying regarding \"" + sname + "\" as SID");
                // As on the plain path, only code 12514 leads to the SID retry; the same DN choice
                // applies to that retry.
                if ( sse.getErrorCode() == 12514 ) {
                    try {
                        if(!isDNchkEnabled) {
                            String url = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=tcps)(HOST="+
                                    serverIP+")(PORT="+ port+")))(CONNECT_DATA=(SID="+sname+")))";
                            DBSAT_Logger.dbsat_log(1,"Using conneciton URL : "+ url);
                            m_DBConn = DriverManager.getConnection (url,systemProps);

                        } else { 
                            String url = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=tcps)(HOST="+
                                    serverIP+")(PORT="+ port+")))(CONNECT_DATA=(SID="+sname+"))"+
                                    "(SECURITY=(SSL_SERVER_CERT_DN=\""+distinguished_name+"\")))";
                            DBSAT_Logger.dbsat_log(1,"Using conneciton URL : "+ url);
                            m_DBConn = DriverManager.getConnection (url,systemProps);
                        }
                    }catch (SQLException sse1) {
                        DBSAT_Logger.dbsat_log(1, sse1.getLocalizedMessage());
                        DBSAT_Logger.dbsat_log(10, sse1.getErrorCode() + ": Connection Failed - Check Log - Exiting");
                        DBSAT_Logger.dbsat_printstack(sse1);
                        System.exit(1);
                    }
                }else {
                    DBSAT_Logger.dbsat_log(10, sse.getLocalizedMessage());
                    System.exit(1);
                }
            } finally {
                // After the SSL attempt, the three passwords are set to empty strings rather than
                // null.
                pwd = "";
                trustStorePwd = "";
                keyStorePwd = "";
            }
        }
        //If connection failed from above code
        if(null == m_DBConn) {
            DBSAT_Logger.dbsat_log(10, "Connection Failed - Check Log - Exiting");
            System.exit(1);
        }
        // Connected to ORACLE DB using credentials passed
        //Meta information of ORACLE DB is retrieved by querying 
        // One scroll-insensitive statement serves all the metadata queries below, each run only
        // after the previous result set is closed.
        Statement m_MetaStmt = m_DBConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

        // This runs before any metadata is gathered, so invalid schema names end the process
        // early.
        if (!isSchemasValid(m_MetaStmt)) {
            DBSAT_Logger.dbsat_log(10, "Invalid schemas present in the configuration file.");
            System.exit(1);
        }
        
        // Appends the five columns of each row in select order (role, platform, name, created, log
        // mode). Callers that read DBmetainformation by position depend on this order, and the
        // container pairs are appended after these.
        ResultSet m_MetaSet = m_MetaStmt.executeQuery("select database_role, PLATFORM_NAME, NAME , CREATED, LOG_MODE from sys.v_$database");
        
        while (m_MetaSet.next()) {
            for (int j = 1; j <=5; j++) {
                DBSAT_Logger.dbsat_log(1,m_MetaSet.getString(j));
                DBmetainformation.add(m_MetaSet.getString(j));
            }
        }
        m_MetaSet.close();

        //Considering container information
        try {
            // Databases without V_$CONTAINERS raise an error here; it is logged and skipped, so
            // DBmetainformation then holds only the database row.
            ResultSet m_ContainerSet = m_MetaStmt.executeQuery("SELECT con_id, name FROM sys.V_$CONTAINERS WHERE con_id <> 0");
            while (m_ContainerSet.next()) {
                for (int j = 1; j <=2; j++) {
                    DBSAT_Logger.dbsat_log(1,m_ContainerSet.getString(j));
                    DBmetainformation.add(m_ContainerSet.getString(j));
                }
            }
            m_ContainerSet.close();
        } catch (SQLException containerError) {
            DBSAT_Logger.dbsat_log(1, "No Container information found");
        }
	
        //ORACLE Security options
        // Collects the option names containing SECURITY or VAULT whose value is TRUE.
        ResultSet m_SecOptSet = m_MetaStmt.executeQuery("select parameter from sys.v_$option where (upper(parameter) like '%SECURITY%' OR upper(parameter) like '%VAULT%') and VALUE = 'TRUE'");
        while(m_SecOptSet.next()) {
            DBSAT_Logger.dbsat_log(1,m_SecOptSet.getString(1));
            SecurityOption.add(m_SecOptSet.getString(1));
        }
        m_SecOptSet.close();

        //ORACLE DB banner and version
        ResultSet m_DBVerBanner = m_MetaStmt.executeQuery("SELECT banner FROM sys.v_$version WHERE UPPER(banner) LIKE 'ORACLE%'");
        while(m_DBVerBanner.next()) {
            // If several banners match, the last one read wins.
            DB_Ver = m_DBVerBanner.getString(1);
            DBSAT_Logger.dbsat_log(1, "Banner tag : " + DB_Ver);
        }
        m_DBVerBanner.close();

        String DBVerNum = null;
        ResultSet m_DBVerSet = m_MetaStmt.executeQuery("SELECT version FROM sys.v_$instance");
        while(m_DBVerSet.next()) {
            // DBVerNum stays null when no row is returned, which makes isHigherDBVersion return
            // false.
            DBVerNum = m_DBVerSet.getString(1);
        }
        m_DBVerSet.close();
        DBSAT_Logger.dbsat_log(1, "Database version : " + DBVerNum);

        ResultSet statdateSet = m_MetaStmt.executeQuery("select min(last_analyzed) from sys.DBA_TABLES");
        if(statdateSet.next()) {
            // The value is null when no table has been analyzed.
            statdate = statdateSet.getString(1);
        }
        statdateSet.close();
	
        // schemaList[0] holds the case-sensitive owner list and schemaList[1] the case-insensitive
        // one; each is inserted as-is into the "in %s" clause, so it must already be a
        // parenthesised SQL list. For example, ('HR') and ('SCOTT') give " AND (  dtc.OWNER in
        // ('HR')  OR  UPPER(dtc.OWNER) in ('SCOTT')  )".
        String [] schemaList = Controller.getSchemaList();

        String schemaQry = "";
        if (schemaList != null) {
            schemaQry += " AND ( ";
            if (schemaList[0] != null) {
                schemaQry += schemaCaseSensClause;
                // String.format runs on the whole accumulated string, so the text built so far
                // must contain no other format specifiers.
                schemaQry = String.format(schemaQry, schemaList[0]);
            }
            if (schemaList[1] != null) {
                if (schemaList[0] != null) {
                    schemaQry += " OR ";
                }

                schemaQry += schemaCaseInSensClause;
                schemaQry = String.format(schemaQry, schemaList[1]);
            }

            schemaQry += " )";
        }

        //Column comments, schema and statistics, query chosen by DB version
        PreparedStatement selectCols;
        String qry_new = "";
        // A null or 11-or-lower version selects the variant that excludes a fixed list of owners.
        // Later versions filter on oracle_maintained='N' instead.
        if(isHigherDBVersion(DBVerNum)) {
            qry_new = String.format(Col_Qry, numRows_clause);
        }
        else {
            qry_new= String.format(Col_Qry_11G, numRows_clause);
        }
        qry_new += schemaQry;
        DBSAT_Logger.dbsat_log(1,"Executing prepare statement for "+qry_new);
        selectCols = m_DBConn.prepareStatement(qry_new,
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        DBSAT_Logger.dbsat_log(1,"Statement Prepared");

        // MINROWS is bound as a string and converted by the database. SQLDataException code 1426
        // is reported as an invalid MINROWS value, and any data error ends the process.
        selectCols.setString(1, num_rows);
        DBSAT_Logger.dbsat_log(1,selectCols.toString());

        try {
            // The result is kept in the static columnSet and read row by row through getNextData.
            // selectCols is not closed here, so the rows stay readable after this method returns.
            columnSet = selectCols.executeQuery();
        } catch (SQLDataException e) {
            if (e.getErrorCode() == 1426) {
                DBSAT_Logger.dbsat_log(10, "Invalid value for MINROWS in configuration file.");
            }
            DBSAT_Logger.dbsat_log(10, e.getLocalizedMessage());
            DBSAT_Logger.dbsat_printstack(e);
            System.exit(1);
        }

        DBSAT_Logger.dbsat_log(1,"Oracle DB connect and query exec completed.");
    }

    /***
     * Checks whether the DB version is later than 12.1.0.2.0.
     * @param dbVersion version string as reported by the instance
     * @return true if the major version is above 12, or it is 12 and the version string sorts after 12.1.0.2.0
     * @return false if dbVersion is null, the major version is 11 or lower, or it is 12.1.0.2.0 or earlier
     */
    private boolean isHigherDBVersion(String dbVersion) {
        DBSAT_Logger.dbsat_log(1, "DB version : " + dbVersion);

        if (null == dbVersion) {
            return false;
        }
        // The major version is the text before the first dot; a non-numeric major throws
        // NumberFormatException. Examples: "19.3.0.0.0" gives 19, which returns true; "11.2.0.4.0"
        // returns false.
        String majorText = dbVersion.split("\\.")[0];
        if(null != majorText) {
            int major = Integer.parseInt(majorText);
            if(major <= 11) {
                return false;
            }else if(major > 12)
                return true;
        } 
        //Major version 12: compare the full version string
        if(dbVersion.compareTo("12.1.0.2.0")>= 1)
            return true;
        return false;
    }


    /**
     * Check whether the schemas in configuration file are present in the database or not.
     * @param metaStmt statement used to query the database users
     * @return true if all the schemas in configuration file are present; false otherwise.
     * @throws SQLException if querying the database fails
     */
    public boolean isSchemasValid(Statement metaStmt) throws SQLException {
        // A null list means no schemas were configured, and every schema is accepted.
        List<String> usSchemas = Controller.getSchemas();
        boolean isValid = true;
        if(null == usSchemas) {
            //Schemas are not specified in configuration file
            return isValid;
        }
        
        ResultSet dbSchemas = null;

        try {
            dbSchemas = metaStmt.executeQuery("SELECT distinct(username) FROM sys.dba_users");
            // If the database reports no users at all, every configured list is rejected.
            if (!dbSchemas.next()) {
                isValid = false;
                DBSAT_Logger.dbsat_log(1, "List of Schemas in the database is null.");

                return isValid;
            }

            Set<String> dbSchemasSet = new TreeSet<String>();
            Set<String> dbSchemasSetCaseInSens = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            do {
                String schemaName = dbSchemas.getString(1);
                dbSchemasSet.add(schemaName);
                dbSchemasSetCaseInSens.add(schemaName);
            } while(dbSchemas.next());
           
            Set<String> caseSensUSSchemas = new TreeSet<String>();
            Set<String> caseInSensUSSchemas = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

            //Populate case sensitive and in-sensitive set
            for (String schema : usSchemas) {
                // A name starting with a quote has its leading and trailing quotes stripped and
                // must match exactly. Any other name matches regardless of case. An empty
                // configured list passes.
                if (schema.startsWith("\"")) {
                    schema = schema.replaceAll("^\"+|\"+$", "");
                    caseSensUSSchemas.add(schema);
                } else {
                    caseInSensUSSchemas.add(schema);
                }
            } 

            //(schemas from user - schemas fetched from db)
            caseSensUSSchemas.removeAll(dbSchemasSet);
            if (!caseSensUSSchemas.isEmpty()) {
                isValid = false;
            }

            caseInSensUSSchemas.removeAll(dbSchemasSetCaseInSens);
            if (!caseInSensUSSchemas.isEmpty()) {
                isValid = false;
            }
            
            //list all invalid schemas
            if(!isValid) {
                // The invalid names are merged into the case-insensitive set for logging, so two
                // names that differ only in case appear once.
                caseInSensUSSchemas.addAll(caseSensUSSchemas);
                DBSAT_Logger.dbsat_log(10, "Invalid schemas : " + caseInSensUSSchemas.toString());
            }
            DBSAT_Logger.dbsat_log(1, "Is schemas list valid : " + isValid );

            return isValid;

        } finally {
            try {
                if (dbSchemas != null) {
                    dbSchemas.close();
                }
            } catch (SQLException e) {
                DBSAT_Logger.dbsat_log(1, e.getLocalizedMessage());
            }
        }

    }

    /**
     * row is a single shared list that getNextData clears and refills on each call.
     */
    private static ArrayList<String> row = new ArrayList<String>();
    private static ArrayList<String> DBmetainformation = new ArrayList<String>();
    private static ArrayList<String> SecurityOption = new ArrayList<String>();

    /**
     * Used by controller to iterate over the retrieved columns after querying the database.
     * @return the six column values of the next row, or an empty list when no rows remain
     * @throws SQLException if reading the result set fails
     */
    public static ArrayList<String> getNextData() throws SQLException {
        row.clear();
   
        // columnSet is set only after getTargetData completes. An empty list returned here marks
        // the end of the rows.
        if (columnSet.next()) {
            // Only the first five columns are logged; all six are returned.
            DBSAT_Logger.dbsat_log(1,"Retrieved row: "+columnSet.getString(1)+" "+columnSet.getString(2)+" "+
                    columnSet.getString(3)+" "+ columnSet.getString(4)+" "+columnSet.getString(5));
	        
            // The six values come in the order Schema_Name, Column_Name, Table_Name, Col_Comments,
            // Data_Type, Num_Rows.
            for (int i = 1; i <=6; i++) {
                row.add(columnSet.getString(i));
            }
        }
      
        return row;
    }

    /**
     * Used by Controller to get the database metadata. 
     * @return ArrayList of database and container metadata
     */
    public static ArrayList<String> getMetaInfo() {
        // This returns the live list, not a copy.
        return DBmetainformation;
    }

    /**
     * Used by Controller to get the Security Options from the ORACLE DB. 
     * @return String array which contains security options.
     */
    public static String[] getSecurityOptions() {
        // This returns a new array, so changing it does not affect SecurityOption.
        return SecurityOption.toArray(new String[SecurityOption.size()]);
    }

    /**
     * Used by Controller to get the version of the ORACLE DB. 
     * @return String which has the version of ORACLE DB. 
     */
    public static String getDBVersion() {
        return DB_Ver;
    }

    public static String getStatDate() {
        return statdate;
    }

    /**
     * Closing the DB connection
     */
    public void closeDBConn() {
        try {
            if(m_DBConn != null) {
                m_DBConn.close();
            }
        }catch (SQLException e) {
            DBSAT_Logger.dbsat_printstack(e);
            DBSAT_Logger.dbsat_log(10, "Exception while closing the DB connection "+e.getLocalizedMessage() +
                    ". Cause : "+e.getCause());
            // A failure while closing the connection ends the process.
            System.exit(1);
        }
    }

}//End of class
