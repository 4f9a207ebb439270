/*
 * Marker text placed at chosen points of a map, behaving like static text. It sets its own object
 * type code, uses the fixed instance prefix MapAddTextField, and returns a static table of editor
 * property groups only while bEditable is set.
 */
package jet.report;

import java.util.Vector;

import jet.util.HashVector;

 /**
 *与静态文字相似,用于在地图上显示某些位置的标记文字
 */

public class JetRptMapAddTextField extends JetRptMapTextComp {

    /**
     * Sets this class's object type code after the implicit parent constructor has run.
     */
    public JetRptMapAddTextField (){
        setObjectType (393473);
    }

    /**
     * A fixed prefix; no Name property is consulted.
     */
    public String getInstancePrefix (){
        return "MapAddTextField";
    }

    /**
     * Maps each group name to its property names. The static block fills it once, and every
     * instance shares it.
     */
    private final static jet.util.HashVector textFieldPropGroups = new jet.util.HashVector (10);

    static {
        String tmp = null;
        Vector t = null;
        // Each condition is always true; it only assigns the group name and its list.
        if ((tmp = "TextFormat") != null && (t = new Vector (12)) != null) {
            t.add ("Text");
            t.add ("FontFace");
            t.add ("FontSize");
            t.add ("Bold");
            t.add ("Italic");
            t.add ("StrikeOut");
            t.add ("Underline");
            t.add ("AutoFit");
            t.add ("MaxWidth");
            t.add ("WordWrap");
            t.add ("VerticalAlignment");
            t.add ("HorizontalAlignment");
            textFieldPropGroups.put(tmp, t);
        }
        if ((tmp = "Geometry") != null && (t = new Vector (4)) != null) {
            t.add ("X");
            t.add ("Y");
            t.add ("Width");
            t.add ("Height");
            textFieldPropGroups.put(tmp, t);
        }
        if ((tmp = "Color") != null && (t = new Vector (2)) != null) {
            t.add ("Background");
            t.add ("Foreground");
            textFieldPropGroups.put(tmp, t);
        }
        if ((tmp = "Padding") != null && (t = new Vector (4)) != null) {
            t.add ("padding-top");
            t.add ("padding-bottom");
            t.add ("padding-left");
            t.add ("padding-right");
            textFieldPropGroups.put (tmp, t);
        }
        if ((tmp = "Border") != null && (t = new Vector (8)) != null) {
            t.add ("BorderWidth");
            t.add ("TopLine");
            t.add ("BottomLine");
            t.add ("LeftLine");
            t.add ("RightLine");
            t.add ("Shadow");
            t.add ("BorderColor");
            t.add ("ShadowColor");
            textFieldPropGroups.put (tmp, t);
        }
        if ((tmp = "Pattern") != null && (t = new Vector (2)) != null) {
            t.add ("PatternColor");
            t.add ("PatternStyle");
            textFieldPropGroups.put (tmp, t);
        }
        // The Others group holds only Invisible.
        if ((tmp = "Others") != null && (t = new Vector (1)) != null) {
            t.add ("Invisible");
            textFieldPropGroups.put (tmp, t);
        }

        if ((tmp = "Accessibility") != null && (t = new Vector (10)) != null) {
        	t.add("ExternalCSSClassValue");
        	t.add("ExternalID");
        	t.add("ExternalStyle");
        	t.add("ExternalAccessKey");
        	t.add("ExternalDir");
        	t.add("ExternalTabIndex");
        	t.add("ExternalTitle");
        	t.add("LongDesc");
        	t.add("Lang");
        	t.add("HrefLang");

        	textFieldPropGroups.put (tmp, t);
        }
    }

    /**
     * Returns the shared table itself, so any change a caller makes is seen by every instance; the
     * result is null when bEditable is false.
     */
    public jet.util.HashVector getPropGrpsDesc (){
        if (bEditable)
            return textFieldPropGroups;
        else
            return null;
    }
}
