/*
 * Answers JDBC DatabaseMetaData queries for a read-only source described by a vector of table
 * definitions. A few methods return fixed answers, such as identity strings, quote and separator
 * characters and capability flags. getTypeInfo, getTables and getColumns build their rows by
 * wrapping TypeResultSet, TableDefResultSet or ColumnDefResultSet in an ObjectResultSet. Every
 * other query throws UnsupportedException. The only state is the tableDefs vector passed to the
 * constructor; getTables and getColumns read it, and both return null when it is null.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDefResultSet;
import com.mirevo.jdbc.JDatabaseMetaData;
import com.mirevo.jdbc.TableDefResultSet;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.TypeResultSet;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ObjectDatabaseMetaData extends JDatabaseMetaData {

    /**
     * Holds the same vector object the caller passed in, since the constructor assigns the
     * reference without copying it, so elements the caller adds or removes later show up in
     * getTables and getColumns.
     */
    private Vector tableDefs;

    /**
     * A null vector is accepted here and is not checked until getTables or getColumns runs; those
     * methods then return null instead of a ResultSet.
     */
    public ObjectDatabaseMetaData(Vector tableDefs) {
        this.tableDefs = tableDefs;
    }

    @Override
    public boolean allProceduresAreCallable() throws SQLException {
        return false;
    }

    @Override
    public boolean allTablesAreSelectable() throws SQLException {
        return true;
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return false;
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return false;
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return false;
    }

    @Override
    public String getCatalogSeparator() throws SQLException {
        return ".";
    }

    @Override
    public String getCatalogTerm() throws SQLException {
        return "Catalog";
    }

    @Override
    public String getDatabaseProductName() throws SQLException {
        return "Mirevo";
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException {
        return "1.0";
    }

    @Override
    public int getDefaultTransactionIsolation() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getDriverMajorVersion() {
        return 1;
    }

    @Override
    public int getDriverMinorVersion() {
        return 0;
    }

    @Override
    public String getDriverName() throws SQLException {
        return "object";
    }

    @Override
    public String getDriverVersion() throws SQLException {
        return "1.0";
    }

    @Override
    public String getExtraNameCharacters() throws SQLException {
        return "";
    }

    @Override
    public String getIdentifierQuoteString() throws SQLException {
        return "\"";
    }

    @Override
    public String getSchemaTerm() throws SQLException {
        return "Schema";
    }

    @Override
    public String getUserName() throws SQLException {
        return "mirevo";
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException {

        TypeResultSet r = new TypeResultSet();
        r.init(null);

        return new ObjectResultSet(r);
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern,
                               String tableNamePattern, String[] types)
            throws SQLException {

        // None of the catalog, schema, name-pattern or types arguments is consulted. The result is
        // built from the whole tableDefs vector.
        if (tableDefs != null) {
            TableDefResultSet rs = new TableDefResultSet(tableDefs);
            return new ObjectResultSet(rs);
        } else {
            return null;
        }
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern,
                                String tableNamePattern, String columnNamePattern)
            throws SQLException {

        if (tableDefs != null) {
            // Vector.indexOf compares elements with equals against a TableDefination built only
            // from tableNamePattern. The argument is treated as one exact name, with no wildcard
            // handling, and a match depends on how TableDefination defines equals.
            int i = tableDefs.indexOf(new
                    TableDefination(tableNamePattern));
            // indexOf gives -1 when no definition matches, so an unknown table name fails here
            // with an SQLException.
            if (i < 0) {
                throw new SQLException("No such table: " + tableNamePattern);
            }
            // The matched element is cast to TableDefination, so the vector must hold only
            // TableDefination objects; any other type fails here with ClassCastException.
            ColumnDefResultSet rs = new
                    ColumnDefResultSet((TableDefination) tableDefs.elementAt(i));
            return new ObjectResultSet(rs);
        } else {
            return null;
        }
    }

    @Override
    public String getURL() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return true;
    }

    @Override
    public boolean nullsAreSortedHigh() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean nullsAreSortedLow() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean nullsAreSortedAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean usesLocalFiles() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean usesLocalFilePerTable() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public String getSQLKeywords() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public String getNumericFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public String getStringFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public String getSystemFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public String getTimeDateFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public String getSearchStringEscape() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsColumnAliasing() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsConvert() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsConvert(int fromType, int toType)
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsOrderByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsGroupByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsLikeEscapeClause() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsMultipleResultSets() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsMultipleTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsNonNullableColumns() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsANSI92FullSQL() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsFullOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public String getProcedureTerm() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean isCatalogAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsPositionedDelete() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsPositionedUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSelectForUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsStoredProcedures() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSubqueriesInExists() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSubqueriesInIns() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsUnion() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsUnionAll() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxBinaryLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxCharLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxColumnNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxColumnsInGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxColumnsInIndex() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxColumnsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxColumnsInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxColumnsInTable() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxConnections() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxCursorNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxIndexLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxSchemaNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxProcedureNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxCatalogNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxRowSize() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxStatementLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxStatements() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxTableNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxTablesInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public int getMaxUserNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsTransactionIsolationLevel(int level)
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly()
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern,
                                   String procedureNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getProcedureColumns(String catalog,
                                         String schemaPattern,
                                         String procedureNamePattern,
                                         String columnNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getSchemas() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getCatalogs() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getTableTypes() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema,
                                         String table,
                                         String columnNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getTablePrivileges(String catalog,
                                        String schemaPattern,
                                        String tableNamePattern)
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema,
                                          String table, int scope,
                                          boolean nullable)
            throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getVersionColumns(String catalog, String schema,
                                       String table) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema,
                                    String table) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getImportedKeys(String catalog, String schema,
                                     String table) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getExportedKeys(String catalog, String schema,
                                     String table) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getCrossReference(String parentCatalog,
                                       String parentSchema, String parentTable,
                                       String foreignCatalog, String foreignSchema,
                                       String foreignTable) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public ResultSet getIndexInfo(String catalog, String schema,
                                  String table, boolean unique,
                                  boolean approximate)
            throws SQLException {
        throw new UnsupportedException();
    }
}
