/*
 * Holds the settings of a chart label, such as margins, text, text style, background, icon and
 * title type, as named property objects, and converts them to and from a `ChartLabelProperties`
 * value. The constructor runs `init` to create every property object, then applies the template
 * index, default geometry, styles and enumeration values. `getChartLabelProperties` copies each
 * property into a fresh props object and builds a `ChartIcon`. `setChartLabelProperties` does the
 * reverse, turning integer codes back into enumeration names through `JetChartPropertyValues`
 * lookup tables, then calls `JetRptChartPlatform.applyViewLogic`. Two static tables, returned by
 * overrides, describe the properties: one maps each name to an index, the other groups names under
 * five headings.
 */
package jet.report.chart;

import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;

import java.awt.Color;

import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReport;

/**
 * Each public field is a property object created with this label as owner and a property name;
 * `iconFileName` is a plain string held outside the property tables.
 */
public class JetRptChartLabel extends JetRptChartComponent {

   /**
    * The four margins reach `ChartLabelProperties` as ints through `intValue`, and come back
    * through `set` with the props getters' values.
    */
   public JetUnitNumber topMargin;
   public JetUnitNumber leftMargin;
   public JetUnitNumber rightMargin;
   public JetUnitNumber bottomMargin;
   /**
    * Created with the prefix "Label"; `afterInit` later points its fill pattern's image file at
    * the report's resource path.
    */
   public JetChartBackground background;
   public JetString text;
   public JetChartTextStyle textStyle;
   /**
    * Uses the nine-position alignment set installed in the constructor; it is stored as a name and
    * handed to the props object as an index.
    */
   public JetEnumeration textAlignment;

   /**
    * Index 0 means "No Icon"; every other index is one higher than the matching `ChartIcon` style
    * number (see `getChartLabelProperties`).
    */
   public JetEnumeration iconStyle;
   public JetUnitNumber iconWidth;
   public JetUnitNumber iconHeight;
   public JetEnumeration iconAlignment;
   public JetChartPenStyle iconBorderPen;
   public JetChartFillPattern iconFillPattern;
   public JetUnitNumber iconTextGap;

   public JetEnumeration titleType;

   /**
    * Null after construction; `setChartLabelProperties` copies it from the incoming icon, and
    * `getChartLabelProperties` passes it back on each new `ChartIcon`.
    */
   private String iconFileName;

   /**
    * Builds every property object; it must run before any other constructor step, because those
    * steps call methods on these fields. Names such as "TopMargin" and "IconStyle" match keys in
    * `propertyIndexes`.
    */
   private void init(){

      topMargin = new JetUnitNumber(this, "TopMargin", 0);
      leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
      rightMargin = new JetUnitNumber(this, "RightMargin", 0);
      bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
      background = new JetChartBackground(this, "Label");
      text = new JetString(this, "Text");
      textStyle = new JetChartTextStyle(this, "Label");
      textAlignment = new JetEnumeration(this, "TextAlignment");

      iconStyle = new JetEnumeration(this, "IconStyle", 47);
      // The icon size default goes through `JRObjectTemplate.convertSize`, while the margins and
      // the icon text gap pass raw numbers.
      iconWidth = new JetUnitNumber(this, "IconWidth",JRObjectTemplate.convertSize(10));
      iconHeight = new JetUnitNumber(this, "IconHeight", JRObjectTemplate.convertSize(10));
      iconAlignment = new JetEnumeration(this, "IconAlignment", 45);//"Left-Center"
      iconBorderPen = new JetChartPenStyle(this, "IconBorder");
      iconFillPattern = new JetChartFillPattern(this, "IconFill");
      iconTextGap = new JetUnitNumber(this, "IconTextGap", 3);

      titleType = new JetEnumeration(this, "TitleType", 27);//"Default"
   }

   /**
    * Order matters: `init` creates the fields, then `initDefaultStyles` writes into `textStyle`
    * and `iconBorderPen`, and only after that are enumeration values set by name.
    */
   public JetRptChartLabel() {
      init();
      iconFileName = null;
      // Same number that `getObjectType` returns.
      setTemplateIndex(69);
      initDefaultStyles();

      // The enumeration set is installed first so that the name "CenterCenter" is resolved against
      // the nine-position list.
      textAlignment.setEnumerationSet(JetChartPropertyValues.ALIGNMENT_9_POSITION_ENUMERATIONS);
      textAlignment.set("CenterCenter");
      // icon values
	  iconAlignment.set("Left-Center");
	  iconStyle.set("No Icon");
	  titleType.set("Default");
   }

