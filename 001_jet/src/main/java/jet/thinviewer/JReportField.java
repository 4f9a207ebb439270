/*
 * Draws one report field and reacts to user actions on it. For a non-barcode field, setProperty
 * keeps the field's render text, and paint hands drawing to the data-stream field itself, with map
 * zoom applied for three object types. For a barcode field, setProperty reads the font, pattern,
 * alignment and text, and paint draws the box, then the pattern and the text inside the borders.
 * Text is drawn at the field baseline, as pre-broken lines through drawMultiLine, or as one block.
 * A single click follows the field's link, and the sort commands reorder the enclosing subreport
 * before reloading the viewer.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSBarcode;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.PropertySetable;

/**
 * Field visiable object.
 */
public class JReportField extends JReportBox implements ActionListener {

    /**
     * Text to draw. In the barcode path, paint replaces it with the adjusted string each time it
     * runs.
     */
    String text = null;
    private boolean strikeOut, underline, wordWrap;
    /**
     * Alignment code read by drawMultiLine. 4–6 and 11 center vertically, 7–9 and 12 align to the
     * bottom, 2/5/8 center horizontally, 3/6/9 align right, and values above 9 justify.
     */
    protected int align;
    private int patternStyle; //pattern style of field
    private Color patternColor;
    private DSField dbField = null; //database field
    private Render render = null;
    /**
     * Zoom set by the container before setProperty. It is passed to the field at paint time for
     * the three zoomable object types.
     */
    private double zoomX = 1, zoomY = 1;
    /**
     * True when the data-stream field paints itself; false when this component draws the box and
     * text.
     */
    private boolean drawText = false;

    public JReportField() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setZoom(double x, double y) {
        zoomX = x;
        zoomY = y;
    }

