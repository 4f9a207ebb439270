/*
 * Decides whether a word is a reserved SQL keyword by upper-casing it and looking it up in a fixed
 * table of words, filled once when the class loads, and then in a second set of extra words. The
 * one-argument lookup reads a shared static extra set, which setDBMSExtraKeywords clears and
 * refills from a comma-separated string. The two-argument lookup builds its own extra set from its
 * argument on each call and never touches the shared one. All tables store trimmed, upper-cased
 * words as keys, and only the presence of a key is ever checked.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds only static state and static methods, so every caller in the process sees the same fixed
 * and extra keyword tables.
 */
public class RdbSqlKeywords {
    /**
     * Keys are upper-case keyword strings, and every value is the same placeholder that is never
     * read, because lookups use containsKey only. The final modifier fixes only the reference, so
     * entries can still be added or removed through this public field.
     */
    public final static Hashtable SQL92Keywords = new Hashtable();
    /**
     * Shared non-null value for every entry; a Hashtable throws NullPointerException on a null
     * value, so some non-null object has to be stored even though only the key matters.
     */
    static String emptyValue = "";

    static {
        // Entries are grouped by first letter only for reading; a Hashtable keeps no order, so
        // where a word sits in this block has no effect on lookups.
        SQL92Keywords.put("ABSOLUTE", emptyValue);
        SQL92Keywords.put("ACTION", emptyValue);
        SQL92Keywords.put("ADD", emptyValue);
        SQL92Keywords.put("ALL", emptyValue);
        SQL92Keywords.put("ALLOCATE", emptyValue);
        SQL92Keywords.put("ALTER", emptyValue);
        SQL92Keywords.put("AND", emptyValue);
        SQL92Keywords.put("ANY", emptyValue);
        SQL92Keywords.put("ARE", emptyValue);
        SQL92Keywords.put("AS", emptyValue);
        SQL92Keywords.put("ASC", emptyValue);
        SQL92Keywords.put("ASSERTION", emptyValue);
        SQL92Keywords.put("AT", emptyValue);
        SQL92Keywords.put("AUTHORIZATION", emptyValue);
        SQL92Keywords.put("AVG", emptyValue);

        SQL92Keywords.put("BEGIN", emptyValue);
        SQL92Keywords.put("BETWEEN", emptyValue);
        SQL92Keywords.put("BIT", emptyValue);
        SQL92Keywords.put("BIT_LENGTH", emptyValue);
        SQL92Keywords.put("BOTH", emptyValue);
        SQL92Keywords.put("BY", emptyValue);

        SQL92Keywords.put("CASCADE", emptyValue);
        SQL92Keywords.put("CASCADED", emptyValue);
        SQL92Keywords.put("CASE", emptyValue);
        SQL92Keywords.put("CAST", emptyValue);
        SQL92Keywords.put("CATALOG", emptyValue);
        SQL92Keywords.put("CHAR", emptyValue);
        SQL92Keywords.put("CHARACTER", emptyValue);
        SQL92Keywords.put("CHAR_LENGTH", emptyValue);
        SQL92Keywords.put("CHARACTER_LENGTH", emptyValue);
        SQL92Keywords.put("CHECK", emptyValue);
        SQL92Keywords.put("CLOSE", emptyValue);
        SQL92Keywords.put("COALESCE", emptyValue);
        SQL92Keywords.put("COLLATE", emptyValue);
        SQL92Keywords.put("COLLATION", emptyValue);
        SQL92Keywords.put("COLUMN", emptyValue);
        SQL92Keywords.put("COMMIT", emptyValue);
        SQL92Keywords.put("CONNECT", emptyValue);
        SQL92Keywords.put("CONNECTION", emptyValue);
        SQL92Keywords.put("CONSTRAINT", emptyValue);
        SQL92Keywords.put("CONSTRAINTS", emptyValue);
        SQL92Keywords.put("CONTINUE", emptyValue);
        SQL92Keywords.put("CONVERT", emptyValue);
        SQL92Keywords.put("CORRESPONDING", emptyValue);
        SQL92Keywords.put("COUNT", emptyValue);
        SQL92Keywords.put("CREATE", emptyValue);
        SQL92Keywords.put("CROSS", emptyValue);
        SQL92Keywords.put("CURRENT", emptyValue);
        SQL92Keywords.put("CURRENT_DATE", emptyValue);
        SQL92Keywords.put("CURRENT_TIME", emptyValue);
        SQL92Keywords.put("CURRENT_TIMESTAMP", emptyValue);
        SQL92Keywords.put("CURRENT_USER", emptyValue);
        SQL92Keywords.put("CURSOR", emptyValue);

        SQL92Keywords.put("DATE", emptyValue);
        SQL92Keywords.put("DAY", emptyValue);
        SQL92Keywords.put("DEALLOCATE", emptyValue);
        SQL92Keywords.put("DEC", emptyValue);
        SQL92Keywords.put("DECIMAL", emptyValue);
        SQL92Keywords.put("DECLARE", emptyValue);
        SQL92Keywords.put("DEFAULT", emptyValue);
        SQL92Keywords.put("DEFERRABLE", emptyValue);
        SQL92Keywords.put("DEFERRED", emptyValue);
        SQL92Keywords.put("DELETE", emptyValue);
        SQL92Keywords.put("DESC", emptyValue);
        SQL92Keywords.put("DESCRIBE", emptyValue);
        SQL92Keywords.put("DESCRIPTOR", emptyValue);
        SQL92Keywords.put("DIAGNOSTICS", emptyValue);
        SQL92Keywords.put("DISCONNECT", emptyValue);
        SQL92Keywords.put("DISTINCT", emptyValue);
        SQL92Keywords.put("DOMAIN", emptyValue);
        SQL92Keywords.put("DOUBLE", emptyValue);
        SQL92Keywords.put("DROP", emptyValue);
        // These three words were already put a few lines above; putting a key again only replaces
        // its value, so the table still holds each word once.
        SQL92Keywords.put("DESCRIBE", emptyValue);
        SQL92Keywords.put("DESCRIPTOR", emptyValue);
        SQL92Keywords.put("DIAGNOSTICS", emptyValue);

        SQL92Keywords.put("ELSE", emptyValue);
        SQL92Keywords.put("END", emptyValue);
        SQL92Keywords.put("END-EXEC", emptyValue);
        SQL92Keywords.put("ESCAPE", emptyValue);
        SQL92Keywords.put("EXCEPT", emptyValue);
        SQL92Keywords.put("EXCEPTION", emptyValue);
        SQL92Keywords.put("EXEC", emptyValue);
        SQL92Keywords.put("EXECUTE", emptyValue);
        SQL92Keywords.put("EXISTS", emptyValue);
        SQL92Keywords.put("EXTERNAL", emptyValue);
        SQL92Keywords.put("EXTRACT", emptyValue);

        SQL92Keywords.put("FALSE", emptyValue);
        SQL92Keywords.put("FETCH", emptyValue);
        SQL92Keywords.put("FIRST", emptyValue);
        SQL92Keywords.put("FLOAT", emptyValue);
        SQL92Keywords.put("FOR", emptyValue);
        SQL92Keywords.put("FOREIGN", emptyValue);
        SQL92Keywords.put("FOUND", emptyValue);
        SQL92Keywords.put("FROM", emptyValue);
        SQL92Keywords.put("FULL", emptyValue);

        SQL92Keywords.put("GET", emptyValue);
        SQL92Keywords.put("GLOBAL", emptyValue);
        SQL92Keywords.put("GO", emptyValue);
        SQL92Keywords.put("GOTO", emptyValue);
        SQL92Keywords.put("GRANT", emptyValue);
        SQL92Keywords.put("GROUP", emptyValue);

        SQL92Keywords.put("HAVING", emptyValue);
        SQL92Keywords.put("HOUR", emptyValue);

        SQL92Keywords.put("IDENTITY", emptyValue);
        SQL92Keywords.put("IMMEDIATE", emptyValue);
        SQL92Keywords.put("IN", emptyValue);
        SQL92Keywords.put("INDICATOR", emptyValue);
        SQL92Keywords.put("INITIALLY", emptyValue);
        SQL92Keywords.put("INNER", emptyValue);
        SQL92Keywords.put("INPUT", emptyValue);
        SQL92Keywords.put("INSENSITIVE", emptyValue);
        SQL92Keywords.put("INSERT", emptyValue);
        SQL92Keywords.put("INT", emptyValue);
        SQL92Keywords.put("INTEGER", emptyValue);
        SQL92Keywords.put("INTERSECT", emptyValue);
        SQL92Keywords.put("INTERVAL", emptyValue);
        SQL92Keywords.put("INTO", emptyValue);
        SQL92Keywords.put("IS", emptyValue);
        SQL92Keywords.put("ISOLATION", emptyValue);

        SQL92Keywords.put("JOIN", emptyValue);

        SQL92Keywords.put("KEY", emptyValue);

        SQL92Keywords.put("LANGUAGE", emptyValue);
        SQL92Keywords.put("LAST", emptyValue);
        SQL92Keywords.put("LEADING", emptyValue);
        SQL92Keywords.put("LEFT", emptyValue);
        SQL92Keywords.put("LEVEL", emptyValue);
        SQL92Keywords.put("LIKE", emptyValue);
        SQL92Keywords.put("LOCAL", emptyValue);
        SQL92Keywords.put("LOWER", emptyValue);

        SQL92Keywords.put("MATCH", emptyValue);
        SQL92Keywords.put("MAX", emptyValue);
        SQL92Keywords.put("MIN", emptyValue);
        SQL92Keywords.put("MINUTE", emptyValue);
        SQL92Keywords.put("MODULE", emptyValue);
        SQL92Keywords.put("MONTH", emptyValue);

        SQL92Keywords.put("NAMES", emptyValue);
        SQL92Keywords.put("NATIONAL", emptyValue);
        SQL92Keywords.put("NATURAL", emptyValue);
        SQL92Keywords.put("NCHAR", emptyValue);
        SQL92Keywords.put("NEXT", emptyValue);
        SQL92Keywords.put("NO", emptyValue);
        SQL92Keywords.put("NOT", emptyValue);
        SQL92Keywords.put("NULL", emptyValue);
        SQL92Keywords.put("NULLIF", emptyValue);
        SQL92Keywords.put("NUMERIC", emptyValue);

        SQL92Keywords.put("OCTET_LENGTH", emptyValue);
        SQL92Keywords.put("OF", emptyValue);
        SQL92Keywords.put("ON", emptyValue);
        SQL92Keywords.put("ONLY", emptyValue);
        SQL92Keywords.put("OPEN", emptyValue);
        SQL92Keywords.put("OPTION", emptyValue);
        SQL92Keywords.put("OR", emptyValue);
        SQL92Keywords.put("ORDER", emptyValue);
        SQL92Keywords.put("OUTER", emptyValue);
        SQL92Keywords.put("OUTPUT", emptyValue);
        SQL92Keywords.put("OVERLAPS", emptyValue);

        SQL92Keywords.put("PAD", emptyValue);
        SQL92Keywords.put("PARTIAL", emptyValue);
        SQL92Keywords.put("POSITION", emptyValue);
        SQL92Keywords.put("PRECISION", emptyValue);
        SQL92Keywords.put("PREPARE", emptyValue);
        SQL92Keywords.put("PRESERVE", emptyValue);
        SQL92Keywords.put("PRIMARY", emptyValue);
        SQL92Keywords.put("PRIOR", emptyValue);
        SQL92Keywords.put("PRIVILEGES", emptyValue);
        SQL92Keywords.put("PROCEDURE", emptyValue);
        SQL92Keywords.put("PUBLIC", emptyValue);

        SQL92Keywords.put("READ", emptyValue);
        SQL92Keywords.put("REAL", emptyValue);
        SQL92Keywords.put("REFERENCES", emptyValue);
        SQL92Keywords.put("RELATIVE", emptyValue);
        SQL92Keywords.put("RESTRICT", emptyValue);
        SQL92Keywords.put("REVOKE", emptyValue);
        SQL92Keywords.put("RIGHT", emptyValue);
        SQL92Keywords.put("ROLLBACK", emptyValue);
        SQL92Keywords.put("ROWS", emptyValue);

        SQL92Keywords.put("SCHEMA", emptyValue);
        SQL92Keywords.put("SCROLL", emptyValue);
        SQL92Keywords.put("SECOND", emptyValue);
        SQL92Keywords.put("SECTION", emptyValue);
        SQL92Keywords.put("SELECT", emptyValue);
        SQL92Keywords.put("SESSION", emptyValue);
        SQL92Keywords.put("SESSION_USER", emptyValue);
        SQL92Keywords.put("SET", emptyValue);
        SQL92Keywords.put("SIZE", emptyValue);
        SQL92Keywords.put("SMALLINT", emptyValue);
        SQL92Keywords.put("SOME", emptyValue);
        SQL92Keywords.put("SPACE", emptyValue);
        SQL92Keywords.put("SQL", emptyValue);
        SQL92Keywords.put("SQLCODE", emptyValue);
        SQL92Keywords.put("SQLERROR", emptyValue);
        SQL92Keywords.put("SQLSTATE", emptyValue);
        SQL92Keywords.put("SUBSTRING", emptyValue);
        SQL92Keywords.put("SUM", emptyValue);
        SQL92Keywords.put("SYSTEM_USER", emptyValue);

        SQL92Keywords.put("TABLE", emptyValue);
        SQL92Keywords.put("TEMPORARY", emptyValue);
        SQL92Keywords.put("THEN", emptyValue);
        SQL92Keywords.put("TIME", emptyValue);
        SQL92Keywords.put("TIMESTAMP", emptyValue);
        SQL92Keywords.put("TIMEZONE_HOUR", emptyValue);
        SQL92Keywords.put("TIMEZONE_MINUTE", emptyValue);
        SQL92Keywords.put("TO", emptyValue);
        SQL92Keywords.put("TRAILING", emptyValue);
        SQL92Keywords.put("TRANSACTION", emptyValue);
        SQL92Keywords.put("TRANSLATE", emptyValue);
        SQL92Keywords.put("TRANSLATION", emptyValue);
        SQL92Keywords.put("TRIM", emptyValue);
        SQL92Keywords.put("TRUE", emptyValue);

        SQL92Keywords.put("UNION", emptyValue);
        SQL92Keywords.put("UNIQUE", emptyValue);
        SQL92Keywords.put("UNKNOWN", emptyValue);
        SQL92Keywords.put("UPDATE", emptyValue);
        SQL92Keywords.put("UPPER", emptyValue);
        SQL92Keywords.put("USAGE", emptyValue);
        SQL92Keywords.put("USER", emptyValue);
        SQL92Keywords.put("USING", emptyValue);

        SQL92Keywords.put("VALUE", emptyValue);
        SQL92Keywords.put("VALUES", emptyValue);
        SQL92Keywords.put("VARCHAR", emptyValue);
        SQL92Keywords.put("VARYING", emptyValue);
        SQL92Keywords.put("VIEW", emptyValue);

        SQL92Keywords.put("WHEN", emptyValue);
        SQL92Keywords.put("WHENEVER", emptyValue);
        SQL92Keywords.put("WHERE", emptyValue);
        SQL92Keywords.put("WITH", emptyValue);
        SQL92Keywords.put("WORK", emptyValue);
        SQL92Keywords.put("WRITE", emptyValue);

        SQL92Keywords.put("YEAR", emptyValue);

        SQL92Keywords.put("ZONE", emptyValue);

        // A second alphabetical run goes into the same table, so these words count as keywords
        // exactly like those above, for both forms of isKeywords.
        SQL92Keywords.put("AFTER", emptyValue);
        SQL92Keywords.put("ALIAS", emptyValue);
        SQL92Keywords.put("ASYNC", emptyValue);

        SQL92Keywords.put("BEFORE", emptyValue);
        SQL92Keywords.put("BOOLEAN", emptyValue);
        SQL92Keywords.put("BREADTH", emptyValue);

        SQL92Keywords.put("COMPLETION", emptyValue);
        SQL92Keywords.put("CALL", emptyValue);
        SQL92Keywords.put("CYCLE", emptyValue);

        SQL92Keywords.put("DATA", emptyValue);
        SQL92Keywords.put("DEPTH", emptyValue);
        SQL92Keywords.put("DICTIONARY", emptyValue);

        SQL92Keywords.put("EACH", emptyValue);
        SQL92Keywords.put("ELSEIF", emptyValue);
        SQL92Keywords.put("EQUALS", emptyValue);

        SQL92Keywords.put("GENERAL", emptyValue);

        SQL92Keywords.put("IF", emptyValue);
        SQL92Keywords.put("IGNORE", emptyValue);

        SQL92Keywords.put("LEAVE", emptyValue);
        SQL92Keywords.put("LESS", emptyValue);
        SQL92Keywords.put("LIMIT", emptyValue);
        SQL92Keywords.put("LOOP", emptyValue);

        SQL92Keywords.put("MODIFY", emptyValue);

        SQL92Keywords.put("NEW", emptyValue);
        SQL92Keywords.put("NONE", emptyValue);

        SQL92Keywords.put("OBJECT", emptyValue);
        SQL92Keywords.put("OFF", emptyValue);
        SQL92Keywords.put("OID", emptyValue);
        SQL92Keywords.put("OPERATION", emptyValue);
        SQL92Keywords.put("OPERATORS", emptyValue);
        SQL92Keywords.put("OTHERS", emptyValue);

        SQL92Keywords.put("PARAMETERS", emptyValue);
        SQL92Keywords.put("PENDANT", emptyValue);
        SQL92Keywords.put("PREORDER", emptyValue);
        SQL92Keywords.put("PRIVATE", emptyValue);
        SQL92Keywords.put("PROTECTED", emptyValue);

        SQL92Keywords.put("RECURSIVE", emptyValue);
        SQL92Keywords.put("REF", emptyValue);
        SQL92Keywords.put("REFERENCING", emptyValue);
        SQL92Keywords.put("REPLACE", emptyValue);
        SQL92Keywords.put("RESIGNAL", emptyValue);
        SQL92Keywords.put("RETURN", emptyValue);
        SQL92Keywords.put("RETURNS", emptyValue);
        SQL92Keywords.put("ROLE", emptyValue);
        SQL92Keywords.put("ROUTINE", emptyValue);
        SQL92Keywords.put("ROW", emptyValue);

        SQL92Keywords.put("SAVEPOINT", emptyValue);
        SQL92Keywords.put("SEARCH", emptyValue);
        SQL92Keywords.put("SENSITIVE", emptyValue);
        SQL92Keywords.put("SEQUENCE", emptyValue);
        SQL92Keywords.put("SIGNAL", emptyValue);
        SQL92Keywords.put("SIMILAR", emptyValue);
        SQL92Keywords.put("SQLEXCEPTION", emptyValue);
        SQL92Keywords.put("SQLWARNING", emptyValue);
        SQL92Keywords.put("STRUCTURE", emptyValue);

        SQL92Keywords.put("TEST", emptyValue);
        SQL92Keywords.put("THERE", emptyValue);
        SQL92Keywords.put("TRIGGER", emptyValue);
        SQL92Keywords.put("TYPE", emptyValue);

        SQL92Keywords.put("UNDER", emptyValue);

        SQL92Keywords.put("VARIABLE", emptyValue);
        SQL92Keywords.put("VIRTUAL", emptyValue);
        SQL92Keywords.put("VISIBLE", emptyValue);

        SQL92Keywords.put("WAIT", emptyValue);
        SQL92Keywords.put("WHILE", emptyValue);
        SQL92Keywords.put("WITHOUT", emptyValue);
    }

