/*
 * Turns a paged report data stream into an RTF document. exportDocument walks the pages from the
 * communicator, builds each page's size and margins in twips, and hands the page to the subclass's
 * writePage, adding a watermark when the data is marked as an evaluation copy. Subclasses supply
 * the object factory, the page writer and the watermark writer. They draw through the shared
 * docPage, the offsets stack and the temporary-file cache, and each exportDocument call sets these
 * up again. Border helpers read either the four per-side border properties or the single legacy
 * ones, and turn them into line descriptions or drawn lines.
 */
package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.RTFDoc;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;

/**
 * Keeps per-export state in instance fields (doc, docPage, offsets, cache), so each exportDocument
 * call replaces what an earlier call left there.
 */
abstract class BaseRtfExport extends BaseTool {
private RTFDoc doc;

    /**
     * Set by the subclass in createObjFactory; exportDocument reads its document right after that
     * call, so it must be assigned by then.
     */
    protected ObjectFactory rtfObjfactory;

    /* line */

    private static final String[] LINE_STYLE_PROPS = { "TopLine",
            "LeftLine", "BottomLine",
            "RightLine", };

    /**
     * Per-side property names in the order top, left, bottom, right, matching the TOP, LEFT,
     * BOTTOM and RIGHT indexes used by every four-element border array here; whether the first
     * entry exists selects the per-side border model.
     */
    protected static final String[] NEWBORDERWIDTH = {
            "border-top-width", "border-left-width",
            "border-bottom-width", "border-right-width" };

    protected static final String[] NEWBORDERCOLOR = { "border-top-color",
            "border-left-color", "border-bottom-color",
            "border-right-color" };

    protected ImageEngine imageEngine;

    /**
     * Page currently being built; it is replaced for each page before writePage runs, and the
     * drawing helpers below write into it.
     */
    protected DocPage docPage;

    private Communicator communicator;

    /**
     * False when the caller asked for no unit conversion; every page then gets zero margins.
     */
    private boolean useMargins;

    /**
     * Offset stack for nested drawing; drawBackGround reads its top without popping, so a subclass
     * must push an Offset first, because peek on an empty Stack throws EmptyStackException.
     */
    protected Stack offsets;

    protected static final int NONE_LINE = 0x00;

    protected final static int TOP = 0;

    protected final static int LEFT = 1;

    protected final static int BOTTOM = 2;

    protected final static int RIGHT = 3;

    /**
     * One reusable line object per side for getBorderInfo, taken only when canBeReuse reports
     * true.
     */
    private LineInfo leftLine = new LineInfo();

    private LineInfo topLine = new LineInfo();

    private LineInfo rightLine = new LineInfo();

    private LineInfo bottomLine = new LineInfo();

    protected static final int CENTER_X = 2;

    protected static final int CENTER_Y = 1;

    protected static final int DELTA_X = 3;

    protected static final int DELTA_Y = 2;

    protected static final int TOP_LINE = 20;

    protected static final int BOTTOM_LINE = 12;

    protected static final int LINE_SPACEING = 280;

    protected static final String EVAL = "JReport Evaluation Copy";

    protected static final String CONTACT = "to purchase contact "
            + JResource.getMessage("Sale");

    protected static final String PHONE = JResource.getMessage("SalePhone") + " / "
            + JResource.getMessage("homeURL");

    protected static final String EVALFONT = "Arial Narrow";

    protected static java.awt.Font FT = new java.awt.Font(EVALFONT, java.awt.Font.PLAIN, 20);

    protected static java.awt.Font FB = new java.awt.Font(EVALFONT, java.awt.Font.PLAIN, 12);

    protected static final FontRenderContext FTR = new FontRenderContext(FT.getTransform(),
            false, true);

    protected static final FontRenderContext FBR = new FontRenderContext(FT.getTransform(),
            false, true);

    protected static final Color DEF_COLOR = Color.cyan;

    /**
     * String bounds come in points, so multiplying by 20 gives twips; a height of 23.5 points
     * becomes 470.
     */
    protected final static int TH = (int) (FT.getStringBounds(EVAL, FTR).getHeight() * 20);

    protected final static int BH = (int) (FB.getStringBounds(CONTACT, FBR).getHeight() * 20);

    protected final static int TW = (int) (FT.getStringBounds(EVAL, FTR).getWidth() * 20);

    /**
     * Widths of the two lower watermark lines, padded by 500 twips beyond the measured text.
     */
    protected final static int BW1 = (int) (FB.getStringBounds(CONTACT, FBR).getWidth() * 20) + 500;

    protected final static int BW2 = (int) (FB.getStringBounds(PHONE, FBR).getWidth() * 20) + 500;

    protected static final int TEXT_RENDER = 0;

    protected static final int TEXT_FIELD_RENDER = 4;

