package jet.textobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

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
}
