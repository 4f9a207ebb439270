/*
 * Tests that JReportNLSSupport can undo its translation of a text field. doProcessNLS swaps the
 * field's anchor display value and text for the bundle's replacements and records the old values
 * in an undo Hashtable. undoProcessNLS then puts those values back from the same table. The two
 * calls therefore have to share the table, in that order.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import jet.util.NLSBundleInfo;

import org.junit.jupiter.api.Test;

class JReportNLSSupportTest {
    /** A text field whose anchor and text were both translated gets both back on undo. */
    @Test
    void undoRestoresAnchorAndText() {
        // A text-replace bundle: "Sales" maps to "Ventes" and "Total" to "Somme", and every other
        // key maps to null, so both properties of the field are translated.
        NLSBundleInfo bundle = new NLSBundleInfo() {
            public int getBundleUsage() { return INFOTYPE_TEXTREPLACE; }
            public String getTextReplace(int type, String key) { return "Sales".equals(key) ? "Ventes" : "Total".equals(key) ? "Somme" : null; }
            public String getDataMapped(String key) { return null; }
            public String[] getFontStyleReplace(String fontStyleCodes, double fontSize) { return null; }
            public boolean getIsEmptyBundle() { return false; }
        };
        JetRptTextField field = new JetRptTextField();
        field.setEditable();
        field.anchorDispValue.set("Sales");
        field.text.set("Total");
        // doProcessNLS fills this table and undoProcessNLS reads it, so the same instance is
        // passed to both calls.
        Hashtable undo = new Hashtable();
        JReportNLSSupport.doProcessNLS(field, bundle, undo);
        JReportNLSSupport.undoProcessNLS(undo);
        assertEquals("Sales", field.anchorDispValue.get());
        assertEquals("Total", field.text.get());
    }
}
