package com.mirevo.dataservice.schema.relational.datasource.relational;

import jet.dataengine.util.StringTools;

public class RdbTools {


    /**
     * Returns the identifier unchanged when it is blank, already wrapped in QuoteValue, or simple.
     * Otherwise it wraps the identifier in QuoteValue, for example order becomes "order" when
     * QuoteValue is a double quote. Quote characters inside the name are not escaped.
     */
    public static String quotedWhenNeed(String identifier, String extraValid, String QuoteValue, String extrakeywords) {

        if (StringTools.isEmptyStringWithTrim(identifier)) {
            return identifier;
        }

        // A single quote character satisfies both startsWith and endsWith, so it is returned
        // unquoted. An empty QuoteValue also always matches, so nothing is ever quoted in that
        // case.
        if (identifier.startsWith(QuoteValue) && identifier.endsWith(QuoteValue)) //already quoted
        {
            return identifier;

        }
        // With a backtick quote, extraValid is ignored, so only letters, digits and '_' can appear
        // in an unquoted name. This happens before the simple-name check.
        if (QuoteValue.equals("`")) //  might be MySQL
        {
            extraValid = "";
        }

        if (!isSimpleIdentifier(identifier, extraValid, extrakeywords)) {
            identifier = QuoteValue + identifier + QuoteValue;
        }
        return identifier;

    }

    // An identifier needs no quoting if it starts with a letter, '_' or an extra valid char,
    // continues with letters, digits, '_' or extra valid chars, and is not a keyword.
    private static boolean isSimpleIdentifier(String identifier, String extraValid, String extrakeywords) {

        char firstChar;

        // Safe because blank identifiers have already returned, so the string has at least one
        // character. A leading space is still possible and falls through to quoting.
        firstChar = identifier.charAt(0);
        if (!((firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z') || (firstChar == '_') || (extraValid.indexOf(firstChar) != -1))) {
            return false;
        }

        char s;
        for (int i = 1; i < identifier.length(); i++) {
            s = identifier.charAt(i);
            if ((s < 'a' || s > 'z')
                    && (s < 'A' || s > 'Z')
                    && (s != '_')
                    && (s < '0' || s > '9')
                    && (extraValid.indexOf(s) == -1)) {
                return false;
            }
        }

        // The keyword check runs only after the character checks pass, and it uses the caller's
        // extra keywords, not the global set.
        if (RdbSqlKeywords.isKeywords(extrakeywords, identifier)) {
            return false;
        }

        return true;
    }
}
