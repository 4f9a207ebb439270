/*
 * Reads typed display properties for a rendered report object, and works out alignment codes and
 * clipped image sizes. Each typed getter branches on the property name and asks the object's
 * template for the value. For a few font, line and color properties whose change-by-type value is
 * 2 or more, it instead casts the raw value stored on the result through getPropertyByName.
 * Unknown names are logged through the shared logger and yield a default of 0, false or null.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import jet.datastream.JRObjectResult;
import jet.export.util.ImageTool;
import jet.log.JRLogger;

public class RenderUtil {

    /**
     * Used by every typed getter to record a property name that none of its branches match.
     */
    public static final JRLogger logger = JRLogger.getLogger(RenderUtil.class);

    /**
     * Returns the raw object held on the result without converting it; the typed getters call this
     * only when the template's change-by-type value is 2 or more, then cast the object to the type
     * they need.
     */
    public static Object getPropertyByName(JRObjectResult result, String propertyname) {
        return result.getPropertyByName(propertyname).getObject();
    }

    /**
     * Most names store the template's value in index and reach the shared return, while FontSize
     * and the four line names return from inside their branch. An unmatched name leaves index at
     * 0, so a caller cannot tell an unknown property from a real value of 0.
     */
    public static int getIntPropertyByName(JRObjectResult result, String propertyname) {
        int index = 0;

        if (propertyname.equals("X"))
            index = result.getTemplate().getX(result);

        else if (propertyname.equals("Y"))
            index = result.getTemplate().getY(result);

        else if (propertyname.equals("Width"))
            index = result.getTemplate().getWidth(result);

        else if (propertyname.equals("Height"))
            index = result.getTemplate().getHeight(result);

        else if (propertyname.equals("Alignment"))
            index = result.getTemplate().getAlignment(result);
        else if (propertyname.equals("FontSize")) {
            // Below 2 the template supplies the size; at 2 or more the stored value is read as any
            // Number, so a Double such as 10.7 is truncated to 10 by intValue.
            if (result.getTemplate().getFontSizeChangeByType() < 2)
                return result.getTemplate().getFontSize(result);
            else
                return ((Number) getPropertyByName(result, propertyname)).intValue();

        } else if (propertyname.equals("BorderWidth")) {
            index = result.getTemplate().getBorderWidth(result);
        } else if (propertyname.equals("TopLine")) {
            // TopLine, LeftLine, BottomLine and RightLine follow the same threshold rule as
            // FontSize, each with its own change-by-type getter.
            if (result.getTemplate().getTopLineChangeByType() < 2)
                return result.getTemplate().getTopLine(result);
            else
                return ((Number) getPropertyByName(result, propertyname)).intValue();
        } else if (propertyname.equals("LeftLine")) {
            if (result.getTemplate().getLeftLineChangeByType() < 2)
                return result.getTemplate().getLeftLine(result);
            else
                return ((Number) getPropertyByName(result, propertyname)).intValue();
        } else if (propertyname.equals("BottomLine")) {
            if (result.getTemplate().getBottomLineChangeByType() < 2)
                return result.getTemplate().getBottomLine(result);
            else
                return ((Number) getPropertyByName(result, propertyname)).intValue();
        } else if (propertyname.equals("RightLine")) {
            if (result.getTemplate().getRightLineChangeByType() < 2)
                return result.getTemplate().getRightLine(result);
            else
                return ((Number) getPropertyByName(result, propertyname)).intValue();
        } else if (propertyname.equals("BorderStyle")) {
            index = result.getTemplate().getBorderStyle(result);
        } else if (propertyname.equals("PatternStyle")) {
            index = result.getTemplate().getPatternStyle(result);
        } else if (propertyname.equals("FieldType")) {
            index = result.getTemplate().getFieldType(result);
        } else
            logger.info("this property is not existed! -- " + propertyname);
        return index;
    }

    public static String getStringPropertyByName(JRObjectResult result, String propertyname) {
        if (propertyname.equals("Format")) {

            // The template's format string is trimmed of leading and trailing whitespace before it
            // is returned.
            return result.getTemplate().getFormat(result).trim();
        }
        else if (propertyname.equals("FontFace")) {
            if (result.getTemplate().getFontFaceChangeByType() < 2)
                return result.getTemplate().getFontFace(result);
            else
                return (String) getPropertyByName(result, propertyname);
        } else if (propertyname.equals("RuntimeColumnName")) {
            return result.getTemplate().getColumnName(result);
        } else
            logger.info("this property is not existed! -- " + propertyname);

        // Reached only by an unknown name, after it has been logged.
        return null;
    }

    /**
     * The Underlay, Invisible and template-side Bold branches store into flag and reach the final
     * return, while the other branches return at once. An unknown name yields false.
     */
    public static boolean getBooleanPropertyByName(JRObjectResult result,
            String propertyname) {
        boolean flag = false;

        // The template's Underlay value is kept and returned.
        if (propertyname.equals("Underlay"))
            flag = result.getTemplate().getUnderlay(result);

        else if (propertyname.equals("Invisible"))
            flag = result.getTemplate().getInvisible(result);

        else if (propertyname.equals("Bold")) {
            // In the fallback branch the stored object is cast to Boolean and unboxed into the
            // primitive result.
            if (result.getTemplate().getBoldChangeByType() < 2)
                flag = result.getTemplate().getBold(result);
            else
                return (Boolean) getPropertyByName(result, propertyname);
        } else if (propertyname.equals("Italic")) {
            if (result.getTemplate().getItalicChangeByType() < 2)
                return result.getTemplate().getItalic(result);
            else
                return (Boolean) getPropertyByName(result, propertyname);
        } else if (propertyname.equals("StrikeOut")) {
            return result.getTemplate().getStrikeOut(result);
        } else if (propertyname.equals("Underline")) {
            if (result.getTemplate().getUnderlineChangeByType() < 2)
                return result.getTemplate().getUnderline(result);
            else
                return (Boolean) getPropertyByName(result, propertyname);
        } else if (propertyname.equals("Shadow")) {
            return result.getTemplate().getShadow(result);
        } else if (propertyname.equals("WordWrap")) {
            return result.getTemplate().getWordWrap(result);
        } else if (propertyname.equals("AutoFit")) {
            return result.getTemplate().getAutoFit(result);
        } else
            logger.info("this property is not existed! -- " + propertyname);
        return flag;
    }

    /**
     * Only Background and Foreground can come from the result's stored value; BorderColor,
     * LineColor, ShadowColor and PatternColor always come from the template.
     */
    public static Color getColorPropertyByName(JRObjectResult result, String propertyname) {
        if (propertyname.equals("BorderColor"))
            return result.getTemplate().getBorderColor(result);
        else if (propertyname.equals("Background")) {
            // Background tests getBackgroundByType rather than a ChangeByType getter, but uses the
            // same threshold of 2.
            if (result.getTemplate().getBackgroundByType() < 2)
                return result.getTemplate().getBackground(result);
            else
                return (Color) getPropertyByName(result, propertyname);
        }
        else if (propertyname.equals("Foreground")) {
            if (result.getTemplate().getForegroundChangeByType() < 2)
                return result.getTemplate().getForeground(result);
            else
                return (Color) getPropertyByName(result, propertyname);
        }
        else if (propertyname.equals("LineColor"))
            return result.getTemplate().getLineColor(result);
        else if (propertyname.equals("ShadowColor"))
            return result.getTemplate().getShadowColor(result);
        else if (propertyname.equals("PatternColor"))
            return result.getTemplate().getPatternColor(result);
        else
            logger.info("this property is not existed! -- " + propertyname);
        return null;
    }

    // Combines a horizontal (0..3) and vertical (0..2) alignment code into one code; 5 otherwise.
    public static int parseAlignment(int nHorzAlign, int nVertAlign) {
        // The default covers every pair outside the twelve listed, such as horizontal 4 or a
        // negative vertical value.
        int nAlign = 5;
        // For example, horizontal 1 with vertical 2 returns 9, and horizontal 2 with vertical 0
        // returns 5, the same value as the default.
        if (nHorzAlign == 0 && nVertAlign == 1) {
            int nTempAlign = 1;
            return nTempAlign;
        } else if (nHorzAlign == 0 && nVertAlign == 0) {
            int nTempAlign = 4;
            return nTempAlign;
        } else if (nHorzAlign == 0 && nVertAlign == 2) {
            int nTempAlign = 7;
            return nTempAlign;
        } else if (nHorzAlign == 1 && nVertAlign == 1) {
            int nTempAlign = 3;
            return nTempAlign;
        } else if (nHorzAlign == 1 && nVertAlign == 0) {
            int nTempAlign = 6;
            return nTempAlign;
        } else if (nHorzAlign == 1 && nVertAlign == 2) {
            int nTempAlign = 9;
            return nTempAlign;
        } else if (nHorzAlign == 2 && nVertAlign == 1) {
            int nTempAlign = 2;
            return nTempAlign;
        } else if (nHorzAlign == 2 && nVertAlign == 0) {
            int nTempAlign = 5;
            return nTempAlign;
        } else if (nHorzAlign == 2 && nVertAlign == 2) {
            int nTempAlign = 8;
            return nTempAlign;
        } else if (nHorzAlign == 3 && nVertAlign == 1) {
            int nTempAlign = 10;
            return nTempAlign;
        } else if (nHorzAlign == 3 && nVertAlign == 0) {
            int nTempAlign = 11;
            return nTempAlign;
        } else if (nHorzAlign == 3 && nVertAlign == 2) {
            int nTempAlign = 12;
            return nTempAlign;
        }
        return nAlign;
    }

    /**
     * Returns {width, height}, or null when image is null. The image is scaled to fit the nWidth
     * by nHeight box, and each side is then clamped to the box and to its max, where a max of -1
     * means no limit.
     */
    public static int[] getClipScaleRect(int nWidth, int nHeight, int nMaxWidth,
            int nMaxHeight, Image image, int nScalingMode, float dbFactor) {
        if (image == null)
            return null;

        int[] aScaleSize = new int[2];
        // The image's pixel size is converted to layout units at the current resolution divided by
        // ImageTool's ratio, and that divided value is truncated to int first.
        int nResolution = Unit.getResolution();
        float dResolutionRatio = ImageTool.getResolutionRatio(nResolution);
        // In AWT, getWidth(null) and getHeight(null) return -1 while the image's size is not yet
        // known.
        int nImgWidth = image.getWidth(null);
        int nImgHeight = image.getHeight(null);

        Dimension dm = ImageTool.getScalingSize(nWidth, nHeight, Unit
                .convertPixelToUnit(nImgWidth, (int) (nResolution / dResolutionRatio)),
                Unit.convertPixelToUnit(nImgHeight, (int) (nResolution / dResolutionRatio)),
                nScalingMode, dbFactor);

        int nScaledWidth = dm.width;
        int nScaledHeight = dm.height;
        int nScaleWidth = nScaledWidth;
        int nScaleHeight = nScaledHeight;

        // For example, a scaled width of 300 in a box 200 wide becomes 200, then 150 if nMaxWidth
        // is 150; with nMaxWidth -1 it stays 200. Height is clamped the same way.
        if (nScaledWidth > nWidth)
            nScaleWidth = nWidth;
        if (nScaleWidth > nMaxWidth && nMaxWidth != -1)
            nScaleWidth = nMaxWidth;

        if (nScaledHeight > nHeight)
            nScaleHeight = nHeight;
        if (nScaleHeight > nMaxHeight && nMaxHeight != -1)
            nScaleHeight = nMaxHeight;

        aScaleSize[0] = nScaleWidth;
        aScaleSize[1] = nScaleHeight;
        return aScaleSize;
    }
}
