package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Holds the CSS regulations, one per selector, in a single static table shared by every caller.
 * Each register method builds one regulation and stores it under that regulation's selector id.
 */
public class CSSRegulationLibV8 {
    
    // Regulations keyed by selector id.
    private static Hashtable rulesBySelector = new Hashtable(); 
    
        /*
         * Builds the regulation for the chart legend object, listing every property it
         * accepts, and stores it under its selector.
         */
        private static void registerChartLegendObject()   {
            CSSRegulationV8         cssRegulation = null;
            
            // The selector constant given here must match the one used as the table key when the
            // regulation is stored at the end of this method.
            cssRegulation = new CSSRegulationV8(SelectorKeyWord.SELECTOR_CHARTLEGENDOBJECT);
            // Declarations are listed alphabetically by constant name, which makes a duplicate or
            // missing property easy to spot. Keep that order when adding entries.
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_AUTOSIZE);
            // The four margin properties (BOTTOM, LEFT, RIGHT and TOP) are spread through the list
            // because of the alphabetical order, not grouped together.
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMMARGIN);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_DISPLAYNAME);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXPORTTODHTML);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALID);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_EXTERNALSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FL_CLASS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_FU_ALIGNMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONALIGNMENT);
            // The eight icon border pen entries use the same suffix set as every other pen group
            // in this list: COLOR, ENDCAPS, LINEJOINT, OUTLINED, STYLE, THICKNESS, TRANSPARENCY
            // and VARIABLEDDASH. The label text pen group below has the same eight entries. The
            // legend background border pen group also has these eight, followed by a separate
            // BORDERSTYLE.
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENCOLOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENENDCAPS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENLINEJOINT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENOUTLINED);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENSTYLE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTHICKNESS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENTRANSPARENCY);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_ICONBORDERPENVARIABLEDDASH);
            // The icon fill pattern group has 19 entries, running from COLOR through TYPE. It
            // covers the gradient, image and texture settings together with transparency and type.
            // The legend background fill pattern group has the same 19 suffixes. If a suffix is
            // added to one fill group, check the other as well.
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
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELFILTERSOURCE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELHSPACING);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTNAME);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSIZE);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_LABELTEXTFONTSTYLE);
            // The label text pattern group has 13 entries. It uses the same suffixes as the icon
            // fill pattern group, minus the six IMAGE entries (FILE, HEIGHT, LAYOUT, WIDTH, X and
            // Y).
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
            // The legend background is described by four properties groups: its border pen, its
            // border style, its fill pattern, and its edge positions (BOTTOM, LEFT, RIGHT and
            // TOP). The edge positions are separate from the legend's own margin properties.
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
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_PLACEMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_REVERSELABELS);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTMARGIN);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RUNTIMEINSTNAME);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUBPLACEMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TEXTALIGNMENT);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
            cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPMARGIN);
            // The regulation goes into the table only after every declaration has been appended,
            // so the stored entry already lists the full property set. The key must be the same
            // selector constant that was passed to the constructor above. If the two differ, a
            // lookup by the regulation's own selector will miss it. Registering this selector
            // again overwrites this entry.
            rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CHARTLEGENDOBJECT), cssRegulation);
        }
        
}
