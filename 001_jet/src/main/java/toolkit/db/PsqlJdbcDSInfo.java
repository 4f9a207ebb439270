package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.log.JRLogger;

/**
 *  Use JDBC to fetch information of JDBC data source.
 */
public class PsqlJdbcDSInfo implements
  toolkit.db.SqlSupportInfo {
    //  Connection to database
    public Connection dbcon = null;

    //  Vector of qualifiers
    public Vector vQualifiers = new Vector();

    //  Vector of owners
    public Vector vOwners = new Vector();

    //  Vector of PsqlTable objects
    public Vector vPsqlTables = new Vector();

    public Vector vQlfs1 = new Vector();
    public Vector vOwners1 = new Vector();

    //  Boolean values of features
    public boolean bSuppOwner = false;  // support of Owner
    public boolean bSuppQlf = false;      // support of Qualifier
    public boolean bSuppQlfStart = false;  // support Qualifier at the beginning
    public boolean bSuppQlfEnd = false;      // support Qualifier at the end
    public boolean bSuppPKey = false;   // support of Primary Key
    public boolean bSuppFKey = false;   // support of Foreign Key

    public boolean bSuppAlias = false;       // support of Alias
    public boolean bSuppCorr = false;           // support of Correlation
    public boolean bSuppOuterJoin = false;
    public boolean bSuppCatInProc = false;
    public boolean bSuppSchInProc = false;
    public String sQlfSep = ".";    // Separator of qualifiers and objects
    public String sQuoteChar = "\"";
    public String sExtraNameChar = "";
    public String sStringFuncs = null;
    public String sNumericFuncs = null;
    public String sTimeDateFuncs = null;
    public String sDatabaseName = null;
    public String strExtraKeywords = "";
    private static JRLogger logger =
    JRLogger.getLogger(PsqlJdbcDSInfo.class.getName());

    /**
     *  Default constructor
     */
    public PsqlJdbcDSInfo() {
    }

    /**
     *  Constructor with database Connection
     *  @param  con     JDBC database connection.
     */
    public PsqlJdbcDSInfo(Connection con) {
        this(con, true);
    }

    /**
     *  Constructor
     *  @param  con             A JDBC Connection
     *  @param  bInitinfo   If bInitinfo == false,the initialize process will not be executed and the support information will not be retrieved.
     */
    public PsqlJdbcDSInfo(Connection con, boolean bInitinfo) {
        dbcon = con;
        // With bInitinfo false every flag keeps its field default until init() is called.
        if (bInitinfo) {
            init();
        }
    }

    /**
     *  To get SqlSupportInfo from JDBC data source.
     */
    public void init() { // to get SqlSupportInfo from data source
        // Support flags are read first because they decide whether owners and qualifiers are
        // listed at all.
        getSupportInfo();
        if (bSuppOwner) {
            getOwners();
        }
        if (bSuppQlf) {
            getQualifiers();
        }
    }

    /**
     *  Set or reset JDBC connection
     *  @param  con     JDBC Connection to database.
     */
    public void setConnection(Connection con) {
        dbcon = con;
    }

    /**
     *  Get vector of PsqlTable objects.
     *  @return     A vector of PsqlTable objects.
     */
    public Vector getPsqlTablesVector() {
        // Tables are loaded lazily on first call; if the load finds none, every later call scans
        // again.
        if (vPsqlTables.size() < 1) {
            getTables();    // get all tables
        }
        return vPsqlTables;
    }

    /**
     *  Get vector of owner String objects.
     *  @return     A Vector of owner String objects.
     */
    public Vector getOwnersVector() {
        return vOwners;
    }

    /**
     *  Get vector of qualifier String objects.
     *  @return     A Vector of qualifier String objects
     */
    public Vector getQualifiersVector() {
        return vQualifiers;
    }

    /**
     *  Get one PsqlTable of a certain table.
     *
     *  @param qualifier    Table qualifier
     *  @param owner        Owner of the table
     *  @param tableName    A table name
     *  @return     A PsqlTable object
     */
    public PsqlTable getOnePsqlTable(
      String qualifier, String owner, String tableName) {
        if (dbcon == null) {
            return null;
        }
        PsqlTable table = null;
        try {
            try {
                // Setting the catalog is tried only for drivers that canSetCatalog accepts; any
                // failure is ignored and the lookup goes on with the current catalog.
                if (qualifier != null
                  && qualifier.trim().length() > 0
                  && canSetCatalog(dbcon)) {
                    dbcon.setCatalog(qualifier);
                }
            }
            catch (Exception e) {
            }

            ResultSet result =
            dbcon.getMetaData().getTables(qualifier,
            owner, tableName, null);
            // Only the first matching row is used; with a wildcard pattern the result depends on
            // the driver's row order.
            if (result.next())  {
                String qlf = result.getString(1);
                String own = result.getString(2);
                PsqlTable oTable = new PsqlTable(qlf, own,
                result.getString(3), result.getString(4));
                table = oTable;
            }
            result.close();
        }
        catch (SQLException e) {
            logger.debug(e.getMessage());
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        return table;
    }

    /**
     *  A wrapper of addTables. It will check table name duplication.
     *
     *  @param  qualifier   A String holds the table qualifier pattern.
     *  @param  owner   A String holds the table owner pattern.
     */
    public void addTables(String qualifier,
      String owner) {
        Vector vtables = addTables(qualifier,
          owner, (String)null);

        for (int i = 0; i < vtables.size(); i++) {
            PsqlTable table =
            (PsqlTable)vtables.elementAt(i);
            // A table already held under the same qualifier, owner and name is skipped, so
            // repeated or overlapping scans do not add duplicates.
            PsqlTable otable = PsqlTable.
              getTableByName(vPsqlTables,
                table.getQualifier(),
              table.getOwner(),
              table.getName(), false);
            //	check table name, it prevents duplication.
            if (otable == null) {
                vPsqlTables.addElement(table);
            }
        }
    }

    /**
     *  Add tables to vector according to the qualifier and owner pattern.
     *
     *  @param  qualifier   A String holds the table qualifier pattern.
     *  @param  owner   A String holds the table owner pattern.
     *  @param  tablename   A String holds the table name pattern.
     *  @return A Vector contains PsqlTable objects.
     */
    public Vector addTables(String qualifier,
      String owner, String tablename) {
        Vector vtables = new Vector();
        if (dbcon == null) {
            return vtables;
        }
        try {
            if (qualifier != null
              && qualifier.trim().length() > 0
              && canSetCatalog(dbcon)) {
                dbcon.setCatalog(qualifier);
            }
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }

        try {
            DatabaseMetaData dbmd = dbcon.getMetaData();
            String strTabName = tablename;

            // For InterClient a null table pattern is swapped for "%" before the first query.
            if (dbmd.getDriverName().equals("InterClient")) {
                if (logger.isDebugEnabled()) {
                    logger.debug("JDBC Connection\n" +
                    "The current JDBC driver is " +
                    "InterClient.  Use \"%\" to get information.");
                }
                //  Use "%" as the table name pattern for InterClient.
                if (strTabName == null) {
                    strTabName = "%";
                }
            }
            else if (dbcon.getClass().getName().
            equals("oracle.jdbc.driver.OracleConnection") &&
            Locale.getDefault().toString().startsWith("zh")) {
                //  Update the prefetch row count
                //  Call method with reflections,
                //  setDefaultRowPrefetch(int strCount);
                Class connCls = dbcon.getClass();
                java.lang.reflect.Method m = null;
                try {
                    m = connCls.getDeclaredMethod(
                      "setDefaultRowPrefetch",
                      new Class[]{java.lang.Integer.TYPE});
                    m.invoke(dbcon,
                      new Object []{new Integer(300)});
                }
                catch (Throwable t0) {
                    t0.printStackTrace();
                }
            }
            ResultSet result =
            dbmd.getTables(qualifier, owner,
              strTabName, null);
            boolean bResult = result.next();
            // Some drivers return nothing for a null table name pattern, so an empty first result
            // with a null pattern is retried once with "%"; an explicit pattern that matches
            // nothing is not retried.
            if (!bResult && strTabName == null) {
                //  Retry with "%" when the null pattern
                //  returns no tables.
                result.close();
                result =
                dbmd.getTables(qualifier, owner, "%", null);
                bResult = result.next();
            }
            while (bResult)  {
                String qlf = result.getString(1);
                String own = result.getString(2);
                PsqlTable pt =
                  new PsqlTable(qlf, own,
                  result.getString(3).trim(),
                  result.getString(4));
                // Both branches add the table; only when the qualifier or owner was left open are
                // the returned names gathered into vQlfs1 and vOwners1 without duplicates.
                if (qualifier != null
                  && owner != null) {
                    vtables.addElement(pt);
                }
                else {
                    vtables.addElement(pt);
                    if (qualifier == null
                      && qlf != null
                      && !DbTools.hasTheStringInVector(qlf, vQlfs1)) {
                        vQlfs1.addElement(qlf);
                    }
                    if (owner == null
                      && own != null
                      && !DbTools.hasTheStringInVector(own, vOwners1)) {
                        vOwners1.addElement(own);
                    }
                }
                bResult = result.next();
            }
            result.close();
            result = null;
        }
        catch (SQLException e) {
        }
        catch (Exception e) {
        }
        return vtables;
    }

    /**
     *  Get all tables.
     */
    public void getTables() { // get all tables
        int nX = 0;
        int nY = 0;
        int nZ = 0;
        int nW = 0;

        // The collectors are cleared before each full scan so the lists put in place below hold
        // only names seen in this scan.
        vQlfs1.removeAllElements();
        vOwners1.removeAllElements();

        try {
            if (vQualifiers.size() == 0
              && vOwners.size() == 0) {
                addTables(null, null);
            }
            else if (vQualifiers.size() == 0) {
                for (int i = 0; i < vOwners.size(); i++) {
                    addTables(null,
                      (String)vOwners.elementAt(i));
                }
            }
            else if (vOwners.size() == 0) {
                for (int j = 0; j < vQualifiers.size(); j++) {
                    addTables(
                      (String)vQualifiers.elementAt(j), null);
                }
            }
            else {
                for (int j = 0; j < vQualifiers.size(); j++) {
                    for (int i = 0; i < vOwners.size(); i++) {
                        addTables(
                          (String)vQualifiers.elementAt(j),
                          (String)vOwners.elementAt(i));
                    }
                }
            }
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        // Found qualifiers and owners replace the stored lists only when some were seen, so an
        // empty scan keeps the old lists; the vectors are shared afterwards, not copied.
        if (vQlfs1.size() > 0) {
            vQualifiers = vQlfs1;
        }
        if (vOwners1.size() > 0) {
            vOwners = vOwners1;
        }
    }

    /**
     *  Get all owners.
     */
    public void getOwners() { // get all owners
        if (dbcon == null) {
            return;
        }
        try {
            DatabaseMetaData dbmd = dbcon.getMetaData();
            boolean bOptr = false;

            if (dbmd.getDriverName().equals(
              "ca.edbc.jdbc.EdbcDriver")) {
                //  Trim owner names returned by this driver.
                if (logger.isDebugEnabled()) {
                    logger.debug("Get Owners\n" +
                    "The current JDBC driver is " +
                    "ca.edbc.jdbc.EdbcDriver, " +
                    "trim owner names!");
                }
                bOptr = true;
            }
            else if (dbmd.
            getDriverName().toLowerCase().
            indexOf("informix") != -1) {
                //  Trim owner names returned by Informix drivers.
                if (logger.isDebugEnabled()) {
                    logger.debug("Get Owners\n" +
                    "The current JDBC driver " +
                    "is informix, trim owner names!");
                }
                bOptr = true;
            }

            ResultSet result = dbmd.getSchemas();
            boolean bResult = result.next();
            while (bResult)  {
                // Owner names are trimmed only for the two drivers detected above; blank names and
                // duplicates are never added.
                String own = (bOptr ?
                result.getString(1).trim() :
                result.getString(1));
                if (own.trim().length() != 0
                  && !DbTools.hasTheStringInVector(own, vOwners)) {
                    //	does not add empty string.
                    vOwners.addElement(own);
                }
                bResult = result.next();
            }
            result.close();
        }
        catch (SQLException e) {
            logger.debug(e.getMessage());
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
    }

    /**
     *  Get all qualifiers.
     */
    public void getQualifiers() { // get all qualifiers
        // Unlike getOwners there is no null connection check here; a null dbcon is caught by the
        // general handler and only logged.
        try {
            DatabaseMetaData dbmd = dbcon.getMetaData();
            boolean bOptr = false;

            if (dbmd.getDriverName().toLowerCase().
            indexOf("informix") != -1) {
                //  Trim qualifier names returned by Informix drivers.
                if (logger.isDebugEnabled()) {
                    logger.debug("Get getQualifiers\n" +
                    "The current JDBC driver " +
                    "is informix, trim qualifier names!");
                }
                bOptr = true;
            }

            ResultSet result = dbmd.getCatalogs();
            boolean bResult = result.next();
            while (bResult)  {
                // Qualifier names are trimmed only for Informix drivers; blank names and
                // duplicates are skipped, and entries already in vQualifiers are kept.
                String qlf = (bOptr ?
                result.getString(1).trim() :
                result.getString(1));
                if (qlf.trim().length() != 0
                  && !DbTools.hasTheStringInVector(qlf,
                  vQualifiers)) {
                    //	does not add empty string.
                    vQualifiers.addElement(qlf);
                }
                bResult = result.next();
            }
            result.close();
        }
        catch (SQLException e) {
            logger.debug(e.getMessage());
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
    }

    /**
     *  Get the owner string by name.
     *  @param  strName     A String holds the owner name.
     *  @return     A String holds the owner in vOwners.
     */
    public String getOwnerByName(String strName) {
        int nums = vOwners.size();
        for (int i = 0; i < nums; i++) {
            String ownr = (String)vOwners.elementAt(i);
            // Matching is exact and case sensitive; null is returned when no owner matches.
            if (ownr.equals(strName)) {
                return ownr;
            }
        }
        return null;
    }

    /**
     *  Get the qualifier string by name.
     *  @param  strName     A String holds the qualifier name.
     *  @return     A String represents the qualifier.
     */
    public String getQualifierByName(String strName) {
        int nums = vQualifiers.size();
        for (int i = 0; i < nums; i++) {
            String ownr = (String)vQualifiers.elementAt(i);
            if (ownr.equals(strName)) {
                return ownr;
            }
        }
        return null;
    }

    /**
     *  Add columns of PsqlTable objects in the vector.
     *  @param  pttables A Vector holds PsqlTable objects.
     */
    public void addColumnsToPsqlTablesVector(
      Vector pttables) {
        if (pttables == null) {
            return;
        }
        for (int i = 0; i < pttables.size(); i++) {
            addColumnsOfTable((PsqlTable)pttables.
            elementAt(i));
        }
    }

    /**
     *  Update information of primary/foreign key of PsqlTable
     *  objects in the vector of PsqlTable objects.
     *  @param  vPsqlTables A Vector holds the PsqlTable objects.
     */
    public void updatePFKeysToPsqlTablesVector(Vector vPsqlTables) {
        updatePFKeysToPsqlTablesVector(vPsqlTables, false);
    }

    /**
     *  Update information of primary/foreign key of PsqlTable
     *  objects in the vector of PsqlTable objects.
     *
     *  @param  vPsqlTables A Vector holds the PsqlTable objects.
     *  @param  notAsk  If notAsk is true, the keys are updated
     *                  without checking the primary/foreign key
     *                  support flags.
     */
    public void updatePFKeysToPsqlTablesVector(
      Vector vPsqlTables, boolean notAsk) {
        // Null entries are skipped; every other table is marked as having had its keys loaded,
        // even if the lookup failed or returned nothing.
        if (vPsqlTables == null) {
            return;
        }
        int nn = vPsqlTables.size();
        PsqlTable pt = null;
        for (int i = 0; i < nn; i++) {
            pt = (PsqlTable)vPsqlTables.elementAt(i);
            if (pt == null) {
                continue;
            }
            if (notAsk) {
                updatePKeyNoCheck(pt);
                updateFKeysNoCheck(pt);
            }
            else {
                updatePKey(pt);
                updateFKeys(pt);
            }
            pt.gotPFK = true;
        }
    }

    /**
     *  Add and update columns of the PsqlTable object.
     *  @param  opt A PsqlTable object whose columns are retrieved.
     */
    public void addColumnsOfTable(PsqlTable opt) {
        if (opt == null) {
            return;
        }
        // A table that already holds columns is left alone, so calling this again does not add
        // duplicate columns.
        if (opt.getColumns().size() != 0) {
            return;
        }
        try {
            String strQualifier = opt.getQualifier();
            String strOwner = opt.getOwner();
            // Empty qualifier and owner become null so the metadata call does not narrow by them;
            // an empty string in JDBC means "without a catalog or schema".
            if (strQualifier != null && strQualifier.length() == 0) {
                strQualifier = null;
            }
            if (strOwner != null && strOwner.length() == 0) {
                strOwner = null;
            }

            try {
                if (strQualifier != null
                  && strQualifier.trim().length() > 0
                  && canSetCatalog(dbcon)) {
                    dbcon.setCatalog(strQualifier);
                }
            }
            catch (Exception e) {
            }

            DatabaseMetaData dbmd = dbcon.getMetaData();
            String strColNam = null;
            //  Use "%" as the column name pattern for InterClient.
            if (dbmd.getDriverName().equals("InterClient")) {
                if (logger.isDebugEnabled()) {
                    logger.debug("JDBC Connection\n" +
                    "The current JDBC driver is " +
                    "InterClient.  Use \"%\" to get information.");
                }
                strColNam = "%";
            }
            ResultSet result = dbmd.getColumns(strQualifier,
              strOwner, opt.getName(), strColNam);
            boolean bResult = result.next();
            // An empty first result is always retried with "%", even when a column pattern was
            // given, so a table with no matching columns costs two metadata queries.
            if (!bResult) {
                result.close();
                result = dbmd.getColumns(strQualifier,
                  strOwner, opt.getName(), "%");
                bResult = result.next();
            }
            while (bResult) {
                String strCol = result.getString(4).trim();
                int nType = result.getInt(5);
                String strTypename = result.getString(6);
                int nColsize = result.getInt(7);
                int nDigits = result.getInt(9);
                int nBase = result.getInt(10);
                int nNullable = result.getInt(11);
                String strRemarks = result.getString(12);
                PsqlColumn psqlcol =
                  new PsqlColumn(strCol, nType,
                  strTypename, nColsize, nColsize,
                  nDigits, nBase, nNullable, strRemarks);
                opt.addPsqlColumn(psqlcol);
                bResult = result.next();
            }
            result.close();
        }
        catch (SQLException e) {
            logger.debug(e.getMessage());
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        //  Leave foreign key and primary key to be updated later
    }

    /**
     *  Get support information from JDBC connection
     */
    public void getSupportInfo() { // get support information from connection
        DatabaseMetaData dbmd = null;
        try {
            dbmd = dbcon.getMetaData();
        }
        catch (SQLException e) {
            // Without metadata all flags keep their current values and no owner or qualifier
            // checks are made.
            return;
        }

        try {
            //  Owners are not supported for Pervasive drivers.
            if (dbcon.getMetaData().getDriverName().
            startsWith("Pervasive")) {
                bSuppOwner = false;
            }
            else {
                boolean b1 = false;
                boolean b2 = false;

                String owt = null;
                try {
                    owt = dbmd.getSchemaTerm();
                }
                catch (Exception e) {
                    owt = "";
                }
                // An empty or blank schema term counts as no owner support; a failed call sets owt
                // to "" above, so it lands here as false too.
                b1 = (owt == null|| owt.trim().length() == 0 ? false : true);
                if (b1) {
                    bSuppOwner = true;
                }
                try {
                    b2 = dbmd.supportsSchemasInDataManipulation();
                }
                catch (Exception e) {
                    logger.debug(e.getMessage());
                }
                // Owners count as supported if either the schema term is non-blank or schemas may
                // appear in data manipulation statements; the second check can only turn the flag
                // on, never off.
                if (!bSuppOwner && b2) {
                    bSuppOwner = true;
                }
            }
        }
        catch (SQLException e) {
            logger.debug(e.getMessage());
        }

        boolean b1 = false;
        boolean b2 = false;
        String qlt = null;
        try {
            qlt = dbmd.getCatalogTerm();
        }
        catch (Exception e) {
            qlt = "";
        }
        b1 = ((qlt == null|| qlt.trim().length() == 0) ? false : true);
        if (b1) {
            bSuppQlf = true;
        }
        try {
            b2 = dbmd.supportsCatalogsInDataManipulation();
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        if (!bSuppQlf && b2) {
            bSuppQlf = true;
        }

        boolean bAtStart = false;
        try {
            bAtStart = dbmd.isCatalogAtStart();
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }

        // The start/end flags are set only when qualifiers are supported, so with bSuppQlf
        // false both stay at their prior values (false on a fresh object).
        if (bSuppQlf) {
            if (bAtStart) {
                bSuppQlfStart = true;
                bSuppQlfEnd = false;
            }
            else {
                bSuppQlfEnd = true;
                bSuppQlfStart = false;
            }
        }

        try {
            sQlfSep = dbmd.getCatalogSeparator();
        }
        catch (Exception e) {
            sQlfSep = ".";
        }
        try {
            bSuppCorr = dbmd.supportsTableCorrelationNames();
        }
        catch (Exception e) {
            bSuppCorr = false;
        }
        try {
            bSuppAlias = dbmd.supportsColumnAliasing();
        }
        catch (Exception e) {
            bSuppAlias = false;
        }
        try {
            bSuppOuterJoin = dbmd.supportsOuterJoins();
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        try {
            sDatabaseName = dbmd.getDatabaseProductName();
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        try {
            sQuoteChar = dbmd.getIdentifierQuoteString();
        }
        catch (Exception e) {
            sQuoteChar = "\"";
        }
        //  assume support primary key and foreign key
        bSuppPKey = true;
        bSuppFKey = true;

        try {
            sStringFuncs = dbmd.getStringFunctions();
            sNumericFuncs = dbmd.getNumericFunctions();
            sTimeDateFuncs = dbmd.getTimeDateFunctions();
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        try {
            sExtraNameChar = dbmd.getExtraNameCharacters();
        }
        catch (Exception e) {
            sExtraNameChar = "";
        }
        try {
            bSuppCatInProc = dbmd.supportsCatalogsInProcedureCalls();
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        try {
            bSuppSchInProc = dbmd.supportsSchemasInProcedureCalls();
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        try {
            strExtraKeywords = dbmd.getSQLKeywords();
            // The keyword list is also passed to SQLKeywords, so it affects more than this object.
            SQLKeywords.setDBMSExtraKeywords(strExtraKeywords);
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
    }

    /**
     *  Check whether primary key of the table is present
     *  If the primary key is just involved in constraint,
     *  this method will update the primary key.
     *  @param  pt  A table object
     */
    public void updatePKey(PsqlTable pt) { // update primary key
        if (!bSuppPKey) {
            return;
        }
        updatePKeyNoCheck(pt);
    }

    /**
     *  Check whether primary key of the table is present
     *  If the primary key is just involved in constraint,
     *  this method will update the primary key.
     *  @param  pt  A table object
     */
    public void updatePKeyNoCheck(PsqlTable pt) { // update primary key
        if (pt == null) {
            return;
        }
        // Tables without loaded columns are skipped, so addColumnsOfTable must run before key
        // lookup.
        if (pt.getColumns().size() == 0) {
            return;
        }
        try {
            DatabaseMetaData dbmd = dbcon.getMetaData();
            String qualifier = pt.getQualifier();
            String owner = pt.getOwner();
            String tabnam = pt.getName();

            // Here null becomes "" instead, which in JDBC matches only tables with no catalog or
            // schema.
            if (qualifier == null) {
                qualifier = "";
            }
            if (owner == null) {
                owner = "";
            }
            ResultSet result = null;
            try {
                result = dbmd.getPrimaryKeys(qualifier, owner, tabnam);
            }
            catch (SQLException e) {
                //  Not supported by this JDBC driver.
                bSuppPKey = false;
                return;
            }

            String strName = null;
            int nSeq = 0;

            String qq = null;
            String oo = null;
            String tt = null;
            String cc = null;

            boolean bResult = result.next();
            // Existing key columns are cleared only when the driver returns at least one row, so
            // an empty result keeps any keys found earlier.
            if (bResult) {
                pt.vPKeyCols.removeAllElements();
            }
            while (bResult)  {
                qq = result.getString(1);
                oo = result.getString(2);
                tt = result.getString(3);
                cc = result.getString(4);
                nSeq = result.getInt(5);

                // Rows for other tables with the same name pattern are dropped; qualifier and
                // owner must also match exactly after nulls become "", since tabnam may act as a
                // pattern in getPrimaryKeys.
                if (tt.equals(tabnam)) {
                    //  test if JDBC driver return null
                    //  strings and convert them to
                    //  empty strings ""(String.length == 0)
                    if (qq == null) {
                        qq = "";
                    }
                    if (oo == null) {
                        oo = "";
                    }
                    if (qualifier.equals(qq)
                      && owner.equals(oo)) {
                        PsqlKeyCol pkc =
                          new PsqlKeyCol(cc, nSeq);
                        pt.vPKeyCols.addElement(pkc);
                    }
                }
                bResult = result.next();
            }
            result.close();
            result = null;
        }
        catch (SQLException e) {
            logger.debug(e.getMessage());
        }
    }

    /**
     *  Check whether imported keys of the table are present
     *  If the imported key is just involved in constraint,
     *  this method will update the imported key.
     *  @param  pt  A table object
     */
    public void updateFKeys(PsqlTable pt) { // update imported key
        if (!bSuppFKey) {
            return;
        }
        updateFKeysNoCheck(pt);
    }

    /**
     *  Check whether imported keys of the table are present
     *  If the imported key is just involved in constraint,
     *  this method will update the imported key.
     *  @param  pt  A table object
     */
    public void updateFKeysNoCheck(PsqlTable pt) { // update imported key
        if (pt == null) {
            return;
        }
        // Columns must be loaded first, as for primary keys.
        if (pt.getColumns().size() == 0) {
            return;
        }
        try {
            DatabaseMetaData dbmd = dbcon.getMetaData();
            String qualifier = pt.getQualifier();
            String owner = pt.getOwner();
            String tabnam = pt.getName();
            if (qualifier == null) {
                qualifier = "";
            }
            if (owner == null) {
                owner = "";
            }
            ResultSet result = null;

            try {
                result = dbmd.getImportedKeys(qualifier, owner, tabnam);
            }
            catch (SQLException e) {
                //  Not supported by this JDBC driver.
                bSuppFKey = false;
                return;
            }

            boolean bResult = result.next();
            // As with primary keys, old foreign keys are cleared only when at least one row comes
            // back; an empty result leaves earlier keys in place.
            if (bResult) {
                pt.vFKeys.removeAllElements();
            }
            Hashtable fkByName = new Hashtable();
            while (bResult)  {
                //  primary key - related columns
                //              PKTABLE_CAT
                String ppkq = result.getString(1);
                //              PKTABLE_SCHEM
                String ppko = result.getString(2);
                //              PKTABLE_NAME
                String ppkt = result.getString(3);
                //              PKCOLUMN_NAME
                String ppkc = result.getString(4);

                //  Foreign key - related columns
                //              FKTABLE_CAT
                //              FKTABLE_SCHEM
                //              FKTABLE_NAME
                result.getString(5);
                // The FKTABLE columns are read but not kept; the foreign table is always pt
                // itself.
                result.getString(6);
                result.getString(7);

                //              FKCOLUMN_NAME
                String cc = result.getString(8);
                //              KEY_SEQ
                int keyseq = result.getInt(9);

                //  Find if the primary table existing in the vector.
                String fkName = result.getString(12);
                PsqlFKey fk = (fkName == null)
                  ? pt.findSameFKey(ppkq, ppko, ppkt)
                  : (PsqlFKey)fkByName.get(fkName);
                if (fk == null) {
                    fk = new PsqlFKey(ppkq, ppko, ppkt);
                    pt.vFKeys.addElement(fk);
                    if (fkName != null) {
                        fkByName.put(fkName, fk);
                    }
                }
                //  Add related columns to fk
                fk.keycols.addElement(new PsqlFKeyCol(ppkc, cc, keyseq));
                bResult = result.next();
            }
            result.close();
            result = null;
        }
        catch (SQLException e) {
            logger.debug(e.getMessage());
        }
    }

    /**
     *  Support Primary key or not.
     *  @return bSuppPKey
     *  True:   support Primary key.
     *  False:  not support.
     */
    @Override
    public boolean isSupportPKey() {
        return bSuppPKey;
    }

    /**
     *  Support Imported key or not.
     *  @return bSuppFKey
     *  True:   support Imported key.
     *  False:  not support.
     */
    @Override
    public boolean isSupportFKey() {
        return bSuppFKey;
    }

    /**
     *  Support Owner or not.
     *  @return bSuppOwner
     *  True:   support Owner.
     *  False:  not support.
     */
    @Override
    public boolean isSupportOwner() {
        return bSuppOwner;
    }
    /**
     *  Support Qualifier or not.
     *  @return bSuppQlf
     *  True:   support Qualifier.
     *  False:  not support.
     */
    @Override
    public boolean isSupportQualifier() {
        return bSuppQlf;
    }

    /**
     *  Support Qualifier at start table.
     *  @return bSuppQlfStart
     *  True    Qualifier is at start table
     *  False   Qualifier is at end table
     */
    @Override
    public boolean isQualifierAtStart() {
        return bSuppQlfStart;
    }

    /**
     *  Support Qualifier at end table.
     *  @return bSuppQlfEnd
     *  True    Qualifier is at end table
     *  False   Qualifier is not at end table
     */
    @Override
    public boolean isQualifierAtEnd() {
        return bSuppQlfEnd;
    }

    /**
     *  Get qualifier separator.
     *  @return sQlfSep
     *          Qualifier Separator such as '.'
     */
    @Override
    public String getQualifierSeparator() {
        return sQlfSep;
    }

    /**
     *  Support alias or not.
     *  @return bSuppAlias
     *  True:   support alias.
     *  False:  not support.
     */
    @Override
    public boolean isSupportAlias() {
        return bSuppAlias;
    }

    /**
     *  Support correlation or not.
     *  @return bSuppCorr
     *  True:   support correlation.
     *  False:  not support.
     */
    @Override
    public boolean isSupportCorrelation() {
        return bSuppCorr;
    }

    /**
     *  Support outer join or not.
     *  @return bSuppOuterJoin
     *  True:   support outer join.
     *  False:  not support.
     */
    @Override
    public boolean isSupportOuterJoin() {
        return bSuppOuterJoin;
    }

    /**
     *  get string represents quote character
     *  @return sQuoteChar
     *  String represents quote char
     */
    @Override
    public String getQuoteChar() {
        return sQuoteChar;
    }
    /**
     *  Get string represents string functions
     *  @return sStringFuncs
     *          String represents string functions
     */
    @Override
    public String getStringFunctions() {
        return sStringFuncs;
    }

    /**
     *  Get string represents numeric functions
     *  @return sNumericFuncs
     *          String represents numeric functions
     */
    @Override
    public String getNumericFunctions() {
        return sNumericFuncs;
    }

    /**
     *  Get string represents time and date functions
     *  @return sTimeDateFuncs
     *          String represents time and date functions
     */
    @Override
    public String getTimeDateFunctions() {
        return sTimeDateFuncs;
    }

    /**
     *  Get Database Name
     *  @return sDatabaseName
     *          String of database such as Oracle ....
     */
    public String getDatabaseName() {
        return sDatabaseName;
    }
    /**
     *  Get string of extra chars for name
     *  @return sExtraNameChar
     *          String of extra chars for name
     */
    @Override
    public String getExtraNameChar() {
        return sExtraNameChar;
    }
    /**
     *  Get extra key words such as Oracle key words.
     *
     *  @return strExtraKeywords
     *          String of extra key words.
     *
     */
    @Override
    public String getExtraKeywords() {
        return strExtraKeywords;
    }
    /**
     *  Supports of catalog in procedure.
     *
     *  @return bSuppCatInProc
     *          True:   Supports
     *          False:  Not support
     *
     */
    @Override
    public boolean supportsCatalogsInProcedureCalls() {
        return bSuppCatInProc;
    }
    /**
     *  Supports of schema in procedure.
     *
     *  @return bSuppSchInProc
     *          True:   Supports
     *          False:  Not support
     *
     */
    @Override
    public boolean supportsSchemasInProcedureCalls() {
        return bSuppSchInProc;
    }
    /**
     *  Test if the catalog may be set on a connection,
     *  judged by the name of its JDBC driver.
     *  @param con	A JDBC Connection
     *  @return		true:   the catalog may be set
     *              false:  the catalog is not set
     */
    public boolean canSetCatalog(Connection con) {
        try {
            DatabaseMetaData dbmd = con.getMetaData();
            if (dbmd == null) {
                return false;
            }
            //  Get JDBC driver name
            String psjdrv = dbmd.getDriverName();
            if (psjdrv == null) {
                return false;
            }
            psjdrv = psjdrv.toUpperCase();

            // The driver name is upper-cased first, so the mixed-case "SQLServer" test can never
            // match; only the other three upper-case fragments can make this return true.
            if (psjdrv.indexOf(
              "WEBLOGIC.JDBC.MSSQLSERVER4") >= 0
              || psjdrv.indexOf(
              "SQLSRV") >= 0
              || psjdrv.indexOf(
              "SQLServer") >= 0
              || psjdrv.indexOf(
              "I-NET UNA") >= 0) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            logger.debug(e.getMessage());
        }
        return false;
    }
}
