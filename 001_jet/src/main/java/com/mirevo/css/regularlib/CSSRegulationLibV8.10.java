package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Holds one CSSRegulationV8 per selector id, each listing the property keywords that selector may
 * declare. The table and its init methods are static, so every caller shares one set of rules.
 */
public class CSSRegulationLibV8 
{
	// Regulations keyed by selector id
	private static Hashtable rulesBySelector = new Hashtable();

	// Registers the properties allowed for text fields
	private static void initTextFieldRegulation()
	{	
		// Built with the same selector id that is used as its table key below; the two must be
		// changed together.
		CSSRegulationV8 rule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_TEXTFIELD);
		// Declarations are appended one per property keyword, sorted by constant name to make a
		// missing or repeated entry easy to spot. Adding a property means adding a line here.
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_BINDCOLUMN);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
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
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_AUTOFIT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
		// The $MINUS$ constants stand for the hyphen in the CSS-style names, such as
		// padding-bottom, because a hyphen cannot appear in a Java identifier.
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_SORTABLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TEXT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
		// The key is the selector id boxed as an Integer, the same id passed to the constructor
		// above. Lookups must use an Integer of equal value. A second put under the same id
		// replaces this rule rather than merging with it.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TEXTFIELD),rule);
	}

	// Registers the properties allowed for chart label objects
	private static void initChartLabelObjectRegulation()
	{	
		// Chart labels get their own rule with a separate property list; only a few keywords, such
		// as TEXT, LANG and TOCANCHOR, are shared with text fields. Edits here leave the text
		// field rule untouched.
		CSSRegulationV8 rule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CHARTLABELOBJECT);
		// The ICON, LABELBACKGROUND and LABELTEXT groups each repeat the same pen and fill
		// sub-properties. A sub-property added to one group has to be added to the others by hand
		// if it should apply there too.
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMMARGIN);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNAME);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ALIGNMENT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONALIGNMENT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENENDCAPS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENLINEJOINT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENOUTLINED);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTHICKNESS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTRANSPARENCY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENVARIABLEDDASH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEFILE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEHEIGHT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGELAYOUT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEWIDTH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTUREBACKCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTUREFORECOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTURESTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTRANSPARENCY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTYPE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONHEIGHT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONTEXTGAP);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONWIDTH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENENDCAPS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENLINEJOINT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENOUTLINED);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENTHICKNESS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENTRANSPARENCY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENVARIABLEDDASH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBOTTOM);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEFILE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEHEIGHT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGELAYOUT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEWIDTH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTURESTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTRANSPARENCY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTYPE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDLEFT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDRIGHT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDTOP);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTNAME);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSIZE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTUREBACKCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTUREFORECOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTURESTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTRANSPARENCY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTYPE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENCOLOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENENDCAPS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENLINEJOINT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENOUTLINED);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENTHICKNESS);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENTRANSPARENCY);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENVARIABLEDDASH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTROTATION);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSHEARING);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSPECIALEFFECT1);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSPECIALEFFECT2);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSTRIKETHROUGH);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTUNDERLINE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTWORDWRAP);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTMARGIN);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_OBJECTINDEX);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTMARGIN);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_RUNTIMEINSTNAME);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TEXT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TEXTALIGNMENT);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TITLETYPE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPMARGIN);
		// The registration comes last, so the table only receives this rule after every
		// declaration has been appended. The key must stay equal to the selector id given to the
		// constructor, or the rule is filed under the wrong selector.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CHARTLABELOBJECT),rule);
	}
}
