package jet.textobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import jet.util.TextBreaker;

import org.junit.jupiter.api.Test;

/** Text objects are saved as RTF through Obj.toRTF. */
class ObjTest {
    @Test
    void boldTurnedOffIsWrittenAsB0() throws Exception {
        Obj chrfmt = ObjTmpl.makeInst("chrfmt");
        chrfmt.setBooleanValue("b", false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        chrfmt.toRTF(new DataOutputStream(out));
        assertEquals("\\b0 ", out.toString("ISO-8859-1"));
    }

    @Test
    void pageNumberRestartKeepsItsFlag() {
        assertEquals(1, FlagPropTbl.getFlagPropTbl("pgnstartat").getId("pgnrestart"));
    }

    @Test
    void boldTextIsMeasuredWithItsBoldFont() {
        ChrMtrc metrics = new ChrMtrc(null, "Dialog", Font.BOLD, 12, 0, null);
        assertEquals(TextBreaker.charsWidth("Quarterly Revenue", metrics.font, true),
                metrics.stringWidth("Quarterly Revenue"));
    }
}
