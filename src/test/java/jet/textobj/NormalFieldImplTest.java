/*
 * Builds an RTF field whose instruction text is split over two character runs and whose result is
 * a single run. It then checks that mergeFieldDestContents joins the runs of each part into that
 * part's first run.
 */
package jet.textobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.util.CharBuf;

import org.junit.jupiter.api.Test;

/** Fields read from RTF are merged by NormalFieldImpl before the field is parsed. */
class NormalFieldImplTest {
    @Test
    void mergeKeepsTheTextOfEveryRun() {
        FieldDest fd = (FieldDest) ObjTmpl.makeInst("field");
        fd.setObjValue("fldinst", ObjTmpl.makeInst("fldinst"));
        fd.setObjValue("fldrslt", ObjTmpl.makeInst("fldrslt"));
        for (String s : new String[] {"MERGE", "FIELD x"})
            ((TextDest) fd.getObjValue("fldinst")).add(ChrObj.newChrObj(ObjTmpl.makeInst("chrfmt"), new CharBuf(s)));
        ((TextDest) fd.getObjValue("fldrslt")).add(ChrObj.newChrObj(ObjTmpl.makeInst("chrfmt"), new CharBuf("1")));
        NormalFieldImpl.mergeFieldDestContents(fd);
        // The two runs are joined with nothing between them.
        assertEquals("MERGEFIELD x", ((Obj) ((DLLBufable) fd.getObjValue("fldinst")).getHead()).getText().toString());
        // A result of one run is left as it was.
        assertEquals("1", ((Obj) ((DLLBufable) fd.getObjValue("fldrslt")).getHead()).getText().toString());
    }
}