    @Override
    public void setProperty(PropertySetable viewResult) {
        dbField = (DSField) viewResult;
        if (!(dbField instanceof DSBarcode)) {
            // Non-barcode fields skip the box, font and pattern setup below and return early,
            // keeping only the render text.
            drawText = true;
            //get the text of the DBField
            if (dbField.getRenderType() != 0) {
                //for a special render type, the render is built with this component.
                render = dbField.getRender(this);
            } else {
                //get the normal Render.
                render = dbField.getRender();
            }
            text = render.getText();

            return;
        }

        // Only barcode fields reach this point; the box properties come from the superclass.
        super.setProperty(viewResult);

        drawText = false;
        this.patternStyle = getIntPropertyByName(dbField, "PatternStyle");
        this.patternColor = getColorPropertyByName(dbField, "PatternColor");

        this.setForeground(getColorPropertyByName(dbField, "Foreground"));
        String strFontName = getStringPropertyByName(dbField, "FontFace");
        int style = 0;
        if (getBooleanPropertyByName(dbField, "Bold")) {
            style |= Font.BOLD;
        }
        if (getBooleanPropertyByName(dbField, "Italic")) {
            style |= Font.ITALIC;
        }

        this.setFont(FontSets.getFont(strFontName, style, getIntPropertyByName(dbField, "FontSize"), resolution));
        strikeOut = getBooleanPropertyByName(dbField, "StrikeOut");
        underline = getBooleanPropertyByName(dbField, "Underline");
        wordWrap = getBooleanPropertyByName(dbField, "WordWrap");
        this.align = getIntPropertyByName(dbField, "Alignment");

        try {
            // If the text cannot be obtained, the error is logged and shown in a dialog. A failure
            // to show the dialog is also only logged.
            text = viewResult.toString();
        } catch (Exception e) {
            ViewerTools.logError(2401504, e);
            try {
                ShowMessageDialog.showMessageDialog(getParent(), e.getMessage());
            } catch (IllegalArgumentException ex) {
                ViewerTools.logError(2401505, ex);
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        if (g instanceof Graphics2D) {
            // Fractional font metrics follow the viewer-wide precision setting.
            if (JReportViewer.highPrecision) {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            } else {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            }
        }

        if (drawText) {
            if (g instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D) g;
                // These three object types get the zoom factors before painting themselves.
                if (dbField.getObjectType() == 393514) {
                    ((DSAreaDBField) dbField).setZoom(zoomX, zoomY);
                    ((DSAreaDBField) dbField).paint(g2);
                } else if (dbField.getObjectType() == 393513) {
                    ((DSAreaLabel) dbField).setZoom(zoomX, zoomY);
                    ((DSAreaLabel) dbField).paint(g2);
                } else if (dbField.getObjectType() == 393473) {
                    ((DSMapTextField) dbField).setZoom(zoomX, zoomY);
                    ((DSMapTextField) dbField).paint(g2);
                } else {
                    dbField.paint(g2);
                }
            } else {
                dbField.paint(g);
            }
        } else {
            // The superclass draws the box first. The text is drawn afterwards, on top of it.
            super.paint(g);
            //draw text
            if (text == null || text.length() <= 0) {
                return;
            }

            Dimension size = getSize();
            Rectangle drawArea = new Rectangle(0, 0, size.width, size.height);

            // Each border side narrows the drawing area by its width, or by three times its width
            // for style 5. For example, with a border width of 2, a style-5 left border moves x by
            // 6 and narrows the width by 6.
            if (leftStyle != 0) {
                int width = leftStyle == 5 ? 3 * borderWidth : borderWidth;
                drawArea.x += width;
                drawArea.width -= width;
            }
            if (topStyle != 0) {
                int width = topStyle == 5 ? 3 * borderWidth : borderWidth;
                drawArea.y += width;
                drawArea.height -= width;
            }
            if (rightStyle != 0) {
                int width = rightStyle == 5 ? 3 * borderWidth : borderWidth;
                drawArea.width -= width;
            }
            if (bottomStyle != 0) {
                int width = bottomStyle == 5 ? 3 * borderWidth : borderWidth;
                drawArea.height -= width;
            }
            //consider the shadow.
            drawArea.width -= drawShadow ? shadowWidth : 0;
            drawArea.height -= drawShadow ? shadowWidth : 0;

            Painter.drawPattern(g, drawArea, patternColor, patternStyle);

            // Text objects are drawn in a single line at the field's own baseline. Strike and
            // underline bars span the full component width.
            if (dbField.isTextobjFieldable()) {
                g.setFont(getFont());
                g.setColor(getForeground());

                // textobj process
                Painter.drawText(g, text, 0, dbField.getBaseline());
                if (strikeOut) {
                    g.fillRect(0, dbField.getStrikeline(), size.width, dbField.getStrikelineWidth());
                }
                if (underline) {
                    g.fillRect(0, dbField.getBaseline(), size.width, dbField.getUnderlineWidth());
                }
            } else {
                // Each row holds a start index and a length into the text. Only rows from
                // startLine through endLine, limited to the last row, are drawn.
                int[][] lineBreakPositions = dbField.getLineBreakPos();
                int startLine = dbField.getStartLine();
                int endLine = dbField.getEndLine();

                if (lineBreakPositions != null) {
                    if (startLine < 0) {
                        // A negative start line means no line of this field is visible, so only
                        // the box and pattern are drawn.
                        return;
                    }
                    text = Painter.adjustString(text);

                    Vector labels = new Vector(lineBreakPositions.length);
                    for (int i = startLine; i <= Math.min(lineBreakPositions.length - 1, endLine); i++) {
                        int currentEnd = lineBreakPositions[i][0] + lineBreakPositions[i][1];
                        // The end index is cut to the text length, and rows starting at or past
                        // the end are dropped. For example, a 10-character text and row {8,5} give
                        // substring(8,10).
                        if (currentEnd > text.length()) {
                            currentEnd = text.length();
                        }
                        if (lineBreakPositions[i][0] < text.length()) {
                            labels.addElement(text.substring(lineBreakPositions[i][0], currentEnd));
                        }
                    }
                    drawMultiLine(g, drawArea, labels, getFont(), getForeground(), underline, strikeOut, align);
                } else {
                    //without line break positions the text is drawn as a whole
                    if (dbField.getObjectType() == 260 && getIntPropertyByName(dbField, "FieldType") == 14) {
                        Painter.drawText(g, drawArea, text, getFont(), getForeground(), wordWrap, underline, strikeOut, align, ',');
                    } else {
                        Painter.drawText(g, drawArea, text, getFont(), getForeground(), wordWrap, underline, strikeOut, align);
                    }
                }
            }
        }
    }

    //some chars may be out of drawing area
    private void drawMultiLine(Graphics g, Rectangle r, Vector items, Font font, Color fcolor, boolean underline, boolean strike, int align) {
        // Nothing is drawn when no foreground colour is set.
        if (fcolor != null) {
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();
            int leading = fm.getLeading();
            int lineHeight = fm.getHeight();
            int ascent = fm.getAscent();
            int size = items.size();
            int startY = r.y;

            switch (align) {
                case 4:
                case 5:
                case 6:
                case 11:
                    // Centers the block of lines. For example, a height of 100, three lines of
                    // height 20 and a leading of 2 move startY down by (100 − 60)/2 + 2 = 22.
                    startY += (r.height - size * lineHeight) / 2 + leading;
                    break;

                case 7:
                case 8:
                case 9:
                case 12:
                    // Bottom alignment places the last line at the bottom, plus the leading.
                    startY += r.height - size * lineHeight + leading;
                    break;

                default:
            }
            g.setColor(fcolor);
            //if graphics context(g)'s clip area is too big, the text line will draw from the top. so we need strictly
            //control the painting area.
            for (int i = 0; i < size && startY < r.y + r.height; i++) {
                int baseline = startY + ascent;
                startY += lineHeight;
                // Lines with a baseline at or above 0 are skipped, but startY still advances, so
                // the lines below keep their places.
                if (baseline > 0) {
                    String rc = (String) items.elementAt(i);
                    int w = fm.stringWidth(rc);
                    int startX;

                    switch (align) {
                        case 2:
                        case 5:
                        case 8:
                            startX = r.x + (r.width - w) / 2;
                            break;

                        case 3:
                        case 6:
                        case 9:
                            // Right alignment keeps one pixel clear of the right edge.
                            startX = r.x + r.width - w - 1;
                            break;

                        default:
                            startX = r.x + leading;
                    }

                    // Justification applies only to multi-line text with an alignment code above
                    // 9. A line made only of spaces or newlines is left as it is, and so is the
                    // last line.
                    if (items.size() > 1 && align > 9) {
                        // justify
                        boolean last = true;

                        char[] chars = rc.toCharArray();
                        for (int t = 0; last && t < chars.length; t++) {
                            last = (chars[t] == ' ' || chars[t] == '\n') && last;
                        }

                        if (i == size - 1) {
                            last = true;
                        }

                        if (!last) {
                            String newString = rc;
                            int len;

                            // After this loop, len holds the length of the trimmed string, which
                            // is 0 if the line was all blanks.
                            while ((len = newString.length()) > 0 && newString.charAt(len - 1) == ' ') {
                                newString = newString.substring(0, newString.length() - 1);   // discard trailing blanks
                            }

                            fm.stringWidth(newString);
                            int firstSpace = newString.indexOf(' ');
                            // Only lines with an inner space, not one at the start or at the end,
                            // are widened.
                            if (firstSpace > 0 && firstSpace < len - 1) {
                                int spaceWidth = fm.charWidth(' ');
                                // Widens the line until it is within one space width of the area.
                                // For example, a width of 200, a space width of 5 and a text width
                                // of 170 pass 6 to adjustJustifyString on the first pass.
                                while ((w = fm.stringWidth(newString)) < r.width - spaceWidth) {
                                    newString = Painter.adjustJustifyString(newString, (r.width - w) / spaceWidth);
                                }
                            }
                            rc = newString;
                        }
                    }

                    Painter.drawText(g, rc, startX, baseline);

                    // Underline and strike thickness is a tenth of the font size, plus 2 for bold,
                    // and at least 1. For example, a 24-point font gives 2 and a 14-point bold
                    // font gives 1.
                    int width = Math.max((font.getSize() + (font.isBold() ? 2 : 0)) / 10, 1);
                    // The width is measured again because justification may have changed the line.
                    w = fm.stringWidth(rc);
                    if (underline) {
                        g.fillRect(startX, baseline + 2, w, width);
                    }
                    if (strike) {
                        g.fillRect(startX, baseline - fm.getAscent() / 2 + 1, w, width);
                    }
                }
            }
        }
    }

    /**
     * A click follows the field's link, as a picture's does, except inside a drill-down viewer.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 1) {
            JReportViewer viewer = findViewer();
            // Links are followed, and the hand cursor shown, only outside drill-down viewers.
            if (viewer.hasLinkTarget(dbField) && !(viewer instanceof JReportDrillDownViewer)) {
                try {
                    viewer.followLink(dbField);
                } catch (JRStopEngineException ex) {
                    ViewerTools.logError(131600, ex);
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            JReportViewer viewer = findViewer();
            if (viewer.hasLinkTarget(dbField) && !(viewer instanceof JReportDrillDownViewer)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
    }

    private JReportViewer findViewer() {
        Container me = getParent();
        // Walks up the parent chain to the nearest enclosing viewer.
        while (!(me instanceof JReportViewer)) {
            me = me.getParent();
        }
        return (JReportViewer) me;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        Containable parent = dbField.getParent();
        // Sorting needs a field that sits directly in a section. The walk then goes up from that
        // section to the first page or subreport.
        if (parent != null && parent instanceof DSSection) {
            DSSection section = (DSSection) parent;
            parent = (section).getParent();
            while (!(parent instanceof DSPage) && !(parent instanceof DSSubReport)) {
                parent = ((JRObjectResult) parent).getParent();
            }
            // Only a subreport is sorted, by this field's value, ascending for SORTASC and
            // descending for SORTDSC.
            if (parent instanceof DSSubReport) {
                try {
                    DSSubReport sub = (DSSubReport) parent;
                    DbValue value = ((DSDBField) dbField).getValue();
                    if (command.equals("SORTASC")) {
                        sub.sort(section, sub, value, true);
                    } else if (command.equals("SORTDSC")) {
                        sub.sort(section, sub, value, false);
                    }
                } catch (JRStopEngineException jrse) {
                    ViewerTools.logError(131600, jrse);
                }
            }
        }
        // The viewer is reloaded after every action, whether or not anything was sorted.
        findViewer().reload();
    }
}
