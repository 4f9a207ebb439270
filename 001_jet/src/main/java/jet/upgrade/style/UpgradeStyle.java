/*
 * Sets default style values on the objects of an older report set as part of upgrading it. The
 * constructor builds one stylesheet text of 74 rules. They cover banded report panels and the
 * fields in them, cross-tab parts, table parts and chart parts. upgrade() then passes that text
 * and the report set to the view logic from ObjectLogicFactory, which answers with a table of
 * properties and the string values they should take, and each property is written back on its
 * parent object. The report set given to the constructor and the stylesheet text are the only
 * state the two steps share, and upgrade() changes nothing unless the null and version checks let
 * it through.
 */
package jet.upgrade.style;

import com.mirevo.util.JRLog;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;

/**
 * Holds the report set to upgrade and the default stylesheet. Construct it with the set, then call
 * upgrade(), which reads the set's version number and may leave the set untouched; nothing is
 * applied by the constructor alone.
 */
public class UpgradeStyle {
    /**
     * Report set whose objects receive the defaults; a null value makes upgrade() return at once
     * without reading anything from it.
     */
    private JetRptReportSet reportSet = null;
    /**
     * Stylesheet text filled once by the constructor and never cleared or changed afterwards, so
     * every call to upgrade() parses exactly the same 74 rules again.
     */
    private StringBuffer append = new StringBuffer();

