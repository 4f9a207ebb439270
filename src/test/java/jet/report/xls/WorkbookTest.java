/*
 * Tests that Workbook and Worksheet write cells into a BIFF8 file that Apache POI can read back. A
 * sheet is added to the workbook, given a label and a number, and the workbook is written with
 * output() and released with free(). The first test limits the workbook to one sheet in memory, so
 * the second sheet forces the first out and back. The second test writes a cell twice and counts
 * the NumberRecords in the raw "Workbook" stream.
 */
package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Excel export writes its cells through Workbook/Worksheet into a BIFF8 file that POI reads back. */
class WorkbookTest {
    /**
     * Puts a label at row 0, column 0 and a number at row 0, column 1. The assertions read them
     * back at those positions. The label uses the workbook's global worksheet.
     */
    private static Worksheet sheet(Workbook book, String name, String label, double number) throws Exception {
        Worksheet sheet = new Worksheet("UTF-8");
        sheet.setSheetName(name);
        book.add(sheet);
        sheet.addLabel(new BLabel(0, 0, 15, label, "Arial"), book.getGlobalWorksheet());
        sheet.addCell(new BNumber(0, 1, 15, number));
        return sheet;
    }

    @Test
    void writesSheetsThatPoiReadsEvenWhenOneWasSwappedOut(@TempDir Path dir) throws Exception {
        // one sheet in memory: the first is written to the temporary stream and read back on output
        Workbook book = new Workbook("UTF-8", 1, dir.toString());
        sheet(book, "North", "Nord\u00e9", 42.5);
        sheet(book, "South", "Sud", -3);
        File file = new File(dir.toFile(), "out.xls");
        try (OutputStream out = new FileOutputStream(file)) {
            book.output(out);
        }
        // free() comes after output() because output still needs the swapped-out sheet's data.
        book.free();

        try (InputStream in = new FileInputStream(file)) {
            HSSFWorkbook read = new HSSFWorkbook(in);
            // Both sheets must come back in the order added, and the swapped-out "North" sheet
            // must keep its cells.
            assertEquals(2, read.getNumberOfSheets());
            assertEquals("North", read.getSheetName(0));
            HSSFSheet north = read.getSheetAt(0);
            assertEquals("Nord\u00e9", north.getRow(0).getCell((short) 0).getRichStringCellValue().getString());
            assertEquals(42.5, north.getRow(0).getCell((short) 1).getNumericCellValue());
            HSSFSheet south = read.getSheetAt(1);
            assertEquals("Sud", south.getRow(0).getCell((short) 0).getRichStringCellValue().getString());
            assertEquals(-3.0, south.getRow(0).getCell((short) 1).getNumericCellValue());
        }
    }

    @Test
    void aCellWrittenAgainInTheLastColumnReplacesTheOldOne(@TempDir Path dir) throws Exception {
        Workbook book = new Workbook("UTF-8", 4, dir.toString());
        Worksheet sheet = sheet(book, "One", "a", 1);
        // This writes the number cell from the helper a second time at the same row and column.
        sheet.addCell(new BNumber(0, 1, 15, 2));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.output(out);
        book.free();

        POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(out.toByteArray()));
        int numbers = 0;
        // The raw record stream is scanned because a POI cell lookup would show only one value
        // even if both records were written.
        for (Object record : RecordFactory.createRecords(fs.createDocumentInputStream("Workbook")))
            if (record instanceof NumberRecord)
                numbers++;
        // One NumberRecord means the second write replaced the first. The label is a different
        // record type and is not counted.
        assertEquals(1, numbers);
    }
}
