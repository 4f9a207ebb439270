package com.mirevo.css.regularlib;

import java.util.Hashtable;

/*
 * Registry of CSS regulations keyed by selector, with the builders that fill
 * in the allowed property declarations for each selector.
 */
public class CSSRegulationLibV8 {
	/**
	 * Raw Hashtable keyed by an Integer that wraps a SelectorKeyWord constant, with a
	 * CSSRegulationV8 as the value. Lookups must wrap the selector the same way, because an int
	 * key would not match. Hashtable is synchronized per call and rejects null keys and values.
	 */
	private static Hashtable rulesBySelector = new Hashtable();

	/**
	 * Builds the regulation for the arc shape selector and registers it. Calling it again builds a
	 * new object and replaces the earlier entry, because put overwrites the value for an equal
	 * key.
	 */
	private static void initArcShapeRules() {
		// The selector passed to the constructor must be the same constant used as the map key
		// below. Otherwise the stored regulation would describe a different selector than the one
		// it is found under.
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_ARCSHAPE);
		// Declarations are appended in alphabetical order of the constant names. Keep new entries
		// in that order so the lists stay easy to compare across selectors.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ARCANGLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSY);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STARTANGLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSY);

		// Registration comes last, so the map only ever receives a fully populated regulation.
		// Adding declarations after this point would still change the stored object, because the
		// map holds the same reference.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_ARCSHAPE), v);
	}

	/**
	 * Builds the regulation for the cross-tab aggregate field selector. Its 61 declarations match
	 * the special-field list below entry for entry. An edit to one list needs a matching edit to
	 * the other if the two selectors are to keep accepting the same properties.
	 */
	private static void initCTAggFieldRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CTAGGFIELD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_CACHEVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_DATAMAPPINGFILE);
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
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMAT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_HEADERS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
		// The $MINUS$ in these names stands where a hyphen sits in the property text. The four
		// padding sides are listed bottom, left, right, top to keep the alphabetical order.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SCOPE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VALUEDELIMITER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

		// Keyed by SELECTOR_CTAGGFIELD. If that constant ever shared a value with another
		// selector, this entry and the other one would overwrite each other, depending on which
		// builder ran last.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTAGGFIELD), v);
	}

	/**
	 * Builds the regulation for the cross-tab aggregate special field selector. The declaration
	 * list is identical to initCTAggFieldRules, but this is a separate CSSRegulationV8 instance.
	 * Changing one selector's regulation therefore does not affect the other.
	 */
	private static void initCTAggSpecialFieldRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CTAGGSPECIALFIELD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_CACHEVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_DATAMAPPINGFILE);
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
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMAT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_HEADERS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SCOPE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VALUEDELIMITER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

		// Keyed by SELECTOR_CTAGGSPECIALFIELD, the same constant passed to the constructor above.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTAGGSPECIALFIELD), v);
	}

	/**
	 * Builds the regulation for the cross-tab container selector. Unlike the field selectors, it
	 * lists layout and paging properties such as block sizes, gaps, indexes and header
	 * suppression. It omits the font, padding and line properties that the fields carry.
	 */
	private static void initCTCrossTabRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CTCROSSTAB);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_AVOIDORPHANHEADER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BLOCKGAP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDARYVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_CACHE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_CANEXPANDDATA);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNTOTALONLEFT);
		// The current column and row block indexes are allowed here together with ITEMSPERCOLBLOCK
		// and ITEMSPERROWBLOCK. Removing one member of a pair leaves its partner declarable on its
		// own.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_CURRENTCOLBLOCKINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_CURRENTROWBLOCKINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_HASBORDER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALGAP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ISOUTSIDEAGGTITLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ISTABLESTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ITEMSPERCOLBLOCK);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ITEMSPERROWBLOCK);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATAGG);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATROWHEADER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ROWTOTALONTOP);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUMMARY);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSCOLUMNHEADER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSROWHEADER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALGAP);

		// Keyed by SELECTOR_CTCROSSTAB, the same constant passed to the constructor above.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTCROSSTAB), v);
	}

}