    /**
     * Builds the stylesheet as rules of the form selector {Name: value; ...} appended back to back
     * with no separator between them. The closing brace is therefore the only thing that ends one
     * rule and starts the next, and the parser must read it that way; adding a rule needs nothing
     * more than another append in the same form. The set is only stored here, so a null set still
     * gets a full stylesheet but is skipped later by upgrade().
     */
    public UpgradeStyle(JetRptReportSet set) {
        reportSet = set;
        // This rule and the seven below give each banded section a transparent background, a black
        // 1px border setting and all four edge lines set to None. BandedObject has a rule of its
        // own here but, unlike the seven named sections, gets no field rules further down.
        append.append("BandedObject {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("BandedHeader {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("BandedPageHeader {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("GroupHeaderPanel {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("DetailPanel {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("GroupFooterPanel {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("BandedPageFooter {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("BandedFooter {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        // Two-name selectors start here, written in the form of a CSS descendant selector: the
        // band first, then the field kind inside it. Four field kinds (TextField, DBField,
        // SpecialField, ParameterField) times seven bands give the 28 rules up to BandedFooter
        // ParameterField. Each one clears bold and italic, sets every line to None, and puts a
        // black foreground on a transparent background, so all field kinds in all bands get
        // identical defaults.
        append.append("BandedHeader TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageHeader TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupHeaderPanel TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("DetailPanel TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupFooterPanel TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageFooter TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedFooter TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedHeader DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageHeader DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupHeaderPanel DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("DetailPanel DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupFooterPanel DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageFooter DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedFooter DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedHeader SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageHeader SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupHeaderPanel SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("DetailPanel SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupFooterPanel SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageFooter SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedFooter SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedHeader ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageHeader ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupHeaderPanel ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("DetailPanel ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("GroupFooterPanel ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedPageFooter ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("BandedFooter ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        // Cross-tab defaults: the cross-tab itself keeps a border, zero horizontal and vertical
        // gaps and a vertical layout. The six rules below give each cross-tab field kind the same
        // plain values that the band fields get, but with a single name and no band name in front
        // of it.
        append.append("CTCrossTab {Hasborder: true; BorderColor: #000000; HorizontalGap: 0px; VerticalGap: 0px; VerticalLayout: true}");
        append.append("CTDBField {BorderColor: #000000; BorderWidth: 1px; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("CTDBTitleField {BorderColor: #000000; BorderWidth: 1px; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("CTTextField {BorderColor: #000000; BorderWidth: 1px; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("CTAggField {BorderColor: #000000; BorderWidth: 1px; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("CTAggSpecialField {BorderColor: #000000; BorderWidth: 1px; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("CTLabelField {BorderColor: #000000; BorderWidth: 1px; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        // The table component sets its top and left lines to Solid, while TableCell, six rules
        // down, sets its bottom and right lines to Solid. The five table band rules between them
        // use a 0px border width with all lines None.
        append.append("TableComp {Background: Transparent; BorderColor: #000000; BorderWidth: 1px; TopLine: Solid; BottomLine: None; LeftLine: Solid; RightLine: None}");
        append.append("TableHeader {Background: Transparent; BorderWidth: 0px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("TableGroupHeader {Background: Transparent; BorderWidth: 0px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("TableDetail {Background: Transparent; BorderWidth: 0px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("TableGroupFooter {Background: Transparent; BorderWidth: 0px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("TableFooter {Background: Transparent; BorderWidth: 0px; BorderColor: #000000; TopLine: None; BottomLine: None; LeftLine: None; RightLine: None}");
        append.append("TableCell {Background: Transparent; BorderWidth: 1px; BorderColor: #000000; TopLine: None; BottomLine: Solid; LeftLine: None; RightLine: Solid}");
        // Twenty field rules follow: the same four field kinds inside each of the five table bands
        // (header, group header, detail, group footer, footer). They carry the same plain values
        // as the banded field rules above, so a field looks the same by default in a table as in a
        // band.
        append.append("TableHeader TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupHeader TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableDetail TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupFooter TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableFooter TextField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableHeader DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupHeader DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableDetail DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupFooter DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableFooter DBField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableHeader SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupHeader SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableDetail SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupFooter SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableFooter SpecialField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableHeader ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupHeader ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableDetail ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableGroupFooter ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        append.append("TableFooter ParameterField {BorderWidth: 1px; BorderColor: #000000; BottomLine: None; LeftLine: None; RightLine: None; TopLine: None; Bold: false; Italic: false; Background: Transparent; Foreground: #000000}");
        // Four chart rules close the stylesheet. Values that contain spaces or other punctuation,
        // such as the pattern list here and pen styles like Solid Line, are wrapped in escaped
        // double quotes so each is kept as one value.
        append.append("ChartObject {PatternList: \"'16'c0x51b5ff000'c0x304d6f000'c0xe05e24000'c0x78c06a000'c0xf8cb64000'c0xa3846f000'c0x6da5c0000'c0xf9fd8c000'c0x635299000'c0xc3b0ff000'c0xa6403e000'c0x61c7ba000'c0xfe7370000'c0xee4ae7000'c0x8df989000'c0x00ffff000\"; PlatformBackgroundFillPatternType: None; PlatformBackgroundBorderStyle: Solid; PlatformBackgroundBorderPenStyle: \"Solid Line\"; PlatformBackgroundBorderPenColor: #000000; PlatformBackgroundBorderPenThickness: 1px; PlatformBackgroundBorderPenTransparency: 0}");
        // Chart labels get bold black text with no border, no fill and no special effect.
        append.append("ChartLabelObject {LabelTextFontStyle: Bold; LabelTextPatternType: Color; LabelTextPatternColor: #000000; LabelBackgroundBorderStyle: None; LabelBackgroundFillPatternType: None; LabelTextSpecialEffect1: None}");
        // Legend defaults: a solid 1px black border and no fill. Icons are 10px by 10px with
        // invisible borders, there is a 5px gap between icon and text, and label text is plain
        // black.
        append.append("ChartLegendObject {LegendBackgroundBorderStyle: Solid; LegendBackgroundBorderPenStyle: \"Solid Line\"; LegendBackgroundBorderPenColor: #000000; LegendBackgroundBorderPenThickness: 1px; LegendBackgroundFillPatternType: None; IconWidth: 10px; IconHeight: 10px; IconBorderPenStyle: Invisible; IconTextGap: 5px; LabelTextFontStyle: Plain; LabelTextPatternType: Color; LabelTextPatternColor: #000000}");
        // One rule carries the paper defaults for several chart kinds at once (radar, stock,
        // gauge), plus the wall, the floor and the X, Y, Y2 and Z axes. Only the Y axis shows grid
        // lines, drawn with a solid 1px black pen. The wall is shown and the floor hidden, and
        // each axis has outside tick marks, visible tick labels and plain black label text.
        append.append("ChartPaperObject {RadarIsFill: true; RadarArrowStyle: Arrow1; StockUpBarColor: #ff0000; StockDownBarColor:#00ff00; StockLineColor: #000000; GaugeNormalColor: #00cc00; GaugeAlertColor: #eeee00; GaugeErrorColor: #ff0000; GaugeDialLineStyle: Diamond; GaugeDialCurveStyle: OutIn; GaugeBarNormPenColor: #000000; GaugeBarPenColor: #000000; PaperBackgroundBorderStyle: None; PaperBackgroundFillPatternType: None; Contour: false; AxisXShowGrid: false; AxisYShowGrid: true; AxisYGridPenStyle: \"Solid Line\"; AxisYGridPenColor: #000000; AxisYGridPenThickness: 1px; ShowWall: true; WallFillPatternType: None; WallBoundFillPatternType: None; WallBorderPenStyle: \"Solid Line\"; WallBorderPenColor: #000000; ShowFloor: false; FloorBorderPenStyle: \"Solid Line\"; FloorBorderPenColor: #000000; FloorFillPatternType: None; FloorBorderFillPatternType: None; ShowAxisX: true; AxisXTickMarkType: Outside; AxisXShowTickMarkLabels: true; AxisXPenStyle: \"Solid Line\"; AxisXPenColor: #000000; AxisXPenThickness: 1px; AxisXTickMarkPenStyle: \"Solid Line\"; AxisXTickMarkPenColor: #000000; AxisXTickMarkPenThickness: 1px; AxisXLabelTextFontStyle: Plain; AxisXLabelTextPatternType: Color; AxisXLabelTextPatternColor: #000000; ShowAxisY: true; AxisYTickMarkType: Outside; AxisYShowTickMarkLabels: true; AxisYPenStyle: \"Solid Line\"; AxisYPenColor: #000000; AxisYPenThickness: 1px; AxisYTickMarkPenStyle: \"Solid Line\"; AxisYTickMarkPenColor: #000000; AxisYTickMarkPenThickness: 1px; AxisYLabelTextFontStyle: Plain; AxisYLabelTextPatternType: Color; AxisYLabelTextPatternColor: #000000; ShowAxisY2: true; AxisY2TickMarkType: Outside; AxisY2ShowTickMarkLabels: true; AxisY2PenStyle: \"Solid Line\"; AxisY2PenColor: #000000; AxisY2PenThickness: 1px; AxisY2TickMarkPenStyle: \"Solid Line\"; AxisY2TickMarkPenColor: #000000; AxisY2TickMarkPenThickness: 1px; AxisY2LabelTextFontStyle: Plain; AxisY2LabelTextPatternType: Color; AxisY2LabelTextPatternColor: #000000; ShowAxisZ: true; AxisZTickMarkType: Outside; AxisZShowTickMarkLabels: true; AxisZPenStyle: \"Solid Line\"; AxisZPenColor: #000000; AxisZPenThickness: 1px; AxisZTickMarkPenStyle: \"Solid Line\"; AxisZTickMarkPenColor: #000000; AxisZTickMarkPenThickness: 1px; AxisZLabelTextFontStyle: Plain; AxisZLabelTextPatternType: Color; AxisZLabelTextPatternColor: #000000}");
    }

    /**
     * Applies the stylesheet to the report set in three steps: the null and version guards, a
     * request to the view logic for which properties change and to what, and then a setProperty
     * call for each one. A parse exception in the middle step is traced and skips the last step.
     * The method returns normally in every case, so a caller cannot tell whether anything was
     * applied.
     */
    public void upgrade() {
        // A null set stops here before reportSet.major is read, so the version check below never
        // runs on null.
        if (reportSet == null)
            return;
        // Returns when major is above 8. Versions 9.0 and 9.2 return here, while 7.5, 8.1 and 8.5
        // all go on to the upgrade.
        if (reportSet.major.get() > 8)
            return;
        // A fresh reader over the whole stylesheet is made on each call, because a StringReader is
        // used up as it is read and could not be parsed a second time.
        StringReader stringReader = null;
        stringReader = new StringReader(append.toString());
        // Stays null if parsing throws; the null check below then turns the rest of the method
        // into doing nothing.
        Hashtable ht = null;
        try {
            // The view logic reads the stylesheet against this report set and returns a Hashtable.
            // Its keys are used below as JetProperty objects and its values as the new values in
            // string form. Nothing is set on the report by this call in the shown code; the
            // writing happens in the loop.
            ht = ObjectLogicFactory.getViewLogic().getModifingProperty(reportSet, stringReader, true);
        } catch (JCSSException e) {
            // The exception is logged and not rethrown, so a stylesheet the parser rejects makes
            // the whole upgrade a silent no-op.
            JRLog.trace(6, e);
        }
        // A null table from a failed parse means no property is set. An empty table gives the same
        // result through a loop that never runs.
        if (ht != null) {
            // Hashtable key order is not defined, so properties are set in no fixed order. Each
            // setProperty call below must therefore stand on its own and not expect another
            // property to have been set first.
            Enumeration enumeration = ht.keys();
            JetProperty tempProperty;
            while (enumeration.hasMoreElements()) {
                // Each key is cast to JetProperty, so the table must hold nothing else as keys.
                // Otherwise the cast throws ClassCastException and ends the loop partway, after
                // some properties have already been set.
                tempProperty = (JetProperty) enumeration.nextElement();
                // The property's parent is taken as the report object that owns it, and the value
                // is read back from the table by the same key and cast to String. The write goes
                // through the view logic rather than through the property itself, with the owner,
                // the property and the value passed together.
                ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) tempProperty.getParent(), tempProperty, (String) ht.get(tempProperty));
            }
        }
    }
}
