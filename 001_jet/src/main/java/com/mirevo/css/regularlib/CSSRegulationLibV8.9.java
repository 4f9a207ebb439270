package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Holds a static table of CSS regulations, one per selector id, each listing the property keywords
 * that selector accepts. Nothing shown calls the builder methods, so the table stays empty until
 * they run; a lookup before then finds no entry for any selector.
 */
public class CSSRegulationLibV8 {

	// Regulations keyed by selector id (Integer -> CSSRegulationV8)
	private static Hashtable rulesBySelector = new Hashtable();

	/**
	 * Builds the regulation for the banded page header selector and stores it under that
	 * selector's id. Running it again makes a new regulation and replaces the stored one through
	 * Hashtable.put, so a second call does not add declarations to the first.
	 */
	private static void buildBandedPageHeaderRules() {
		// The selector id passed to the constructor must match the id used as the key below, or a
		// lookup by key would return a regulation describing a different selector.
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_BANDEDPAGEHEADER);
		// Declarations are appended in alphabetical order of their keyword names. This file does
		// not show whether order matters to CSSRegulationV8, so keeping that order keeps the five
		// builders easy to compare.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_MERGETONEXTPANEL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_REMOVEBLANKROW);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATINDETAILPANEL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
		// The int id is boxed into an Integer because Hashtable keys must be objects. Integer
		// equality is by value, so a lookup with any Integer holding the same id finds this entry.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_BANDEDPAGEHEADER), v);
	}


	/**
	 * Builds the subreport regulation. Besides the border and export keywords, it lists paging and
	 * sheet keywords such as MAXPAGENUM, RECPERPAGE, ONNEWSHEET and SHEETNAME, which no other
	 * builder in this file lists.
	 */
	private static void buildSubreportRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_SUBREPORT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_CACHE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EMBEDDED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_MAXPAGENUM);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWSHEET);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECPERPAGE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHEETNAME);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		// This put replaces any regulation already stored for the subreport id, with no warning.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_SUBREPORT), v);
	}


	/**
	 * Builds the special field regulation, the longest list here. It combines font, alignment,
	 * padding, hyperlink, pattern and shadow keywords with the border and export keywords shared
	 * with the text box.
	 */
	private static void buildSpecialFieldRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_SPECIALFIELD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNULL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALDIR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTABINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FIELDTYPE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMAT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_AUTOFIT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
		// The four padding keywords use $MINUS$ in their constant names, apparently standing for a
		// hyphen in the property name. Keep the spelling exactly as PropertyKeyWord defines it.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
		// This put replaces any earlier special field entry.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_SPECIALFIELD), v);
	}


	/**
	 * Builds the TOC regulation. It has font and external attribute keywords and ROOTLABEL, but no
	 * border, line, export or suppression keywords, so those properties are not declared for this
	 * selector.
	 */
	private static void buildTocRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_TOC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ROOTLABEL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TOC), v);
	}


	/**
	 * Builds the text box regulation. Its list is close to the subreport's border, line and export
	 * set, and it adds VERTICALALIGNMENT and VERTICALAUTOSIZE. Unlike the special field, it has no
	 * font keywords.
	 */
	private static void buildTextBoxRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_TEXTBOX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALAUTOSIZE);
		// This put replaces any earlier text box entry.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TEXTBOX), v);
	}


}
