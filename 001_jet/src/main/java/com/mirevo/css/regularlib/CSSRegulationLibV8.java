/*
 * Builds, on first request, one static table that maps each selector keyword id to a
 * CSSRegulationV8 listing the property keywords that selector may declare. The only public method
 * is getRegulationLibHash. When the table is empty it calls initProperties, which runs 55 private
 * builder methods in a fixed order, and then it returns the table itself. Each builder creates one
 * CSSRegulationV8 for a selector, appends PropertyKeyWord constants with appendDeclaration, and
 * puts it in the table under a boxed Integer of that same selector value. The builder method names
 * do not say which selector they fill; the SelectorKeyWord constant inside each body does. Callers
 * all share the returned Hashtable, so a change one caller makes is seen by every later caller.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Declares no constructor and holds only static members, so all users of the class within a class
 * loader share one table and one set of builders.
 */
public class CSSRegulationLibV8 {
	/**
	 * Keys are Integer selector values and values are the CSSRegulationV8 built for that selector.
	 * The table starts empty when the class loads, and only initProperties fills it. Nothing in
	 * this class removes entries. Hashtable rejects null keys and values; the builders never pass
	 * either, because each puts a newly built Integer and regulation.
	 */
	private static Hashtable rulesBySelector = new Hashtable();

	// Registers each property definition in turn.
	private static void initProperties() {
		// Each call registers the rules of one selector; if two register under the same
		// key, Hashtable.put keeps the later one.
		PROPERTY_ABBR();
		// Runs after PROPERTY_ABBR, so the -1 entry is the first one put. The relative order of
		// the remaining calls only matters if two selector constants share a value.
		initArcShapeRules();
		// The two CT aggregate builders produce identical keyword lists under different selectors.
		initCTAggFieldRules();
		initCTAggSpecialFieldRules();
		initCTCrossTabRules();
		// addDbFieldRules, addDbTitleFieldRules and addLabelFieldRules fill the
		// SELECTOR_CTDBFIELD, SELECTOR_CTDBTITLEFIELD and SELECTOR_CTLABELFIELD entries.
		addDbFieldRules();
		addDbTitleFieldRules();
		addLabelFieldRules();
		// From here to PROPERTY_AXISXLABELTEXTPATTERNCOLOR, each PROPERTY_ method registers a
		// report element selector, such as SELECTOR_CTTEXTFIELD or SELECTOR_DBFIELD, and not the
		// chart property its name mentions. The selector is named by the SelectorKeyWord constant
		// at the top of each body.
		PROPERTY_ANTIALIASING();
		PROPERTY_ARCANGLE();
		PROPERTY_ARCHIVE();
		PROPERTY_AUTOLAYOUT();
		PROPERTY_AUTOSIZE();
		PROPERTY_AVOIDORPHANHEADER();
		// PROPERTY_AXIS fills SELECTOR_GROUPFOOTERPANEL. The AXISXGRIDPEN methods after it fill
		// the group header panel, line, map, multi value container, oval shape, page footer, page
		// header and parallel detail panel selectors, in that order.
		PROPERTY_AXIS();
		PROPERTY_AXISXGRIDPENCOLOR();
		PROPERTY_AXISXGRIDPENENDCAPS();
		PROPERTY_AXISXGRIDPENLINEJOINT();
		PROPERTY_AXISXGRIDPENOUTLINED();
		PROPERTY_AXISXGRIDPENSTYLE();
		PROPERTY_AXISXGRIDPENTHICKNESS();
		PROPERTY_AXISXGRIDPENTRANSPARENCY();
		PROPERTY_AXISXGRIDPENVARIABLEDDASH();
		// PROPERTY_AXISXINCREMENT and PROPERTY_AXISXISBESTEFFORT fill the parameter field and
		// image selectors. The AXISXLABEL methods up to the next group fill the report body, round
		// box shape and banded section selectors.
		PROPERTY_AXISXINCREMENT();
		PROPERTY_AXISXISBESTEFFORT();
		PROPERTY_AXISXLABELAXISGAP();
		PROPERTY_AXISXLABELEVERYNTICKMARKS();
		PROPERTY_AXISXLABELSTARTVALUE();
		PROPERTY_AXISXLABELTEXTFONTNAME();
		PROPERTY_AXISXLABELTEXTFONTSIZE();
		PROPERTY_AXISXLABELTEXTFONTSTYLE();
		PROPERTY_AXISXLABELTEXTPATTERNCOLOR();
		// These builders use descriptive names, and each one's name matches the selector it fills.
		buildBandedPageHeaderRules();
		buildSubreportRules();
		buildSpecialFieldRules();
		buildTocRules();
		buildTextBoxRules();
		initTextFieldRegulation();
		initChartLabelObjectRegulation();
		registerChartLegendObject();
		// Fills SELECTOR_CHARTPAPEROBJECT, the largest list after the -1 entry.
		PROPERTY_AXISXLABELTEXTPATTERNTEXTUREFORECOLOR();
		initChartObjectRules();
		initOleObjectRules();
		initTableCompRules();
		initTableCellRules();
		// The AXISXLABELTEXTPEN methods and PROPERTY_AXISXLABELTEXTROTATION fill the table
		// section, tabular and SELECTOR_JBROWSER selectors.
		PROPERTY_AXISXLABELTEXTPENENDCAPS();
		PROPERTY_AXISXLABELTEXTPENLINEJOINT();
		PROPERTY_AXISXLABELTEXTPENOUTLINED();
		PROPERTY_AXISXLABELTEXTPENSTYLE();
		PROPERTY_AXISXLABELTEXTPENTHICKNESS();
		PROPERTY_AXISXLABELTEXTPENTRANSPARENCY();
		PROPERTY_AXISXLABELTEXTPENVARIABLEDDASH();
		PROPERTY_AXISXLABELTEXTROTATION();
		// The last two calls fill SELECTOR_JHYPERLINK and SELECTOR_JROTATOR. After this call the
		// table holds at most 55 entries; it holds fewer only if selector values collide.
		initJHyperlinkRegulation();
		initJRotatorRegulation();
	}

