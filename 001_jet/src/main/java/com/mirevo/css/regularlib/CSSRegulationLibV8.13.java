package com.mirevo.css.regularlib;

import java.util.Hashtable;

public class CSSRegulationLibV8 {
  // 用hashtable管理selector对应的规则
  private static Hashtable rulesBySelector = new Hashtable();

  /**
   * Builds the rule for the chart-object selector: the list of PropertyKeyWord properties declared
   * for it, then registers it in rulesBySelector. Calling this again discards the previous chart
   * rule and stores a new one. This selector carries the longest list, including the platform
   * background border, pen and fill-pattern properties and the category and series grouping
   * properties.
   */
  private static void initChartObjectRules() {
    // The rule is tied to the same selector constant that is used as its table key below. If one
    // of the two is changed without the other, the rule is filed under a selector it does not
    // describe.
    CSSRegulationV8 rule = new CSSRegulationV8(
      SelectorKeyWord.SELECTOR_CHARTOBJECT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ALT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_ANTIALIASING);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_AUTOLAYOUT);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOTTOMMARGIN);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_BOUNDDATACONTAINER);
    rule.appendDeclaration(PropertyKeyWord.PROPERTY_CACHE);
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
    // This run of platform-background properties is appended one by one like the rest. The line
    // breaks only come from the long constant names.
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
    // The rule is stored only after every declaration is appended, so a lookup through the table
    // never sees a half-built chart-object rule. Putting it earlier would expose the rule while it
    // is still being filled.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_CHARTOBJECT), rule);
  } // initChartObjectRules

  /**
   * Builds and registers the rule for the OLE-object selector. It shares several properties with
   * the table rules, such as border color, border width, the four side lines and record location,
   * and adds embedding-related ones such as archive, class id, codebase, declare and standby.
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
    // The put comes last for the same reason as in the chart rule. It also replaces any OLE-object
    // rule that is already stored.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_OLEOBJECT), rule);
  } // initOleObjectRules

  /**
   * Builds and registers the rule for the table-component selector. Unlike the cell rule it
   * declares freeze-field, horizontal, summary and suppress-empty, and it does not declare
   * suppressed-if-no-records alone without suppressed.
   */
  private static void initTableCompRules() {
    // The selector passed here must match the Integer key used in the put at the end of this
    // method.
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
    // Replaces any earlier table-component rule, so running this twice leaves exactly one rule for
    // the selector.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TABLECOMP), rule);
  } // initTableCompRules

  /**
   * Builds and registers the rule for the table-cell selector. It adds cell-level properties such
   * as abbr, axis, headers and scope. It declares suppressed-if-no-records but not suppressed.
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
    // Registering a cell rule does not touch the table-component rule, because each selector has
    // its own key in the table.
    rulesBySelector.put(new Integer(SelectorKeyWord.SELECTOR_TABLECELL), rule);
  } // initTableCellRules

} // end of class