    protected RtfCache cache;

    /**
     * An image resolution of 96 matches the resolution forced on the communicator during an
     * export.
     */
    BaseRtfExport(Communicator communicator, boolean noUnitConvert) {
        this.communicator = communicator;
        this.useMargins = !noUnitConvert;
        imageEngine = new ImageEngine();
        imageEngine.setResolusion(96);
    }

    /**
     * One-based page range; with these defaults every page is exported.
     */
    private int startPage = -1;

    private int endPage = Integer.MAX_VALUE;

    void exportDocument(BufferedOutputStream out, File tempDir) throws IOException,
            JRStopEngineException {
        // The cache is created before the try, so the finally block's clear releases the cache of
        // this call.
        init(tempDir);

        // The communicator's resolution is switched to 96 for the export and restored in the
        // finally block, even when writing fails.
        int pageResolution = communicator.getResolution();
        try {
            communicator.setResolution(96);
            String encoding = communicator.getEncoding();

            // A null or blank encoding falls back to UTF-8.
            if (encoding == null || encoding.trim().length() == 0)
                encoding = "UTF-8";
            int dataEvaluationCopy;
            createObjFactory(encoding);
            doc = rtfObjfactory.getDoc();
            int pageNumber = 0;
            DSPage current_page;
            CommEnumeration commenum;
            int pageLeft = 0, pageRight = 0, pageTop = 0, pageBottom = 0;
            PageInfo pageinfo;

            initalValible();
            dataEvaluationCopy = ((DataStream) communicator.getDataStream(0))
                    .ie();
            commenum = new CommEnumeration(communicator);
            while (commenum.hasMoreElements()) {

                pageNumber++;
                // Pages before startPage are still taken from the enumeration so the numbering
                // stays aligned, but nothing is written for them; with startPage 3, pages 1 and 2
                // are skipped.
                if (pageNumber < startPage) {
                    commenum.nextElement();
                    continue;
                }
                current_page = (DSPage) commenum.nextElement();
                Rectangle pageRect = current_page.getPageArea();
                Rectangle area = current_page.getPrintableArea();
                // Margins are the gaps between the page and its printable area: a page 850 units
                // wide with printable x 50 and width 700 gives a left margin of 50 and a right
                // margin of 850 - 750 = 100 units before conversion to twips.
                if (useMargins) {
                    pageLeft = unitToTwip(area.x);
                    pageTop = unitToTwip(area.y);
                    pageRight = unitToTwip(pageRect.width - (area.x + area.width));
                    pageBottom = unitToTwip(pageRect.height - (area.y + area.height));
                }

                pageinfo = new PageInfo(unitToTwip(pageRect.width), unitToTwip(pageRect.height),
                        pageLeft, pageTop, pageRight, pageBottom, communicator
                                .getHeaderInfo(0).background);
                // docPage must be set before writePage, which draws into it.
                docPage = rtfObjfactory.createPage(pageinfo);
                writePage(current_page);
                // evaluation copies get a watermark on every page
                if (dataEvaluationCopy == 1)
                    writeEvaluation();
                doc.addPage(docPage);
                // The check comes after addPage, so endPage itself is still included.
                if (pageNumber == endPage)
                    break;
            }// while
            // The document is written out only after all pages have been added.
            doc.output(out);
            out.flush();
        }// try
        finally {
            communicator.setResolution(pageResolution);
            // Frees the document and drops the cache whether or not output succeeded.
            if (doc != null) {
                doc.free();
                doc = null;
            }
            clear();
        }

    }

    protected abstract void createObjFactory(String encoding);

    protected abstract void writeEvaluation() throws IOException;

    protected abstract void writePage(DSPage page) throws IOException;

    /**
     * Called once per export before any page is written, so each export starts with an empty
     * offset stack.
     */
    protected void initalValible() {
        offsets = new Stack();
    }