    /**
     * Keeps the raw comma-separated text passed to the last setDBMSExtraKeywords call, before
     * trimming or upper-casing; the tokenizer in that method reads the words from this field.
     */
    public static String strExtraKeywords = "";
    /**
     * Global extra words consulted by the one-argument isKeywords after the fixed table; its keys
     * are trimmed and upper-cased, and setDBMSExtraKeywords replaces its whole contents on each
     * call.
     */
    public static Hashtable DBMSExtraKeywords = new Hashtable();

    /**
     * Replaces the global extra keywords with the comma-separated words in sExtraKeywords. Tokens
     * are stored trimmed and upper-cased, as lookups upper-case the text, so a token such as "top"
     * or " TOP" matches "top" in any case. Empty items are skipped, so
     * "A,,B" yields A and B, and an empty string clears the set. A null argument throws a
     * NullPointerException after the clear, which leaves the set empty.
     */
    public static void setDBMSExtraKeywords(String sExtraKeywords) {
        // Clearing first makes each call a full replacement: after setting "TOP" and then
        // "ROWNUM", only ROWNUM remains, and TOP is no longer a keyword.
        DBMSExtraKeywords.clear();
        // The field must be assigned before the tokenizer is built, since the tokenizer reads the
        // field rather than the parameter.
        RdbSqlKeywords.strExtraKeywords = sExtraKeywords;
        // With "," as the only delimiter, adjacent commas produce no token, but an item of only
        // spaces, as in "A, ,B", comes back as a token that trims to the empty string and is
        // stored as a key.
        StringTokenizer st = new StringTokenizer(strExtraKeywords, ",");
        while (st.hasMoreTokens()) {
            // Trimming before upper-casing turns an item like " top " into "TOP", which is the
            // same form isKeywords produces from the text it checks.
            DBMSExtraKeywords.put(st.nextToken().trim().toUpperCase(), "");
        }
    }