   /**
    * Sets black solid-colour text, an invisible icon border and a starting box at 15,15 sized 120
    * by 24 after `convertSize`; `setEditable` repeats the same four numbers on the x, y, width and
    * height properties.
    */
   private void initDefaultStyles() {
         // default properties
      textStyle.pattern.type.set("Color");
      textStyle.pattern.color.set(Color.black);
      // default geometry
      iNX = convertSize(15);
      iNY = convertSize(15);
      iNWidth = convertSize(120);
      iNHeight = convertSize(24);
      iconBorderPen.style.set("Invisible");
   }
   /**
    * Builds a new props object and a new `ChartIcon` on every call; enumerations are passed as
    * their integer index, unit numbers as ints, and nested style objects through their own
    * getters.
    */
   public ChartLabelProperties getChartLabelProperties() {
      ChartLabelProperties props = new ChartLabelProperties();
      props.setTopMargin(topMargin.intValue());
      props.setLeftMargin(leftMargin.intValue());
      props.setRightMargin(rightMargin.intValue());
      props.setBottomMargin(bottomMargin.intValue());
      props.setBackground(background.getChartBackground());
      props.setText(text.get());
      props.setTextStyle(textStyle.getChartTextStyle());
      props.setTextAlignment(textAlignment.intValue());

      props.setIconAlignment(iconAlignment.intValue());
      props.setIconTextGap(iconTextGap.intValue());
      // The file name is copied as is, so it is null until `setChartLabelProperties` has stored
      // one.
      ChartIcon icon = new ChartIcon();
      icon.setIconFileName(iconFileName);

      // enumeration index 0 means "No Icon", which maps past the built-in icons
      if (this.iconStyle.intValue() == 0) {
         // Example: with five built-in icons, "No Icon" at index 0 becomes style 5, one past the
         // last built-in style number 4, and `setChartLabelProperties` checks for exactly that
         // value.
         icon.setIconStyle(ChartIcon.BUILTINICON.length);
      } else{
	  // Example: enumeration index 3 becomes `ChartIcon` style 2; the reverse mapping adds the 1
	  // back.
	  icon.setIconStyle(this.iconStyle.intValue() - 1);
      }
	  
	  icon.setIconWidth(iconWidth.intValue());
      icon.setIconHeight(iconHeight.intValue());
      icon.setPen(iconBorderPen.getChartPenStyle());
      icon.setColor(iconFillPattern.getChartFillPattern());
      props.setIcon(icon);
      props.setTitleType(titleType.intValue());
      return props;
   }
   /**
    * Reverses `getChartLabelProperties`: plain values go straight into `set`, nested styles go
    * through their setters, and integer codes become enumeration names by looking up an `Integer`
    * key in a `JetChartPropertyValues` table and casting the result to `String`.
    */
   public void setChartLabelProperties(ChartLabelProperties props) {
      topMargin.set(props.getTopMargin());
      leftMargin.set(props.getLeftMargin());
      rightMargin.set(props.getRightMargin());
      bottomMargin.set(props.getBottomMargin());
      background.setChartBackground(props.getBackground());
      text.set(props.getText());
      textStyle.setChartTextStyle(props.getTextStyle());
      // Keeps the icon's file name so the next `getChartLabelProperties` call hands it back
      // unchanged.
      iconFileName = props.getIcon().getIconFileName();
      // Text alignment is decoded with the nine-position table, matching the set installed in the
      // constructor.
      textAlignment.set((String)JetChartPropertyValues.ALIGNMENT_9_POSITION_INTEGERS.get(new Integer(props.getTextAlignment())));

      // icon values
      iconAlignment.set((String)JetChartPropertyValues.ALIGNMENT_8_POSITION_INTEGERS.get(new Integer(props.getIconAlignment())));
      // The gap is cast to int before storing; the cast drops any fractional part.
      iconTextGap.set((int)props.getIconTextGap());
      ChartIcon icon = props.getIcon();
      // A style equal to `BUILTINICON.length` is the "No Icon" marker that
      // `getChartLabelProperties` writes. Any other style is raised by one before lookup, so style
      // 2 is looked up under key 3, which gives back enumeration index 3 from the earlier example.
      if (icon != null && icon.getIconStyle() != ChartIcon.BUILTINICON.length) {
	      iconStyle.set((String)JetChartPropertyValues.ICON_STYLE_INTEGERS.get(new Integer(icon.getIconStyle() + 1)));
      }else{
	      iconStyle.set("No Icon");
      }
      iconWidth.set(icon.getIconWidth());
      iconHeight.set(icon.getIconHeight());
      iconBorderPen.setChartPenStyle(icon.getPen());
      iconFillPattern.setChartFillPattern(icon.getColor());

      // The title type code is decoded with the label-type table, then the view logic runs last so
      // that it sees every value set above.
      titleType.set((String)JetChartPropertyValues.LABEL_TYPE_INTEGERS.get(new Integer(props.getTitleType())));
      JetRptChartPlatform.applyViewLogic(this);
   }

