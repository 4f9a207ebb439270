/*
 * Converts report values into RTF text: colors become packed decimal numbers, and line
 * descriptions become drawing-shape properties. Text is escaped for RTF, and two possibly null
 * lines can be compared. setBorderStyle calls getColor for every color it writes and appends
 * everything to the caller's buffer. On the drawn paths it then resets the LineInfo. Each mapping
 * switch turns a LineInfo code into the value written for the property, and unlisted codes emit
 * nothing unless a default says otherwise.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PatternInfo;

/**
 * Basic write tool.
 *
 */
public class WriteTool implements Constant {
    /**
     * transform color value to rgb format;
     *
     * @return rgb color value
     */
    protected String getColor(Color color) {
        // A null color is written as the same value that white (255, 255, 255) would produce.
        if (color == null) {
            return "16777215";
        }
        // Packs blue into the high byte and red into the low byte: red (255,0,0) gives 255, and
        // blue (0,0,255) gives 16711680.
        return Integer.toString((color.getBlue() << 16) 
                  + (color.getGreen() << 8) + color.getRed());
    }

    /**
     * output the line's style.
     *
     */
    protected void setBorderStyle(StringBuffer buff, LineInfo lineInfo) {
        // The early return writes only fLine 0 and skips the reset at the end of the method.
        if ((lineInfo == null) || lineInfo.isNoLine()) {
            buff.append("{\\sp{\\sn fLine}{\\sv 0}}");
            return;
        }
        // Width is written for every non-null visible line before the branch, so the solid branch
        // below writes it a second time.
        buff.append("{\\sp{\\sn lineWidth}{\\sv ")
            .append(lineInfo.getLineWidth()).append("}}");

        // A patterned line takes its foreground and background from the pattern and is always
        // drawn as line type 1. It skips the dash, style and arrow properties written in the other
        // branch.
        if (lineInfo.getPattern() != null) {
            PatternInfo patternInfo = lineInfo.getPattern();
            buff.append("{\\sp{\\sn lineColor}{\\sv ")
                .append(getColor(patternInfo.getForeColor()))
                .append("}}");

            buff.append("{\\sp{\\sn lineBackColor}{\\sv ")
                .append(getColor(patternInfo.getBackColor()))
                .append("}}");
            buff.append("{\\sp{\\sn lineType}{\\sv 1}}").append("{\\sp{\\sn fLine}{\\sv 1}}");
        } else {
            // Without a line color the shape gets fLine 0, but the width, dash, style and arrow
            // properties are still written.
            if (lineInfo.getLineColor() != null) {

                buff.append("{\\sp{\\sn lineColor}{\\sv ")
                    .append(getColor(lineInfo.getLineColor()))
                    .append("}}")
                    .append("{\\sp{\\sn fLine}{\\sv 1}}");
            } else {
                buff.append("{\\sp{\\sn fLine}{\\sv 0}}");
            }
            buff.append("{\\sp{\\sn lineWidth}{\\sv ")
                .append(lineInfo.getLineWidth()).append("}}");

            // Code 7 writes an end-cap style and then falls into case 8, so it also gets dashing
            // 2.
            switch (lineInfo.getLineDash()) {
                case 7 :
                    buff.append("{\\sp{\\sn lineEndCapStyle}{\\sv 0}}");  // falls through
                case 8 :
                    buff.append("{\\sp{\\sn lineDashing}{\\sv 2}}");

                    break;
                case 9 :
                    buff.append("{\\sp{\\sn lineDashing}{\\sv 6}}");

                    break;
                case 10 :
                    buff.append("{\\sp{\\sn lineDashing}{\\sv 8}}");

                    break;
                case 11 :
                    buff.append("{\\sp{\\sn lineDashing}{\\sv 7}}");

                    break;
                case 12 :
                    buff.append("{\\sp{\\sn lineDashing}{\\sv 9}}");

                    break;
                // Code 13 falls into the default, which only breaks, so nothing extra is written.
                case 13 :
                    buff.append("{\\sp{\\sn lineDashing}{\\sv 10}}");
                default :
                    break;
            }
            // Only line-style codes 2 to 5 emit a property; any other value leaves the style
            // unset.
            switch (lineInfo.getLineStyle()) {
                case 2 :
                    buff.append("{\\sp{\\sn lineStyle}{\\sv 1}}");

                    break;                        
                case 3 :
                    buff.append("{\\sp{\\sn lineStyle}{\\sv 3}}");

                    break;
                case 4 :
                    buff.append("{\\sp{\\sn lineStyle}{\\sv 2}}");

                    break;
                case 5 :
                    buff.append("{\\sp{\\sn lineStyle}{\\sv 4}}");

                    break;
                default :
                    break;
            }
            buff.append("{\\sp{\\sn fArrowheadsOK}{\\sv 0}}");
            // Begin arrow code 14 writes no arrowhead, codes 15 to 18 map to specific heads, and
            // any other value falls to the default head 4.
            byte path = lineInfo.getBeginArrowStyle();

            switch (path) {
                case 15 :
                    buff.append("{\\sp{\\sn lineStartArrowhead}{\\sv 1}}");

                    break;
                case 16 :
                    buff.append("{\\sp{\\sn lineStartArrowhead}{\\sv 5}}");

                    break;
                case 17 :
                    buff.append("{\\sp{\\sn lineStartArrowhead}{\\sv 2}}");

                    break;
                case 18 :
                    buff.append("{\\sp{\\sn lineStartArrowhead}{\\sv 3}}");

                    break;
                case 14 :
                    break;
                default :
                    buff.append("{\\sp{\\sn lineStartArrowhead}{\\sv 4}}");

                    break;
            }
            // paint the start arrow
            if (path != 14) {
                // Width and length are written for every start arrow except code 14, including
                // heads that came from the default case.
                buff.append(
                    "{\\sp{\\sn lineStartArrowWidth}{\\sv 1}}{\\sp{\\sn lineStartArrowLength}{\\sv 1}}");

            }
            // paint end arrow
            if (lineInfo.getEndArrowStyle() != 14) {
                // The end arrow uses the same code-to-head mapping as the start arrow, and the
                // whole block is skipped for code 14.
                switch (lineInfo.getEndArrowStyle()) {
                    case 15 :
                        buff.append("{\\sp{\\sn lineEndArrowhead}{\\sv 1}}");

                        break;
                    case 16 :
                        buff.append("{\\sp{\\sn lineEndArrowhead}{\\sv 5}}");

                        break;
                    case 17 :
                        buff.append("{\\sp{\\sn lineEndArrowhead}{\\sv 2}}");

                        break;
                    case 18 :
                        buff.append("{\\sp{\\sn lineEndArrowhead}{\\sv 3}}");

                        break;
                    default :                                        
                        buff.append("{\\sp{\\sn lineEndArrowhead}{\\sv 4}}");

                        break;
                }
                buff.append(
                    "{\\sp{\\sn lineEndArrowWidth}{\\sv 1}}{\\sp{\\sn lineEndArrowLength}{\\sv 1}}");
            }
            buff.append(
                "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        }
        // The reset is reached only after a visible line has been written; lineInfo cannot be null
        // here because of the early return.
        lineInfo.reset();
    }

    /**
     * transform the text to the RTF format.
     *
     * @param text  the text
     *
     * @return the result
     */
    protected String prepareText(String text) {
        // text must not be null. Each char is checked in order against: above 0xff, 128 to 255,
        // CR/LF, below 32, and RTF special characters.
        char[] chars = text.toCharArray();
        int size = text.length();
        StringBuffer buff = new StringBuffer(size);

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            if ((c > 0xff) || (c < 0)) {
                buff.append("\\uc2\\u").append((int) c).append("\\'")
                    .append(HEX[ (c >> 12) & 0x0f]).append(HEX[ (c >> 8)
                    & 0x0f]).append("\\'").append(HEX[ (c >> 4) & 0x0f])
                    .append(HEX[c & 0x0f]);
            } else if (c >= 128) {
                // Latin-1 chars are written as \' plus Integer.toHexString, which gives two
                // lowercase digits here, e.g. 0xE9 becomes \'e9.
                buff.append("\\'").append(Integer.toHexString(c));
            } else if ((c == '\r') || (c == '\n')) {
                // Carriage returns and line feeds are copied as raw characters, not escaped like
                // the other control chars.
                buff.append(c);
            } else if (c < 32) {
                // Control chars below 32 become a two-digit \' escape built from HEX, e.g. tab (9)
                // gives HEX[0] then HEX[9].
                buff.append("\\'").append(HEX[c >> 4]).append(HEX[c & 0x0f]);
            } else {
                switch (c) {
                    // Backslash and braces are RTF syntax characters, so they are written as hex
                    // escapes (\'5c, \'7b, \'7d) instead of literally.
                    case '\\' :
                    case '{' :
                    case '}' :
                        buff.append("\\'").append(Integer.toHexString(c));
                        break;

                    default :
                        buff.append(c);
                        break;
                }
            }
        }
        return buff.toString();
    }

    /**
     * compare two line are equal.
     */
    protected boolean equal(LineInfo boder1, LineInfo border2) {
        // Two null lines count as equal, and exactly one null counts as different. Otherwise the
        // comparison is left to LineInfo.equal.
        if ((boder1 == null) && (border2 == null)) {
            return true;
        } else if ((boder1 == null) || (border2 == null)) {
            return false;
        }
        return boder1.equal(border2);
    }

}
