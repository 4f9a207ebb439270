package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Holds one CSSRegulationV8 per selector id. Each private builder below fills one regulation and
 * stores it under its selector's id. Every builder is static and writes to the same shared table.
 */
public class CSSRegulationLibV8 {

    // Regulations keyed by their selector id
    private static Hashtable rulesBySelector = new Hashtable ();
    /**
     * Builds the regulation for SELECTOR_TABLEDETAIL. Only this list has CURRENTBLOCKINDEX and
     * ITEMSPERBLOCK. Unlike the other table-section lists, it has no LANG, EXTERNALID or
     * EXTERNALSTYLE.
     */
    private static void PROPERTY_AXISXLABELTEXTPENENDCAPS () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABLEDETAIL);
        // The declarations are appended in alphabetical order of the property name, as in every
        // builder here. Keep that order when adding a property so the lists stay easy to compare
        // across selectors.
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_CURRENTBLOCKINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ITEMSPERBLOCK);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOPLINE);
        // The put comes only after every append, so the entry is complete once it can be reached
        // through the table. Calling a builder again replaces the earlier entry for the same id;
        // it does not merge with it.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEDETAIL), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_TABLEFOOTER. It appends the same 23 properties as the
     * builder for SELECTOR_TABLEGROUPFOOTER, so a change meant for both footers must be made in
     * both places.
     */
    private static void PROPERTY_AXISXLABELTEXTPENLINEJOINT () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABLEFOOTER);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOPLINE);
        // Keyed by the same selector id the regulation was built with. If the two differ, lookups
        // by selector return a regulation whose own selector does not match.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEFOOTER), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_TABLEGROUPFOOTER. Its declaration list is identical to
     * the SELECTOR_TABLEFOOTER list above.
     */
    private static void PROPERTY_AXISXLABELTEXTPENOUTLINED () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABLEGROUPFOOTER);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOPLINE);
        // Replaces any regulation already stored for SELECTOR_TABLEGROUPFOOTER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEGROUPFOOTER), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_TABLEGROUPHEADER. It is the only table-section list with
     * FL_REPEAT, and it has neither EXTERNALID nor EXTERNALSTYLE.
     */
    private static void PROPERTY_AXISXLABELTEXTPENSTYLE () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABLEGROUPHEADER);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_REPEAT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOPLINE);
        // Replaces any regulation already stored for SELECTOR_TABLEGROUPHEADER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEGROUPHEADER), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_TABLEHEADER. Compared with the footer lists, it keeps
     * EXTERNALID but drops EXTERNALSTYLE and FILLWHOLEPAGE, for 21 properties in all.
     */
    private static void PROPERTY_AXISXLABELTEXTPENTHICKNESS () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABLEHEADER);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOPLINE);
        // Replaces any regulation already stored for SELECTOR_TABLEHEADER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEHEADER), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_TABULAR. It holds placement and sizing properties:
     * ROWINDEX, COLUMNINDEX and the two AUTOSIZE flags. It has none of the border or line
     * properties that the cell list below carries.
     */
    private static void PROPERTY_AXISXLABELTEXTPENTRANSPARENCY () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABULAR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_HORIZONTALAUTOSIZE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOCANCHOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_VERTICALAUTOSIZE);
        // Replaces any regulation already stored for SELECTOR_TABULAR.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABULAR), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_TABULARCELL. It shares ROWINDEX, COLUMNINDEX,
     * ANCHORDISPVALUE and TOCANCHOR with SELECTOR_TABULAR. It adds borders, lines,
     * HORIZONTALALIGNMENT and REPEATCONTENT, but has no INVISIBLE or SUPPRESSED.
     */
    private static void PROPERTY_AXISXLABELTEXTPENVARIABLEDDASH () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABULARCELL);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_REPEATCONTENT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOCANCHOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOPLINE);
        // Replaces any regulation already stored for SELECTOR_TABULARCELL.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABULARCELL), regulation);
    }

    /**
     * Builds the regulation for SELECTOR_JBROWSER, the longest list here at 29 properties. It is
     * the only one carrying the FL_ font, foreground, name and URL properties, the bar sizes
     * HBARHEIGHT and VBARWIDTH, and both INVISIBLE and VISIBLE.
     */
    private static void PROPERTY_AXISXLABELTEXTROTATION () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_JBROWSER);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_CONTENT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ENABLED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_BACKGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_FONTBOLD);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_FONTFACE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_FONTITALIC);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_FONTSIZE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_FOREGROUND);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_NAME);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FL_URL);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_FU_AUTOFIT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_HBARHEIGHT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_VBARWIDTH);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_VISIBLE);
        // Replaces any regulation already stored for SELECTOR_JBROWSER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_JBROWSER), regulation);
    }
}
