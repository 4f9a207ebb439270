/*
 * Tests BiffView's dump of an exported workbook. A one-sheet workbook with one number cell is
 * written to a temporary file, and BiffView.main writes a text dump of it to a second file. The
 * assertions check the dump's first line and check that no raw Java char array was printed.
 */
package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BiffView dumps an exported workbook one record a line, unknown records by their hex opcode. */
class BiffViewTest {
    @Test
    void namesUnknownRecordsByTheirOpcode(@TempDir Path dir) throws Exception {
        // The workbook keeps its temporary data in the JUnit temporary directory, which is removed
        // after the test.
        Workbook book = new Workbook("UTF-8", 1, dir.toString());
        Worksheet sheet = new Worksheet("UTF-8");
        sheet.setSheetName("North");
        book.add(sheet);
        sheet.addCell(new BNumber(0, 1, 15, 42.5));
        File xls = new File(dir.toFile(), "out.xls");
        try (OutputStream out = new FileOutputStream(xls)) {
            book.output(out);
        }
        // free() is called only after output() has written the file.
        book.free();
        File dump = new File(dir.toFile(), "out.txt");

        // main takes the workbook path first and the dump path second.
        BiffView.main(new String[] {xls.getPath(), dump.getPath()});
        String text = new String(Files.readAllBytes(dump.toPath()));
        // the compound file header D0 CF before the BIFF records
        assertTrue(text.startsWith("1.\tUNDEFINEDCFD0 "), text);
        // "[C@" is how Java's default toString prints a char[], so its absence shows record text
        // was printed as characters.
        assertFalse(text.contains("[C@"));
    }
}
