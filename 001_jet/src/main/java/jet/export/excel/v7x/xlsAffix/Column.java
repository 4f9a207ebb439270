/*
 * Builds the xls (BIFF) records for one report object placed at a fixed column: labels, numbers,
 * booleans and blanks, image wrappers, or a cell paired with a hyperlink. The constructors record
 * the column index, the display text, an optional foreground/background/border RGB triple, the
 * encoding and the locale. getField is the entry point: it takes a row and a worksheet and sends
 * the object by type to toCell. toCell always runs applyStyle first, which builds up the one
 * shared Xf (alignment, font, borders, fill, wrap). The cell builders then register that Xf with
 * worksheet.getXfIndex and keep the result in xfIndx. The builders change value, the colors and
 * the Xf in place as they go.
 */
package jet.export.excel.v7x.xlsAffix;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.excel.ExcelCache;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.report.xls.BFont;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.BoolErr;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.Xf;
import jet.thinviewer.JReportBarcode;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/**
 * Converts a report object into xls cell records.
 **/
public class Column {

    /**
     * Read once, when the object is built, and then used to decide whether each conversion failure
     * is sent to JRLog before the fallback label is written.
     */
    private boolean errorLogging = JRLog.isError(2);

    /**
     * Only the first constructor sets this; every other path leaves it false. It turns on wrapping
     * for multi-value containers and for object type 261.
     */
    private boolean wrapText;// wrap the text of the cell

    /**
     * Column number written into every record and every cell-anchored hyperlink this object
     * produces.
     */
    public int index;

    /**
     * Palette lookups use this as an RGB value: udoCell turns it into the font color. When
     * cellKind is 3, applyStyle replaces it with the field's Foreground property.
     */
    private int foreground;

    /**
     * RGB fill color. -1 means no fill, and applyStyle then calls setIcvBack(64) instead of
     * setting a solid foreground. It stays 0 when the constructor gets no colors array.
     */
    private int background;

    private int borderColor;

    /**
     * Index that the worksheet last returned for xf. Every builder refreshes it just before it
     * creates a record, so it always reflects the most recent style.
     */
    public int xfIndx;

    /**
     * Palette index of borderColor. It is set only when drawBorders is true, and then it is
     * applied to all four sides.
     */
    public int colorIndx;


    private String encoding;

    /**
     * Text shown in the cell. dbValueCell trims it and removes its spaces before a numeric parse,
     * and applyStyle replaces it with the field's text when cellKind is 3.
     */
    public String value;

    /**
     * The object to convert: a DSField or a subtype, SumInfo, DSPicture, chart, map, paragraph,
     * container, user-defined object, or a Vector of these. Null gives a plain label.
     */
    public Object field;

    private Locale locale;

    /**
     * The single format record shared by every step. Setters change it in place, so getXfIndex
     * must be called only after all style changes for the cell are made.
     */
    private Xf xf = new Xf();

    private ImageEngine imageEngine;

    /**
     * Holds the groupIndx passed to the fourth constructor.
     */
    public int chartComNum;

    /**
     * Root of the report tree that adjustPageIndex walks to turn a page number within a linked
     * report into a page index across all reports.
     */
    private Communicator communicator;
    /**
     * Source of link targets and link URLs. When it is null, every page-link and URL lookup is
     * skipped and no hyperlink is made.
     */
    private Communicator linkCommunicator;

    /**
     * Same as the constructor below, plus the wrap flag for the cell text.
     */
    public Column(
            int index,
            String value,
            int[] colors,
            Object field,
            Communicator communicator, Communicator linkCommunicator, boolean wrapText, ImageEngine imageEngine, boolean skipBackground, ExcelCache xlsCache) {
        this(index, value, colors, field, communicator, linkCommunicator, imageEngine, skipBackground, xlsCache);

        this.wrapText = wrapText;
    }

    public Column(
            int index,
            String value,
            int[] colors,
            Object field,
            Communicator communicator, Communicator linkCommunicator,
            ImageEngine imageEngine, boolean skipBackground, ExcelCache xlsCache) {
        // Encoding and locale come from the communicator, so the communicator is dereferenced here
        // and cannot be null. The link communicator may be null.
        this(index, value, colors, field, communicator.getEncoding(), communicator.getLocale(), imageEngine, skipBackground, xlsCache);

        this.communicator = communicator;
        this.linkCommunicator = linkCommunicator;
    }

    /**
     * Core constructor. A non-null colors array must hold at least three entries: foreground,
     * background and border color, in that order. A null encoding becomes UTF-8 and a null locale
     * becomes the JVM default.
     */
    public Column(
            int index,
            String value,
            int[] colors,
            Object field,
            String encoding,
            Locale locale, ImageEngine imageEngine, boolean skipBackground, ExcelCache xlsCache) {
        this.skipBackground = skipBackground;
        this.index = index;

        this.value = value;

        if (colors != null) {
            foreground = colors[0];
            background = colors[1];
            borderColor = colors[2];
        }

        this.field = field;
        if (encoding == null) {
            this.encoding = "UTF-8";//the default
        } else {
            this.encoding = encoding;
        }


        if (locale == null) {
            this.locale = Locale.getDefault();
        } else {
            this.locale = locale;
        }
        this.imageEngine = imageEngine;
        this.xlsCache = xlsCache;
    }

    /**
     * -1 unless set by the fourth constructor. When it is 3, applyStyle reads the foreground,
     * background, border color and text from the field's own properties instead of the constructor
     * arguments.
     */
    private int cellKind = -1;


    /**
     * No text and no colors, so foreground, background and borderColor start at 0 and value starts
     * as null. applyStyle supplies them when cellKind is 3.
     */
    public Column(
            int index,
            int groupIndx, Object field, String encoding,
            Locale locale, int cellKind, ImageEngine imageEngine, boolean skipBackground, ExcelCache xlsCache) {
        this(index, null, null, field, encoding, locale, imageEngine, skipBackground, xlsCache);

        chartComNum = groupIndx;
        this.cellKind = cellKind;
    }

    private boolean drawBorders = true;

    /**
     * Passing true turns off both the border styles and the border palette colors in applyStyle.
     */
    public void setNoBorderColor(boolean b) {
        drawBorders = !b;
    }

