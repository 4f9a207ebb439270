/*
 * Describes a database's SQL dialect: how names are quoted and qualified, which keywords and
 * functions exist, and which joins, keys and procedure-call forms it supports.
 */
package toolkit.db;

/**
 * What a database supports of SQL: quoting and qualifying names, keywords, functions, joins and
 * keys.
 */
public interface SqlSupportInfo {

    String getExtraKeywords();
    String getExtraNameChar();
    String getNumericFunctions();
    /**
     * The separator placed between a qualifier and a name; isQualifierAtStart and isQualifierAtEnd
     * tell which side of the name it goes on.
     */
    String getQualifierSeparator();
    String getQuoteChar();
    String getStringFunctions();
    String getTimeDateFunctions();
    boolean isQualifierAtEnd();
    boolean isQualifierAtStart();
    boolean isSupportAlias();
    boolean isSupportCorrelation();
    boolean isSupportFKey();
    boolean isSupportOuterJoin();
    boolean isSupportOwner();
    boolean isSupportPKey();
    boolean isSupportQualifier();
    boolean supportsCatalogsInProcedureCalls();
    boolean supportsSchemasInProcedureCalls();
}
