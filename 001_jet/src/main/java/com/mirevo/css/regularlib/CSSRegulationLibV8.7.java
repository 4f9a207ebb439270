package com.mirevo.css.regularlib;

import java.util.Hashtable;

public class CSSRegulationLibV8 {
    /**
     * Keys are boxed selector ids. Integer compares by value, so a lookup with any Integer holding
     * the same id finds the rule. Values are the CSSRegulationV8 built for that selector.
     * Hashtable rejects null keys and values.
     */
    private static Hashtable rulesBySelector = new Hashtable();

    // Registers the declarations allowed for page footer panels.
    private static void PROPERTY_AXISXGRIDPENTHICKNESS() {
        // The rule is built in full before it is stored, so the table never holds a half-filled
        // rule for this selector.
        CSSRegulationV8 newSRule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_PAGEFOOTERPANEL);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);	
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        // Only the footer list has PROPERTY_SUPPRESSINLASTPAGE. The header list is otherwise the
        // same, so check both when adding a shared panel property.
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSINLASTPAGE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // put replaces any rule already stored under this selector. Calling this method again
        // swaps in a fresh rule rather than merging declarations.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PAGEFOOTERPANEL), newSRule);
    }
    
    // Registers the declarations allowed for page header panels.
private static void PROPERTY_AXISXGRIDPENTRANSPARENCY() {
        // The entries follow alphabetical order, like the footer list. Keep that order so the two
        // lists can be compared line by line.
        CSSRegulationV8 newSRule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_PAGEHEADERPANEL);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);	
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
         newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // This replaces any earlier header rule, for the same reason as the footer registration.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PAGEHEADERPANEL), newSRule);
    }
    
    // Registers the declarations allowed for parallel detail panels.
private static void PROPERTY_AXISXGRIDPENVARIABLEDDASH() {
        // Detail panels drop the border and line properties the header and footer allow. They add
        // paging and blocking ones, such as PROPERTY_CANCROSSPAGE, PROPERTY_ITEMSPERBLOCK and
        // PROPERTY_TILEDETAILSECTION.
        CSSRegulationV8 newSRule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_PARALLELDETAILPANEL);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_CACHESECTION);   
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_CANCROSSPAGE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_CURRENTBLOCKINDEX);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ITEMSPERBLOCK);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWPAGE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_REMOVEBLANKROW);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);	
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
         newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TILEDETAILSECTION);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // Stored under its own selector id, so it does not overwrite the header or footer rules.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PARALLELDETAILPANEL), newSRule);
    }
    
    // Registers the declarations allowed for parameter fields.
private static void PROPERTY_AXISXINCREMENT() {
        // Parameter fields take the widest list here, covering font, padding, hyperlink and
        // alignment declarations on top of the panel-style ones.
        CSSRegulationV8 newSRule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_PARAMETERFIELD);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_DATAMAPPINGFILE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNULL);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALDIR);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTABINDEX);       
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FORMAT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_AUTOFIT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
	    // The four padding keys are spelled with $MINUS$ in place of a hyphen, because a hyphen
	    // cannot appear in a Java identifier.
	    newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        // PROPERTY_SUPPRESSEDIFNULL sits beside PROPERTY_DISPLAYNULL above. Both concern null
        // values, so keep them together if null handling changes.
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
               
        // This replaces any earlier rule for parameter fields.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PARAMETERFIELD), newSRule);
    }
    
    // Registers the declarations allowed for images.
private static void PROPERTY_AXISXISBESTEFFORT() {
        // Unlike the panels and parameter fields, images have no PROPERTY_EXPORTTOCSV entry. Only
        // the DHTML and XLS export flags are registered.
        CSSRegulationV8 newSRule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_IMAGE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_DISABLED);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_COLUMNNUMBER);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ID);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_NAME);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ROWNUMBER);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_VALUE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);		
	    newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_MAXSCALINGRATIO);
		// The PROPERTY_ON* entries are the event-handler declarations. Of the lists here, only the
		// image rule registers them.
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONBLUR);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONCLICK);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONDBLCLICK);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONFOCUS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYDOWN);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYPRESS);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYUP);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEDOWN);        
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEMOVE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEOUT);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEOVER);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEUP);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_PICTURENAME);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ROTATION);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SCALINGMODE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TABINDEX);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TITLE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
        
        // This replaces any earlier image rule. Each method writes exactly one key, so the methods
        // can run in any order without affecting each other.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_IMAGE), newSRule);
    }    
}