    /**
     * Removes every run of spaces entirely rather than shrinking it to one space. For example, "#,
     * ##0  .00" becomes "#,##0.00". After each removal the search goes on from the same position,
     * which now holds the character that followed the run.
     */
    private String collapseSpaces(String fmt) {
        int spaceCounter;
        int fmtPosition = 0;
        while ((fmtPosition = fmt.indexOf(' ', fmtPosition)) != -1) {
            spaceCounter = 1;
            for (int i = fmtPosition + 1; i < fmt.length() && fmt.charAt(i) == ' '; i++)
                spaceCounter++;
            // The cut takes out the whole run of spaceCounter spaces, so fmtPosition now points
            // past the removed text.
            fmt = fmt.substring(0, fmtPosition) + fmt.substring(fmtPosition + spaceCounter);

        }
        return fmt;
    }

    /**
     * Turns a Java decimal pattern into an Excel number format. It cuts the prefix and suffix off
     * by length when they look like currency text (a prefix with no '-' or '(', a suffix with no
     * '%' or ')'). It makes sure there is a mandatory integer digit, then adds the cut text back
     * as "[$...]". For example, "$#,###" with prefix "$" becomes "#,###", then "#,##0", then
     * "[$$]#,##0".
     */
    private String currencyFormat(String fmt, String prefix, String suffix) {

        String fmtPair = fmt;

        int fmtLength = fmtPair.length();

        // The cut is done by length, so this assumes fmt really begins with the prefix text and
        // ends with the suffix text that the DecimalFormat reports.
        if (prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1)
            fmtPair = fmtPair.substring(prefix.length(), fmtLength);

        if (suffix.length() != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1)
            fmtPair = fmtPair.substring(0, fmtPair.length() - suffix.length());


        int dPoint = fmtPair.indexOf('.');
        int zero = fmtPair.indexOf('0');
        int currFmtLength = fmtPair.length();

        // With no '.' and no '0', the last '#' becomes '0' so that zero prints as 0. For example,
        // "#,###" has its last '#' at index 4 and becomes "#,##0".
        if (dPoint == -1 && zero == -1) {
            int pound = fmtPair.lastIndexOf('#');
            String prePound = fmtPair.substring(0, pound);
            prePound += '0';
            fmtPair = prePound + fmtPair.substring(pound + 1, currFmtLength);
        } else if (dPoint != -1 && zero == -1) {
            String preZero = fmtPair.substring(0, dPoint - 1);
            preZero += '0';
            fmtPair = preZero + fmtPair.substring(dPoint, currFmtLength);
        }


        // The same tests as the cut above, so only text that was removed is restored, now as Excel
        // literal-currency brackets.
        if (prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1)
            fmtPair = "[$" + prefix + ']' + fmtPair;

        if (suffix.length() != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1)
            fmtPair += "[$" + suffix + ']';


        return fmtPair;

    }


    /**
     * Returns one of these: a fixed-style label when there is no field, a PictureInfo for
     * pictures, the chart or map object itself, the (changed) Vector, or whatever toCell returns
     * (a record, a Biff[] of cell plus link, an ImageLink, or null).
     */
    public Object getField(int row, GlobalWorksheet worksheet) throws JRStopEngineException {
        Object result;

        // With no field, the raw text is written with the fixed Xf index 15 and UTF-8, without
        // using the stored encoding or applyStyle.
        if (field == null)
            return new BLabel(
                    row,
                    index,
                    15,
                    value, "UTF-8");

        if (field instanceof DSPicture) {

            // A picture link is not anchored to a cell: pictureLink uses 1 for every row and
            // column bound, and the picture's own position comes from PictureInfo.
            HLink link = pictureLink((DSPicture) field);
            PictureInfo pInfo = new PictureInfo((DSPicture) field);
            pInfo.setLink(link);
            return pInfo;
        }

        // Charts and maps go back to the caller unchanged, to be drawn outside the cell path.
        if (field instanceof DSChartPlatform || field instanceof DSMap) {

            return field;

        } else if (field instanceof Vector) {

            Vector item = (Vector) field;

            // Only the first element that is a DSField, a SumInfo or a user-defined object is
            // converted. The loop stops there, and the Vector is changed in place.
            for (int i = 0; i < item.size(); i++) {

                Object subItem = item.elementAt(i);

                // Object type 4096 marks a user-defined object, which is the same test toCell uses
                // to send it to udoCell.
                if (subItem instanceof DSField || subItem instanceof SumInfo ||
                        (subItem instanceof JRVisiableResult &&
                        ((JRVisiableResult) subItem).getObjectType() == 4096)) {

                    item.setElementAt(
                            toCell(row,
                            subItem,
                            worksheet),
                            i);
                    break;
                }
            }

            result = item;
        } else
            result = toCell(row,
                    field,
                    worksheet);
        return result;
    }

    /**
     * Prefers a jump to a page in a linked report: a type-8 link whose target is the page index as
     * text. Only when the object has no linked report (getLinkComm is -1) does it ask for a URL
     * and make a type-3 link. Otherwise it returns null.
     */
    private HLink pictureLink(DSPicture image) throws JRStopEngineException {
        HLink hlink = null;
        int destPageIndex = -1;
        int linkPgIndx = -1;
        // findPageIndex is skipped without a link communicator, and linkPgIndx stays -1. The URL
        // branch then also gets null, so no link is made.
        if (linkCommunicator != null) {
            linkPgIndx = this.findPageIndex(this.linkCommunicator, image);
        }
        if (linkPgIndx != -1) {
            hlink = new HLink(
                    (short) 1,
                    (short) 1,
                    (short) 1,
                    (short) 1,
                    Integer.toString(linkPgIndx),
                    8);
        } else if (image.getLinkComm() == -1) {
            String url = (linkCommunicator == null) ? null : linkCommunicator.getLinkedInfo(image.getLinkCondition());
            if (url != null) {
                hlink = new HLink(url, 3);
            }
        }
        return hlink;
    }