   /**
    * Matches the template index set in the constructor.
    */
   @Override
   public int getObjectType(){
      return 69;
   }

   @Override
   public String getInstancePrefix() {
      return "ChartLabelObject";
   }

   /**
    * Puts the label back to title defaults: a zero box, no icon and a font chosen by level. Levels
    * 3 and 4 also turn the text to -90 degrees, level 1 also sets size 18, and levels 1 to 4 all
    * set font style 1. Any other level gets only the geometry reset and the icon removal.
    */
   public void setChartTitleDefaults(int level) {
      // Geometry is cleared through the inherited property objects, not the `iN*` fields set in
      // `initDefaultStyles`.
      x.set(0);
      y.set(0);
      width.set(0);
      height.set(0);

      iconStyle.set("No Icon");
      if(level==4 || level==3)
      {
         textStyle.rotation.set(-90);
         textStyle.fontStyle.set(new Integer(1));
      }
	  else if (level == 2) {
		 textStyle.fontStyle.set(new Integer(1));
	  }
      else if (level==1)
      {
         textStyle.fontStyle.set(new Integer(1));
         textStyle.fontSize.set(18);
      }
   }
   /**
    * After the superclass runs, the box is reset to 15,15 sized 120 by 24 through `setUnitValue`,
    * the same converted numbers that `initDefaultStyles` uses.
    */
   @Override
   public void setEditable() {
      super.setEditable();
      x.setUnitValue( convertSize(15) );
      y.setUnitValue( convertSize(15) );
      width.setUnitValue( convertSize(120) );
      height.setUnitValue( convertSize(24) );
   }
   /**
    * Runs the superclass step first, then ties the background image path to the owning report's
    * resource path.
    */
   @Override
   public void afterInit() {
	   super.afterInit();
	   // set the path of the background image file to the report's resource path
	   JetRptReport p = JetRptReport.getReport(this);
	   // `getReport` may return null, as this check allows; the image path is then left as it was.
	   if (p != null) {
		   String path = p.getResourcePath();
		   this.background.fillPattern.imageFile.setPath(path);
	   }
	}
	  