    /**
     * Returns true when the upper-cased text is in the fixed table or in the global extra set. For
     * example, "select" becomes "SELECT" and is found in the fixed table, while "orders" is true
     * only after setDBMSExtraKeywords has included it. A null text throws NullPointerException.
     */
    public static boolean isKeywords(String text) {
        // Upper-casing is required because every key in both tables is stored upper-case, so
        // "Where" and "WHERE" give the same answer.
        String ucase = text.toUpperCase();
        // The fixed table is checked first, so the extra set can only add keywords and never
        // removes one; "TABLE" stays a keyword whatever extras are set.
        if (SQL92Keywords.containsKey(ucase)) {
            return true;
        }
        // This is reached only when the fixed table has no match, and it depends on the most
        // recent setDBMSExtraKeywords call; before any call the set is empty and this test is
        // false.
        if (DBMSExtraKeywords.containsKey(ucase)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does the same check as the one-argument form, but the extra keywords come from the argument
     * instead of the global set, so the global set is ignored here. The table is rebuilt on every
     * call, and the same rules apply: tokens are trimmed and upper-cased, and empty items are
     * skipped.
     */
    public static boolean isKeywords(String extrakeywords, String text) {
        // A fresh local table is built per call, so any number of callers can pass different lists
        // without affecting each other or the global set, at the cost of re-parsing the list each
        // time.
        Hashtable phash = new Hashtable();
        // A null list throws NullPointerException when the tokenizer is built; an empty list gives
        // no tokens, which leaves only the fixed table deciding.
        StringTokenizer st = new StringTokenizer(extrakeywords, ",");
        while (st.hasMoreTokens()) {
            // Each item is trimmed and upper-cased, so the list "top, Limit" yields the keys TOP
            // and LIMIT.
            phash.put(st.nextToken().trim().toUpperCase(), "");
        }
        // Upper-casing the text matches the stored key form: with the list "top,limit", the text
        // "Top" becomes "TOP", is found in the local table, and the method returns true.
        String ucase = text.toUpperCase();
        // The fixed table wins first here too, so "date" returns true even with an empty list of
        // extra words.
        if (SQL92Keywords.containsKey(ucase)) {
            return true;
        }
        // Only the words from this call's list are checked here, never the global
        // DBMSExtraKeywords; a word set only through setDBMSExtraKeywords returns false from this
        // form.
        if (phash.containsKey(ucase)) {
            return true;
        } else {
            return false;
        }
    }
}
