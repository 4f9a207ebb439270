package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BoundSheetTest {
    /** The sheet name reads back as set, in the encoding it was stored with. */
    @Test
    void sheetNameReadsBackDecoded() {
        BoundSheet sheet = new BoundSheet();
        sheet.setSheetname("Ums\u00e4tze", "UTF-16LE");
        assertEquals("Ums\u00e4tze", sheet.getSheetname());
    }
}