   /**
    * Maps each property name to a fixed index from 0 to 169, 170 entries in all, mixing this
    * label's own names with names such as "margin-left" and "z-order". The map is filled once in
    * the static block and shared by every instance.
    */
   private static final java.util.HashMap propertyIndexes=new java.util.HashMap(167);
   static{
   // Indexes follow no order by name or by group; each one must stay unique, and changing one
   // changes what `getIndecialMap` reports for that name.
   propertyIndexes.put("padding-bottom",new Integer(0));
   propertyIndexes.put("LabelTextPenStyle",new Integer(1));
   propertyIndexes.put("IconAlignment",new Integer(2));
   propertyIndexes.put("LabelTextPenVariabledDash",new Integer(3));
   propertyIndexes.put("LabelTextPatternTextureBackColor",new Integer(4));
   propertyIndexes.put("LabelBackgroundBorderStyle",new Integer(5));
   propertyIndexes.put("Text",new Integer(6));
   propertyIndexes.put("margin-left",new Integer(7));
   propertyIndexes.put("TopMargin",new Integer(8));
   propertyIndexes.put("LabelTextPatternTextureForeColor",new Integer(9));
   propertyIndexes.put("IconFillPatternGradientEndColor",new Integer(10));
   propertyIndexes.put("IconBorderPenEndCaps",new Integer(11));
   propertyIndexes.put("float",new Integer(12));
   propertyIndexes.put("LabelBackgroundFillPatternGradientStartY",new Integer(13));
   propertyIndexes.put("LabelBackgroundFillPatternGradientStartX",new Integer(14));
   propertyIndexes.put("IconFillPatternGradientStartY",new Integer(15));
   propertyIndexes.put("IconFillPatternGradientStartX",new Integer(16));
   propertyIndexes.put("display",new Integer(17));
   propertyIndexes.put("ChildStyle",new Integer(18));
   propertyIndexes.put("IconFillPatternImageY",new Integer(19));
   propertyIndexes.put("IconFillPatternImageX",new Integer(20));
   propertyIndexes.put("LabelTextPatternTransparency",new Integer(21));
   propertyIndexes.put("RightLine",new Integer(22));
   propertyIndexes.put("TOCAnchor",new Integer(23));
   propertyIndexes.put("LabelBackgroundFillPatternImageY",new Integer(24));
   propertyIndexes.put("LabelBackgroundFillPatternImageX",new Integer(25));
   propertyIndexes.put("LabelTextPatternGradientStartColor",new Integer(26));
   propertyIndexes.put("BottomLine",new Integer(27));
   propertyIndexes.put("Shadow",new Integer(28));
   propertyIndexes.put("IconFillPatternColor",new Integer(29));
   propertyIndexes.put("ShadowColor",new Integer(30));
   propertyIndexes.put("LabelTextPenThickness",new Integer(31));
   propertyIndexes.put("LabelBackgroundFillPatternGradientEndColor",new Integer(32));
   propertyIndexes.put("class",new Integer(33));
   propertyIndexes.put("WebStyleGroup",new Integer(34));
   propertyIndexes.put("border-top-color",new Integer(35));
   propertyIndexes.put("DisplayName",new Integer(36));
   propertyIndexes.put("IconFillPatternImageHeight",new Integer(37));
   propertyIndexes.put("RightMargin",new Integer(38));
   propertyIndexes.put("IconTextGap",new Integer(39));
   propertyIndexes.put("LabelBackgroundBorderPenThickness",new Integer(40));
   propertyIndexes.put("LabelBackgroundFillPatternGradientEndY",new Integer(41));
   propertyIndexes.put("LabelBackgroundFillPatternGradientEndX",new Integer(42));
   propertyIndexes.put("SuppressedIfNoRecords",new Integer(43));
   propertyIndexes.put("ColumnIndex",new Integer(44));
   propertyIndexes.put("ExternalCSSClassValue",new Integer(45));
   propertyIndexes.put("Invisible",new Integer(46));
   propertyIndexes.put("ExportToDHTML",new Integer(47));
   propertyIndexes.put("LabelTextPenLineJoint",new Integer(48));
   propertyIndexes.put("LabelTextPatternTextureStyle",new Integer(49));
   propertyIndexes.put("margin-top",new Integer(50));
   propertyIndexes.put("LabelTextWordWrap",new Integer(51));
   propertyIndexes.put("LabelTextShearing",new Integer(52));
   propertyIndexes.put("border-right-color",new Integer(53));
   propertyIndexes.put("z-order",new Integer(54));
   propertyIndexes.put("LeftLine",new Integer(55));
   propertyIndexes.put("UDOResultName",new Integer(56));
   propertyIndexes.put("ExportToCSV",new Integer(57));
   propertyIndexes.put("IconBorderPenVariabledDash",new Integer(58));
   propertyIndexes.put("LabelTextPatternGradientStyle",new Integer(59));
   propertyIndexes.put("UDOName",new Integer(60));
   propertyIndexes.put("LabelBackgroundBorderPenLineJoint",new Integer(61));
   propertyIndexes.put("RowIndex",new Integer(62));
   propertyIndexes.put("dataInherit",new Integer(63));
   propertyIndexes.put("padding-right",new Integer(64));
   propertyIndexes.put("StyleName",new Integer(65));
   propertyIndexes.put("LabelBackgroundFillPatternGradientStyle",new Integer(66));
   propertyIndexes.put("border-left-color",new Integer(67));
   propertyIndexes.put("IconBorderPenStyle",new Integer(68));
   propertyIndexes.put("BorderWidth",new Integer(69));
   propertyIndexes.put("LabelBackgroundBorderPenEndCaps",new Integer(70));
   propertyIndexes.put("LabelBackgroundFillPatternImageHeight",new Integer(71));
   propertyIndexes.put("Background",new Integer(72));
   propertyIndexes.put("IconFillPatternType",new Integer(73));
   propertyIndexes.put("id",new Integer(74));
   propertyIndexes.put("IconFillPatternGradientEndY",new Integer(75));
   propertyIndexes.put("IconHeight",new Integer(76));
   propertyIndexes.put("IconFillPatternGradientEndX",new Integer(77));
   propertyIndexes.put("ExportToXLS",new Integer(78));
   propertyIndexes.put("LabelTextSpecialEffect2",new Integer(79));
   propertyIndexes.put("border-bottom-color",new Integer(80));
   propertyIndexes.put("LabelTextSpecialEffect1",new Integer(81));
   propertyIndexes.put("LabelBackgroundBorderPenStyle",new Integer(82));
   propertyIndexes.put("IconFillPatternGradientStyle",new Integer(83));
   propertyIndexes.put("IconBorderPenTransparency",new Integer(84));
   propertyIndexes.put("LabelBackgroundFillPatternTransparency",new Integer(85));
   propertyIndexes.put("padding-left",new Integer(86));
   propertyIndexes.put("IconFillPatternImageLayout",new Integer(87));
   propertyIndexes.put("LabelTextFontSize",new Integer(88));
   propertyIndexes.put("LabelTextPenColor",new Integer(89));
   propertyIndexes.put("IconFillPatternImageWidth",new Integer(90));
   propertyIndexes.put("position",new Integer(91));
   propertyIndexes.put("dataSet",new Integer(92));
   propertyIndexes.put("IconFillPatternImageFile",new Integer(93));
   propertyIndexes.put("Suppressed",new Integer(94));
   propertyIndexes.put("LabelTextPenTransparency",new Integer(95));
   propertyIndexes.put("LabelBackgroundFillPatternColor",new Integer(96));
   propertyIndexes.put("LabelTextPatternGradientEndColor",new Integer(97));
   propertyIndexes.put("IconWidth",new Integer(98));
   propertyIndexes.put("Alignment",new Integer(99));
   propertyIndexes.put("LabelTextRotation",new Integer(100));
   propertyIndexes.put("LabelBackgroundBorderPenVariabledDash",new Integer(101));
   propertyIndexes.put("padding-top",new Integer(102));
   propertyIndexes.put("IconStyle",new Integer(103));
   propertyIndexes.put("IconBorderPenThickness",new Integer(104));
   propertyIndexes.put("IconFillPatternTextureBackColor",new Integer(105));
   propertyIndexes.put("LabelBackgroundRight",new Integer(106));
   propertyIndexes.put("LabelBackgroundFillPatternTextureStyle",new Integer(107));
   propertyIndexes.put("IconBorderPenOutlined",new Integer(108));
   propertyIndexes.put("LabelTextPatternGradientStartY",new Integer(109));
   propertyIndexes.put("LabelTextPatternGradientStartX",new Integer(110));
   propertyIndexes.put("IconFillPatternTextureForeColor",new Integer(111));
   propertyIndexes.put("Name_",new Integer(112));
   propertyIndexes.put("margin-bottom",new Integer(113));
   propertyIndexes.put("LabelBackgroundBorderPenOutlined",new Integer(114));
   propertyIndexes.put("border-top-width",new Integer(115));
   propertyIndexes.put("AnchorDispValue",new Integer(116));
   propertyIndexes.put("LabelBackgroundFillPatternType",new Integer(117));
   propertyIndexes.put("margin-right",new Integer(118));
   propertyIndexes.put("IconFillPatternTransparency",new Integer(119));
   propertyIndexes.put("LabelBackgroundFillPatternImageLayout",new Integer(120));
   propertyIndexes.put("RecordLocation",new Integer(121));
   propertyIndexes.put("LabelBackgroundFillPatternTextureBackColor",new Integer(122));
   propertyIndexes.put("IconBorderPenLineJoint",new Integer(123));
   propertyIndexes.put("UDORenderName",new Integer(124));
   propertyIndexes.put("LabelTextPatternType",new Integer(125));
   propertyIndexes.put("LabelBackgroundFillPatternTextureForeColor",new Integer(126));
   propertyIndexes.put("Y",new Integer(127));
   propertyIndexes.put("X",new Integer(128));
   propertyIndexes.put("LabelBackgroundFillPatternGradientStartColor",new Integer(129));
   propertyIndexes.put("RunTimeInstName",new Integer(130));
   propertyIndexes.put("border-right-width",new Integer(131));
   propertyIndexes.put("TextAlignment",new Integer(132));
   propertyIndexes.put("WebStyleName",new Integer(133));
   propertyIndexes.put("Height",new Integer(134));
   propertyIndexes.put("LabelBackgroundLeft",new Integer(135));
   propertyIndexes.put("IconFillPatternGradientStartColor",new Integer(136));
   propertyIndexes.put("LabelTextPenEndCaps",new Integer(137));
   propertyIndexes.put("clear",new Integer(138));
   propertyIndexes.put("IconFillPatternTextureStyle",new Integer(139));
   propertyIndexes.put("LabelBackgroundTop",new Integer(140));
   propertyIndexes.put("LabelTextFontStyle",new Integer(141));
   propertyIndexes.put("border-left-width",new Integer(142));
   propertyIndexes.put("BottomMargin",new Integer(143));
   propertyIndexes.put("LabelBackgroundBottom",new Integer(144));
   propertyIndexes.put("LabelTextUnderline",new Integer(145));
   propertyIndexes.put("RTFID",new Integer(146));
   propertyIndexes.put("IconBorderPenColor",new Integer(147));
   propertyIndexes.put("LabelTextPatternGradientEndY",new Integer(148));
   propertyIndexes.put("LabelTextPatternGradientEndX",new Integer(149));
   propertyIndexes.put("refMode",new Integer(150));
   propertyIndexes.put("LeftMargin",new Integer(151));
   propertyIndexes.put("Width",new Integer(152));
   propertyIndexes.put("LabelBackgroundBorderPenTransparency",new Integer(153));
   propertyIndexes.put("LabelTextFontName",new Integer(154));
   propertyIndexes.put("ObjectIndex",new Integer(155));
   propertyIndexes.put("border-bottom-width",new Integer(156));
   propertyIndexes.put("LabelBackgroundFillPatternImageWidth",new Integer(157));
   propertyIndexes.put("BorderColor",new Integer(158));
   propertyIndexes.put("TopLine",new Integer(159));
   propertyIndexes.put("LabelTextStrikethrough",new Integer(160));
   propertyIndexes.put("LabelBackgroundBorderPenColor",new Integer(161));
   propertyIndexes.put("Style",new Integer(162));
   propertyIndexes.put("TitleType",new Integer(163));
   propertyIndexes.put("LabelBackgroundFillPatternImageFile",new Integer(164));
   propertyIndexes.put("LabelTextPatternColor",new Integer(165));
   propertyIndexes.put("LabelTextPenOutlined",new Integer(166));
   propertyIndexes.put("Lang",new Integer(167));
   propertyIndexes.put("ExternalStyle",new Integer(168));
   propertyIndexes.put("ExternalID",new Integer(169));
}
/**
 * Returns the shared static map itself, not a copy, so every label and caller sees the same
 * instance.
 */
@Override
public java.util.HashMap getIndecialMap() {
    return propertyIndexes;
}


/**
 * Maps a group name to a `Vector` of property names. Five groups are put in below: Geometry, CSS,
 * Label, Background and Icon. Each vector's capacity argument only sizes its starting storage;
 * Label adds 37 names, while Background and Icon add 32 each.
 */
private static final jet.util.HashVector propertyGroups;
static{
propertyGroups=new jet.util.HashVector(5);
{
// Lists the four position and size names, which are the same names `propertyIndexes` holds as "X",
// "Y", "Width" and "Height".
String keyobject_= "Geometry";
java.util.Vector elementvector_=new java.util.Vector(4);
{
    elementvector_.add( "X" );
    elementvector_.add( "Y" );
    elementvector_.add( "Width" );
    elementvector_.add( "Height" );
}
propertyGroups.put(keyobject_,elementvector_);
;

}
{
// Style-related names, including "class" and "ExternalCSSClassValue", each of which also has an
// entry in `propertyIndexes`.
String keyobject_= "CSS";
java.util.Vector elementvector_=new java.util.Vector(3);
{
    elementvector_.add( "Style" );
    elementvector_.add( "class" );
    elementvector_.add( "ExternalCSSClassValue" );
}
propertyGroups.put(keyobject_,elementvector_);
;

}
{
// The text, font, pen, pattern, alignment and margin names; "Text", "TextAlignment" and the four
// margin names are also names passed to `init`.
String keyobject_= "Label";
java.util.Vector elementvector_=new java.util.Vector(37);
{
    elementvector_.add( "Text" );
    elementvector_.add( "LabelTextFontName" );
    elementvector_.add( "LabelTextFontSize" );
    elementvector_.add( "LabelTextFontStyle" );
    elementvector_.add( "LabelTextRotation" );
    elementvector_.add( "LabelTextShearing" );
    elementvector_.add( "LabelTextUnderline" );
    elementvector_.add( "LabelTextStrikethrough" );
    elementvector_.add( "LabelTextSpecialEffect1" );
    elementvector_.add( "LabelTextSpecialEffect2" );
    elementvector_.add( "LabelTextWordWrap" );
    elementvector_.add( "LabelTextPenStyle" );
    elementvector_.add( "LabelTextPenColor" );
    elementvector_.add( "LabelTextPenTransparency" );
    elementvector_.add( "LabelTextPenThickness" );
    elementvector_.add( "LabelTextPenEndCaps" );
    elementvector_.add( "LabelTextPenLineJoint" );
    elementvector_.add( "LabelTextPenOutlined" );
    elementvector_.add( "LabelTextPenVariabledDash" );
    elementvector_.add( "LabelTextPatternType" );
    elementvector_.add( "LabelTextPatternTransparency" );
    elementvector_.add( "LabelTextPatternColor" );
    elementvector_.add( "LabelTextPatternTextureStyle" );
    elementvector_.add( "LabelTextPatternTextureForeColor" );
    elementvector_.add( "LabelTextPatternTextureBackColor" );
    elementvector_.add( "LabelTextPatternGradientStyle" );
    elementvector_.add( "LabelTextPatternGradientStartColor" );
    elementvector_.add( "LabelTextPatternGradientEndColor" );
    elementvector_.add( "LabelTextPatternGradientStartX" );
    elementvector_.add( "LabelTextPatternGradientStartY" );
    elementvector_.add( "LabelTextPatternGradientEndX" );
    elementvector_.add( "LabelTextPatternGradientEndY" );
    elementvector_.add( "TextAlignment" );
    elementvector_.add( "TopMargin" );
    elementvector_.add( "LeftMargin" );
    elementvector_.add( "RightMargin" );
    elementvector_.add( "BottomMargin" );
}
propertyGroups.put(keyobject_,elementvector_);
;

}
{
// Background border and fill names, all starting with "LabelBackground", the prefix built from the
// "Label" string passed to `JetChartBackground`.
String keyobject_= "Background";
java.util.Vector elementvector_=new java.util.Vector(32);
{
    elementvector_.add( "LabelBackgroundBorderStyle" );
    elementvector_.add( "LabelBackgroundBorderPenStyle" );
    elementvector_.add( "LabelBackgroundBorderPenColor" );
    elementvector_.add( "LabelBackgroundBorderPenTransparency" );
    elementvector_.add( "LabelBackgroundBorderPenThickness" );
    elementvector_.add( "LabelBackgroundBorderPenEndCaps" );
    elementvector_.add( "LabelBackgroundBorderPenLineJoint" );
    elementvector_.add( "LabelBackgroundBorderPenOutlined" );
    elementvector_.add( "LabelBackgroundBorderPenVariabledDash" );
    elementvector_.add( "LabelBackgroundFillPatternType" );
    elementvector_.add( "LabelBackgroundFillPatternTransparency" );
    elementvector_.add( "LabelBackgroundFillPatternColor" );
    elementvector_.add( "LabelBackgroundFillPatternTextureStyle" );
    elementvector_.add( "LabelBackgroundFillPatternTextureForeColor" );
    elementvector_.add( "LabelBackgroundFillPatternTextureBackColor" );
    elementvector_.add( "LabelBackgroundFillPatternGradientStyle" );
    elementvector_.add( "LabelBackgroundFillPatternGradientStartColor" );
    elementvector_.add( "LabelBackgroundFillPatternGradientEndColor" );
    elementvector_.add( "LabelBackgroundFillPatternGradientStartX" );
    elementvector_.add( "LabelBackgroundFillPatternGradientStartY" );
    elementvector_.add( "LabelBackgroundFillPatternGradientEndX" );
    elementvector_.add( "LabelBackgroundFillPatternGradientEndY" );
    elementvector_.add( "LabelBackgroundFillPatternImageFile" );
    elementvector_.add( "LabelBackgroundFillPatternImageLayout" );
    elementvector_.add( "LabelBackgroundFillPatternImageX" );
    elementvector_.add( "LabelBackgroundFillPatternImageY" );
    elementvector_.add( "LabelBackgroundFillPatternImageWidth" );
    elementvector_.add( "LabelBackgroundFillPatternImageHeight" );
    elementvector_.add( "LabelBackgroundTop" );
    elementvector_.add( "LabelBackgroundLeft" );
    elementvector_.add( "LabelBackgroundRight" );
    elementvector_.add( "LabelBackgroundBottom" );
}
propertyGroups.put(keyobject_,elementvector_);
;

}
{
// Icon style, size, alignment, border pen, fill pattern and text gap names, the settings that
// `getChartLabelProperties` packs into a `ChartIcon`.
String keyobject_= "Icon";
java.util.Vector elementvector_=new java.util.Vector(32);
{
    elementvector_.add( "IconStyle" );
    elementvector_.add( "IconWidth" );
    elementvector_.add( "IconHeight" );
    elementvector_.add( "IconAlignment" );
    elementvector_.add( "IconBorderPenStyle" );
    elementvector_.add( "IconBorderPenColor" );
    elementvector_.add( "IconBorderPenTransparency" );
    elementvector_.add( "IconBorderPenThickness" );
    elementvector_.add( "IconBorderPenEndCaps" );
    elementvector_.add( "IconBorderPenLineJoint" );
    elementvector_.add( "IconBorderPenOutlined" );
    elementvector_.add( "IconBorderPenVariabledDash" );
    elementvector_.add( "IconFillPatternType" );
    elementvector_.add( "IconFillPatternTransparency" );
    elementvector_.add( "IconFillPatternColor" );
    elementvector_.add( "IconFillPatternTextureStyle" );
    elementvector_.add( "IconFillPatternTextureForeColor" );
    elementvector_.add( "IconFillPatternTextureBackColor" );
    elementvector_.add( "IconFillPatternGradientStyle" );
    elementvector_.add( "IconFillPatternGradientStartColor" );
    elementvector_.add( "IconFillPatternGradientEndColor" );
    elementvector_.add( "IconFillPatternGradientStartX" );
    elementvector_.add( "IconFillPatternGradientStartY" );
    elementvector_.add( "IconFillPatternGradientEndX" );
    elementvector_.add( "IconFillPatternGradientEndY" );
    elementvector_.add( "IconFillPatternImageFile" );
    elementvector_.add( "IconFillPatternImageLayout" );
    elementvector_.add( "IconFillPatternImageX" );
    elementvector_.add( "IconFillPatternImageY" );
    elementvector_.add( "IconFillPatternImageWidth" );
    elementvector_.add( "IconFillPatternImageHeight" );
    elementvector_.add( "IconTextGap" );
}
propertyGroups.put(keyobject_,elementvector_);
;

}

}
/**
 * Returns the shared static group table, the same instance for every label.
 */
@Override
public jet.util.HashVector getPropGrpsDesc(){
   return propertyGroups;
}
}
