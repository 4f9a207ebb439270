package com.mirevo.css.regularlib;

import java.util.Hashtable;

/*
 * Private builder methods that each create a CSSRegulationV8 rule for one selector,
 * append the property declarations that selector accepts, and store the rule in the
 * shared table keyed by the selector.
 */
public class CSSRegulationLibV8{

    /**
     * Shared by every builder below and keyed by Integer-wrapped selector constants, so a lookup
     * must box the selector the same way to find the rule. Hashtable rejects null keys and values
     * and synchronizes each call, but a run of builders is not one atomic step.
     */
    static private Hashtable rulesBySelector = new Hashtable();
  
    /**
     * Builds the rule for SELECTOR_REPORTBODY, which accepts 21 declarations. The method name does
     * not appear in the rule; only the selector constant reaches the table.
     */
    private static void PROPERTY_AXISXLABELAXISGAP(){
        // This int is used both to build the rule and as its table key, so the two always agree.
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
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEMPTY);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOCANCHOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // The rule goes into the table only after every declaration is appended, so a reader of
        // the table never sees this rule half filled. A second put for the same selector replaces
        // the earlier rule rather than merging the two lists.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Builds the rule for SELECTOR_ROUNDBOXSHAPE, the only selector here that takes BORDERSTYLE,
     * CORNERFACTOR and the top and bottom attach column, row and position X/Y declarations. It has
     * no EXPORTTOCSV entry, unlike the other six.
     */
    private static void PROPERTY_AXISXLABELEVERYNTICKMARKS(){
        int selectorName = SelectorKeyWord.SELECTOR_ROUNDBOXSHAPE; 
        CSSRegulationV8 cssRegulation = new CSSRegulationV8(selectorName);

        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERCOLOR);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERSTYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BORDERWIDTH);
        // The four bottom-attach declarations here pair with the four top-attach ones further
        // down. Removing one side alone leaves this selector accepting only half of an attachment.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHCOL);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSX);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHPOSY);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMATTACHROW);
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
        // This replaces any rule already stored for SELECTOR_ROUNDBOXSHAPE.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Builds the rule for SELECTOR_BANDEDCOLUMNINFOS. It adds COLUMNWIDTHS, PATTERN, SHOWBORDER
     * and SHOWCOLUMNS, and leaves out EXTERNALSTYLE, which most of the other selectors here
     * accept.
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
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_PATTERN);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RECORDLOCATION);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_RIGHTLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWBORDER);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SHOWCOLUMNS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_STYLE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSEDIFNORECORDS);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        // This replaces any rule already stored for SELECTOR_BANDEDCOLUMNINFOS.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Builds the rule for SELECTOR_BANDEDFOOTER. Its 28 declarations are the header's list less
     * MERGETONEXTPANEL, plus EXTERNALSTYLE and TOBOTTOM, so edits meant for both sections must be
     * made in both methods.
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
        // TOBOTTOM is accepted only by the footer selector among the rules built here.
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOBOTTOM);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // This replaces any rule already stored for SELECTOR_BANDEDFOOTER.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Builds the rule for SELECTOR_BANDEDHEADER, 27 declarations. It is the only selector here
     * that accepts MERGETONEXTPANEL. It lacks the footer's EXTERNALSTYLE and TOBOTTOM.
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
        // This replaces any rule already stored for SELECTOR_BANDEDHEADER.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Builds the rule for SELECTOR_BANDEDOBJECT. It is the only one here with ANCHORDISPVALUE and
     * CACHE, and it shares COLUMNINDEX, ROWINDEX, SUPPRESSEMPTY and TOCANCHOR with the report body
     * rule.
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
        // This replaces any rule already stored for SELECTOR_BANDEDOBJECT.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
    /**
     * Builds the rule for SELECTOR_BANDEDPAGEFOOTER. It follows the banded footer list but drops
     * the page-flow entries (CANCROSSPAGE, FILLWHOLEPAGE, ONNEWPAGE, TOBOTTOM). It adds
     * SUPPRESSINLASTPAGE, found in no other rule here.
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
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_SUPPRESSINLASTPAGE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_TOPLINE);
        cssRegulation.appendDeclaration(PropertyKeyWord.PROPERTY_UNDERLAY);
        // This replaces any rule already stored for SELECTOR_BANDEDPAGEFOOTER.
        rulesBySelector.put(new Integer(selectorName), cssRegulation);
    }            
             
}
