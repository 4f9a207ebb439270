/*
 * Answers JDBC database-metadata queries by refusing most of them: capability flags, size limits,
 * naming terms and catalog lookups throw UnsupportedException instead of returning a value. The
 * class has no fields and holds no connection, so each call stands alone and any instance behaves
 * like any other. Three groups break the pattern: the driver version pair returns fixed numbers,
 * the wrapper pair always answers no, and the annotated overrides at the end return false or null
 * instead of throwing. Callers that probe metadata generically must therefore catch an exception
 * per call for most methods, and must also be ready for a null ResultSet from the later ones.
 */
package com.mirevo.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Only the implicit no-argument constructor exists, and nothing is stored, so creating a fresh
 * instance per request costs nothing and changes no behaviour.
 */
public class JDatabaseMetaData implements DatabaseMetaData {
    /**
     * Capability checks like this one never return false; they throw, so a caller cannot tell "not
     * supported" from "unknown" and should treat the exception as "do not rely on it".
     */
    public boolean allProceduresAreCallable() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean allTablesAreSelectable() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Both transaction and data-definition questions throw, so code that decides whether to commit
     * around schema changes cannot learn the answer from this object.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The result-set type argument is never read; every type value, valid or not, ends in the same
     * exception.
     */
    public boolean deletesAreDetected(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * None of the catalog, schema, table, scope or nullable arguments are examined, so a null or
     * empty table name gets the same exception as a real one.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Separator and term strings are not available, so callers that build qualified names like
     * catalog-dot-table must supply their own separator.
     */
    public String getCatalogSeparator() throws SQLException {
        throw new UnsupportedException();
    }

    public String getCatalogTerm() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getCatalogs() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Column listing is the lookup most schema browsers call first; here it throws before any
     * pattern is matched, so no partial or empty ResultSet is ever produced.
     */
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No Connection can be returned because the class keeps no reference to one; code that walks
     * from metadata back to its connection must hold the connection itself.
     */
    public Connection getConnection() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Product name and version both throw, so a caller cannot identify the database through this
     * object.
     */
    public String getDatabaseProductName() throws SQLException {
        throw new UnsupportedException();
    }

    public String getDatabaseProductVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Unlike its neighbours this method declares no exception and cannot fail; it always returns
     * 1, which together with the minor value 0 gives a driver version of 1.0.
     */
    public int getDriverMajorVersion() {
        return 1;
    }

    /**
     * Always 0, pairing with the major value 1 above.
     */
    public int getDriverMinorVersion() {
        return 0;
    }

    /**
     * The textual name and version throw even though the numeric pair is fixed, so a caller
     * wanting a version string must build it from the two ints, for example 1 and 0 giving "1.0".
     */
    public String getDriverName() throws SQLException {
        throw new UnsupportedException();
    }

    public String getDriverVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    public String getExtraNameCharacters() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * No quote string is reported, so code that quotes identifiers must choose its own quote
     * characters.
     */
    public String getIdentifierQuoteString() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The unique and approximate flags are ignored; index metadata is never returned in any form.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * In the JDBC convention a limit of zero means no limit or unknown, but these getMax methods
     * throw instead, so callers never receive that zero and must handle the exception as "limit
     * unknown".
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCatalogNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCharLiteralLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInIndex() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxColumnsInTable() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Connection and statement counts are not reported either; pooling code must not size itself
     * from these values.
     */
    public int getMaxConnections() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxCursorNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxIndexLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxProcedureNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxRowSize() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxSchemaNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxStatementLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxStatements() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxTableNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxTablesInSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public int getMaxUserNameLength() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The function-list methods throw rather than returning an empty comma-separated string, so a
     * caller cannot fall back to splitting an empty list.
     */
    public String getNumericFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Key lookups (primary, imported, exported and cross-reference) all throw, so relationships
     * between tables cannot be discovered through this object.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public String getProcedureTerm() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public String getSQLKeywords() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSchemaTerm() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * This no-argument overload throws, while the two-argument getSchemas near the end returns
     * null; the two overloads therefore fail in different ways and need different handling.
     */
    public ResultSet getSchemas() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSearchStringEscape() throws SQLException {
        throw new UnsupportedException();
    }

    public String getStringFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public String getSystemFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Table types and table listings are both refused, so the types array passed to getTables is
     * never inspected, null or not.
     */
    public ResultSet getTableTypes() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        throw new UnsupportedException();
    }

