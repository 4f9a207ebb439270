package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Private builders that each register a selector's set of allowed property
 * declarations in the shared rule table.
 */
public class CSSRegulationLibV8 {
    // Selector id (Integer) -> CSSRegulationV8 listing the declarations allowed for it
    private static Hashtable rulesBySelector = new Hashtable<>();

    /**
     * Registers the allowed declarations for SELECTOR_GROUPCONTROLIMG, whatever the method name
     * says. A selector absent from rulesBySelector has no entry at all, so leaving out a put here
     * drops the whole rule, not just one property.
     */
    private static void PROPERTY_AVOIDORPHANHEADER() {
        // Build the regulation completely before the put below, so no half-filled rule is ever
        // stored in the shared table.
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_GROUPCONTROLIMG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ACCESSKEY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CHECKED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_DIR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_NAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_VALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONBLUR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONCHANGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONDBLCLICK);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONFOCUS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYDOWN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYPRESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYUP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEDOWN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEMOVE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEOUT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEOVER);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEUP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TABINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TITLE);
        // Hashtable.put replaces any earlier value under an equal Integer key, so calling this
        // again, or registering the same selector elsewhere, keeps only the last regulation
        // stored.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_GROUPCONTROLIMG) , regulation);
    }

    /**
     * Registers the allowed declarations for SELECTOR_GROUPFOOTERPANEL. Its list matches the group
     * header panel's list except for the three header-only entries noted there, so a change to
     * shared panel properties usually belongs in both methods.
     */
    private static void PROPERTY_AXIS() {
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_GROUPFOOTERPANEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CANCROSSPAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        // MERGETONEXTPANEL and ONNEWPAGE are page-flow settings allowed on both group header and
        // footer panels.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_MERGETONEXTPANEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // The key is the selector id boxed as an Integer. A lookup must use an equal Integer, not
        // another key type, or it finds nothing.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_GROUPFOOTERPANEL) , regulation);
    }

    /**
     * Registers the allowed declarations for SELECTOR_GROUPHEADERPANEL. This is the footer panel
     * list plus FU_REPEAT, REMOVEBLANKROW and REPEATINDETAILPANEL: 30 entries against the footer's
     * 27.
     */
    private static void PROPERTY_AXISXGRIDPENCOLOR() {
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_GROUPHEADERPANEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CANCROSSPAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        // FU_REPEAT is allowed on the header panel only. The footer panel list leaves it out.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_REPEAT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_MERGETONEXTPANEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        // REMOVEBLANKROW and REPEATINDETAILPANEL are likewise header-only. Adding them to the
        // footer would change what footer rules accept.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_REMOVEBLANKROW);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATINDETAILPANEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // The put comes last, after all appends, so readers of the table see the full list.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_GROUPHEADERPANEL) , regulation);
    }

    /**
     * Registers the allowed declarations for SELECTOR_LINE. A line takes top and bottom attach
     * points (column, row, x, y) and its own color, style and width instead of border or
     * background properties.
     */
    private static void PROPERTY_AXISXGRIDPENENDCAPS() {
        // The line regulation has no BORDER* or FU_BACKGROUND entry, so those declarations fall
        // outside its allowed set.
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_LINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHCOL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHROW);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LINECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LINESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LINEWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHCOL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHROW);
        // This shares the TOPATTACH and BOTTOMATTACH entries with the oval shape rule. Keep the
        // two in step when attach properties change.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_LINE) , regulation);
    }

    /**
     * Registers the allowed declarations for SELECTOR_MAP. Alongside border and export settings,
     * it allows grid placement (COLUMNINDEX, ROWINDEX) and image-related entries.
     */
    private static void PROPERTY_AXISXGRIDPENLINEJOINT() {
        // A map is placed by COLUMNINDEX and ROWINDEX, not by the attach points used for lines and
        // ovals.
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_MAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ALTCONTENTTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_NAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_IMAGESOURCE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWFLAG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // Stored under SELECTOR_MAP. A second registration under the same id replaces this one.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_MAP) , regulation);
    }

    /**
     * Registers the allowed declarations for SELECTOR_MULTIVALUECONTAINER. It is the only rule in
     * this file that allows font entries (BOLD, ITALIC, FU_FONTFACE, FU_FONTSIZE, FU_FOREGROUND).
     */
    private static void PROPERTY_AXISXGRIDPENOUTLINED() {
        // Its identifier entry is FL_ID. The other rules here use EXTERNALID or FU_ID.
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_MULTIVALUECONTAINER);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // Stored under SELECTOR_MULTIVALUECONTAINER, which replaces any earlier entry for that id.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_MULTIVALUECONTAINER) , regulation);
    }

    /**
     * Registers the allowed declarations for SELECTOR_OVALSHAPE. It is the line rule's attach
     * points plus border color, style and width and FU_BACKGROUND, minus the LINE* entries.
     */
    private static void PROPERTY_AXISXGRIDPENSTYLE() {
        // BORDERSTYLE is allowed here but in no other rule in this file.
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_OVALSHAPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHCOL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHROW);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHCOL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHROW);
        // Stored under SELECTOR_OVALSHAPE. Like the other builders, this has no effect on the
        // table until the method is called.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_OVALSHAPE) , regulation);
    }

}
