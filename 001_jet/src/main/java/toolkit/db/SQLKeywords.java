/*
 * Answers whether a word is an SQL keyword by upper-casing it and looking it up in two
 * string-keyed tables: a fixed table filled once by the static initializer, and a replaceable
 * table of extra words. setDBMSExtraKeywords clears and refills the shared extra table from a
 * comma-separated string, and isKeywords(word) checks both tables. The two-argument isKeywords
 * builds its own extra table from its first argument on each call and ignores the shared one, so
 * it needs no earlier setup. Only the keys matter; no stored value is ever read back.
 */
package toolkit.db;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class SQLKeywords {
	
	/**
	 * Keys must be stored upper-case, because both isKeywords methods upper-case the word and
	 * Hashtable matches keys exactly, so an entry such as "Select" would never be found. The final
	 * modifier fixes only the reference; the table itself stays open to put and remove through
	 * this public field.
	 */
	public final static Hashtable SQL92Keywords = new Hashtable();
	/**
	 * The static block below reads this field, so it must stay declared above the block, where it
	 * is already set when the puts run; Hashtable.put rejects a null value with
	 * NullPointerException.
	 */
	static String placeholderValue = "";
	static{
	  	 // Each put adds one whole token, and lookups never split or partly match, so
	  	 // "CHAR_LENGTH" matches only that exact word, while "CHAR" is found through its own
	  	 // entry.
	  	 SQL92Keywords.put("ABSOLUTE",placeholderValue);
		 SQL92Keywords.put("ACTION",placeholderValue);
		 SQL92Keywords.put("ADD",placeholderValue);
		 SQL92Keywords.put("ALL",placeholderValue);
		 SQL92Keywords.put("ALLOCATE",placeholderValue);
		 SQL92Keywords.put("ALTER",placeholderValue);
		 SQL92Keywords.put("AND",placeholderValue);
		 SQL92Keywords.put("ANY",placeholderValue);
		 SQL92Keywords.put("ARE",placeholderValue);
		 SQL92Keywords.put("AS",placeholderValue);
		 SQL92Keywords.put("ASC",placeholderValue);
		 SQL92Keywords.put("ASSERTION",placeholderValue);
		 SQL92Keywords.put("AT",placeholderValue);
		 SQL92Keywords.put("AUTHORIZATION",placeholderValue);
		 SQL92Keywords.put("AVG",placeholderValue);
		 SQL92Keywords.put("BEGIN",placeholderValue);
		 SQL92Keywords.put("BETWEEN",placeholderValue);
		 SQL92Keywords.put("BIT",placeholderValue);
		 SQL92Keywords.put("BIT_LENGTH",placeholderValue);
		 SQL92Keywords.put("BOTH",placeholderValue);
		 SQL92Keywords.put("BY",placeholderValue);
		 SQL92Keywords.put("CASCADE",placeholderValue);
		 SQL92Keywords.put("CASCADED",placeholderValue);
		 SQL92Keywords.put("CASE",placeholderValue);
		 SQL92Keywords.put("CAST",placeholderValue);
		 SQL92Keywords.put("CATALOG",placeholderValue);
		 SQL92Keywords.put("CHAR",placeholderValue);
		 SQL92Keywords.put("CHARACTER",placeholderValue);
		 SQL92Keywords.put("CHAR_LENGTH",placeholderValue);
		 SQL92Keywords.put("CHARACTER_LENGTH",placeholderValue);
		 SQL92Keywords.put("CHECK",placeholderValue);
		 SQL92Keywords.put("CLOSE",placeholderValue);
		 SQL92Keywords.put("COALESCE",placeholderValue);
		 SQL92Keywords.put("COLLATE",placeholderValue);
		 SQL92Keywords.put("COLLATION",placeholderValue);
		 SQL92Keywords.put("COLUMN",placeholderValue);
		 SQL92Keywords.put("COMMIT",placeholderValue);
		 SQL92Keywords.put("CONNECT",placeholderValue);
		 SQL92Keywords.put("CONNECTION",placeholderValue);
		 SQL92Keywords.put("CONSTRAINT",placeholderValue);
		 SQL92Keywords.put("CONSTRAINTS",placeholderValue);
		 SQL92Keywords.put("CONTINUE",placeholderValue);
		 SQL92Keywords.put("CONVERT",placeholderValue);
		 SQL92Keywords.put("CORRESPONDING",placeholderValue);
		 SQL92Keywords.put("COUNT",placeholderValue);
		 SQL92Keywords.put("CREATE",placeholderValue);
		 SQL92Keywords.put("CROSS",placeholderValue);
		 SQL92Keywords.put("CURRENT",placeholderValue);
		 SQL92Keywords.put("CURRENT_DATE",placeholderValue);
		 SQL92Keywords.put("CURRENT_TIME",placeholderValue);
		 SQL92Keywords.put("CURRENT_TIMESTAMP",placeholderValue);
		 SQL92Keywords.put("CURRENT_USER",placeholderValue);
		 SQL92Keywords.put("CURSOR",placeholderValue);
		 // Common column names such as DATE, DAY or VALUE are keys here, so isKeywords reports a
		 // column called "date" as a keyword.
		 SQL92Keywords.put("DATE",placeholderValue);
		 SQL92Keywords.put("DAY",placeholderValue);
		 SQL92Keywords.put("DEALLOCATE",placeholderValue);
		 SQL92Keywords.put("DEC",placeholderValue);
		 SQL92Keywords.put("DECIMAL",placeholderValue);
		 SQL92Keywords.put("DECLARE",placeholderValue);
		 SQL92Keywords.put("DEFAULT",placeholderValue);
		 SQL92Keywords.put("DEFERRABLE",placeholderValue);
		 SQL92Keywords.put("DEFERRED",placeholderValue);
		 SQL92Keywords.put("DELETE",placeholderValue);
		 SQL92Keywords.put("DESC",placeholderValue);
		 SQL92Keywords.put("DESCRIBE",placeholderValue);
		 SQL92Keywords.put("DESCRIPTOR",placeholderValue);
		 SQL92Keywords.put("DIAGNOSTICS",placeholderValue);
		 SQL92Keywords.put("DISCONNECT",placeholderValue);
		 SQL92Keywords.put("DISTINCT",placeholderValue);
		 SQL92Keywords.put("DOMAIN",placeholderValue);
		 SQL92Keywords.put("DOUBLE",placeholderValue);
		 SQL92Keywords.put("DROP",placeholderValue);
		 // These three words were already put above; a second put with an existing key replaces
		 // the value in place, so the table still holds each word once and lookups are unaffected.
		 SQL92Keywords.put("DESCRIBE",placeholderValue);
		 SQL92Keywords.put("DESCRIPTOR",placeholderValue);
		 SQL92Keywords.put("DIAGNOSTICS",placeholderValue);
		 SQL92Keywords.put("ELSE",placeholderValue);
		 SQL92Keywords.put("END",placeholderValue);
		 // The hyphen is part of the key, so this entry matches only when the caller passes
		 // "END-EXEC" as one word; a caller that splits on '-' looks up "END" and "EXEC", which
		 // match their own entries.
		 SQL92Keywords.put("END-EXEC",placeholderValue);
		 SQL92Keywords.put("ESCAPE",placeholderValue);
		 SQL92Keywords.put("EXCEPT",placeholderValue);
		 SQL92Keywords.put("EXCEPTION",placeholderValue);
		 SQL92Keywords.put("EXEC",placeholderValue);
		 SQL92Keywords.put("EXECUTE",placeholderValue);
		 SQL92Keywords.put("EXISTS",placeholderValue);
		 SQL92Keywords.put("EXTERNAL",placeholderValue);
		 SQL92Keywords.put("EXTRACT",placeholderValue);
		 SQL92Keywords.put("FALSE",placeholderValue);
		 SQL92Keywords.put("FETCH",placeholderValue);
		 SQL92Keywords.put("FIRST",placeholderValue);
		 SQL92Keywords.put("FLOAT",placeholderValue);
		 SQL92Keywords.put("FOR",placeholderValue);
		 SQL92Keywords.put("FOREIGN",placeholderValue);
		 SQL92Keywords.put("FOUND",placeholderValue);
		 SQL92Keywords.put("FROM",placeholderValue);
		 SQL92Keywords.put("FULL",placeholderValue);
		 SQL92Keywords.put("GET",placeholderValue);
		 SQL92Keywords.put("GLOBAL",placeholderValue);
		 SQL92Keywords.put("GO",placeholderValue);
		 SQL92Keywords.put("GOTO",placeholderValue);
		 SQL92Keywords.put("GRANT",placeholderValue);
		 SQL92Keywords.put("GROUP",placeholderValue);
		 SQL92Keywords.put("HAVING",placeholderValue);
		 SQL92Keywords.put("HOUR",placeholderValue);
		 SQL92Keywords.put("IDENTITY",placeholderValue);
		 SQL92Keywords.put("IMMEDIATE",placeholderValue);
		 SQL92Keywords.put("IN",placeholderValue);
		 SQL92Keywords.put("INDICATOR",placeholderValue);
		 SQL92Keywords.put("INITIALLY",placeholderValue);
		 SQL92Keywords.put("INNER",placeholderValue);
		 SQL92Keywords.put("INPUT",placeholderValue);
		 SQL92Keywords.put("INSENSITIVE",placeholderValue);
		 SQL92Keywords.put("INSERT",placeholderValue);
		 SQL92Keywords.put("INT",placeholderValue);
		 SQL92Keywords.put("INTEGER",placeholderValue);
		 SQL92Keywords.put("INTERSECT",placeholderValue);
		 SQL92Keywords.put("INTERVAL",placeholderValue);
		 SQL92Keywords.put("INTO",placeholderValue);
		 SQL92Keywords.put("IS",placeholderValue);
		 SQL92Keywords.put("ISOLATION",placeholderValue);
		 SQL92Keywords.put("JOIN",placeholderValue);
		 SQL92Keywords.put("KEY",placeholderValue);
		 SQL92Keywords.put("LANGUAGE",placeholderValue);
		 SQL92Keywords.put("LAST",placeholderValue);
		 SQL92Keywords.put("LEADING",placeholderValue);
		 SQL92Keywords.put("LEFT",placeholderValue);
		 SQL92Keywords.put("LEVEL",placeholderValue);
		 SQL92Keywords.put("LIKE",placeholderValue);
		 SQL92Keywords.put("LOCAL",placeholderValue);
 		 SQL92Keywords.put("LOWER",placeholderValue);
		 SQL92Keywords.put("MATCH",placeholderValue);
		 SQL92Keywords.put("MAX",placeholderValue);
		 SQL92Keywords.put("MIN",placeholderValue);
		 SQL92Keywords.put("MINUTE",placeholderValue); 
		 SQL92Keywords.put("MODULE",placeholderValue);
		 SQL92Keywords.put("MONTH",placeholderValue);
		 SQL92Keywords.put("NAMES",placeholderValue);
		 SQL92Keywords.put("NATIONAL",placeholderValue);
		 SQL92Keywords.put("NATURAL",placeholderValue);
		 SQL92Keywords.put("NCHAR",placeholderValue);
		 SQL92Keywords.put("NEXT",placeholderValue);
		 SQL92Keywords.put("NO",placeholderValue);
		 SQL92Keywords.put("NOT",placeholderValue);
		 SQL92Keywords.put("NULL",placeholderValue);
		 SQL92Keywords.put("NULLIF",placeholderValue);
		 SQL92Keywords.put("NUMERIC",placeholderValue);
		 SQL92Keywords.put("OCTET_LENGTH",placeholderValue);
		 SQL92Keywords.put("OF",placeholderValue); 
		 SQL92Keywords.put("ON",placeholderValue);
		 SQL92Keywords.put("ONLY",placeholderValue);
		 SQL92Keywords.put("OPEN",placeholderValue);
		 SQL92Keywords.put("OPTION",placeholderValue);
		 SQL92Keywords.put("OR",placeholderValue);
		 SQL92Keywords.put("ORDER",placeholderValue);
		 SQL92Keywords.put("OUTER",placeholderValue);
		 SQL92Keywords.put("OUTPUT",placeholderValue);
		 SQL92Keywords.put("OVERLAPS",placeholderValue);
		 SQL92Keywords.put("PAD",placeholderValue);
		 SQL92Keywords.put("PARTIAL",placeholderValue);
		 SQL92Keywords.put("POSITION",placeholderValue);
		 SQL92Keywords.put("PRECISION",placeholderValue);
		 SQL92Keywords.put("PREPARE",placeholderValue);
		 SQL92Keywords.put("PRESERVE",placeholderValue); 
		 SQL92Keywords.put("PRIMARY",placeholderValue);
		 SQL92Keywords.put("PRIOR",placeholderValue);
		 SQL92Keywords.put("PRIVILEGES",placeholderValue);
		 SQL92Keywords.put("PROCEDURE",placeholderValue);
		 SQL92Keywords.put("PUBLIC",placeholderValue);
		 SQL92Keywords.put("READ",placeholderValue);
		 SQL92Keywords.put("REAL",placeholderValue);
		 SQL92Keywords.put("REFERENCES",placeholderValue);
		 SQL92Keywords.put("RELATIVE",placeholderValue);
		 SQL92Keywords.put("RESTRICT",placeholderValue);
		 SQL92Keywords.put("REVOKE",placeholderValue); 
		 SQL92Keywords.put("RIGHT",placeholderValue);
		 SQL92Keywords.put("ROLLBACK",placeholderValue);
		 SQL92Keywords.put("ROWS",placeholderValue);
		 SQL92Keywords.put("SCHEMA",placeholderValue);
		 SQL92Keywords.put("SCROLL",placeholderValue);
		 SQL92Keywords.put("SECOND",placeholderValue);
		 SQL92Keywords.put("SECTION",placeholderValue);
		 SQL92Keywords.put("SELECT",placeholderValue);
		 SQL92Keywords.put("SESSION",placeholderValue);
		 SQL92Keywords.put("SESSION_USER",placeholderValue);
		 SQL92Keywords.put("SET",placeholderValue);
		 SQL92Keywords.put("SIZE",placeholderValue);
		 SQL92Keywords.put("SMALLINT",placeholderValue);
		 SQL92Keywords.put("SOME",placeholderValue);
		 SQL92Keywords.put("SPACE",placeholderValue);
		 SQL92Keywords.put("SQL",placeholderValue);
		 SQL92Keywords.put("SQLCODE",placeholderValue);
		 SQL92Keywords.put("SQLERROR",placeholderValue);
		 SQL92Keywords.put("SQLSTATE",placeholderValue); 
		 SQL92Keywords.put("SUBSTRING",placeholderValue);
		 SQL92Keywords.put("SUM",placeholderValue);
		 SQL92Keywords.put("SYSTEM_USER",placeholderValue);
		 SQL92Keywords.put("TABLE",placeholderValue);
		 SQL92Keywords.put("TEMPORARY",placeholderValue);
		 SQL92Keywords.put("THEN",placeholderValue);
		 SQL92Keywords.put("TIME",placeholderValue);
		 SQL92Keywords.put("TIMESTAMP",placeholderValue);
		 SQL92Keywords.put("TIMEZONE_HOUR",placeholderValue);
		 SQL92Keywords.put("TIMEZONE_MINUTE",placeholderValue); 
		 SQL92Keywords.put("TO",placeholderValue);
		 SQL92Keywords.put("TRAILING",placeholderValue);
		 SQL92Keywords.put("TRANSACTION",placeholderValue);
		 SQL92Keywords.put("TRANSLATE",placeholderValue);
		 SQL92Keywords.put("TRANSLATION",placeholderValue);
		 SQL92Keywords.put("TRIM",placeholderValue);
		 SQL92Keywords.put("TRUE",placeholderValue);
		 SQL92Keywords.put("UNION",placeholderValue); 
		 SQL92Keywords.put("UNIQUE",placeholderValue);
		 SQL92Keywords.put("UNKNOWN",placeholderValue);
		 SQL92Keywords.put("UPDATE",placeholderValue);
		 SQL92Keywords.put("UPPER",placeholderValue);
		 SQL92Keywords.put("USAGE",placeholderValue);
		 SQL92Keywords.put("USER",placeholderValue);
		 SQL92Keywords.put("USING",placeholderValue); 
		 SQL92Keywords.put("VALUE",placeholderValue);
		 SQL92Keywords.put("VALUES",placeholderValue);
		 SQL92Keywords.put("VARCHAR",placeholderValue);
		 SQL92Keywords.put("VARYING",placeholderValue);
		 SQL92Keywords.put("VIEW",placeholderValue);
		 SQL92Keywords.put("WHEN",placeholderValue); 
		 SQL92Keywords.put("WHENEVER",placeholderValue);
		 SQL92Keywords.put("WHERE",placeholderValue);
		 SQL92Keywords.put("WITH",placeholderValue);
		 SQL92Keywords.put("WORK",placeholderValue);
		 SQL92Keywords.put("WRITE",placeholderValue);
		 SQL92Keywords.put("YEAR",placeholderValue);
		 SQL92Keywords.put("ZONE",placeholderValue);
	
		 // The words from here on go into the same table as those above, and nothing records which
		 // group an entry came from; isKeywords treats both alike, so "limit" counts as a keyword
		 // even with no extras set.
		 SQL92Keywords.put("AFTER",placeholderValue);
		 SQL92Keywords.put("ALIAS",placeholderValue);
		 SQL92Keywords.put("ASYNC",placeholderValue); 
		 SQL92Keywords.put("BEFORE",placeholderValue);
		 SQL92Keywords.put("BOOLEAN",placeholderValue);
		 SQL92Keywords.put("BREADTH",placeholderValue);
		 SQL92Keywords.put("COMPLETION",placeholderValue); 
		 SQL92Keywords.put("CALL",placeholderValue);
		 SQL92Keywords.put("CYCLE",placeholderValue);
		 SQL92Keywords.put("DATA",placeholderValue);
		 SQL92Keywords.put("DEPTH",placeholderValue);
		 SQL92Keywords.put("DICTIONARY",placeholderValue);
		 SQL92Keywords.put("EACH",placeholderValue);
		 SQL92Keywords.put("ELSEIF",placeholderValue);
		 SQL92Keywords.put("EQUALS",placeholderValue);
		 SQL92Keywords.put("GENERAL",placeholderValue);
		 SQL92Keywords.put("IF",placeholderValue); 
		 SQL92Keywords.put("IGNORE",placeholderValue);
		 SQL92Keywords.put("LEAVE",placeholderValue);
		 SQL92Keywords.put("LESS",placeholderValue); 
		 SQL92Keywords.put("LIMIT",placeholderValue);
		 SQL92Keywords.put("LOOP",placeholderValue);
		 SQL92Keywords.put("MODIFY",placeholderValue);
		 SQL92Keywords.put("NEW",placeholderValue);
		 SQL92Keywords.put("NONE",placeholderValue);
		 SQL92Keywords.put("OBJECT",placeholderValue);
		 SQL92Keywords.put("OFF",placeholderValue); 
		 SQL92Keywords.put("OID",placeholderValue);
		 SQL92Keywords.put("OPERATION",placeholderValue);
		 SQL92Keywords.put("OPERATORS",placeholderValue);
		 SQL92Keywords.put("OTHERS",placeholderValue);
		 SQL92Keywords.put("PARAMETERS",placeholderValue);
		 SQL92Keywords.put("PENDANT",placeholderValue);
		 SQL92Keywords.put("PREORDER",placeholderValue); 
		 SQL92Keywords.put("PRIVATE",placeholderValue);
		 SQL92Keywords.put("PROTECTED",placeholderValue);
		 SQL92Keywords.put("RECURSIVE",placeholderValue); 
         SQL92Keywords.put("REF",placeholderValue); 
		 SQL92Keywords.put("REFERENCING",placeholderValue); 
		 SQL92Keywords.put("REPLACE",placeholderValue); 
		 SQL92Keywords.put("RESIGNAL",placeholderValue); 
		 SQL92Keywords.put("RETURN",placeholderValue); 
		 SQL92Keywords.put("RETURNS",placeholderValue); 
		 SQL92Keywords.put("ROLE",placeholderValue); 
		 SQL92Keywords.put("ROUTINE",placeholderValue); 
		 SQL92Keywords.put("ROW",placeholderValue); 
		 SQL92Keywords.put("SAVEPOINT",placeholderValue); 
		 SQL92Keywords.put("SEARCH",placeholderValue);
		 SQL92Keywords.put("SENSITIVE",placeholderValue); 
		 SQL92Keywords.put("SEQUENCE",placeholderValue); 
		 SQL92Keywords.put("SIGNAL",placeholderValue); 
		 SQL92Keywords.put("SIMILAR",placeholderValue); 
		 SQL92Keywords.put("SQLEXCEPTION",placeholderValue); 
		 SQL92Keywords.put("SQLWARNING",placeholderValue); 
		 SQL92Keywords.put("STRUCTURE",placeholderValue); 
		 // Any word put in this block is a keyword for every caller of both isKeywords methods,
		 // whatever extras are set, and setDBMSExtraKeywords cannot remove it, since it clears
		 // only the extra table.
		 SQL92Keywords.put("TEST",placeholderValue); 
		 SQL92Keywords.put("THERE",placeholderValue); 
		 SQL92Keywords.put("TRIGGER",placeholderValue); 
		 SQL92Keywords.put("TYPE",placeholderValue); 
		 SQL92Keywords.put("UNDER",placeholderValue); 
		 SQL92Keywords.put("VARIABLE",placeholderValue); 
		 SQL92Keywords.put("VIRTUAL",placeholderValue); 
		 SQL92Keywords.put("VISIBLE",placeholderValue); 
		 SQL92Keywords.put("WAIT",placeholderValue); 
		 SQL92Keywords.put("WHILE",placeholderValue); 
		 SQL92Keywords.put("WITHOUT",placeholderValue); 
	}

	   
	/**
	 * Holds the last string passed to setDBMSExtraKeywords, as given and unparsed; this class
	 * writes it but does not read it.
	 */
	public static String strExtraKeywords = "";
	/**
	 * Shared by all callers: each setDBMSExtraKeywords call replaces its whole content, and the
	 * one-argument isKeywords reads it.
	 */
	public static Hashtable DBMSExtraKeywords = new Hashtable();
	/**
	 * Replaces the extra keywords with the comma-separated tokens of the argument. Tokens are
	 * stored trimmed and upper-cased, as lookups upper-case the word. For "LIMIT, top" the
	 * stored keys are "LIMIT" and "TOP", and "limit" or "top" in any case matches. An empty
	 * string leaves no extras.
	 */
	public static void setDBMSExtraKeywords(String strExtraKeywords)
	{
		// Clearing first makes each call a full replacement: after setting "TOP" and then "LIMIT",
		// only LIMIT remains among the extras.
		DBMSExtraKeywords.clear();
		// This is assigned before tokenizing, so with a null argument the field becomes null and
		// the table is already empty when the StringTokenizer constructor throws
		// NullPointerException.
		SQLKeywords.strExtraKeywords = strExtraKeywords;
		// StringTokenizer skips empty runs between delimiters, so "A,,B" yields just "A" and "B";
		// whitespace is not a delimiter here, so " top" keeps its space until the trim below.
		java.util.StringTokenizer stt = new StringTokenizer(strExtraKeywords,",");
		while(stt.hasMoreTokens())
			DBMSExtraKeywords.put(stt.nextToken().trim().toUpperCase(),"");
	    
	}

	

	/**
	 * Upper-cases the word with the JVM default locale and checks the fixed table, then the shared
	 * extras; a null word throws NullPointerException. For example "select" becomes "SELECT" and
	 * is found in the fixed table, while "top" is true only after setDBMSExtraKeywords was given a
	 * list containing TOP.
	 */
	public static boolean isKeywords(String word)
	{
		
		String strWord = word.toUpperCase();
		if(SQL92Keywords.containsKey(strWord) || DBMSExtraKeywords.containsKey(strWord))
			return true;
		return false;
	}
	
	/**
	 * Same test as isKeywords(word), but the extras come from extendKeyword alone, and nothing is
	 * kept between calls. After setDBMSExtraKeywords("TOP"), isKeywords("", "top") is false while
	 * isKeywords("TOP", "top") is true; isKeywords("", "where") is true from the fixed table.
	 */
	public static boolean isKeywords(String extendKeyword, String word)
	{
		   // This local table hides the static field of the same name, so the puts below never
		   // touch the shared extras.
		   Hashtable DBMSExtraKeywords = new Hashtable();

			// Tokens are split on commas, trimmed and upper-cased, as in setDBMSExtraKeywords.
			StringTokenizer stt = new StringTokenizer(extendKeyword,",");
			while(stt.hasMoreTokens())
				DBMSExtraKeywords.put(stt.nextToken().trim().toUpperCase(),"");
		   
			// A null extendKeyword has already thrown NullPointerException from the tokenizer
			// before this point; a null word throws here.
			String strWord = word.toUpperCase();
			if(SQL92Keywords.containsKey(strWord) || DBMSExtraKeywords.containsKey(strWord))
				return true;
			return false;
	}
}