    /**
     * applyStyle must run before anything else, because every branch below reads the finished Xf
     * through getXfIndex. A hyperlink found for a DSField is attached only on paths that reach the
     * end; the image paths return early, and their link comes from commLink instead.
     */
    private Object toCell(int row, Object field, GlobalWorksheet worksheet) throws JRStopEngineException {
        applyStyle(field, worksheet);

        HLink hlink = null;

        if (field instanceof DSField) {

            DSField dsfield = (DSField) field;
            // Linking is turned on per field through the "EnableHyperlinkOnExcel" property. For a
            // SumInfo or a user-defined object this block is not entered, so hlink stays null
            // here.
            boolean enableLink = booleanProperty(dsfield, "EnableHyperlinkOnExcel");

            // image or text field
            Object imageCell[] = imageCell(dsfield, enableLink, worksheet);
            // Element 0 says that an image was produced; when it is set, element 1 is the
            // ImageLink that replaces the text cell.
            if (imageCell != null && (Boolean) imageCell[0]) {
                return imageCell[1];
            }

            // only displays the link
            if (enableLink) {
                int linkPgIndx = -1;
                if (linkCommunicator != null) {
                    linkPgIndx = this.findPageIndex(this.linkCommunicator, (DSField) field);
                }
                // The page link is anchored to this one cell, spanning row..row and index..index,
                // and carries the page index as text with link type 8.
                if (linkPgIndx != -1) {
                    hlink = new HLink(
                            (short) row,
                            (short) row,
                            (short) index,
                            (short) index,
                            Integer.toString(linkPgIndx),
                            8);
                } else if (((DSField) field).getLinkComm() == -1) {
                    // A URL link is tried only when the field has no linked report. A field with a
                    // linked report whose page was not found gets no link at all.
                    String url = (linkCommunicator == null) ? null : linkCommunicator.getLinkedInfo(((DSField) field).getLinkCondition());
                    if (url != null) {
                        hlink = new HLink(
                                (short) row,
                                (short) row,
                                (short) index,
                                (short) index,
                                url,
                                3);
                    }
                }
            }
        }


        Blank cell;
        // DSDBField is a DSField, so a database field has already passed through the image and
        // link checks above before this second, link-free image check.
        if (field instanceof DSDBField) {

            DSDBField dsdbfield = (DSDBField) field;
            // Object type 264 is treated as a barcode, which is rendered to a bitmap rather than
            // written as a value.
            if (dsdbfield.getObjectType() == 264) {
                return barcodeImage((DSBarcode) field, row, worksheet);
            }

            Object imageCell[] = imageCell(dsdbfield, false, worksheet);
            if (imageCell != null && (Boolean) imageCell[0]) {
                return imageCell[1];
            }

            cell = dbValueCell(dsdbfield, row, worksheet);

        } else if (field instanceof SumInfo) {
            // A summary is written like a database field, using its result object, and it uses the
            // style that applyStyle took from that same result.
            cell = dbValueCell((DSDBField) ((SumInfo) field).result, row, worksheet);
        } else if (field instanceof JRVisiableResult && ((JRVisiableResult) field).getObjectType() == 4096) {
            // User-defined objects build their own records, so any hyperlink found above is not
            // attached to them.
            return udoCell((JRVisiableResult) field, row, worksheet);
        } else {
            xfIndx = worksheet.getXfIndex(xf);
            cell = new BLabel(
                    row,
                    index,
                    xfIndx,
                    value, encoding);
        }
        // A hyperlink goes out together with its cell as a two-record array, with the cell first.
        if (hlink != null) {
            return new Biff[]{cell, hlink};
        }
        return cell;
    }

    private boolean isTextField(DSField field) {
        return xlsCache.isTextField(field);
    }

    /**
     * When this is true (through setIsTextField), no field is rendered as an image, whatever
     * xlsCache says about it.
     */
    private boolean textFieldMode = false;

    /**
     * Returns null, or a two-element array {Boolean.TRUE, ImageLink}. It gives null in text mode,
     * for text fields, when the image engine yields no image, or when the render's width or height
     * is not positive.
     */
    private Object[] imageCell(DSField field, boolean enableLink, GlobalWorksheet worksheet) {
        Object[] cell = null;
        if (textFieldMode) {
            return cell;
        }
        boolean isTextField = isTextField(field);
        if (isTextField) {
            return cell;
        }
        Render render = field.getRender();
        Image image = imageEngine.getImage(true, false, render).getImage();

        if (image != null) {
            int width = render.getWidth();
            int height = render.getHeight();
            if (width > 0 && height > 0) {
                cell = new Object[2];
                cell[0] = Boolean.TRUE;
                HLink link = commLink(enableLink, field);
                ImageLink imageWrapper = new ImageLink(image, width, height, link);

                // The image wrapper gets the same Xf index as a text cell, so the cell under the
                // image keeps its borders and fill.
                imageWrapper.xfIndex = worksheet.getXfIndex(xf);
                cell[1] = imageWrapper;
            }
        }
        return cell;
    }

    /**
     * Builds only URL links (type 3) with no cell anchor. When linking is off, there is no link
     * communicator, or the URL is empty, the result is null.
     */
    private HLink commLink(boolean enableLink, DSField linkField) {
        HLink link = null;
        if (enableLink) {
            String url = (linkCommunicator == null) ? null : linkCommunicator.getLinkedInfo(linkField.getLinkCondition());
            if (url != null && url.length() != 0) {
                link = new HLink(url, 3);
            }
        }
        return link;
    }

    /**
     * Returns -1 when there is no target. That happens when the object has no linked report, the
     * linked communicator is missing, or that report reports a negative page for the link
     * condition. Otherwise it returns the page moved to a position across all reports.
     */
    private int findPageIndex(Communicator comm, JRObjectResult node) throws JRStopEngineException {
        int linkCommNum = node.getLinkComm();
        int destPageIndex = -1;
        if (linkCommNum != -1) {
            Communicator comm2 = comm.getLinkedComm(linkCommNum);
            if (comm2 != null) {
                int linkedPage = comm2.getLinkedPage(node.getLinkCondition());
                if (linkedPage >= 0) {
                    destPageIndex = adjustPageIndex(comm, linkCommNum, linkedPage);
                }
            }
        }
        return destPageIndex;
    }

