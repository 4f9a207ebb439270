/*
 * Draws one 612 by 792 page holding a string and a rectangle through PDFWriter into memory, then
 * reads the bytes back with iText's PdfReader and text extractor. page() calls open, setEncoding,
 * setFont, the two draws and dispose in that order, and takes the bytes only after dispose(). A
 * PDFParameter with a password set should give an encrypted file.
 */
package jet.export.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.ByteArrayOutputStream;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.bean.PDFParameter;

import org.junit.jupiter.api.Test;

/** The PDF export draws a page's text and shapes through PDFWriter onto iText; the file reads back. */
class PDFWriterTest {
    private static byte[] page(PDFParameter param) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PDFWriter writer = new PDFWriter(new PdfExt(), out, param);
        writer.open(new Dimension(612, 792), Color.white);
        writer.setEncoding("Cp1252");
        writer.setFont(new Font("SansSerif", Font.PLAIN, 12), false);
        writer.drawString("Total 14", 72, 100, Color.black);
        writer.drawRect(70, 85, 120, 20, 1, 1, Color.blue);
        writer.dispose();
        return out.toByteArray();
    }

    @Test
    void writesAPageWhoseTextReadsBack() throws Exception {
        PdfReader reader = new PdfReader(page(new PDFParameter()));
        assertEquals(1, reader.getNumberOfPages());
        // The height passed to open() comes back unchanged as the page height.
        assertEquals(792f, reader.getPageSize(1).getHeight());
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Total 14"));
    }

    @Test
    void encryptsWithTheUserPassword() throws Exception {
        PDFParameter param = new PDFParameter();
        param.setPassword("secret");
        byte[] pdf = page(param);
        // Opening without a password must fail. The user password both opens the file and lets its
        // text be extracted.
        assertThrows(Exception.class, () -> new PdfReader(pdf));
        PdfReader reader = new PdfReader(pdf, "secret".getBytes());
        assertTrue(reader.isEncrypted());
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Total 14"));
    }
}