    // Builds the regulation that accepts every property keyword and registers it under key -1.
    private static void PROPERTY_ABBR() {
        // The regulation's own selector value is -1, not a SelectorKeyWord constant, and the same
        // -1 becomes its table key at the end of the method. A lookup must therefore use an
        // Integer equal to -1 to reach this entry.
        CSSRegulationV8 v = new CSSRegulationV8(-1);

        // The keywords that follow are in name order. Adding a new keyword in its sorted place
        // keeps this list easy to compare with the per-selector lists further down.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ACCESSKEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ALTCONTENTTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ANGLEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ANGLEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ANGLEZ);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ANTIALIASING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ARCANGLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ARCHIVE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AUTOLAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AUTOSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AVOIDORPHANHEADER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
        // The AXISX family starts here: grid pen, increment, label text font, pattern and pen,
        // minor and major tick marks, axis pen and placement. The same families then repeat for
        // AXISY2, AXISY and AXISZ.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXINCREMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXISBESTEFFORT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELAXISGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELEVERYNTICKMARKS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELSTARTVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTFONTNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTFONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTFONTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTROTATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSHEARING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSPECIALEFFECT1);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSPECIALEFFECT2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSTRIKETHROUGH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTUNDERLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTWORDWRAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMAXVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMINORTICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMINORTICKMARKTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMINVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXNUMOFLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXNUMOFTICKMARKS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPLACEMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXSHOWGRID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXSHOWTICKMARKLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXUSELABELSTARTVALUE);
        // The AXISY2 block has the same members as the AXISX block above, with the axis letter
        // changed.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2INCREMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2ISBESTEFFORT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELAXISGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELEVERYNTICKMARKS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELSTARTVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTFONTNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTFONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTFONTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTROTATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSHEARING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSPECIALEFFECT1);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSPECIALEFFECT2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSTRIKETHROUGH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTUNDERLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTWORDWRAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MAXVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MINORTICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MINORTICKMARKTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MINVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2NUMOFLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2NUMOFTICKMARKS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PLACEMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2SHOWGRID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2SHOWTICKMARKLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2USELABELSTARTVALUE);
        // The AXISY block mirrors the AXISX and AXISY2 blocks.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYINCREMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYISBESTEFFORT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELAXISGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELEVERYNTICKMARKS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELSTARTVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTFONTNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTFONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTFONTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTROTATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSHEARING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSPECIALEFFECT1);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSPECIALEFFECT2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSTRIKETHROUGH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTUNDERLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTWORDWRAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMAXVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMINORTICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMINORTICKMARKTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMINVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYNUMOFLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYNUMOFTICKMARKS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPLACEMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYSHOWGRID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYSHOWTICKMARKLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYUSELABELSTARTVALUE);
        // The AXISZ block has no INCREMENT, LABELSTARTVALUE, MAXVALUE, MINVALUE, NUMOFTICKMARKS or
        // USELABELSTARTVALUE keywords. The chart paper regulation leaves out the same six for the
        // Z axis.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZISBESTEFFORT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELAXISGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELEVERYNTICKMARKS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTFONTNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTFONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTFONTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTROTATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSHEARING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSPECIALEFFECT1);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSPECIALEFFECT2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSTRIKETHROUGH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTUNDERLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTWORDWRAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZMINORTICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZMINORTICKMARKTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZNUMOFLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPLACEMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZSHOWGRID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZSHOWTICKMARKLABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKLENGTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKTYPE);
        // Bar, border, attachment, boundary, cache and category keywords follow the axis families.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BARDEPTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BARDEPTHDIRECTION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BARGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BARWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BINDCOLUMN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BLOCKGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHCOL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHROW);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMMARGIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDARYCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDARYSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDARYVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDARYWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDDATACONTAINER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CACHE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CACHESECTION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CACHEVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CANCROSSPAGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CANEXPANDDATA);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYGROUPORDER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYGROUPTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYKEEPOTHERS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYOTHERSNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYSELECTN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYSELECTSTARTPOSITION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYSELECTTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CHECKED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CHILDSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CLASSID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CODEBASE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNTOTALONLEFT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNWIDTHS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOUR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_COORDINATES);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CORNERFACTOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CURRENTBLOCKINDEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CURRENTCOLBLOCKINDEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_CURRENTROWBLOCKINDEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_DATAMAPPINGFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_DECLARE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_DIR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_DISABLED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNULL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_EMBEDDED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_EXECCLASSNAME);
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
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FILLCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FILLTHRESHOLD);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FILLTHRESHOLD2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FILLTRANSPARENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FILTERABLE);
        // The FLOORBOUNDFILLPATTERN group has no IMAGE keywords; the FLOORFILLPATTERN group right
        // after it does.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGELAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTYPE);
        // The FL_ and FU_ keyword groups come next. They sort after FLOOR and FORM because '_'
        // sorts after letters.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_AUTOFIT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_BACKGROUND);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_DISPLAYIMAGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_DISPLAYVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTBOLD);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTFACE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTITALIC);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_FOREGROUND);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_ID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_NAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_REPEAT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_URL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FL_WORDWRAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMACTION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMAT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMMETHOD);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FORMTARGET);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FREEZEFIELD);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ALIGNMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_AUTOFIT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_CLASS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_COLUMNNUMBER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_DISPLAYIMAGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_DISPLAYVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTBOLD);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTFACE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTITALIC);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_FOREGROUND);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_HREFLANG);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_NAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_REPEAT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ROWNUMBER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_TYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_URL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_USEMAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_VALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_FU_WORDWRAP);
        // The GAUGE and HINTTEXT groups match those in the chart paper regulation.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEALERTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEALERTVALUEMAX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEALERTVALUEMIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARLAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALCURVEISFILL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALCURVESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALLINEARROWSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALLINESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALOUTERINNERGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALSTARTANGLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALSTOPANGLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEERRORCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEERRORVALUEMAX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEERRORVALUEMIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGENORMALCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGENORMALVALUEMAX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGENORMALVALUEMIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GOTODETAIL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_GRAPHPOSITION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HASBORDER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HAVECATEGORYSPECIALFUNCATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HAVESERIESSPECIALFUNCATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HBARHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HEADERS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTFONTNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTFONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTFONTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTROTATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSHEARING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSPECIALEFFECT1);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSPECIALEFFECT2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSTRIKETHROUGH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTUNDERLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTWORDWRAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTAL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALAUTOSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALMARGIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HSPACE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_HTMLSTYLE);
        // The ICON, LABELBACKGROUND and LABELTEXT groups are the ones the chart label and legend
        // regulations draw from.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONALIGNMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGELAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONTEXTGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ICONWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_IMAGESOURCE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_INTERACTIVE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ISEXPANDDATA);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ISOUTSIDEAGGTITLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ISTABLESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ITALIC);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ITEMSPERBLOCK);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ITEMSPERCOLBLOCK);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ITEMSPERROWBLOCK);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBORDERSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDBOTTOM);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGELAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDFILLPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDLEFT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDRIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELBACKGROUNDTOP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELFILTERSOURCE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELHSPACING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTROTATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSHEARING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSPECIALEFFECT1);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSPECIALEFFECT2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSTRIKETHROUGH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTUNDERLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTWORDWRAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LABELVSPACING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTMARGIN);
        // The LEGENDBACKGROUND group is used by the chart legend regulation.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBOTTOM);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGELAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDLEFT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDRIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDTOP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LINECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LINENODEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LINENODESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LINENODEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LINESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LINETHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LINEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_MAXPAGENUM);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_MAXSCALINGRATIO);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_MEANLINECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_MEANLINENODESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_MEANLINETYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_MERGETONEXTPANEL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_NAME_);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_OBJECTINDEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONBLUR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONCHANGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONCLICK);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONDBLCLICK);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONFOCUS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYDOWN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYPRESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONKEYUP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEDOWN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEMOVE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEOVER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONMOUSEUP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWPAGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWSHEET);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ORIGINAL);
        // The four PADDING$MINUS$ keywords are used by the field-like regulations below, such as
        // the DB, text and parameter fields.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP);
        // The PAPERBACKGROUND and PLATFORMBACKGROUND groups each have image keywords. The first is
        // used by the chart paper regulation and the second by the chart object regulation.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBOTTOM);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGELAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDLEFT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDRIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDTOP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNLIST);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PERSPECTIVE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PICTURENAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PIEGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLACEMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENVARIABLEDDASH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBOTTOM);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGELAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDLEFT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDRIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDTOP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RADARARROWSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RADARFILLTRANSPARENCE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RADARISFILL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RADARISSHOWCOLUMNNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RADIUSRANGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RECPERPAGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_REMOVEBLANKROW);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATAGG);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATCONTENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATINDETAILPANEL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATROWHEADER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_REVERSELABELS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_REVERSEPAINTINGORDER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTMARGIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ROOTLABEL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ROTATE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ROTATION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ROTATIONMODE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_ROWTOTALONTOP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RTFID);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_RUNTIMEINSTNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SCALEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SCALEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SCALEZ);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SCALINGMODE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SCOPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SECTIONEXPLODEGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESGROUPORDER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESGROUPTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESKEEPOTHERS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESOTHERSNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESSELECTN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESSELECTSTARTPOSITION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESSELECTTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESVALUEENCODING);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOW);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCONTENTS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHEETNAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISY2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISZ);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBORDER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWCOLUMNS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWFLAG);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWFLOOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWLEGEND);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWMEANLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWPIENAME);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWTHRESHOLDLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWTHRESHOLDLINE2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWTIPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWWALL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SORTABLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STANDBY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STARTANGLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STOCKDOWNBARCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STOCKLINECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STOCKUPBARCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLEINHERIT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUBPLACEMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUMMARY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSAGGREATE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSCOLUMNHEADER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSINLASTPAGE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSROWHEADER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSZEROLABEL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_SWAPGROUP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TABINDEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TARGET);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TEXT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TEXTALIGNMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDLINECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDLINECOLOR2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDLINESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDVALUE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDVALUE2);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TILEDETAILSECTION);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TITLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TITLETYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOBOTTOM);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOOLTIPTEXT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHCOL);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHROW);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPMARGIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_USE3DEFFECT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_USEDEPTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_USEDROPLINE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VALUEDELIMITER);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VALUELABELPOSITIONLIST);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VALUELABELTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VARYCOLORBYVALUES);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VBARWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALAUTOSIZE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALGAP);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALMARGIN);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VISIBLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_VSPACE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENENDCAPS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENLINEJOINT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENOUTLINED);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENTHICKNESS);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENVARIABLEDDASH);
        // The WALLBOUNDFILLPATTERN group, like the floor bound group, has no IMAGE keywords; the
        // WALLFILLPATTERN group after it does.
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTYPE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTENDCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTENDX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTENDY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTARTCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTARTX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTARTY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEFILE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEHEIGHT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGELAYOUT);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEWIDTH);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEX);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTEXTUREBACKCOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTEXTUREFORECOLOR);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTEXTURESTYLE);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTRANSPARENCY);
        v.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTYPE);

        // A boxed Integer is used as the key because Hashtable needs object keys. Later lookups
        // with any Integer whose intValue is -1 match it through Integer.equals.
        rulesBySelector.put(new Integer(-1), v);
    }

	/**
	 * Fills SELECTOR_ARCSHAPE. Unlike the box, oval and round box shapes, it has ARCANGLE and
	 * STARTANGLE, lacks EXPORTTOXLS, and only allows the POSX and POSY attach keywords, not the
	 * COL and ROW ones.
	 */
	private static void initArcShapeRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_ARCSHAPE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ARCANGLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERSTYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		// Only the X and Y attach positions are allowed for this shape. BOTTOMATTACHCOL,
		// BOTTOMATTACHROW, TOPATTACHCOL and TOPATTACHROW are left out.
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

		// The key is boxed from the same constant the constructor received, so the regulation's
		// selector and its table key agree.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_ARCSHAPE), v);
	}

	/**
	 * Fills SELECTOR_CTAGGFIELD with a field-style list of fonts, lines, padding, patterns,
	 * hyperlink export flags and the EXTERNAL attributes. It also has the table-cell keywords
	 * ABBR, AXIS, HEADERS and SCOPE, which the non-CT field selectors do not carry.
	 */
	private static void initCTAggFieldRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CTAGGFIELD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
		// CACHEVALUE, DATAMAPPINGFILE, DISPLAYNULL, FORMAT, SUPPRESSEDIFNULL and VALUEDELIMITER
		// appear in the aggregate and DB field lists but not in the title and label lists.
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

		// The key is built from the same constant as the constructor argument, keeping the two in
		// step.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTAGGFIELD), v);
	}

	/**
	 * Fills SELECTOR_CTAGGSPECIALFIELD. Its keyword list is identical to the one in
	 * initCTAggFieldRules, so a keyword added to one usually belongs in the other as well.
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

		// Stored under its own selector, separate from the aggregate field entry despite the
		// matching list.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTAGGSPECIALFIELD), v);
	}

	/**
	 * Fills SELECTOR_CTCROSSTAB. It has no font or padding keywords. It carries the block layout
	 * keywords (BLOCKGAP, ITEMSPERCOLBLOCK, ITEMSPERROWBLOCK, CURRENTCOLBLOCKINDEX,
	 * CURRENTROWBLOCKINDEX) and the header and total placement keywords.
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
		// The current block index pair, CURRENTCOLBLOCKINDEX and CURRENTROWBLOCKINDEX, is matched
		// by ITEMSPERCOLBLOCK and ITEMSPERROWBLOCK further down.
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
		// SUPPRESSEMPTY, SUPPRESSCOLUMNHEADER and SUPPRESSROWHEADER are in this list together with
		// SUPPRESSED and SUPPRESSEDIFNORECORDS.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSROWHEADER);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALGAP);

		// Stored under the crosstab selector.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTCROSSTAB), v);
	}

    /**
     * Construct Database Field CSS Regulation
     */
    private static void addDbFieldRules()
    {
        // Builds the list for SELECTOR_CTDBFIELD. It is the CT aggregate list with one more
        // keyword, ISEXPANDDATA.
        CSSRegulationV8 rule = new CSSRegulationV8(
                SelectorKeyWord.SELECTOR_CTDBFIELD);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOLD);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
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

        // ISEXPANDDATA is the only keyword here that the two CT aggregate lists lack.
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
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);

        // VALUEDELIMITER is kept here as in the aggregate lists. The title and label lists leave
        // it out.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VALUEDELIMITER);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // Stored under SELECTOR_CTDBFIELD. The separate SELECTOR_DBFIELD entry is filled by
        // PROPERTY_ARCANGLE.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTDBFIELD), rule);
    }

    /**
     * Construct Database Title Field CSS Regulation
     */
    private static void addDbTitleFieldRules()
    {
        // Builds the list for SELECTOR_CTDBTITLEFIELD. Compared with the CT DB field list, it
        // drops CACHEVALUE, DATAMAPPINGFILE, DISPLAYNULL, FORMAT, ISEXPANDDATA, SUPPRESSEDIFNULL
        // and VALUEDELIMITER. It adds BINDCOLUMN, FILTERABLE, INVISIBLE, SORTABLE,
        // SUPPRESSAGGREATE and TEXT.
        CSSRegulationV8 rule = new CSSRegulationV8(
                SelectorKeyWord.SELECTOR_CTDBTITLEFIELD);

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
        // FILTERABLE and SORTABLE are shared by the CT title, label and text field lists and by
        // the plain text field list.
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
        // SUPPRESSAGGREATE is the one keyword this list has that the CT label field list lacks.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSAGGREATE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);

        // TEXT appears in the title, label and text field lists but not in the data-bound DB field
        // lists.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TEXT);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // Stored under the CT DB title field selector.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTDBTITLEFIELD), rule);
    }

    /**
     * Construct Label Field CSS Regulation
     */
    private static void addLabelFieldRules()
    {
        // Builds the list for SELECTOR_CTLABELFIELD. It matches the CT DB title field list except
        // for SUPPRESSAGGREATE, which it does not include.
        CSSRegulationV8 rule = new CSSRegulationV8(
                SelectorKeyWord.SELECTOR_CTLABELFIELD);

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
        // SUPPRESSED is followed directly by SUPPRESSEDIFNORECORDS; SUPPRESSAGGREATE is left out
        // here.
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TEXT);

        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
        rule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // Stored under the CT label field selector.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CTLABELFIELD), rule);
    }

	/**
	 * Fills SELECTOR_CTTEXTFIELD, not anything about antialiasing. Its keyword list is identical
	 * to the CT DB title field list, SUPPRESSAGGREATE included.
	 */
	private static void PROPERTY_ANTIALIASING()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_CTTEXTFIELD );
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
		// Stored under SELECTOR_CTTEXTFIELD.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_CTTEXTFIELD ), regulation );
	}

	/**
	 * Fills SELECTOR_DBFIELD. Compared with the CT DB field list, it has no ABBR, AXIS, HEADERS,
	 * SCOPE or ISEXPANDDATA. It adds ANCHORDISPVALUE, COLUMNINDEX, ROWINDEX, FU_AUTOFIT, INVISIBLE
	 * and TOCANCHOR, which recur across the non-CT element selectors.
	 */
	private static void PROPERTY_ARCANGLE()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_DBFIELD );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_ANCHORDISPVALUE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOLD );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERWIDTH );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BOTTOMLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_CACHEVALUE );
		// COLUMNINDEX and ROWINDEX appear together in most non-CT element lists, such as the DB,
		// parameter, special and text fields, images, maps and subreports.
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
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL );
		// TOCANCHOR sits with ANCHORDISPVALUE in most lists that carry one of them.
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOCANCHOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TRANSFERSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TRANSWHILETOHTML );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_UNDERLINE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_VALUEDELIMITER );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_VERTICALALIGNMENT );
		// Stored under SELECTOR_DBFIELD.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_DBFIELD ), regulation );
	}

	/**
	 * Fills SELECTOR_DETAILPANEL. It has the panel keywords (CANCROSSPAGE, FILLWHOLEPAGE,
	 * ONNEWPAGE, SUPPRESSBLANKSECTION, UNDERLAY) plus the block and tiling keywords CACHESECTION,
	 * CURRENTBLOCKINDEX, ITEMSPERBLOCK and TILEDETAILSECTION.
	 */
	private static void PROPERTY_ARCHIVE()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_DETAILPANEL );
		// The border and line keywords here (BORDERCOLOR, BORDERWIDTH, BOTTOMLINE, LEFTLINE,
		// RIGHTLINE, TOPLINE) are the six the parallel detail panel list lacks.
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
		// Stored under SELECTOR_DETAILPANEL.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_DETAILPANEL ), regulation );
	}

	/**
	 * Fills SELECTOR_FORM with 12 keywords: the FORM attributes, DISABLED, the style and class
	 * keywords, and LANG. It has no RECORDLOCATION, INVISIBLE or SUPPRESSED.
	 */
	private static void PROPERTY_AUTOLAYOUT()
	{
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
		// Stored under SELECTOR_FORM.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_FORM ), regulation );
	}

	/**
	 * Fills SELECTOR_BOX with the shape keyword set: border colour, style and width, all eight
	 * attach keywords, the EXTERNAL attributes and the record and suppression keywords. The oval
	 * shape list is identical. The round box adds only CORNERFACTOR.
	 */
	private static void PROPERTY_AUTOSIZE()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8( SelectorKeyWord.SELECTOR_BOX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERCOLOR );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERSTYLE );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_BORDERWIDTH );
		// The attach keywords come in COL, POSX, POSY and ROW groups for both the bottom and top
		// corners.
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
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHCOL );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHPOSX );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHPOSY );
		regulation.appendDeclaration( PropertyKeyWord.PROPERTY_TOPATTACHROW );
		// Stored under SELECTOR_BOX.
		rulesBySelector.put( new Integer( SelectorKeyWord.SELECTOR_BOX ), regulation );
	}

    /**
     * Fills SELECTOR_GROUPCONTROLIMG. It has the input-style keywords ACCESSKEY, ALT, CHECKED,
     * DIR, SIZE, TABINDEX and TITLE, plus every ON event keyword in this class except ONCLICK,
     * ONNEWPAGE and ONNEWSHEET.
     */
    private static void PROPERTY_AVOIDORPHANHEADER() {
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
        // ONCHANGE is here, but ONCLICK is not. The image list has the reverse pair.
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
        // Stored under SELECTOR_GROUPCONTROLIMG.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_GROUPCONTROLIMG) , regulation);
    }

    /**
     * Fills SELECTOR_GROUPFOOTERPANEL. The group header list is this one plus FU_REPEAT,
     * REMOVEBLANKROW and REPEATINDETAILPANEL.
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
        // MERGETONEXTPANEL appears in the group footer, group header and banded header and page
        // header lists.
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
        // Stored under SELECTOR_GROUPFOOTERPANEL.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_GROUPFOOTERPANEL) , regulation);
    }

    /**
     * Fills SELECTOR_GROUPHEADERPANEL. It is the group footer list plus three keywords.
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
        // FU_REPEAT is one of the three keywords that the group footer list lacks.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_REPEAT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_MERGETONEXTPANEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWPAGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        // REMOVEBLANKROW and REPEATINDETAILPANEL are the other two keywords that the group footer
        // list does not carry.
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
        // Stored under SELECTOR_GROUPHEADERPANEL.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_GROUPHEADERPANEL) , regulation);
    }

    /**
     * Fills SELECTOR_LINE. It takes the eight attach keywords like the other shapes but has no
     * border or FU_BACKGROUND keywords. Instead, LINECOLOR, LINESTYLE and LINEWIDTH carry its
     * appearance.
     */
    private static void PROPERTY_AXISXGRIDPENENDCAPS() {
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
        // These three keywords replace the BORDERCOLOR, BORDERSTYLE and BORDERWIDTH of the
        // box-like shapes.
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
        // Stored under SELECTOR_LINE.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_LINE) , regulation);
    }

    /**
     * Fills SELECTOR_MAP. Besides the common element keywords, it has ALTCONTENTTYPE, IMAGESOURCE,
     * SHOWFLAG and FU_NAME.
     */
    private static void PROPERTY_AXISXGRIDPENLINEJOINT() {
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
        // SHOWFLAG is found only here and in the -1 list.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWFLAG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // Stored under SELECTOR_MAP.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_MAP) , regulation);
    }

    /**
     * Fills SELECTOR_MULTIVALUECONTAINER with basic font keywords (BOLD, ITALIC and the FU font
     * trio) and cell lines. It has EXTERNALTITLE but no EXTERNALID, and no ANCHORDISPVALUE or
     * TOCANCHOR.
     */
    private static void PROPERTY_AXISXGRIDPENOUTLINED() {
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
        // Stored under SELECTOR_MULTIVALUECONTAINER.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_MULTIVALUECONTAINER) , regulation);
    }

    /**
     * Fills SELECTOR_OVALSHAPE. Its list matches the box list keyword for keyword.
     */
    private static void PROPERTY_AXISXGRIDPENSTYLE() {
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
        // Stored under SELECTOR_OVALSHAPE.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_OVALSHAPE) , regulation);
    }

    // Registers the declarations allowed for page footer panels.
    private static void PROPERTY_AXISXGRIDPENTHICKNESS() {
        // The list matches the page header panel list except for SUPPRESSINLASTPAGE, which only
        // the footers carry.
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
        // SUPPRESSINLASTPAGE is the keyword that separates this list from the page header list.
        // The banded page footer list has it too.
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSINLASTPAGE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // Stored under SELECTOR_PAGEFOOTERPANEL.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PAGEFOOTERPANEL), newSRule);
    }
    
    // Registers the declarations allowed for page header panels.