    /**
     * Adds up the page counts of each communicator met in the tree under the root communicator
     * before the target is reached. For example, with a main report of 5 pages, then one of 3,
     * then the target, page 2 of the target becomes 2 + 5 + 3 = 10. If the target is never met,
     * every count is added.
     */
    private int adjustPageIndex(
            Communicator comm,
            int linkCommNum,
            int destPageIndex) {
        if (linkCommNum == -1 && destPageIndex == -1) {
            //do nothing just return
        } else {
            // add the pages of the reports that precede the linked one

            TreeIterater tree = new TreeIterater(new CommNode(communicator), false);

            // The walk starts from the root communicator field, not from comm. Only the target is
            // looked up through comm.
            Communicator comm2 = comm.getLinkedComm(linkCommNum);

            CommNode node;
            while ((node = (CommNode) tree.next()) != null) {
                Communicator currentComm = node.getComm();
                if (currentComm.equals(comm2)) {
                    //until find the destination comm.
                    break;
                } else {
                    destPageIndex += currentComm.getPageNum();
                }
            }
        }
        return destPageIndex;
    }

    // time spent reading field values
    public long dbValueTime = 0;

    /**
     * Returns an Excel number, boolean or label for a database value; conversion failures fall
     * back to a label with the display text. The public dbValueTime field adds up the milliseconds
     * spent in getValue across calls, so callers can time data access.
     */
    private Blank dbValueCell(DSDBField dbField, int row, GlobalWorksheet worksheet) {

        Blank cell = null;

        // Empty display text gives a styled blank cell, whatever the underlying value.
        if (value.length() == 0)
            return new Blank(row, index, worksheet.getXfIndex(xf));


        String fmt = null;// format
        long t1 = System.currentTimeMillis();

        DbValue val = dbField.getValue();

        long t2 = System.currentTimeMillis();
        dbValueTime += (t2 - t1);

        if (val == null || val.isNull()) {
            xfIndx = worksheet.getXfIndex(xf);
            cell = new BLabel(
                    row,
                    index,
                    xfIndx,
                    value, encoding);

        } else {

            try {

                int typeNo = val.getColDesc().getSqlType();
                // A DbArray value is parsed back from the display text; any other value is read
                // straight from its DbNumber, which the numeric branches below cast to.
                int isScale = val instanceof DbArray ? 0 : 1;

                switch (typeNo) {
                    case Types.INTEGER:
                    case Types.BIGINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.NUMERIC:
                    case Types.DECIMAL:

                        // The wide numeric types take their pattern from the "Format" property. An
                        // empty format or the literal text "null" means none, and the displayed
                        // text is written as a label.
                        fmt = stringProperty(dbField, "Format");
                        if (fmt != null && fmt.length() != 0 && !"null".equalsIgnoreCase(fmt)) {

                            value = collapseSpaces(value.trim());

                            // The Java pattern is used only to learn the prefix and suffix and to
                            // parse text; the stored Excel format comes from fmtPair.
                            DecimalFormat df = new DecimalFormat(
                                    ReportFormat.getOneFormat(
                                            typeNo,
                                            collapseSpaces(fmt),
                                            locale).getPattern(),
                                    new DecimalFormatSymbols(locale));


                            try {
                                String fmtPair = null;
                                // Two fixed dollar and pound patterns are mapped straight to their
                                // Excel forms without going through currencyFormat.
                                if ("$,###.00".equalsIgnoreCase(fmt) || "$#,###.00".equalsIgnoreCase(fmt)) {
                                    fmtPair = "$#,###.00";
                                } else if ("\u00A3\u00A4,###.00".equalsIgnoreCase(fmt) || "\u00A3\u00A4#,###.00".equalsIgnoreCase(fmt)) {
                                    fmtPair = "\u00A3\u00A4#,###.00";
                                } else {
                                    fmtPair = currencyFormat(fmt, df.getPositivePrefix(), df.getPositiveSuffix());
                                }


                                // The format string must be registered first so that its index is
                                // inside the Xf before the Xf itself is registered.
                                xf.setFormatIndex(worksheet.getFormatIndex(fmtPair, encoding));
                                xfIndx = worksheet.getXfIndex(xf);

                                // Only on a runtime whose version starts with "1.2" is the percent
                                // value parsed from the text and divided by 100. For example,
                                // "45%" is stored as 0.45. Other runtimes write the raw number.
                                if (fmt.indexOf("%") != -1 && "1.2".equalsIgnoreCase(System.getProperty("java.version").substring(0, 3))) {
                                    double p = df.parse(value).doubleValue() / 100.0;
                                    cell = new BNumber(
                                            row,
                                            index, xfIndx,
                                            p);
                                } else {
                                    if (isScale != 0) {
                                        cell = new BNumber(
                                                row,
                                                index,
                                                xfIndx,
                                                ((DbNumber) val).doubleValue());

                                    } else
                                        cell = new BNumber(
                                                row,
                                                index,
                                                xfIndx,
                                                df.parse(value).doubleValue());
                                }

                            } catch (Exception e) {
                                // Any failure here, including one inside currencyFormat, ends as a
                                // text label that uses whatever xfIndx holds at that moment.
                                if (errorLogging)
                                    JRLog.error(2, 2402345, fmt + ") value(" + value + ") Row(" + row + ") Index(" + index + ")");
                                cell = new BLabel(row, index, xfIndx, value, encoding);
                            }

                        } else {
                            xfIndx = worksheet.getXfIndex(xf);
                            cell = new BLabel(
                                    row,
                                    index,
                                    xfIndx,
                                    value, encoding);
                        }
                        break;

                    case Types.TINYINT:
                    case Types.SMALLINT:

                        // Small integer types read the format through getFormat, not through the
                        // "Format" property. With no format, the displayed text goes out as a label.
                        fmt = dbField.getFormat();
                        // Small integers use the same conversion but have no local catch, so a
                        // parse failure reaches the outer ParseException handler.
                        if (fmt != null && fmt.length() != 0 && !"null".equalsIgnoreCase(fmt)) {

                            value = collapseSpaces(value.trim());

                            DecimalFormat df = new DecimalFormat(
                                    ReportFormat.getOneFormat(
                                            typeNo,
                                            collapseSpaces(fmt),
                                            locale).getPattern(),
                                    new DecimalFormatSymbols(locale));

                            String fmtPair = currencyFormat(fmt, df.getPositivePrefix(), df.getPositiveSuffix());

                            xf.setFormatIndex(worksheet.getFormatIndex(fmtPair, encoding));
                            xfIndx = worksheet.getXfIndex(xf);

                            if (fmt.indexOf("%") != -1 && "1.2".equalsIgnoreCase(System.getProperty("java.version").substring(0, 3))) {
                                // The division is integer division on the short, so a parsed 250
                                // becomes 2 and 50 becomes 0.
                                cell = new BNumber(
                                        row,
                                        index, xfIndx,
                                        df.parse(value).shortValue() / 100);
                            } else if (isScale != 0) {
                                cell = new BNumber(
                                        row,
                                        index,
                                        xfIndx,
                                        ((DbNumber) val).longValue());
                            } else {
                                cell = new BNumber(
                                        row,
                                        index,
                                        xfIndx,
                                        df.parse(value).shortValue());
                            }
                        } else {
                            xfIndx = worksheet.getXfIndex(xf);
                            cell = new BLabel(
                                    row,
                                    index,
                                    xfIndx,
                                    value, encoding);
                        }
                        break;

                    case Types.BIT:
                        xfIndx = worksheet.getXfIndex(xf);

                        // Only the exact words true or false, in any case, become an Excel boolean
                        // (1 or 0); any other text stays a label.
                        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {

                            byte bValue = 0;

                            if ("true".equalsIgnoreCase(value)) {
                                bValue = 1;
                            }

                            cell = new BoolErr(row, index, xfIndx, bValue, (byte) 0);
                        } else {
                            cell = new BLabel(
                                    row,
                                    index,
                                    xfIndx,
                                    value, encoding);
                        }
                        break;

                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:

                        // Date, time and timestamp values become Excel serial numbers with a
                        // translated format. Without a format they go out as labels.
                        fmt = stringProperty(dbField, "Format");
                        if (fmt != null && fmt.length() != 0 && !"null".equalsIgnoreCase(fmt)) {

                            String patt = "";

                            String fmtPair = "";

                            int fmtLength = fmt.length();

                            // A run of five or more M's is cut to Excel's full month name "MMMM",
                            // and everything up to the last 'M' is replaced. The character just
                            // before the run is dropped: "dd MMMMM yyyy" becomes "ddMMMM yyyy".
                            int MMMMM = fmt.indexOf("MMMMM");
                            if (MMMMM >= 0) {

                                if (MMMMM != 0)
                                    patt = fmt.substring(0, MMMMM - 1);

                                String prefix = patt + "MMMM";

                                int M = fmt.lastIndexOf('M');

                                fmtPair = prefix + fmt.substring(M + 1, fmtLength);
                            } else
                                fmtPair = fmt;

                            // The single-letter formats w, d and f are written as a plain integer
                            // with format "0", taken from the field's text. The method returns
                            // here, and gives null when that text is null.
                            if ("w".equalsIgnoreCase(fmtPair) || "d".equalsIgnoreCase(fmtPair) || "f".equalsIgnoreCase(fmtPair)) {

                                fmtPair = "0";
                                xf.setFormatIndex(worksheet.getFormatIndex(fmtPair, encoding));
                                xfIndx = worksheet.getXfIndex(xf);

                                String content = dbField.toString();

                                if (content != null) {
                                    try {
                                        // Text that is not an integer is kept as a label with the
                                        // same "0" style.
                                        cell = new BNumber(row, index, xfIndx, Integer.parseInt(content));
                                    } catch (Exception e) {
                                        cell = new BLabel(row, index, xfIndx, content, encoding);
                                    }
                                }

                                return cell;
                            }

                            // A time-zone letter has no counterpart in Excel's date formats, so
                            // the field's formatted text is written as a label and the format
                            // index is left unchanged.
                            if (fmtPair.indexOf('z') != -1 || fmtPair.indexOf('Z') != -1) {
                                xfIndx = worksheet.getXfIndex(xf);
                                cell = new BLabel(
                                        row,
                                        index,
                                        xfIndx,
                                        dbField.toString(), encoding);
                                break;
                            }

                            // A trailing " a" (the AM/PM marker) becomes Excel's escaped-space
                            // AM/PM.
                            if (fmtPair.endsWith(" a")) {

                                String prefix = fmtPair.substring(0, fmtPair.length() - 2);

                                fmtPair = prefix + "\\ AM/PM";
                                xf.setFormatIndex(worksheet.getFormatIndex(fmtPair, encoding));

                            } else if (fmtPair.indexOf("E") == 0) {

                                // Leading 'E' day-name letters are removed and replaced by Excel's
                                // "dddd". For example, "EEEE, MMM d" becomes "dddd, MMM d".
                                while (fmtPair.indexOf("E") == 0 && fmtPair.length() > 0)
                                    fmtPair = fmtPair.substring(1);

                                fmtPair = "dddd" + fmtPair;

                                xf.setFormatIndex(worksheet.getFormatIndex(fmtPair, encoding));
                            } else {

                                xf.setFormatIndex(worksheet.getFormatIndex(fmtPair, encoding));
                            }

                            xfIndx = worksheet.getXfIndex(xf);


                            // Parsing uses the Java pattern for the original format, not fmtPair,
                            // so the display text must match what the report showed.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    ReportFormat.getOneFormat(
                                            typeNo,
                                            fmt,
                                            locale).getPattern(),
                                    locale);


                            // getExcelDate gives a negative result for dates Excel cannot
                            // represent as a serial, and those are written as the field's text.
                            double p = HSSFDateUtil.getExcelDate(sdf.parse(value));
                            if (p < 0) {
                                cell = new BLabel(row, index, xfIndx, dbField.toString(), encoding);
                            } else {
                                cell = new BNumber(row, index, xfIndx, p);
                            }
                        } else {
                            xfIndx = worksheet.getXfIndex(xf);
                            cell = new BLabel(
                                    row,
                                    index,
                                    xfIndx,
                                    value, encoding);
                        }
                        break;

                    default:
                        xfIndx = worksheet.getXfIndex(xf);
                        cell = new BLabel(
                                row,
                                index,
                                xfIndx,
                                value, encoding);
                }

            } catch (ParseException e) {
                // The handler covers parse failures from the small-integer and date branches. The
                // date-format index set before the failure stays in the Xf and is used by this
                // fallback label.
                if (errorLogging)
                    JRLog.error(2, 2402346, fmt + ")value(" + value + ")");
                xfIndx = worksheet.getXfIndex(xf);
                cell = new BLabel(
                        row,
                        index,
                        xfIndx,
                        value, encoding);
            } catch (IllegalArgumentException e) {
                // Covers invalid Java patterns and number-format errors, which are subclasses of
                // IllegalArgumentException, and writes the display text instead.
                if (errorLogging)
                    JRLog.error(2, 2402350, new Object[]{fmt, value}, null);

                xfIndx = worksheet.getXfIndex(xf);
                cell = new BLabel(
                        row,
                        index,
                        xfIndx,
                        value, encoding);
            }

        }

        return cell;
    }

    /**
     * Fills the shared Xf. Paragraphs and multi-value containers get wrap or fill settings and
     * return early, because no DSField is resolved for them. A DSField, the result of a SumInfo,
     * or the field inside a MergeFieldInfor gets alignment, optional property colors, font,
     * borders, wrap and fill, in that order.
     */
    private void applyStyle(Object field, GlobalWorksheet worksheet) {
        DSField dsField = null;

        if (field instanceof DSField) {
            dsField = (DSField) field;
        } else if (field instanceof SumInfo) {
            dsField = (DSField) ((SumInfo) field).result;
        } else if (field instanceof DSMultiValueContainer) {
            // Multi-value containers never reach the common border and font code, so their fill is
            // set here using the same rule as the end of this method.
            if (wrapText) {

                xf.setWrap(true);
                xf.setAtrAlc(true);
            }

            if (background != -1) {
                xf.setIcvFore(worksheet.getColorIndex(background));
                xf.setFls(1);
            } else
                xf.setIcvBack(64);

        } else if (field instanceof DSParagraph) {

            xf.setWrap(true);
            xf.setAtrAlc(true);

            DSParagraph ds_aux = (DSParagraph) field;


            // A missing FontFace property becomes "default", which is then looked up in xlsCache.
            Propertiable fontFacePro = ds_aux.getPropertyByName("FontFace");
            String fontFaceExporting;
            if (fontFacePro != null)
                fontFaceExporting = (String) fontFacePro.getObject();

            else
                fontFaceExporting = "default";

            // A style of -1 from the cache means the face carries no style, so bold and italic
            // come from the paragraph's own properties instead.
            int j = xlsCache.getFontStyle(fontFaceExporting);
            String fName = xlsCache.getExcelFontName(fontFaceExporting);
            BFont font = new BFont();
            font.setFontName(fName);
            if (j != -1) {
                if ((j & java.awt.Font.BOLD) == java.awt.Font.BOLD)

                    font.setBoldStyle(true);
                if ((j & java.awt.Font.ITALIC) == java.awt.Font.ITALIC)
                    font.setItalic(true);
            } else {
                int s = 0;
                boolean bBold = booleanProperty(ds_aux, "Bold");
                boolean bItalic = booleanProperty(ds_aux, "Italic");

                font.setBoldStyle(bBold);
                font.setItalic(bItalic);
            }
            // Excel font heights are in twips, 1440 per inch. A size that converts to 0.25 inch
            // gives 360.
            short ptFont = (short) (Unit.convertUnitToInch(intProperty(ds_aux, "FontSize")) * 1440.0);

            boolean bStrikeout = booleanProperty(ds_aux, "StrikeOut");
            boolean bUnderline = booleanProperty(ds_aux, "Underline");

            font.setFontHeight(ptFont);
            font.setStrickout(bStrikeout);

            if (bUnderline)
                font.setUnderline((byte) 1);
        } else if (field instanceof MergeFieldInfor) {
            dsField = ((MergeFieldInfor) field).getField();
        }


        if (dsField == null) {
            return;
        }


        // These property values are plain codes; applyAlignment turns them into the Xf alignment
        // values.
        int vAlignmnet = CCUtil.getIntPropertyByName(dsField, "VerticalAlignment");
        int hAlignment = CCUtil.getIntPropertyByName(dsField, "HorizontalAlignment");

        applyAlignment(hAlignment, vAlignmnet);

        if (cellKind == 3) {

            // Foreground and border color are dereferenced without a null check. Background may be
            // missing and is then looked up in the crosstab grid or the enclosing containers.
            foreground = CCUtil.getColorPropertyByName(dsField, "Foreground").getRGB() & 0xFFFFFF;

            Color bgcolor = CCUtil.getColorPropertyByName(dsField, "Background");

            // Reset to "no fill" so that a color from the constructor never leaks into a
            // property-driven cell.
            background = -1;

            if (bgcolor != null) {

                background = bgcolor.getRGB() & 0xffffff;

            } else if (((JRObjectResult) dsField.getParent()).getObjectType() == 34) {
                // For a crosstab parent (type 34), the first grid cell whose background rectangle
                // contains the field's x,y supplies the fill. A match with no fill color still
                // ends the search.
                List gridIfsLst = ((DSCrossTab) dsField.getParent()).getGridInfos();
                boolean found = false;
                int k = 0;
                List gridIfs;
                CTGridInfo crossTable;
                for (; k < gridIfsLst.size(); k++) {

                    gridIfs = (List) gridIfsLst.get(k);
                    for (int i = 0; i < gridIfs.size(); i++) {

                        crossTable = (CTGridInfo) gridIfs.get(i);
                        if (crossTable.bgRect.contains(dsField.getX(), dsField.getY())) {
                            if (crossTable.fillColor != null) {
                                Color color = crossTable.fillColor;
                                background = color.getRGB() & 0xffffff;
                            }
                            found = true;
                            break;
                        }
                    }
                    if (found)
                        break;
                }
                // No grid fill found, so the search falls back to the container chain, just as for
                // other parents.
                if (background == -1) {
                    Color color = containerBackground(dsField);
                    if (color != null) {
                        background = color.getRGB() & 0xffffff;
                    }
                }


            } else {
                Color color = containerBackground(dsField);
                if (color != null) {
                    background = color.getRGB() & 0xffffff;
                }
            }

            // The value is taken again from the field, so property-driven cells show the field's
            // own text instead of the constructor text.
            borderColor = CCUtil.getColorPropertyByName(dsField, "BorderColor").getRGB() & 0xffffff;
            value = dsField.toString();
        }

        xf.setAtrFnt(true);
        // The font index comes from xlsCache for this field and worksheet. It is set on every
        // DSField path, whatever cellKind is.
        xf.setFontIndex((short) xlsCache.getExcelFontIndex(worksheet, dsField));


        if (drawBorders) {

            // The cache returns the styles in the order top, left, bottom, right.
            short[] borders = xlsCache.getExcelBorderStyle(dsField);
            xf.setBorderTop(borders[0]);
            xf.setBorderLeft(borders[1]);
            xf.setBorderBottom(borders[2]);
            xf.setBorderRight(borders[3]);

        }


        // Type 261 wraps only when the constructor asked for it; every other field follows the
        // cache's word-wrap setting.
        if (dsField.getObjectType() == 261) {

            if (wrapText) {

                xf.setWrap(true);
                xf.setAtrAlc(true);
            }
        } else if (xlsCache.getWordWrap(dsField)) {
            xf.setAtrAlc(true);
            xf.setWrap(true);
        }
        // A known background gives a palette foreground with fill pattern 1; otherwise the Xf
        // background index is set to 64.
        if (background != -1) {
            xf.setIcvFore(worksheet.getColorIndex(background));
            xf.setFls(1);
        } else {
            xf.setIcvBack(64);
        }

        // A single border color from the palette is used for all four sides.
        if (drawBorders) {
            colorIndx = worksheet.getColorIndex(borderColor);
            xf.setIcvBottom(colorIndx);
            xf.setIcvTop(colorIndx);
            xf.setIcvRight(colorIndx);
            xf.setIcvLeft(colorIndx);
        }
    }

    /**
     * When true, containerBackground returns null, so cells never take on a fill from their
     * containers.
     */
    private boolean skipBackground = false;


    /**
     * Checks the parent container's Background and, if that is missing, the grandparent's. It
     * looks no further than two levels and needs each level to be a DSContainer.
     */
    private Color containerBackground(JRVisiableResult titleCell) {
        if (skipBackground) {
            return null;
        }
        Color background = null;

        if (titleCell.getParent() != null) {
            Containable element = titleCell.getParent();
            DSContainer parent = null;
            if (element instanceof DSContainer) {
                parent = (DSContainer) element;
                background = CCUtil.getColorPropertyByName(parent, "Background");
                if (background == null && parent.getParent() != null) {
                    element = parent.getParent();
                    if (element instanceof DSContainer) {
                        parent = (DSContainer) element;
                        background = CCUtil.getColorPropertyByName(parent, "Background");
                    }
                }
            }
        }
        return background;

    }

    /**
     * Horizontal codes 0, 1 and 2 map to 0x01, 0x03 and 0x02, and any other code to 0x05. Vertical
     * code 0 maps to 0x10 and 2 to 0x20, and every other code, including 1, maps to 0xFFCF.
     */
    private void applyAlignment(int hAlignment, int vAlignmnet) {
        int mapHAlign, mapVAlign;
        switch (hAlignment) {
            case 0:
                mapHAlign = 0x01;
                break;
            case 1:
                mapHAlign = 0x03;
                break;
            case 2:
                mapHAlign = 0x02;
                break;
            default:
                mapHAlign = 0x05;
                break;
        }

        switch (vAlignmnet) {
            case 0:
                mapVAlign = 0x10;
                break;
            case 2:
                mapVAlign = 0x20;
                break;
            default:
                mapVAlign = 0xFFCF;
                break;
        }
        xf.setAlignment(mapHAlign);
        xf.setVAlignment(mapVAlign);

    }


    /**
     * Builds records for a user-defined object. The class named by "UDORenderName" is loaded and
     * instantiated, then given the object's properties. A hyperlink result becomes either a styled
     * label plus link or an image with a link. Any other object is painted into an image. Failures
     * to load the class are logged and give null.
     */
    private Object udoCell(JRVisiableResult visiableResult, int row, GlobalWorksheet worksheet) {
        Object cell = null;

        // Linking defaults to on; only an "EnableHyperlinkOnExcel" property can turn it off.
        boolean enableLink = true;
        String url = "";
        int colorIndex;
        int borderStyle;
        if (visiableResult.getPropertyByName("EnableHyperlinkOnExcel") != null) {
            enableLink = (Boolean) visiableResult.getPropertyByName("EnableHyperlinkOnExcel").getObject();
        }
        int width = intProperty(visiableResult, "Width");
        int height = intProperty(visiableResult, "Height");
        try {
            JRObjectRender render =
                    (JRObjectRender) DynamicClassManager.getInstance().getClass(
                    (String) visiableResult.getPropertyByName("UDORenderName").getObject()).newInstance();


            if (render != null) {
                render.setProperty(visiableResult);
                if (visiableResult instanceof JHyperLinkRslt) {
                    // Only the first generated hyperlink is used.
                    String hLink = enableLink ? ((HtmlGeneratable) visiableResult).getHyperLinks()[0] : null;
                    Image image = (Image) (visiableResult.getPropertyByName("displayImage").getObject());

                    // Without a display image the object is written as text, with its font built
                    // from the object's own font properties.
                    if (image == null) {
                        BFont font = new BFont();
                        String displayValue = (String) visiableResult.getPropertyByName("displayValue").getObject();
                        String fontFaceExporting = (String) visiableResult.getPropertyByName("fontFace").getObject();
                        int j = xlsCache.getFontStyle(fontFaceExporting);
                        String fName = xlsCache.getExcelFontName(fontFaceExporting);
                        font.setFontName(fName);
                        if (j != -1) {
                            if ((j & java.awt.Font.BOLD) == java.awt.Font.BOLD)
                                font.setBoldStyle(true);
                            if ((j & java.awt.Font.ITALIC) == java.awt.Font.ITALIC)
                                font.setItalic(true);
                        } else {
                            int s = 0;
                            boolean bBold = ((Boolean) visiableResult.getPropertyByName("fontBold").getObject()).booleanValue();
                            boolean bItalic = ((Boolean) visiableResult.getPropertyByName("fontItalic").getObject()).booleanValue();

                            font.setBoldStyle(bBold);
                            font.setItalic(bItalic);
                        }
                        short ptFont = (short) (Unit.convertUnitToInch((Integer) visiableResult.getPropertyByName("fontSize").getObject()) * 1440.0);
                        font.setFontHeight(ptFont);
                        // The underline follows the link setting, so linked text looks like a
                        // hyperlink.
                        if (!enableLink)
                            font.setUnderline((byte) 0);
                        else
                            font.setUnderline((byte) 1);
                        // The font color comes from the constructor foreground, not from the
                        // object's properties.
                        font.setColor((short) worksheet.getColorIndex(this.foreground));
                        xf.setAtrFnt(true);

                        // The font must be registered and its index stored before the Xf is
                        // registered below.
                        xf.setFontIndex((short) worksheet.getFontIndex(font));

                        if (xlsCache.getWordUdoWrap(visiableResult)) {
                            xf.setAtrAlc(true);
                            xf.setWrap(true);
                        }

                        applyAlignment(CCUtil.getIntPropertyByName(visiableResult, "HorizontalAlignment"), CCUtil.getIntPropertyByName(visiableResult, "VerticalAlignment"));

                        if (background != -1) {
                            xf.setIcvFore(worksheet.getColorIndex(background));
                            xf.setFls(1);
                        } else
                            xf.setIcvBack(64);

                        xfIndx = worksheet.getXfIndex(xf);

                        BLabel labelCell = new BLabel(row, index, xfIndx, displayValue, encoding);
                        HLink linkCell = null;
                        if (enableLink && hLink != null && hLink.length() > 0) {
                            Propertiable toolTipPro = visiableResult.getPropertyByName("toolTipText");
                            String toolTipText = null;
                            if (toolTipPro != null)
                                toolTipText = (String) toolTipPro.getObject();
                            linkCell = new HLink(
                                    (short) row,
                                    (short) row,
                                    (short) index,
                                    (short) index,
                                    hLink,
                                    3,
                                    toolTipText);
                        }
                        // The second element is null when there is no link, so users of this array
                        // must accept a missing hyperlink record.
                        cell = new Biff[]{labelCell, linkCell};

                    } else {
                        HLink link = null;
                        // A blank or whitespace-only link text gives no link.
                        if (enableLink && hLink != null) {
                            if (hLink.trim().length() != 0)
                                link = new HLink(hLink, 3);
                        }

                        cell = new ImageLink(image, width, height, link);

                    }
                } else {
                    if (visiableResult.getPropertyByName("url") != null)
                        url = (String) visiableResult.getPropertyByName("url").getObject();
                    // The render must be a Component: it is sized to the object's bounds and
                    // painted into a transparent ARGB image of that size.
                    Rectangle rect = visiableResult.getBounds();
                    ((Component) render).setBounds(rect);
                    BufferedImage bufferedImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = bufferedImage.getGraphics();
                    try {
                        g.setClip(0, 0, rect.width, rect.height);
                        ((Component) render).paint(g);
                    } finally {
                        g.dispose();
                    }
                    // A null, empty or blank "url" property gives an image without a link.
                    if (url == null || url == null || url.trim().length() == 0)
                        cell = new ImageLink(bufferedImage, width, height, null);
                    else
                        cell = new ImageLink(bufferedImage, width, height, new HLink(
                                url,
                                3));
                }
            }
        } catch (ClassNotFoundException ex) {
            if(errorLogging) {
                JRLog.error(2, 2402347, visiableResult.getPropertyByName("UDORenderName").getObject());
                JRLog.error(2, 2402348,visiableResult + " to excel ");
            }
        } catch (InstantiationException ex) {
            if(errorLogging) {
                JRLog.error(2, 2402349, visiableResult.getPropertyByName("UDORenderName").getObject());
                JRLog.error(2, 2402348,visiableResult + " to excel ");
            }
        } catch (IllegalAccessException ex) {
            if(errorLogging) {
                JRLog.error(2, 2402349, visiableResult.getPropertyByName("UDORenderName").getObject());
                JRLog.error(2, 2402348,visiableResult + " to excel ");
            }
        }
        return cell;
    }

    /**
     * Paints the barcode at its report bounds into an opaque RGB image. The separate Width and
     * Height properties become the display size passed to ImageLink. No link is attached.
     */
    private Object barcodeImage(DSBarcode barcode, int row, GlobalWorksheet worksheet) {
        int colorIndex;
        int borderStyle;

        int width = intProperty(barcode, "Width");
        int height = intProperty(barcode, "Height");

        Rectangle rect = barcode.getBounds();

        JReportBarcode reportBarcode = new JReportBarcode();
        reportBarcode.setBounds(rect);
        reportBarcode.setProperty(barcode);
        BufferedImage bufferedImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = bufferedImage.getGraphics();
        reportBarcode.paint(g);
        g.dispose();
        return new ImageLink(bufferedImage, width, height, null);
    }

    /**
     * These helpers pass straight through to CCUtil's property lookups by name.
     */
    private int intProperty(JRObjectResult visiableResult, String key) {
        return CCUtil.getIntPropertyByName(visiableResult, key);
    }

    private String stringProperty(JRObjectResult visiableResult, String key) {
        return CCUtil.getStringPropertyByName(visiableResult, key);
    }

    private boolean booleanProperty(JRObjectResult visiableResult, String key) {
        return CCUtil.getBooleanPropertyByName(visiableResult, key);
    }

    /**
     * Applies to every later conversion by this object: true stops any field being rendered as an
     * image.
     */
    public void setIsTextField(boolean isTextField) {
        textFieldMode = isTextField;

    }

    /**
     * Shared export cache that supplies text-field checks, font names, styles and indexes, border
     * styles and word-wrap decisions. It is set only by the core constructor.
     */
    private ExcelCache xlsCache;
}
