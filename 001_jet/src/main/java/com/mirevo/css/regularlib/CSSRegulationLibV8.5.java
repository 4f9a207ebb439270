package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Holds, per selector id, the regulation that lists which property keywords a selector accepts.
 * Each private builder below fills one regulation and registers it in the shared table.
 */
public class CSSRegulationLibV8
{

	// Regulation sets keyed by selector id
	private static Hashtable					rulesBySelector = new Hashtable<>();

	/**
	 * Builds and registers the regulation for SELECTOR_CTTEXTFIELD; the method name does not name
	 * that selector. Calling it again swaps in a new regulation object for the same key, so any
	 * reference obtained earlier keeps the old object.
	 */
	private static void PROPERTY_ANTIALIASING()
	{
		// The selector given here must match the key used in the put at the end of this method. If
		// they differ, a lookup by selector id returns a regulation built for another selector.
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_CTTEXTFIELD );
		// Keywords are appended in alphabetical order of their names, in every builder in this
		// class. Insert new keywords in their sorted place so the lists stay comparable across
		// selectors.
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ABBR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_AXIS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BINDCOLUMN );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOLD );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERWIDTH );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTOCSV );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTODHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTOXLS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALDIR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALID );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALTABINDEX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALTITLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FILTERABLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FL_CLASS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FL_ID );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_BACKGROUND );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_FONTFACE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_FONTSIZE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_FOREGROUND );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_HREFLANG );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_WORDWRAP );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_GOTODETAIL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_HEADERS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_INVISIBLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ITALIC );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LANG );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LEFTLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LONGDESC );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_MAXWIDTH );
		// The four padding keywords are listed as a group of bottom, left, right and top. They are
		// appended together here and in the SELECTOR_DBFIELD builder.
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PATTERNCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PATTERNSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_RECORDLOCATION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_RIGHTLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SCOPE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SHADOW );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SHADOWCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SORTABLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_STRIKEOUT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_STYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSAGGREATE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSED );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TEXT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TRANSFERSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TRANSWHILETOHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_UNDERLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_VERTICALALIGNMENT );
		// Registration comes only after every declaration is appended. Within this method, the
		// table therefore never holds a partly filled regulation for this selector.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_CTTEXTFIELD ), regulation );
	}

	/**
	 * Builds and registers the regulation for SELECTOR_DBFIELD. It shares most text-style keywords
	 * with SELECTOR_CTTEXTFIELD. It adds data-related ones such as COLUMNINDEX, ROWINDEX, FORMAT,
	 * DISPLAYNULL, CACHEVALUE and VALUEDELIMITER, and it lacks that selector's TEXT, SORTABLE and
	 * FILTERABLE.
	 */
	private static void PROPERTY_ARCANGLE()
	{
		// The same selector id must be used in the put at the end of this method, or the
		// regulation is filed under the wrong key.
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_DBFIELD );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ANCHORDISPVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOLD );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERWIDTH );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_CACHEVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_COLUMNINDEX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_DATAMAPPINGFILE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_DISPLAYNULL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTOCSV );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTODHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTOXLS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALACCESSKEY );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALDIR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALID );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALTABINDEX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALTITLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FL_CLASS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FL_ID );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FORMAT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_AUTOFIT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_BACKGROUND );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_FONTFACE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_FONTSIZE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_FOREGROUND );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_HREFLANG );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_WORDWRAP );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_GOTODETAIL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_INVISIBLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ITALIC );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LANG );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LEFTLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LONGDESC );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_MAXWIDTH );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PATTERNCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_PATTERNSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_RECORDLOCATION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_RIGHTLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ROWINDEX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SHADOW );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SHADOWCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_STRIKEOUT );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_STYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSED );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS );
		// SUPPRESSEDIFNULL appears only in this builder among those shown, next to the SUPPRESSED
		// and SUPPRESSEDIFNORECORDS keywords that other selectors also accept.
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOCANCHOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TRANSFERSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TRANSWHILETOHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_UNDERLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_VALUEDELIMITER );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_VERTICALALIGNMENT );
		// Replaces any earlier regulation stored for SELECTOR_DBFIELD.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_DBFIELD ), regulation );
	}

	/**
	 * Builds and registers the regulation for SELECTOR_DETAILPANEL; the method name does not name
	 * that selector. This list has layout and section keywords such as ITEMSPERBLOCK,
	 * TILEDETAILSECTION and CANCROSSPAGE, and no font or text-alignment keywords.
	 */
	private static void PROPERTY_ARCHIVE()
	{
		// This selector must match the key in the put at the end of this method.
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_DETAILPANEL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERWIDTH );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_CACHESECTION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_CANCROSSPAGE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_CURRENTBLOCKINDEX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTOCSV );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTODHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTOXLS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALID );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FILLWHOLEPAGE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FL_CLASS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_BACKGROUND );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_INVISIBLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ITEMSPERBLOCK );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LABEL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LANG );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LEFTLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ONNEWPAGE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_RECORDLOCATION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_REMOVEBLANKROW );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_RIGHTLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_STYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSED );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TILEDETAILSECTION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_UNDERLAY );
		// Replaces any earlier regulation stored for SELECTOR_DETAILPANEL.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_DETAILPANEL ), regulation );
	}

	/**
	 * Builds and registers the regulation for SELECTOR_FORM; the method name does not name that
	 * selector. It is the shortest list here: the FORM* keywords plus a few shared style and class
	 * keywords, with no border, font or export keywords.
	 */
	private static void PROPERTY_AUTOLAYOUT()
	{
		// This selector must match the key in the put at the end of this method.
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_FORM );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_DISABLED );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALTITLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FL_CLASS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FORMACTION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FORMID );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FORMMETHOD );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FORMNAME );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FORMTARGET );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LANG );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_STYLE );
		// Replaces any earlier regulation stored for SELECTOR_FORM.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_FORM ), regulation );
	}

	/**
	 * Builds and registers the regulation for SELECTOR_BOX; the method name does not name that
	 * selector. It carries two sets of attach keywords, one for the bottom and one for the top,
	 * each with COL, POSX, POSY and ROW.
	 */
	private static void PROPERTY_AUTOSIZE()
	{
		// This selector must match the key in the put at the end of this method.
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_BOX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERWIDTH );
		// The bottom attach keywords come as a set of four. Add or remove them together with the
		// matching top set below so both ends stay described.
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMATTACHCOL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSY );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMATTACHROW );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTODHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXPORTTOXLS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALID );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_EXTERNALTITLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FL_CLASS );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_FU_BACKGROUND );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_INVISIBLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_LANG );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_RECORDLOCATION );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_STYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS );
		// Top attach keywords, matching the four bottom ones above.
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHCOL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHPOSX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHPOSY );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHROW );
		// Replaces any earlier regulation stored for SELECTOR_BOX.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_BOX ), regulation );
	}

}