    public String getTimeDateFunctions() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getTypeInfo() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * URL and user name are not kept anywhere in this class, so both calls throw.
     */
    public String getURL() throws SQLException {
        throw new UnsupportedException();
    }

    public String getUserName() throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * As with deletesAreDetected, the type argument is unused and the result is always an
     * exception.
     */
    public boolean insertsAreDetected(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isCatalogAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Read-only status throws, so a caller cannot use it to decide whether updates are allowed.
     */
    public boolean isReadOnly() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * All four null-ordering questions throw, so none of them can be used to pick how nulls sort
     * in an ORDER BY.
     */
    public boolean nullsAreSortedAtEnd() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean nullsAreSortedLow() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The visibility queries for other and own changes all ignore the type argument and throw for
     * every value.
     */
    public boolean othersDeletesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Identifier case rules for plain and quoted names are not reported, so callers cannot
     * normalise identifier case from this object.
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * None of the SQL grammar levels (ANSI-92 entry, intermediate, full; minimum, core, extended)
     * are confirmed; each query throws.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsBatchUpdates() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsColumnAliasing() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Both supportsConvert overloads throw; the two-argument form never reads fromType or toType.
     */
    public boolean supportsConvert() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupBy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsOuterJoins() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsPositionedDelete() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The type and concurrency arguments are ignored, so no combination of result-set type and
     * concurrency is confirmed.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStoredProcedures() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * The requested isolation level is not checked, and getDefaultTransactionIsolation also
     * throws, so isolation cannot be negotiated through metadata.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsTransactions() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnion() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsUnionAll() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        throw new UnsupportedException();
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean usesLocalFiles() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Savepoints, named parameters, multiple open results and generated keys are all unconfirmed;
     * each call throws.
     */
    public boolean supportsSavepoints() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsNamedParameters() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Type and table hierarchy lookups and attribute listings throw without reading their
     * patterns.
     */
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Holdability can be neither checked for a given value nor read as a default; both calls
     * throw.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        throw new UnsupportedException();
    }

    public int getResultSetHoldability() throws SQLException {
        throw new UnsupportedException();
    }

    public int getDatabaseMajorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getDatabaseMinorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Unlike getDriverMajorVersion and getDriverMinorVersion, the JDBC and database version
     * numbers throw, so no version comparison against them is possible.
     */
    public int getJDBCMajorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getJDBCMinorVersion() throws SQLException {
        throw new UnsupportedException();
    }

    public int getSQLStateType() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Locator copy semantics and statement pooling are not reported; both calls throw.
     */
    public boolean locatorsUpdateCopy() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean supportsStatementPooling() throws SQLException {
        throw new UnsupportedException();
    }

    /**
     * Returns false for every interface, including DatabaseMetaData and this class itself. The raw
     * Class parameter matches the erased signature of the generic interface method.
     */
    public boolean isWrapperFor(Class iface) throws SQLException {
        return false;
    }

    /**
     * Always returns null, whatever class is asked for. Callers that skip isWrapperFor get null
     * back rather than an exception, so they must check the result before using it.
     */
    public Object unwrap(Class iface) throws SQLException {
        return null;
    }

    /**
     * From here on the methods return fixed defaults instead of throwing: false for boolean
     * questions, null for ResultSet and RowIdLifetime results.
     */
    @Override
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return false;
    }

    @Override
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return false;
    }

    /**
     * Returns null rather than an empty ResultSet, so a caller must check for null before calling
     * next on it.
     */
    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        return null;
    }

    /**
     * No argument is read; the result is null for any function or column pattern.
     */
    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
            throws SQLException {
        return null;
    }

    /**
     * Same as above: function lookups give null, not an empty ResultSet, for any catalog, schema
     * or name pattern.
     */
    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        return null;
    }

    /**
     * Pseudo-column lookups also return null whatever the patterns are.
     */
    @Override
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException {
        return null;
    }

    /**
     * Null here stands for no RowIdLifetime value at all, which is not one of the RowIdLifetime
     * enum constants, so code that switches on the result must guard against null first.
     */
    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return null;
    }

    /**
     * This overload returns null, whereas the no-argument getSchemas throws UnsupportedException.
     */
    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        return null;
    }

    /**
     * Always false, so callers that check before using call syntax for stored functions will not
     * attempt it.
     */
    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return false;
    }
}