    protected void clear() {
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

    /**
     * Deletes children first, because File.delete does not remove a non-empty directory; when
     * listFiles returns null, the directory's contents are left alone.
     */
    protected void deleteFile(File f) {
        if (f != null) {
            if (f.isFile() && f.exists()) {
                f.delete();
            } else if (f.isDirectory() && f.exists()) {
                File childrens[] = f.listFiles();
                if (childrens != null) {
                    for (int k = 0; k < childrens.length; k++) {
                        deleteFile(childrens[k]);
                    }
                }
                f.delete();
            }

        }
    }

    private void init(File tmp) {
        cache = new RtfCache(tmp, "rtf");
    }

    /**
     * Converts report units to twips by asking for pixels at 1440 per inch, the RTF twip
     * resolution.
     */
    protected int unitToTwip(int unit) {
        return Unit.convertUnitToPixel(unit, 1440);
    }

    protected int inchToTwip(int inch) {
        return Unit.convertInchToPixel(inch, 1440);
    }

    /* line */

    protected LineInfo[] getBorderInfo(JRVisiableResult obj) {
        // Uses the per-side properties when border-top-width exists, otherwise spreads BorderWidth
        // and BorderColor over all four sides. The result is indexed by TOP, LEFT, BOTTOM and
        // RIGHT; a side whose twip width is 0 or less stays null, so four nulls mean no border.
        int borderStyle[] = getBorderStyle(obj);
        int borderWidth[];
        Color border_color[];
        if (obj.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
            borderWidth = getBorderWidth(obj, true);
            border_color = getBorderColor(obj, true);
        } else {
            borderWidth = getBorderWidth(obj, false);
            border_color = getBorderColor(obj, false);
        }

        // A reused LineInfo is the same instance an earlier call returned, so this call overwrites
        // the values of that earlier result.
        LineInfo left;
        if (this.leftLine.canBeReuse())
            left = this.leftLine;
        else
            left = new LineInfo();

        LineInfo top;
        LineInfo right;

        LineInfo bottom;

        if (this.topLine.canBeReuse())
            top = this.topLine;
        else
            top = new LineInfo();

        if (this.rightLine.canBeReuse())
            right = this.rightLine;
        else
            right = new LineInfo();

        if (this.bottomLine.canBeReuse())
            bottom = this.bottomLine;
        else
            bottom = new LineInfo();

        // set line style
        setLineStyle(left, borderStyle[1]);
        setLineStyle(top, borderStyle[0]);
        setLineStyle(right, borderStyle[3]);
        setLineStyle(bottom, borderStyle[2]);
        // set color
        left.setColor(border_color[1]);
        top.setColor(border_color[0]);
        right.setColor(border_color[3]);
        bottom.setColor(border_color[2]);
        // set size
        left.setLineWidth(unitToTwip(borderWidth[1]));
        top.setLineWidth(unitToTwip(borderWidth[0]));
        right.setLineWidth(unitToTwip(borderWidth[3]));
        bottom.setLineWidth(unitToTwip(borderWidth[2]));
        // add to bucket
        LineInfo res[] = new LineInfo[4];
        if (left.getLineWidth() > 0)
            res[LEFT] = left;
        if (top.getLineWidth() > 0)
            res[TOP] = top;
        if (right.getLineWidth() > 0)
            res[RIGHT] = right;
        if (bottom.getLineWidth() > 0)
            res[BOTTOM] = bottom;
        return res;
    }

    protected int[] getBorderStyle(JRVisiableResult pop) {
        // Reads the style codes in the order TopLine, LeftLine, BottomLine, RightLine.
        int res[] = new int[4];
        for (int i = 0; i < 4; i++)
            res[i] = getIntProperty(pop, LINE_STYLE_PROPS[i]);
        return res;
    }

    /**
     * Tells whether the four style values may be kept for later objects; the answer is false as
     * soon as any side is driven by a formula.
     */
    protected boolean borderStyleCanBeStrore(JRVisiableResult obj) {
        for (int i = 0; i < 4; i++)
            if (isChangeByFormularProperty(obj, LINE_STYLE_PROPS[i]))
                return false;
        return true;
    }

    protected boolean isChangeByFormularProperty(JRObjectResult obj, String prop_name) {
        return CCUtil.isChangeByFormularProperty(obj, prop_name);
    }

    /**
     * Checks the template's property rather than the result's; a missing property counts as not
     * formula-driven.
     */
    protected boolean isChangeByFormularNewProperty(JRObjectResult obj, String prop_name) {
        Propertiable prop = obj.getTemplate().getPropertyByName(prop_name);
        if (prop != null && prop.isChangeByOther())
            return true;
        return false;
    }

    protected int[] getBorderWidth(JRVisiableResult pop, boolean isNewBorder) {
        int res[] = new int[4];
        if (isNewBorder) {
            for (int i = 0; i < 4; i++)
                res[i] = getNewIntProperty(pop, NEWBORDERWIDTH[i]);
        } else {
            // The legacy model has one width that all four sides share.
            int width = getIntProperty(pop, "BorderWidth");
            for (int i = 0; i < 4; i++)
                res[i] = width;
        }
        return res;
    }

    protected boolean borderWidthCanBeStore(JRVisiableResult obj, boolean isNewStyle) {
        if (isNewStyle) {
            for (int i = 0; i < 4; i++)
                if (isChangeByFormularNewProperty(obj, NEWBORDERWIDTH[i]))
                    return false;
            return true;
        } else {
            return !isChangeByFormularProperty(obj, "BorderWidth");
        }

    }

    protected Color[] getBorderColor(JRVisiableResult pop, boolean isNewStyle) {
        Color res[] = new Color[4];
        if (isNewStyle) {
            for (int i = 0; i < 4; i++)
                res[i] = getNewColorProperty(pop, NEWBORDERCOLOR[i]);
        } else {
            Color color = getColorProperty(pop, "BorderColor");
            for (int i = 0; i < 4; i++)
                res[i] = color;
        }
        return res;
    }

    protected boolean borderColorCanBeStore(JRVisiableResult obj, boolean isNewStyle) {
        if (isNewStyle) {
            for (int i = 0; i < 4; i++)
                if (isChangeByFormularNewProperty(obj, NEWBORDERCOLOR[i]))
                    return false;
            return true;
        } else {
            return !isChangeByFormularProperty(obj, "BorderColor");
        }
    }

    /**
     * Codes 1 to 4 give line style 1 with different dash codes, and 5 gives style 2. Any other
     * code, including NONE_LINE, gives style 0 and leaves the dash setting as it was.
     */
    protected void setLineStyle(LineInfo line, int style) {
        switch (style) {
        case 1:
            line.setLineStyle((byte) 1);
            line.setDashed((byte) 6);
            break;
        case 2:
            line.setLineStyle((byte) 1);
            line.setDashed((byte) 9);
            break;
        case 3:
            line.setLineStyle((byte) 1);
            line.setDashed((byte) 8);
            break;
        case 4:
            line.setLineStyle((byte) 1);
            line.setDashed((byte) 10);
            break;
        case 5:
            line.setLineStyle((byte) 2);
            line.setDashed((byte) 6);
            break;
        default:
            line.setLineStyle((byte) 0);
            break;
        }
    }

    // end line

    protected int[] drawBackGround(DSContainer div, int x, int y) {

        // The x offset is converted to twips and x is then added as twips, while y is shifted by
        // the offset in report units before conversion. With div x 100, dx 20 and x 0, left is
        // unitToTwip(120).
        Offset off = (Offset) offsets.peek();
        int left = unitToTwip(div.getX() + off.dx) + x;
        int top = unitToTwip(getY(div, y) + off.dy);
        int width = unitToTwip(div.getWidth());
        int heigth = unitToTwip(div.getHeight());
        java.awt.Color color = getColorProperty(div, "Background");
        // Fills only when a Background color is set, but always returns the rectangle so
        // drawBorder can reuse it.
        if (color != null) {
            docPage.fillBackGround(left, top, width, heigth, color);
        }
        return new int[] { left, top, width, heigth };
    }

    protected void drawBorder(DSContainer div, int left, int top, int width, int heigth) {
        int lines[] = getBorderStyle(div);
        int bwidth[];
        Color colors[];
        if (div.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
            bwidth = getBorderWidth(div, true);
            colors = getBorderColor(div, true);
        } else {
            bwidth = getBorderWidth(div, false);
            colors = getBorderColor(div, false);
        }

        // One LineInfo serves all four sides, and each side sets width, color and style again
        // before drawing.
        LineInfo line = new LineInfo();
        // A side is drawn only when its style and width are non-zero. The line is moved inward by
        // half its width so the stroke stays inside the box: a width of 30 twips gives half 15, so
        // the top line runs at top + 15 and covers top to top + 30.
        if (lines[0] != NONE_LINE && bwidth[0] != 0) {
            int tw = unitToTwip(bwidth[0]);
            int half = tw / 2;
            line.setLineWidth(tw);
            line.setColor(colors[0]);
            setLineStyle(line, lines[0]);
            docPage.drawLine(left, top + half, left + width, top + half, line);
        }

        if (lines[1] != NONE_LINE && bwidth[1] != 0) {
            int tw = unitToTwip(bwidth[1]);
            int half = tw / 2;
            line.setLineWidth(tw);
            line.setColor(colors[1]);
            setLineStyle(line, lines[1]);
            docPage.drawLine(left + half, top, left + half, top + heigth, line);
        }
        if (lines[2] != NONE_LINE && bwidth[2] != 0) {
            int tw = unitToTwip(bwidth[2]);
            int half = tw / 2;
            line.setLineWidth(tw);
            line.setColor(colors[2]);
            setLineStyle(line, lines[2]);
            // The bottom and right sides subtract the half width so they stay inside the far
            // edges.
            docPage.drawLine(left, top + heigth - half, left + width, top + heigth - half, line);
        }
        if (lines[3] != NONE_LINE && bwidth[3] != 0) {
            int tw = unitToTwip(bwidth[3]);
            int half = tw / 2;
            line.setLineWidth(tw);
            line.setColor(colors[3]);
            setLineStyle(line, lines[3]);
            docPage.drawLine(left + width - half, top, left + width - half, top + heigth, line);
        }

        line = null;
    }
}