private static void PROPERTY_AXISXGRIDPENTRANSPARENCY() {
        // The list is the page footer list without SUPPRESSINLASTPAGE. It has no LABEL,
        // MERGETONEXTPANEL or REPEATINDETAILPANEL, unlike the banded page header.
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
        // Stored under SELECTOR_PAGEHEADERPANEL.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PAGEHEADERPANEL), newSRule);
    }
    
    // Registers the declarations allowed for parallel detail panels.
private static void PROPERTY_AXISXGRIDPENVARIABLEDDASH() {
        // The list is the detail panel list without its six border and line keywords, so borders
        // cannot be declared on this selector.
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
        // Stored under SELECTOR_PARALLELDETAILPANEL.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PARALLELDETAILPANEL), newSRule);
    }
    
    // Registers the declarations allowed for parameter fields.
private static void PROPERTY_AXISXINCREMENT() {
        // Compared with the DB field list, the parameter field list drops CACHEVALUE,
        // EXTERNALTITLE, LONGDESC and VALUEDELIMITER. The remaining keywords match.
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
		// EXTERNALTABINDEX is the last EXTERNAL keyword here; EXTERNALTITLE is not included.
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
		// MAXWIDTH follows LEFTLINE directly because LONGDESC is left out of this list.
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_MAXWIDTH);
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
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNULL);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSFERSTYLE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_TRANSWHILETOHTML);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
        newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);
               
        // Stored under SELECTOR_PARAMETERFIELD.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_PARAMETERFIELD), newSRule);
    }
    
    // Registers the declarations allowed for images.
