/*
 * Maps selector names to integer tags and back. The classTags array lists the accepted tags, and
 * each SELECTOR_ constant reads a fixed position of it. The names come from ClassType.ClassTag,
 * indexed by tag. getSelectorIndex looks names up in a Hashtable built on first use,
 * getSelectorName indexes ClassType.ClassTag directly, and getSelectorKwdArray lists every
 * accepted name. The universal selector "*" sits outside the array and maps to SELECTOR_GOBAL
 * (-1).
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

import jet.naming.ClassType;

public class SelectorKeyWord {

    /**
     * Order matters: each SELECTOR_ constant below is bound by position, so inserting or
     * reordering entries changes their values and the order of getSelectorKwdArray.
     */
    final static private int[] classTags = {
            3,
            20,
            130,
            42,
            22,
            131,
            129,
            43,
            10,
            34,
            241,
            4,
            242,
            44,
            39,
            5,
            58,
            239,
            6,
            35,
            33,
            41,
            45,
            12,
            141,
            7,

            276,
            270,
            271,
            272,
            273,
            274,
            0,
            37,
            61,
            182,
            9,

            232,
            231,
            230,
            229,
            236,


            183,
            184,
            187,
            188,
            191,
            192,
            193,

            198,
            199,

            57,
            56,

            280,

    };

    /**
     * Counts the tags plus one for the universal selector "*", which matches the length of
     * getSelectorKwdArray's result.
     */
    final static public int getSelectorCount() {
        return SelectorKeyWord.classTags.length + 1;
    }

    /**
     * Tag of the universal selector; it is not in classTags and is not looked up in
     * ClassType.ClassTag.
     */
    final static public int SELECTOR_GOBAL = -1;

    /**
     * Each constant is the tag stored at the given position of classTags, not the position itself.
     */
    final static public int SELECTOR_ARCSHAPE = SelectorKeyWord.classTags[0];

    final static public int SELECTOR_CTAGGFIELD = SelectorKeyWord.classTags[1];

    final static public int SELECTOR_CTAGGSPECIALFIELD = SelectorKeyWord.classTags[2];

    final static public int SELECTOR_CTCROSSTAB = SelectorKeyWord.classTags[3];

    final static public int SELECTOR_CTDBFIELD = SelectorKeyWord.classTags[4];

    final static public int SELECTOR_CTDBTITLEFIELD = SelectorKeyWord.classTags[5];

    final static public int SELECTOR_CTLABELFIELD = SelectorKeyWord.classTags[6];

    final static public int SELECTOR_CTTEXTFIELD = SelectorKeyWord.classTags[7];

    final static public int SELECTOR_DBFIELD = SelectorKeyWord.classTags[8];

    final static public int SELECTOR_DETAILPANEL = SelectorKeyWord.classTags[9];

    final static public int SELECTOR_FORM = SelectorKeyWord.classTags[10];

    final static public int SELECTOR_BOX = SelectorKeyWord.classTags[11];

    final static public int SELECTOR_GROUPCONTROLIMG = SelectorKeyWord.classTags[12];

    final static public int SELECTOR_GROUPFOOTERPANEL = SelectorKeyWord.classTags[13];

    final static public int SELECTOR_GROUPHEADERPANEL = SelectorKeyWord.classTags[14];

    final static public int SELECTOR_LINE = SelectorKeyWord.classTags[15];

    final static public int SELECTOR_MAP = SelectorKeyWord.classTags[16];

    final static public int SELECTOR_MULTIVALUECONTAINER = SelectorKeyWord.classTags[17];

    final static public int SELECTOR_OVALSHAPE = SelectorKeyWord.classTags[18];

    final static public int SELECTOR_PAGEFOOTERPANEL = SelectorKeyWord.classTags[19];

    final static public int SELECTOR_PAGEHEADERPANEL = SelectorKeyWord.classTags[20];

    final static public int SELECTOR_PARALLELDETAILPANEL = SelectorKeyWord.classTags[21];

    final static public int SELECTOR_PARAMETERFIELD = SelectorKeyWord.classTags[22];

    final static public int SELECTOR_IMAGE = SelectorKeyWord.classTags[23];

    final static public int SELECTOR_REPORTBODY = SelectorKeyWord.classTags[24];

    final static public int SELECTOR_ROUNDBOXSHAPE = SelectorKeyWord.classTags[25];

    final static public int SELECTOR_BANDEDCOLUMNINFOS = SelectorKeyWord.classTags[26];

    final static public int SELECTOR_BANDEDFOOTER = SelectorKeyWord.classTags[27];

    final static public int SELECTOR_BANDEDHEADER = SelectorKeyWord.classTags[28];

    final static public int SELECTOR_BANDEDOBJECT = SelectorKeyWord.classTags[29];

    final static public int SELECTOR_BANDEDPAGEFOOTER = SelectorKeyWord.classTags[30];

    final static public int SELECTOR_BANDEDPAGEHEADER = SelectorKeyWord.classTags[31];

    final static public int SELECTOR_SUBREPORT = SelectorKeyWord.classTags[32];

    final static public int SELECTOR_SPECIALFIELD = SelectorKeyWord.classTags[33];

    final static public int SELECTOR_TOC = SelectorKeyWord.classTags[34];

    final static public int SELECTOR_TEXTBOX = SelectorKeyWord.classTags[35];

    final static public int SELECTOR_TEXTFIELD = SelectorKeyWord.classTags[36];

    final static public int SELECTOR_CHARTLABELOBJECT = SelectorKeyWord.classTags[37];

    final static public int SELECTOR_CHARTLEGENDOBJECT = SelectorKeyWord.classTags[38];

    final static public int SELECTOR_CHARTPAPEROBJECT = SelectorKeyWord.classTags[39];

    final static public int SELECTOR_CHARTOBJECT = SelectorKeyWord.classTags[40];

    final static public int SELECTOR_OLEOBJECT = SelectorKeyWord.classTags[41];

    final static public int SELECTOR_TABLECOMP = SelectorKeyWord.classTags[42];

    final static public int SELECTOR_TABLECELL = SelectorKeyWord.classTags[43];

    final static public int SELECTOR_TABLEDETAIL = SelectorKeyWord.classTags[44];

    final static public int SELECTOR_TABLEFOOTER = SelectorKeyWord.classTags[45];

    final static public int SELECTOR_TABLEGROUPFOOTER = SelectorKeyWord.classTags[46];

    final static public int SELECTOR_TABLEGROUPHEADER = SelectorKeyWord.classTags[47];

    final static public int SELECTOR_TABLEHEADER = SelectorKeyWord.classTags[48];

    final static public int SELECTOR_TABULAR = SelectorKeyWord.classTags[49];

    final static public int SELECTOR_TABULARCELL = SelectorKeyWord.classTags[50];

    final static public int SELECTOR_JBROWSER = SelectorKeyWord.classTags[51];

    final static public int SELECTOR_JHYPERLINK = SelectorKeyWord.classTags[52];

    final static public int SELECTOR_JROTATOR = SelectorKeyWord.classTags[53];

    /**
     * Name-to-tag map, filled lazily by getSelectorIndex.
     */
    private static Hashtable selectorIndexMap = null;

    final static private void initSelectorIndexMap() {

        selectorIndexMap = new Hashtable(SelectorKeyWord.classTags.length);

        for (int idx = 0; idx < SelectorKeyWord.classTags.length; idx++) {

            // Keys are the names ClassType.ClassTag gives each tag; if two tags shared a name, the
            // later put would win.
            selectorIndexMap.put(ClassType.ClassTag[SelectorKeyWord.classTags[idx]],
                    new Integer(SelectorKeyWord.classTags[idx]));

        }

        // Put after the loop, so "*" maps to -1 whatever the tag names are.
        selectorIndexMap.put("*", new Integer(SelectorKeyWord.SELECTOR_GOBAL));
    }

    final static public int getSelectorIndex(String keyWord) {

        if (selectorIndexMap == null) {

            SelectorKeyWord.initSelectorIndexMap();
        }

        Integer index = (Integer) selectorIndexMap.get(keyWord);

        if (index == null) {
            // An unknown name returns Integer.MIN_VALUE, a value that is neither -1 nor any entry
            // of classTags.
            return Integer.MIN_VALUE;
        }

        // The Integer is unboxed to int on return.
        return index;
    }

    final static public String getSelectorName(int index) {

        // Accepts any index from -1 to the last index of ClassType.ClassTag, not only the tags in
        // classTags; anything outside that range gives null.
        if (index < SELECTOR_GOBAL || index >= ClassType.ClassTag.length) {

            return null;
        }

        if (index == SELECTOR_GOBAL) {
            return "*";
        }

        return ClassType.ClassTag[index];
    }

    final static public String[] getSelectorKwdArray() {

        int count = getSelectorCount();
        String[] strArray = new String[count];
        // Slot 0 is reserved for "*", so slot idx holds the name of classTags[idx - 1]; slot 1 is
        // the name of tag 3.
        strArray[0] = "*";

        for (int idx = 1; idx < count; idx++) {
            strArray[idx] = ClassType.ClassTag[SelectorKeyWord.classTags[idx - 1]];
        }

        return strArray;

    }

}
