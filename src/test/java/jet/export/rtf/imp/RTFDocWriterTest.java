/*
 * Builds RTF documents through ObjectFactory, over an RtfCache in the temp dir, and matches fixed
 * fragments in what RTFDoc.output writes. paragraph() makes a bold, red, 12-point Arial run. Pages
 * get a PageInfo with size and margins in twips. Fields and tables are added to a page before the
 * page joins the document, and output comes last. The checks cover the header, the font and colour
 * tables, the info group, escaped text runs, page size, section breaks and picture scaling.
 */
package jet.export.rtf.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import jet.export.rtf.RtfCache;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.RTFDoc;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RTF exporter's document writer, driven the way ExportToRtf drives it: an ObjectFactory over
 * an RtfCache, one page per report page holding text fields (and a table on the first page), then
 * output.
 */
class RTFDocWriterTest {

    @TempDir
    File tmp;

    /**
     * Each call makes a new FontInfo and ParagraphText. The output still holds a single Arial
     * entry (f1) and a single red entry (cf1), so equal fonts and colours share one table entry.
     */
    private static Paragraph paragraph(ObjectFactory factory, String text) {
        FontInfo font = new FontInfo();
        font.setFontName("Arial");
        font.setFontSize(12);
        font.setBold(true);
        ParagraphText value = factory.creatParagraphText();
        value.setForeColor(Color.red);
        value.setValue(text);
        value.setFont(font);
        Paragraph paragraph = factory.createParagraph();
        paragraph.setAlignment((byte) 0);
        paragraph.addText(value);
        return paragraph;
    }

    /**
     * Seven pages: more than the five the writer keeps in memory, so the first two spill to a
     * temporary file and must still come out first, in order.
     */
    @Test
    void writesHeadTablesAndPagesInOrder() throws Exception {
        ObjectFactory factory = new ObjectFactory(new RtfCache(tmp, "rtf"), "UTF-8");
        RTFDoc doc = factory.getDoc();
        // Braces delimit RTF groups, so the braces in the author value must be written as hex
        // escapes.
        doc.setAuthor("Ann {B}");
        for (int i = 1; i <= 7; i++) {
            DocPage page = factory.createPage(new PageInfo(12240, 15840, 1440, 1440, 1440, 1440, null));
            TextField field = factory.creatTextField(1440, 1440, 4000, 400);
            field.setBorderInfo(null, null, null, null);
            // The run text holds braces and a backslash to exercise escaping. The page number in
            // it lets the order of pages be checked later.
            field.setValue(paragraph(factory, "Page " + i + " {x}\\"));
            page.addField(field);
            if (i == 1) {
                Table table = factory.createTable(1440, 3000, 4000, 400);
                TableRow row = factory.createTableRow(0, 0);
                row.setHeight(400);
                TableCell cell = factory.createTableCell();
                // The tab in the cell text is expected as the hex escape of character 9, not as a
                // \tab control word.
                cell.addPargraph(paragraph(factory, "cell\ttext"));
                cell.setCellWidth(0, 4000);
                row.addCell(cell);
                table.addRow(row);
                page.addTable(table);
            }
            doc.addPage(page);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doc.output(new BufferedOutputStream(bytes));
        String rtf = new String(bytes.toByteArray(), StandardCharsets.UTF_8);

        // The header fixes code page 1252 and makes font 0 the default. Font 0 is Times New Roman,
        // ahead of the fonts the runs use.
        assertTrue(rtf.startsWith("{\\rtf1\\ansi\\ansicpg1252\\uc1 \\deff0"), rtf.substring(0, 60));
        assertTrue(rtf.contains("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}{\\f1"), "font table");
        assertTrue(rtf.contains("Arial;}}"), "Arial is font 1 and ends the table");
        assertTrue(rtf.contains("{\\colortbl;\\red255\\green0\\blue0;}"), "one colour entry for red");
        assertTrue(rtf.contains("{\\info{\\author Ann \\'7bB\\'7d}}"), "info group escaped");
        // \fs24 is 12 points counted in half-points, and \b is the bold flag. \cf1 and \f1 point
        // into the colour table and the font table.
        assertTrue(rtf.contains("{\\loch\\cf1\\f1\\fs24\\b Page 1 \\'7bx\\'7d\\'5c}"), "text run");
        assertTrue(rtf.contains("\\paperw12240\\paperh15840\\margl1440"), "page size");
        assertTrue(rtf.contains("cell\\'09text"), "table cell text, its tab escaped");
        // Seven pages give six \sect} matches, one before each page after the first. With limit
        // -1, split keeps trailing empty pieces, so length - 1 counts every match.
        assertEquals(6, rtf.split("\\\\sect}", -1).length - 1, "a section break before each later page");
        int last = -1;
        for (int i = 1; i <= 7; i++) {
            int at = rtf.indexOf("Page " + i + " ");
            assertTrue(at > last, "page " + i + " out of order");
            last = at;
        }
        assertTrue(rtf.endsWith("}"));
        // The open and close brace counts only match because every brace in the text values was
        // escaped.
        assertEquals(rtf.chars().filter(c -> c == '{').count(), rtf.chars().filter(c -> c == '}').count(),
                "balanced groups");
    }

    /** A cell picture is drawn at its show area (twips); a page picture without one keeps its own size. */
    @Test
    void cellPictureTakesItsShowArea() throws Exception {
        ObjectFactory factory = new ObjectFactory(new RtfCache(tmp, "rtf"), "UTF-8");
        RTFDoc doc = factory.getDoc();
        DocPage page = factory.createPage(new PageInfo(12240, 15840, 1440, 1440, 1440, 1440, null));
        // This page picture gets no show area, unlike the cell picture below.
        page.writeImage(1440, 1440, 2940, 2190, new ImageInfo(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB)));
        ImageInfo shown = new ImageInfo(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB));
        // The show area is in twips, 3000 by 1500, the same as the cell width and the row height.
        shown.setShowArea(3000, 1500);
        Table table = factory.createTable(1440, 3000, 3000, 1500);
        TableRow row = factory.createTableRow(0, 0);
        row.setHeight(1500);
        TableCell cell = factory.createTableCell();
        cell.setImage(shown);
        cell.setCellWidth(0, 3000);
        row.addCell(cell);
        table.addRow(row);
        page.addTable(table);
        doc.addPage(page);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doc.output(new BufferedOutputStream(bytes));
        String rtf = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        // Both pictures are written at scale 100. The goal size 3000 by 1500 must appear exactly
        // once, on the cell picture only.
        assertEquals(2, rtf.split("\\\\picscalex100\\\\picscaley100", -1).length - 1, "both at scale 100");
        assertEquals(1, rtf.split("\\\\picwgoal3000\\\\pichgoal1500", -1).length - 1, "the cell picture at its area");
    }
}