private static void PROPERTY_AXISXISBESTEFFORT() {
        // Besides the common element keywords, the image list has ALT, PICTURENAME, ROTATION,
        // SCALINGMODE, MAXSCALINGRATIO, FU_COLUMNNUMBER, FU_ROWNUMBER and the mouse, key and focus
        // events. It has no border or line keywords.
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
		newSRule.appendDeclaration(PropertyKeyWord.PROPERTY_ONBLUR);
		// ONCLICK is accepted here, while ONCHANGE is not. The group control image list takes the
		// opposite pair.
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
        
        // Stored under SELECTOR_IMAGE.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_IMAGE), newSRule);
    }
  
    /**
     * Fills SELECTOR_REPORTBODY. The selector is held in a local so the constructor and the put
     * use one value. The list has SUPPRESSEMPTY and TOCANCHOR but no INVISIBLE, SUPPRESSED or
     * SUPPRESSEDIFNORECORDS.
     */
    private static void PROPERTY_AXISXLABELAXISGAP(){
        int selectorName = SelectorKeyWord.SELECTOR_REPORTBODY; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        // SUPPRESSEMPTY is the only suppression keyword in this list.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // The local selectorName is boxed for the key, so editing the selector in one place
        // updates both uses.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Fills SELECTOR_ROUNDBOXSHAPE. It is the box shape list plus CORNERFACTOR, and the selector
     * value is held in one local as in the report body builder.
     */
    private static void PROPERTY_AXISXLABELEVERYNTICKMARKS(){
        int selectorName = SelectorKeyWord.SELECTOR_ROUNDBOXSHAPE; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERSTYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHCOL);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSX);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSY);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHROW);
        // CORNERFACTOR is the only keyword this shape adds to the box list.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_CORNERFACTOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHCOL);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSX);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHPOSY);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPATTACHROW);
        // Stored under SELECTOR_ROUNDBOXSHAPE through the shared local.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Fills SELECTOR_BANDEDCOLUMNINFOS. It has COLUMNWIDTHS, PATTERN, SHOWBORDER and SHOWCOLUMNS,
     * and no INVISIBLE, SUPPRESSED or EXTERNALSTYLE.
     */
    private static void PROPERTY_AXISXLABELSTARTVALUE(){
        int selectorName = SelectorKeyWord.SELECTOR_BANDEDCOLUMNINFOS; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNWIDTHS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        // PATTERN here is the bare keyword, separate from PATTERNCOLOR and PATTERNSTYLE, which the
        // field lists use.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERN);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBORDER);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWCOLUMNS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // Stored under SELECTOR_BANDEDCOLUMNINFOS.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Fills SELECTOR_BANDEDFOOTER. It has the panel keywords plus LABEL, EXTERNALSTYLE and
     * TOBOTTOM, but no MERGETONEXTPANEL, which the banded header has.
     */
    private static void PROPERTY_AXISXLABELTEXTFONTNAME(){
        int selectorName = SelectorKeyWord.SELECTOR_BANDEDFOOTER; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_CANCROSSPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        // TOBOTTOM appears in this list and in the -1 list only.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOBOTTOM);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // Stored under SELECTOR_BANDEDFOOTER.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Fills SELECTOR_BANDEDHEADER. It has MERGETONEXTPANEL and LABEL but no EXTERNALSTYLE, unlike
     * the banded footer, and no TOBOTTOM.
     */
    private static void PROPERTY_AXISXLABELTEXTFONTSIZE(){
        int selectorName = SelectorKeyWord.SELECTOR_BANDEDHEADER; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_CANCROSSPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        // EXTERNALID is followed directly by FILLWHOLEPAGE, because EXTERNALSTYLE is not part of
        // this selector.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FILLWHOLEPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_MERGETONEXTPANEL);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ONNEWPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // Stored under SELECTOR_BANDEDHEADER.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Fills SELECTOR_BANDEDOBJECT. It has CACHE, SUPPRESSEMPTY, ANCHORDISPVALUE and TOCANCHOR
     * together with the cell line keywords. It has no EXTERNALSTYLE.
     */
    private static void PROPERTY_AXISXLABELTEXTFONTSTYLE(){
        int selectorName = SelectorKeyWord.SELECTOR_BANDEDOBJECT; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_CACHE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // Stored under SELECTOR_BANDEDOBJECT.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Fills SELECTOR_BANDEDPAGEFOOTER. It is the page footer panel list plus LABEL, and it keeps
     * SUPPRESSINLASTPAGE.
     */
    private static void PROPERTY_AXISXLABELTEXTPATTERNCOLOR(){
        int selectorName = SelectorKeyWord.SELECTOR_BANDEDPAGEFOOTER; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABEL);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        // SUPPRESSINLASTPAGE is shared with the page footer panel list.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSINLASTPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // Stored under SELECTOR_BANDEDPAGEFOOTER.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }

	/**
	 * Fills SELECTOR_BANDEDPAGEHEADER. It adds LABEL, MERGETONEXTPANEL, REMOVEBLANKROW and
	 * REPEATINDETAILPANEL to the page header keywords, but leaves out EXTERNALSTYLE.
	 */
	private static void buildBandedPageHeaderRules() {
		CSSRegulationV8 v = new CSSRegulationV8(SelectorKeyWord.SELECTOR_BANDEDPAGEHEADER);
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
		// REPEATINDETAILPANEL is shared only with the group header panel list.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_REPEATINDETAILPANEL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBOTTOMLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSBLANKSECTION);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
		// Stored under SELECTOR_BANDEDPAGEHEADER.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_BANDEDPAGEHEADER), v);
	}


	/**
	 * Fills SELECTOR_SUBREPORT. The keywords specific to it are EMBEDDED, MAXPAGENUM, ONNEWSHEET,
	 * RECPERPAGE and SHEETNAME, alongside CACHE and SUPPRESSEMPTY.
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
		// ONNEWSHEET appears here and in the -1 list only; the panels use ONNEWPAGE.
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
		// Stored under SELECTOR_SUBREPORT.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_SUBREPORT), v);
	}


	/**
	 * Fills SELECTOR_SPECIALFIELD. Compared with the DB field list, it adds FIELDTYPE and drops
	 * CACHEVALUE, DATAMAPPINGFILE, SUPPRESSEDIFNULL and VALUEDELIMITER.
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
		// FIELDTYPE is accepted only by this selector and the -1 list.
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
		// Stored under SELECTOR_SPECIALFIELD.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_SPECIALFIELD), v);
	}


	/**
	 * Fills SELECTOR_TOC with 16 keywords: font styling, the EXTERNAL attributes, LANG and
	 * ROOTLABEL. It has no position, border or suppression keywords.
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
		// ROOTLABEL appears only in this list and the -1 list.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_ROOTLABEL);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STRIKEOUT);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
		v.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLINE);
		// Stored under SELECTOR_TOC.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TOC), v);
	}


	/**
	 * Fills SELECTOR_TEXTBOX. It has the cell line keywords, VERTICALALIGNMENT and
	 * VERTICALAUTOSIZE, but no LANG, EXTERNALID or font keywords.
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
		// VERTICALAUTOSIZE is shared with the tabular list, which pairs it with
		// HORIZONTALAUTOSIZE.
		v.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALAUTOSIZE);
		// Stored under SELECTOR_TEXTBOX.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TEXTBOX), v);
	}

	// Registers the properties allowed for text fields
	private static void initTextFieldRegulation()
	{	
		// Compared with the CT text field list, this one drops ABBR, AXIS, HEADERS, SCOPE and
		// SUPPRESSAGGREATE. It adds ANCHORDISPVALUE, COLUMNINDEX, ROWINDEX, FU_AUTOFIT and
		// TOCANCHOR. It has no FORMAT or DISPLAYNULL.
		CSSRegulationV8 rule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_TEXTFIELD);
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
		// Stored under SELECTOR_TEXTFIELD, which is a separate entry from SELECTOR_CTTEXTFIELD.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TEXTFIELD),rule);
	}

	// Registers the properties allowed for chart label objects
	private static void initChartLabelObjectRegulation()
	{	
		// The list combines margins, display keywords, the ICON border and fill groups, ICONSTYLE,
		// the LABELBACKGROUND groups, the LABELTEXT groups, TEXT, TEXTALIGNMENT and TITLETYPE. The
		// legend list shares the ICON and LABELTEXT groups but not ICONSTYLE, TEXT or TITLETYPE.
		CSSRegulationV8 rule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CHARTLABELOBJECT);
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
		// ICONSTYLE is in this list but not in the legend list.
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONSTYLE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONTEXTGAP);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_ICONWIDTH);
		// The LABELBACKGROUND border and fill keywords are used only here and in the -1 list. The
		// legend uses the LEGENDBACKGROUND groups instead.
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
		// TITLETYPE is accepted by this selector and the -1 list only.
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TITLETYPE);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
		rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPMARGIN);
		// Stored under SELECTOR_CHARTLABELOBJECT.
		rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CHARTLABELOBJECT),rule);
	} 
    
        /*
         * Builds the regulation for the chart legend object, listing every property it
         * accepts, and stores it under its selector.
         */
        private static void registerChartLegendObject()   {
            CSSRegulationV8         cssRegulation = null;
            
            // Compared with the chart label list, this one adds AUTOSIZE, LABELFILTERSOURCE,
            // LABELHSPACING, LABELVSPACING, PLACEMENT, REVERSELABELS, SUBPLACEMENT and the
            // LEGENDBACKGROUND groups. It drops ICONSTYLE, the LABELBACKGROUND groups, TEXT and
            // TITLETYPE.
            cssRegulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CHARTLEGENDOBJECT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_AUTOSIZE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMMARGIN);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNAME);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ALIGNMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONALIGNMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENENDCAPS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENLINEJOINT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENOUTLINED);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTHICKNESS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTRANSPARENCY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENVARIABLEDDASH);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTENDY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTARTY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNGRADIENTSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEFILE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEHEIGHT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGELAYOUT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEWIDTH);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNIMAGEY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTUREBACKCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTUREFORECOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTEXTURESTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTRANSPARENCY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONFILLPATTERNTYPE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONHEIGHT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONTEXTGAP);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONWIDTH);
            // LABELFILTERSOURCE, LABELHSPACING and LABELVSPACING are the spacing and filter
            // keywords specific to the legend.
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELFILTERSOURCE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELHSPACING);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTNAME);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSIZE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTENDY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTARTY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNGRADIENTSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTUREBACKCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTUREFORECOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTEXTURESTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTRANSPARENCY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPATTERNTYPE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENENDCAPS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENLINEJOINT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENOUTLINED);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENTHICKNESS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENTRANSPARENCY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTPENVARIABLEDDASH);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTROTATION);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSHEARING);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSPECIALEFFECT1);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSPECIALEFFECT2);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTSTRIKETHROUGH);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTUNDERLINE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTWORDWRAP);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELVSPACING);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTMARGIN);
            // The LEGENDBACKGROUND groups mirror the LABELBACKGROUND groups of the chart label
            // list, with the same pen, fill, image and edge keywords.
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENENDCAPS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENLINEJOINT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENOUTLINED);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENTHICKNESS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENTRANSPARENCY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERPENVARIABLEDDASH);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBORDERSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDBOTTOM);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEFILE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEHEIGHT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGELAYOUT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEWIDTH);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEX);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTURESTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTRANSPARENCY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDFILLPATTERNTYPE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDLEFT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDRIGHT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEGENDBACKGROUNDTOP);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_OBJECTINDEX);
            // PLACEMENT and SUBPLACEMENT position the legend entry; they appear only here and in
            // the -1 list.
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_PLACEMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_REVERSELABELS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTMARGIN);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RUNTIMEINSTNAME);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUBPLACEMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TEXTALIGNMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPMARGIN);
            // Stored under SELECTOR_CHARTLEGENDOBJECT.
            rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CHARTLEGENDOBJECT), cssRegulation);
        }

    // Registers every property declaration allowed for the chart paper selector.
    private static void PROPERTY_AXISXLABELTEXTPATTERNTEXTUREFORECOLOR(){
        // The list covers the three view angles, the full AXISX, AXISY2, AXISY and AXISZ families,
        // and bar, contour, floor, gauge, hint text, line node, paper background, radar, threshold
        // and wall keywords. It matches the chart-specific part of the -1 list.
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CHARTPAPEROBJECT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ANGLEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ANGLEY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ANGLEZ);
        // The AXISX block follows, with the AXISY2, AXISY and AXISZ blocks after it in the same
        // order as in the -1 list.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXGRIDPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXINCREMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXISBESTEFFORT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELAXISGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELEVERYNTICKMARKS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELSTARTVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTFONTNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTFONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTFONTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTROTATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSHEARING);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSPECIALEFFECT1);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSPECIALEFFECT2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTSTRIKETHROUGH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTUNDERLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXLABELTEXTWORDWRAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMAXVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMINORTICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMINORTICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXMINVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXNUMOFLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXNUMOFTICKMARKS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXPLACEMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXSHOWGRID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXSHOWTICKMARKLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXTICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISXUSELABELSTARTVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2GRIDPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2INCREMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2ISBESTEFFORT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELAXISGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELEVERYNTICKMARKS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELSTARTVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTFONTNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTFONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTFONTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTROTATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSHEARING);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSPECIALEFFECT1);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSPECIALEFFECT2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTSTRIKETHROUGH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTUNDERLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2LABELTEXTWORDWRAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MAXVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MINORTICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MINORTICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2MINVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2NUMOFLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2NUMOFTICKMARKS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2PLACEMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2SHOWGRID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2SHOWTICKMARKLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2TICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISY2USELABELSTARTVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYGRIDPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYINCREMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYISBESTEFFORT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELAXISGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELEVERYNTICKMARKS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELSTARTVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTFONTNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTFONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTFONTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTROTATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSHEARING);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSPECIALEFFECT1);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSPECIALEFFECT2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTSTRIKETHROUGH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTUNDERLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYLABELTEXTWORDWRAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMAXVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMINORTICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMINORTICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYMINVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYNUMOFLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYNUMOFTICKMARKS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYPLACEMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYSHOWGRID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYSHOWTICKMARKLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYTICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISYUSELABELSTARTVALUE);
        // As in the -1 list, AXISZ has no increment, label start value, min, max or tick mark
        // count keywords.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZGRIDPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZISBESTEFFORT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELAXISGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELEVERYNTICKMARKS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTFONTNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTFONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTFONTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTROTATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSHEARING);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSPECIALEFFECT1);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSPECIALEFFECT2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTSTRIKETHROUGH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTUNDERLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZLABELTEXTWORDWRAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZMINORTICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZMINORTICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZNUMOFLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZPLACEMENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZSHOWGRID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZSHOWTICKMARKLABELS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKLENGTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_AXISZTICKMARKTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BARDEPTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BARDEPTHDIRECTION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BARGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BARWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMMARGIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOUR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_CONTOURPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FILLTHRESHOLD);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FILLTHRESHOLD2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FILLTRANSPARENT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBORDERPENVARIABLEDDASH);
        // The FLOORBOUNDFILLPATTERN keys have no IMAGE variants; the FLOORFILLPATTERN keys that
        // follow do.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORBOUNDFILLPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEFILE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEHEIGHT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGELAYOUT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNIMAGEY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FLOORFILLPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
        // The GAUGE keywords (alert, error and normal colour ranges, bar pen, dial shape and
        // angles) appear only in this list and in the -1 list.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEALERTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEALERTVALUEMAX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEALERTVALUEMIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARLAYOUT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEBARPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALCURVEISFILL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALCURVESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALLINEARROWSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALLINESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALOUTERINNERGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALSTARTANGLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEDIALSTOPANGLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEERRORCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEERRORVALUEMAX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGEERRORVALUEMIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGENORMALCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGENORMALVALUEMAX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GAUGENORMALVALUEMIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_GRAPHPOSITION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTFONTNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTFONTSIZE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTFONTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTROTATION);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSHEARING);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSPECIALEFFECT1);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSPECIALEFFECT2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTSTRIKETHROUGH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTUNDERLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HINTTEXTWORDWRAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTALMARGIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_INTERACTIVE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTMARGIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LINENODEHEIGHT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LINENODESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LINENODEWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_LINETHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_MEANLINECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_MEANLINENODESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_MEANLINETYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_NAME_);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_OBJECTINDEX);
        // The PAPERBACKGROUND border, fill and edge keywords are unique to the chart paper
        // selector among the per-selector lists.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERPENVARIABLEDDASH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBORDERSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDBOTTOM);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEFILE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEHEIGHT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGELAYOUT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDFILLPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDLEFT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDRIGHT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PAPERBACKGROUNDTOP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PERSPECTIVE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_PIEGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RADARARROWSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RADARFILLTRANSPARENCE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RADARISFILL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RADARISSHOWCOLUMNNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RADIUSRANGE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_REVERSEPAINTINGORDER);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTMARGIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROTATIONMODE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RTFID);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_RUNTIMEINSTNAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SCALEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SCALEY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SCALEZ);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SECTIONEXPLODEGAP);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHADOWCONTENTS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISY2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWAXISZ);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWFLOOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWMEANLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWPIENAME);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWTHRESHOLDLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWTHRESHOLDLINE2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWTIPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWWALL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STOCKDOWNBARCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STOCKLINECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STOCKUPBARCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSZEROLABEL);
        // The two threshold sets (THRESHOLDVALUE and THRESHOLDLINECOLOR, and their 2 variants)
        // pair with SHOWTHRESHOLDLINE, SHOWTHRESHOLDLINE2, FILLTHRESHOLD and FILLTHRESHOLD2 above.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDLINECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDLINECOLOR2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDLINESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDVALUE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_THRESHOLDVALUE2);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPMARGIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_USE3DEFFECT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_USEDEPTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_USEDROPLINE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_VALUELABELPOSITIONLIST);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_VALUELABELTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_VARYCOLORBYVALUES);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALMARGIN);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENENDCAPS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENLINEJOINT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENOUTLINED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENTHICKNESS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBORDERPENVARIABLEDDASH);
        // As with the floor, the WALLBOUNDFILLPATTERN keys lack IMAGE entries and the
        // WALLFILLPATTERN keys include them.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLBOUNDFILLPATTERNTYPE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTENDCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTENDX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTENDY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTARTCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTARTX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTARTY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNGRADIENTSTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEFILE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEHEIGHT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGELAYOUT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEWIDTH);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNIMAGEY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTEXTUREBACKCOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTEXTUREFORECOLOR);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTEXTURESTYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTRANSPARENCY);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_WALLFILLPATTERNTYPE);
        // Stored under SELECTOR_CHARTPAPEROBJECT.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CHARTPAPEROBJECT),regulation);
    }

  /**
   * Fills SELECTOR_CHARTOBJECT. It has the category and series grouping and selection keywords,
   * the PLATFORMBACKGROUND border and fill groups, CHILDSTYLE, STYLEINHERIT, SWAPGROUP, SHOWLEGEND
   * and BOUNDDATACONTAINER, along with margins and the common element keywords.
   */
  private static void initChartObjectRules() {
    CSSRegulationV8 rule = new CSSRegulationV8(
      SelectorKeyWord.SELECTOR_CHARTOBJECT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ANTIALIASING);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_AUTOLAYOUT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMMARGIN);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDDATACONTAINER);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CACHE);
    // The CATEGORY keywords here have a matching SERIES set further down: group order and type,
    // keep others, others name, and the select N, start position and type keywords.
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYGROUPORDER);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYGROUPTYPE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYKEEPOTHERS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYOTHERSNAME);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYSELECTN);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYSELECTSTARTPOSITION);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CATEGORYSELECTTYPE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CHILDSTYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAY);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNAME);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALTITLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_HAVECATEGORYSPECIALFUNCATION);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_HAVESERIESSPECIALFUNCATION);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_LANG);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTMARGIN);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_LONGDESC);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_NAME_);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_OBJECTINDEX);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERNLIST);
    // The PLATFORMBACKGROUND calls are split across two lines each, but each is a single
    // appendDeclaration, the same as the one-line calls.
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENCOLOR);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENENDCAPS);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENLINEJOINT);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENOUTLINED);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENSTYLE);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENTHICKNESS);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENTRANSPARENCY);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERPENVARIABLEDDASH);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBORDERSTYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDBOTTOM);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNCOLOR);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDCOLOR);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDX);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDY);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTX);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTY);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTYLE);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEFILE);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEHEIGHT);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGELAYOUT);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEWIDTH);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEX);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEY);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREFORECOLOR);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTURESTYLE);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTRANSPARENCY);
    rule
      .appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTYPE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDLEFT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDRIGHT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_PLATFORMBACKGROUNDTOP);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTMARGIN);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RUNTIMEINSTNAME);
    // The SERIES keywords mirror the CATEGORY keywords above, plus SERIESVALUEENCODING.
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESGROUPORDER);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESGROUPTYPE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESKEEPOTHERS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESOTHERSNAME);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESSELECTN);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESSELECTSTARTPOSITION);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESSELECTTYPE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SERIESVALUEENCODING);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWLEGEND);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLEINHERIT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SWAPGROUP);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPMARGIN);
    // Stored under SELECTOR_CHARTOBJECT.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CHARTOBJECT), rule);
  } // initChartObjectRules

  /**
   * Fills SELECTOR_OLEOBJECT. It has the embedded-object attributes ARCHIVE, CLASSID, CODEBASE,
   * DECLARE, STANDBY, HSPACE, VSPACE, FU_TYPE and FU_USEMAP, with cell lines, and no LANG or
   * EXTERNALID.
   */
  private static void initOleObjectRules() {
    CSSRegulationV8 rule = new CSSRegulationV8(
      SelectorKeyWord.SELECTOR_OLEOBJECT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ACCESSKEY);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ARCHIVE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
    // CLASSID, CODEBASE, DECLARE and STANDBY are accepted by this selector and the -1 list only.
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CLASSID);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CODEBASE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_DECLARE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_NAME);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_TYPE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_USEMAP);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_HSPACE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_STANDBY);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TABINDEX);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TITLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_VSPACE);
    // Stored under SELECTOR_OLEOBJECT.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_OLEOBJECT), rule);
  } // initOleObjectRules

  /**
   * Fills SELECTOR_TABLECOMP. It has FREEZEFIELD, HORIZONTAL, SUMMARY, CACHE and SUPPRESSEMPTY,
   * with cell lines and no LANG.
   */
  private static void initTableCompRules() {
    CSSRegulationV8 rule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_TABLECOMP);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ANCHORDISPVALUE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CACHE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
    // FREEZEFIELD and HORIZONTAL appear only in this list and the -1 list.
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FREEZEFIELD);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_HORIZONTAL);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUMMARY);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
    // Stored under SELECTOR_TABLECOMP.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TABLECOMP), rule);
  } // initTableCompRules

  /**
   * Fills SELECTOR_TABLECELL. It has the cell attributes ABBR, AXIS, HEADERS and SCOPE, with
   * borders and lines. It has no LANG, SUPPRESSED or font keywords.
   */
  private static void initTableCellRules() {
    CSSRegulationV8 rule = new CSSRegulationV8(SelectorKeyWord.SELECTOR_TABLECELL);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ABBR);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_AXIS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOCSV);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTOXLS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALCSSCLASSVALUE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_FU_BACKGROUND);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_HEADERS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_INVISIBLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_LEFTLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SCOPE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
    // Stored under SELECTOR_TABLECELL.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TABLECELL), rule);
  } // initTableCellRules
    /**
     * Fills SELECTOR_TABLEDETAIL. Like the detail panel, it has CURRENTBLOCKINDEX and
     * ITEMSPERBLOCK. Unlike the other table sections, it has no LANG, EXTERNALID or EXTERNALSTYLE.
     */
    private static void PROPERTY_AXISXLABELTEXTPENENDCAPS () {
        CSSRegulationV8 regulation = new CSSRegulationV8 (SelectorKeyWord.SELECTOR_TABLEDETAIL);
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
        // ITEMSPERBLOCK, with CURRENTBLOCKINDEX above, is what separates this list from the table
        // header and footer lists.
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
        // Stored under SELECTOR_TABLEDETAIL.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEDETAIL), regulation);
    }

    /**
     * Fills SELECTOR_TABLEFOOTER. The table group footer list is identical to this one.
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
        // Stored under SELECTOR_TABLEFOOTER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEFOOTER), regulation);
    }

    /**
     * Fills SELECTOR_TABLEGROUPFOOTER with the same keywords as the table footer.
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
        // Stored under SELECTOR_TABLEGROUPFOOTER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEGROUPFOOTER), regulation);
    }

    /**
     * Fills SELECTOR_TABLEGROUPHEADER. Compared with the group footer, it adds FL_REPEAT and
     * leaves out EXTERNALID and EXTERNALSTYLE.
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
        // FL_REPEAT is the keyword the table group footer list does not have. The group header
        // panel uses FU_REPEAT instead.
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
        // Stored under SELECTOR_TABLEGROUPHEADER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEGROUPHEADER), regulation);
    }

    /**
     * Fills SELECTOR_TABLEHEADER. It keeps EXTERNALID but has no EXTERNALSTYLE or FILLWHOLEPAGE,
     * unlike the table footer.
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
        // Stored under SELECTOR_TABLEHEADER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABLEHEADER), regulation);
    }

    /**
     * Fills SELECTOR_TABULAR with a short list: position indexes, HORIZONTALAUTOSIZE and
     * VERTICALAUTOSIZE, background, style and suppression. It has no border or line keywords.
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
        // HORIZONTALAUTOSIZE appears only in this list and the -1 list.
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_HORIZONTALAUTOSIZE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOCANCHOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_VERTICALAUTOSIZE);
        // Stored under SELECTOR_TABULAR.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABULAR), regulation);
    }

    /**
     * Fills SELECTOR_TABULARCELL. It has borders, cell lines, HORIZONTALALIGNMENT and
     * REPEATCONTENT, and no INVISIBLE or SUPPRESSED.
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
        // REPEATCONTENT is accepted by this selector and the -1 list only.
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_REPEATCONTENT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RIGHTLINE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOCANCHOR);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_TOPLINE);
        // Stored under SELECTOR_TABULARCELL.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_TABULARCELL), regulation);
    }

    /**
     * Fills SELECTOR_JBROWSER. It has CONTENT, ENABLED, the FL font and URL keywords, HBARHEIGHT
     * and VBARWIDTH. Both VISIBLE and INVISIBLE are accepted.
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
        // HBARHEIGHT here and VBARWIDTH at the end of the list appear only in this selector and
        // the -1 list.
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_HBARHEIGHT);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_INVISIBLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_LANG);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_RECORDLOCATION);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_VBARWIDTH);
        // VISIBLE is added alongside INVISIBLE above, so both keywords are in this selector's
        // list.
        regulation.appendDeclaration (PropertyKeyWord.PROPERTY_VISIBLE);
        // Stored under SELECTOR_JBROWSER.
        rulesBySelector.put (new Integer (SelectorKeyWord.SELECTOR_JBROWSER), regulation);
    }

    /**
     * Fills SELECTOR_JHYPERLINK. It has EXECCLASSNAME, FU_URL, HTMLSTYLE, ORIGINAL, TARGET,
     * TOOLTIPTEXT, the three hyperlink export flags and the FL display and font keywords. The
     * final modifier has no effect on a private static method beyond stating it cannot be hidden.
     */
    private final static void initJHyperlinkRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_JHYPERLINK);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_COLUMNINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONEXCEL);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONHTML);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ENABLEHYPERLINKONPDF);
        // EXECCLASSNAME, HTMLSTYLE, ORIGINAL and TOOLTIPTEXT appear only here and in the -1 list.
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
        // Stored under SELECTOR_JHYPERLINK.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_JHYPERLINK), regulation);
    }

    /**
     * Fills SELECTOR_JROTATOR. It has ROTATE and the FU display and font keywords, with alignment,
     * position and suppression keywords.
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
        // ROTATE is separate from the ROTATION keyword accepted by images.
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROTATE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_ROWINDEX);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSED);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        regulation.appendDeclaration(PropertyKeyWord.PROPERTY_VERTICALALIGNMENT);

        // Stored under SELECTOR_JROTATOR. This is the last put in the initProperties sequence.
        rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_JROTATOR), regulation);
    }

    // Return rulesBySelector Reference.
    public static Hashtable getRegulationLibHash() {
        // The table is filled only while it is empty. On the first call, initProperties runs all
        // 55 builders. After that, size() is nonzero and the table is returned unchanged. If a
        // caller clears the returned table, the next call refills it. If a caller removes only
        // some entries, the size stays nonzero and those entries are not restored.
        if (rulesBySelector.size() == 0) {
            initProperties();
        } //if

        // Returns the same Hashtable object on every call, not a copy, so lookups and any edits by
        // callers act on the one shared table.
        return rulesBySelector;
    } // getRegulationLibHash()

//------------------------------------------------------------------------------------------
//  Private Type Members.
//------------------------------------------------------------------------------------------
}
