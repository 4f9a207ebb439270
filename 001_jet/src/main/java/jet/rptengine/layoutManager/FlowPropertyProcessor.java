/*
 * Static tests that turn the integer codes in a template's position, display and Float fields into
 * layout questions, so callers need not compare the codes themselves.
 */
package jet.rptengine.layoutManager;

import jet.report.JRObjectTemplate;

public class FlowPropertyProcessor {

    public static boolean isAbsolute(JRObjectTemplate component) {
        if (component.position.intValue() == 2)
            return true;
        return false;
    }

    public static boolean isDisplayNone(JRObjectTemplate component) {

        if (component.display.intValue() == 2)
            return true;
        return false;
    }

    /**
     * True for every Float code except 2, so a left float (code 0) also counts as floating.
     */
    public static boolean isFloat(JRObjectTemplate component) {
        if (component.Float.intValue() != 2)
            return true;
        return false;
    }

    /**
     * Display codes are 0 block, 1 inline and 2 none, so at most one of these three tests holds.
     */
    public static boolean isBlock(JRObjectTemplate component) {
        if (component.display.intValue() == 0)
            return true;
        return false;
    }

    public static boolean isInline(JRObjectTemplate component) {
        if (component.display.intValue() == 1)
            return true;
        return false;
    }

    public static boolean isRelative(JRObjectTemplate component) {
        if (component.position.intValue() == 1)
            return true;
        return false;
    }

    public static boolean isFloatLeft(JRObjectTemplate component) {
        if (component.Float.intValue() == 0)
            return true;
        return false;
    }

    public static boolean isSuppressed(JRObjectTemplate component) {
        return component.bNSuppressed;
    }
}
