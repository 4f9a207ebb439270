package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Builds the declaration rule sets for the selectors and stores each set in the
 * rulesBySelector table, keyed by selector.
 */
public class CSSRegulationLibV8
{
    /**
     * Shared by every selector and filled by the static builders below. A Hashtable rejects null
     * keys and values, so every stored rule must be non-null. Each key is an Integer that wraps
     * the selector constant. Lookups match by Integer value, not by object identity, so callers
     * can wrap the same int again to read an entry.
     */
    private static Hashtable rulesBySelector = new Hashtable();

    /**
     * Construct Database Field CSS Regulation
     */
    private static void addDbFieldRules()
    {
        // The selector given to the constructor must be the same constant used as the table key at
        // the end of this method.
        CSSRegulationV8 rule = new CSSRegulationV8(
                SelectorKeyWord.SELECTOR_CTDBFIELD);

        // Declarations are added in alphabetical order of the constant name, so a new property
        // goes in its sorted place. Compared with the title and label rules, this set adds
        // CACHEVALUE, DATAMAPPINGFILE, DISPLAYNULL, FORMAT, ISEXPANDDATA, SUPPRESSEDIFNULL and
        // VALUEDELIMITER. It also leaves out BINDCOLUMN, FILTERABLE, INVISIBLE, SORTABLE and TEXT.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        // CACHEVALUE and DATAMAPPINGFILE appear only in this rule set, not in the title or label
        // sets.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_CACHEVALUE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_DATAMAPPINGFILE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNULL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALDIR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTABINDEX);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
        // FORMAT is declared for database fields only.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FORMAT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_HEADERS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);

        // ISEXPANDDATA is declared for database fields only.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ISEXPANDDATA);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SCOPE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        // SUPPRESSEDIFNULL is declared for database fields only.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);

        // VALUEDELIMITER is declared for database fields only.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VALUEDELIMITER);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // Keyed by the same selector constant that built the rule, so the key always matches the
        // rule's own selector. put replaces any earlier entry for this key, so running this
        // builder again swaps in a fresh rule instead of adding a second one.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTDBFIELD), rule);
    }

    /**
     * Construct Database Title Field CSS Regulation
     */
    private static void addDbTitleFieldRules()
    {
        // The selector given to the constructor must be the same constant used as the table key at
        // the end of this method.
        CSSRegulationV8 rule = new CSSRegulationV8(
                SelectorKeyWord.SELECTOR_CTDBTITLEFIELD);

        // This list matches the label field rule entry for entry, except that SUPPRESSAGGREATE is
        // added. A change meant for both selectors has to be made in both methods.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
        // BINDCOLUMN is declared for title and label fields, but not for database fields.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BINDCOLUMN);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALDIR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTABINDEX);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
        // FILTERABLE, INVISIBLE, SORTABLE and TEXT are shared by title and label fields, and the
        // database field rule leaves them out.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FILTERABLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_HEADERS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SCOPE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SORTABLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        // SUPPRESSAGGREATE is the only declaration that sets this rule apart from the label field
        // rule. The constant name is used exactly as spelled.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSAGGREATE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TEXT);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // put replaces any rule already stored under this selector. The stored rule is the same
        // object that was filled above, not a copy made at this point.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTDBTITLEFIELD), rule);
    }

    /**
     * Construct Label Field CSS Regulation
     */
    private static void addLabelFieldRules()
    {
        // The selector given to the constructor must be the same constant used as the table key at
        // the end of this method.
        CSSRegulationV8 rule = new CSSRegulationV8(
                SelectorKeyWord.SELECTOR_CTLABELFIELD);

        // This list is the title field list without SUPPRESSAGGREATE, and it keeps the same
        // alphabetical order. When a property is added to one of these two lists, check whether it
        // belongs in the other as well.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BINDCOLUMN);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALDIR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTABINDEX);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FILTERABLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_HEADERS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SCOPE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SORTABLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);

        // TEXT is declared for label and title fields, but not for database fields.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TEXT);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // put replaces any rule already stored under this selector. Changing the selector constant
        // here without changing the constructor argument would file the rule under a key that
        // differs from its own selector.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTLABELFIELD), rule);
    }
}
