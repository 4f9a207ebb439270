package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Static library of CSS regulations, one CSSRegulationV8 per selector, keyed by the selector's int
 * constant boxed as an Integer. Each regulation lists the property keywords that selector accepts.
 */
public class CSSRegulationLibV8 {

    /**
     * Builds the regulation for SELECTOR_JHYPERLINK: the hyperlink-specific flags such as
     * per-format enable switches, URL, target and tooltip, plus the shared layout, export and FL_
     * font and colour properties.
     */
    private final static void initJHyperlinkRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_JHYPERLINK);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXECCLASSNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_AUTOFIT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_BACKGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_DISPLAYIMAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_DISPLAYVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTBOLD);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTFACE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTITALIC);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FOREGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_WORDWRAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_COLUMNNUMBER);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ROWNUMBER);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_URL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HTMLSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ORIGINAL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TARGET);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOOLTIPTEXT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
        // Hashtable.put replaces any earlier entry under the same selector key, so running this
        // initializer again leaves one regulation per selector rather than duplicates.
        m_regulationLibHash.put(new Integer(SelectorKeyWord.SELECTOR_JHYPERLINK), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_JROTATOR. Unlike the hyperlink, it uses the FU_ variants
     * for background, display and font properties, adds ROTATE, and has no hyperlink fields.
     */
    private final static void initJRotatorRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_JROTATOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_DISPLAYIMAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_DISPLAYVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTBOLD);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTITALIC);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROTATE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // The key must box the same selector constant passed to the constructor above, so that
        // lookups by selector find this regulation.
        m_regulationLibHash.put(new Integer(SelectorKeyWord.SELECTOR_JROTATOR), regulation);
    }

    // Return m_regulationLibHash Reference.
    public static Hashtable getRegulationLibHash() {
        // Initialization is lazy and keyed on an empty table: the first caller that finds no
        // entries triggers initProperties(), which fills the shared table in place. The check and
        // the fill are not synchronized, so two threads arriving together on an empty table can
        // both run the initialization.
        if (m_regulationLibHash.size() == 0) {
            initProperties();
        } //if

        // The live static table is returned, not a copy, so any put or remove by a caller changes
        // the regulations every other caller sees. Emptying it makes the next call run
        // initProperties() again.
        return m_regulationLibHash;
    } // getRegulationLibHash()

//------------------------------------------------------------------------------------------
//  Private Type Members.
//------------------------------------------------------------------------------------------
    private static Hashtable m_regulationLibHash = new Hashtable(); // CSSRegulationV8s Set.
} // end of CSSRegulationLibV8 class.
