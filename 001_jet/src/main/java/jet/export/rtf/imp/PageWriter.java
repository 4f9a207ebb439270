/*
 * Builds the RTF text for one page, one section, in two buffers. sectionText holds the section
 * setup, then any header and footer settings. body collects the drawn shapes, images, tables,
 * paragraphs, text boxes, fields and flow objects, in the order they are added. getContents joins
 * them as section setup, header, footer, then body. The shared GlobalDoc supplies the shape ids,
 * and shapeZ stacks this page's images in the order they are written.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

import jet.export.rtf.api.Field;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PageFooter;
import jet.export.rtf.api.PageHeader;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TextBox;
import jet.export.rtf.api.flow.FlowObj;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.rtf.api.writer.ImageFieldWriter;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TableWriter;
import jet.export.rtf.api.writer.TextBoxWriter;
import jet.export.rtf.api.writer.TextFieldWriter;
import jet.export.util.ImageEncoder;

public class PageWriter extends WriteTool
    implements DocPageWriter
{

    /**
     * The first page also writes the document-wide stylesheet, view, paper size and margins, and
     * an optional page background. Later pages instead start with a section break. Every page then
     * writes its own section size and margins, so pages may differ in size or orientation.
     */
    public PageWriter(PageInfo pageInfo1, GlobalDoc globalDoc1, boolean first)
    {
        body = new StringBuffer();
        sectionText = new StringBuffer();
        shapeZ = 0;
        fillInfo = new FillInfo();
        pageInfo = pageInfo1;
        globalDoc = globalDoc1;
        int width = pageInfo1.getWidth();
        int height = pageInfo1.getHeight();
        StringBuffer tmp;
        if(first)
        {
            tmp = new StringBuffer(128);
            tmp.append("{\\stylesheet").append("\\viewkind1\\viewscale100}").append("\\paperw").append(width).append("\\paperh").append(height).append("\\margl").append(pageInfo1.getLeftMargin()).append("\\margr").append(pageInfo1.getRightMargin()).append("\\margt").append(pageInfo1.getTopMargin()).append("\\margb").append(pageInfo1.getBottomMargin());
            // Orientation comes only from the sizes: a page 15840 wide and 12240 high gets the
            // landscape flags, and a square page does not.
            if(width > height)
                tmp.append("\\landscape");
            Color background = pageInfo1.getBackGround();
            // No background shape is written for a null color or an opaque white one, whose getRGB
            // is 0xffffffff. Any other color, including a transparent white, gets a full-page
            // filled shape behind the text.
            if(background != null && background.getRGB() != 0xffffffff)
            {
                tmp.append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst").append("\\shpleft0\\shptop0\\shpright0\\shpbottom0").append("\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore").append("\\shpwr0\\shpwrk0\\shpfblwtxt1");
                tmp.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
                tmp.append("{\\sp{\\sn fillColor}{\\sv " + getColor(pageInfo1.getBackGround()) + "}}");
                tmp.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}").append("{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}").append("{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");
            }
            tmp.append("\\sectd");
            if(width > height)
                tmp.append("\\lndscpsxn");
            tmp.append("\\pgwsxn").append(width).append("\\pghsxn").append(height).append("\\marglsxn").append(pageInfo1.getLeftMargin()).append("\\margrsxn").append(pageInfo1.getRightMargin()).append("\\margtsxn").append(pageInfo1.getTopMargin()).append("\\margbsxn").append(pageInfo1.getBottomMargin()).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        } else
        {
            tmp = new StringBuffer(128);
            // The break sits in a group with a tiny font size, so that font size does not leak
            // into the text that follows.
            tmp.append("{\\fs2 \\sect}\n");
            tmp.append("\\sectd");
            if(width > height)
                tmp.append("\\lndscpsxn");
            tmp.append("\\pgwsxn").append(width).append("\\pghsxn").append(height).append("\\marglsxn").append(pageInfo1.getLeftMargin()).append("\\margrsxn").append(pageInfo1.getRightMargin()).append("\\margtsxn").append(pageInfo1.getTopMargin()).append("\\margbsxn").append(pageInfo1.getBottomMargin()).append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        }
        sectionText.append(tmp.toString());
        tmp = null;
    }

    public void drawLine(int x1, int y1, int x2, int y2, LineInfo lineInfo)
    {
        RtfShape shape = new RtfShape(globalDoc);
        shape.setBounds(x1, y1, x2, y2);
        shape.setShapeType(0);
        shape.setBorder(lineInfo);
        body.append(shape.toRtf());
        shape = null;
    }

    /**
     * Like drawLine, but the bounds come from x, y, w and h. For example x=100 and w=300 give a
     * right edge of 400. The shape also gets a fill color.
     */
    public void drawShape(int x, int y, int w, int h, Color color, LineInfo lineInfo, int shapeType)
    {
        RtfShape shape = new RtfShape(globalDoc);
        shape.setBounds(x, y, x + w, y + h);
        shape.setShapeType(shapeType);
        shape.setBorder(lineInfo);
        // fillInfo is one object shared by every fill on this page. It is cleared right after it
        // is handed to the shape, so the next caller starts from an empty FillInfo.
        fillInfo.setFillColor(color);
        shape.setFill(fillInfo);
        fillInfo.clear();
        body.append(shape.toRtf());
        shape = null;
    }

    /**
     * Writes an AWT image as a floating shape whose text holds an embedded PNG picture. The shape
     * and the picture each take a fresh id from globalDoc, so every call uses two ids. shapeZ is
     * bumped once per image, so later images stack above earlier ones.
     */
    public void writeImage(int x1, int y1, int x2, int y2, Image image)
        throws IOException
    {
        StringBuffer tmp = new StringBuffer(512);
        tmp.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append("{\\shp{\\*\\shpinst").append("\\shpleft").append(x1).append("\\shptop").append(y1);
        tmp.append("\\shpright").append(x2).append("\\shpbottom").append(y2);
        tmp.append("\\shpfhdr").append(0).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1").append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(globalDoc.getNewShapeId()).append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[5]).append("}}");
        tmp.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
        tmp.append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\shptxt \\pard\\plain \\ql \\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ").append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(globalDoc.getNewShapeId()).append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[6]).append("}}{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(image.getWidth(null)).append("\\pich").append(image.getHeight(null)).append("\\pngblip ");
        // The PNG bytes go into the RTF as hex text, two characters per byte.
        tmp.append(HEX(new ImageEncoder().renderImageToPNG(image)));
        tmp.append("}}}}}}");
        body.append(tmp.toString());
        tmp = null;
    }

    /**
     * Turns each byte into two characters from the HEX table, high nibble first, with the mask
     * removing the sign of negative bytes. For example, byte 0x3A gives HEX[3] then HEX[10]. A
     * null or empty array gives an empty string.
     */
    private String HEX(byte data[])
    {
        StringBuffer tmp = new StringBuffer(512);
        if(data != null)
        {
            int nb = 0;
            do
            {
                if(nb >= data.length)
                    break;
                tmp.append(HEX[data[nb] >> 4 & 0xf]).append(HEX[data[nb] & 0xf]);
                nb++;
            }
            while(true);
        }
        return tmp.toString();
    }

    /**
     * Header and footer text goes after the section setup, which already holds their \headery and
     * \footery values, and before the body. So setPageHeader and setPageFooter must be called
     * before this.
     */
    public String getContents()
    {
        if(pageHeader != null)
            sectionText.append(pageHeader.getContents());
        if(pageFooter != null)
            sectionText.append(pageFooter.getContents());
        sectionText.append(body.toString());
        return sectionText.toString();
    }

    public void addTable(Table table)
    {
        body.append("\n");
        // The cast means any Table passed here must also be a TableWriter, or a ClassCastException
        // is thrown. The newline starts the table's RTF on a line of its own.
        body.append(((TableWriter)table).getContents());
        table = null;
    }

    public void addParagraph(Paragraph paragraph)
    {
        ParagraphWriter rtfParagraph = (ParagraphWriter)paragraph;
        body.append(rtfParagraph.getContents());
        rtfParagraph = null;
    }

    public void addTextBox(TextBox rtfTextBox)
    {
        body.append(((TextBoxWriter)rtfTextBox).getContents());
    }

    /**
     * A null color draws nothing. Otherwise it draws a borderless filled rectangle that is marked
     * to sit behind the document text.
     */
    public void fillBackGround(int x, int y, int w, int h, Color color)
    {
        if(color == null)
            return;
        RtfShape shape = new RtfShape(globalDoc);
        shape.setShapeType(1);
        shape.setBounds(x, y, x + w, y + h);
        shape.setBorder((LineInfo)null);
        fillInfo.setFillColor(color);
        shape.setFill(fillInfo);
        fillInfo.clear();
        shape.setBehindDocument(true);
        body.append(shape.toRtf());
    }

    public void addField(Field field)
        throws IOException
    {
        // Field type 0 is handled as a text field. Any other value is cast to ImageFieldWriter, so
        // a field that is not one fails here with a ClassCastException.
        if(field.getFieldType() == 0)
        {
            TextFieldWriter rtfField = (TextFieldWriter)field;
            body.append(rtfField.getContents());
            rtfField = null;
        } else
        {
            ImageFieldWriter rtfImgField = (ImageFieldWriter)field;
            body.append(rtfImgField.getContents());
            Rectangle bounds = rtfImgField.getBounds();
            // The bounds are given as width and height, but writeImage wants corner points. For
            // example, x=100 and width=50 give x2=150. The field's own text comes first, then its
            // image shape.
            writeImage(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, rtfImgField.getImage());
            rtfImgField = null;
            bounds = null;
        }
    }

    /**
     * Writes the same floating shape wrapper as the AWT image version, but the picture RTF comes
     * from RtfImageObj. This takes only one shape id from globalDoc here.
     */
    public void writeImage(int x1, int y1, int x2, int y2, ImageInfo imgInfo)
        throws IOException
    {
        StringBuffer tmp = new StringBuffer(512);
        tmp.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append("{\\shp{\\*\\shpinst").append("\\shpleft").append(x1).append("\\shptop").append(y1);
        tmp.append("\\shpright").append(x2).append("\\shpbottom").append(y2);
        tmp.append("\\shpfhdr").append(0).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1").append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(globalDoc.getNewShapeId()).append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[5]).append("}}");
        tmp.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
        tmp.append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\shptxt ");
        RtfImageObj rtfImgObj = new RtfImageObj(false, imgInfo, globalDoc);
        tmp.append(rtfImgObj.getContents());
        tmp.append("}}}");
        body.append(tmp.toString());
        tmp = null;
    }

    public void setPageHeader(PageHeader header)
    {
        pageHeader = (RtfPageHeaderWriter)header;
        // \headery is measured from the top of the paper, so the header's position is shifted by
        // the top margin. For example, position 200 with a 1440 margin gives 1640.
        sectionText.append("\\headery").append(pageHeader.getPosition() + pageInfo.getTopMargin());
        pageHeader.setPageInfo(pageInfo);
    }

    public void setPageFooter(PageFooter footer)
    {
        pageFooter = (RtfPageFooterWriter)footer;
        // \footery is likewise the header's position plus the bottom margin, measured from the
        // bottom of the paper.
        sectionText.append("\\footery").append(pageFooter.getPosition() + pageInfo.getBottomMargin());
        pageFooter.setPageInfo(pageInfo);
    }

    public int getPageWidth()
    {
        return pageInfo.getWidth();
    }

    public int getPageHeight()
    {
        return pageInfo.getHeight();
    }

    /**
     * Each flow object is followed by a newline, so the next object's RTF starts on a fresh line.
     */
    public void addFlowObject(FlowObj flowObj)
    {
        body.append(flowObj.getContents());
        body.append("\n");
    }

    private StringBuffer body;
    /**
     * This is the RTF for the start of the section, written in the constructor. Header and footer
     * settings and contents are added to it later.
     */
    private StringBuffer sectionText;
    /**
     * This is the z-order counter for images written on this page, starting at 0.
     */
    private int shapeZ;
    private GlobalDoc globalDoc;
    private FillInfo fillInfo;
    private PageInfo pageInfo;
    private RtfPageHeaderWriter pageHeader;
    private RtfPageFooterWriter pageFooter;
}
