/*
 * Maps each of a fixed set of named text properties to a small table of keyword, display-name and
 * integer id triples, and lets callers convert between a keyword and its id in either direction.
 * Each FlagPropTbl keeps two HashVector indexes over the same FlagPropTblItem objects, one keyed
 * by keyword string and one by boxed id, and addItem fills both in one call so the two stay in
 * step. A static initializer builds every predefined table when the class is first loaded and
 * registers it by property name in a shared static registry. Callers fetch a table with
 * getFlagPropTbl and then use getId, getKwd or getMappingName on it, which answer -1 or null when
 * the keyword or id is not in that table.
 */
package jet.textobj;

import jet.util.HashVector;

// This class defines a flag property table. There are several properties that
// have a set of values mapped to flags. This class facilitates this mapping.
public class FlagPropTbl
{
    /**
     * Index from keyword string to its item; findByKwd and the keyword-based lookups read it, and
     * getKwdTbl hands out this same map object.
     */
    HashVector  kwdTable;
    /**
     * Index from the id, boxed as Integer, to its item; it holds the same items as kwdTable
     * because addItem adds to both in the same call.
     */
    HashVector  idTable;
    /**
     * Property name the table is registered under in the static registry, for example "paraalign".
     */
    String      propName;

    /**
     * Starts with both indexes empty; items appear only through addItem, so a table built outside
     * the static initializer answers every lookup with -1 or null until it is filled.
     */
    public FlagPropTbl(String propName)
    {
        kwdTable = new HashVector();
        idTable = new HashVector();
        this.propName = propName;
    }

    /**
     * Indexes one item under both its keyword and its id, so it can later be found from either
     * side; in the "paraalign" table the "qc" item becomes reachable as both "qc" and 3. The item
     * must not be null, since its getters are called here.
     */
    public void addItem(FlagPropTblItem item)
    {
        kwdTable.put(item.getKwd(),  item);
        // The id is boxed to serve as a map key; findById boxes again into a fresh Integer, so a
        // match depends on keys comparing by value, as Integer.equals does, not by object
        // identity.
        idTable.put(new Integer(item.getId()), item);
    }

    /**
     * Package-level helper behind the keyword-based public lookups; the cast holds because addItem
     * stores FlagPropTblItem values. The public methods below treat a null result as not found.
     */
    FlagPropTblItem findByKwd(String kwd)
    {
        return (FlagPropTblItem)kwdTable.get(kwd);
    }

    /**
     * Id-side counterpart of findByKwd, used by getKwd and by the int overload of getMappingName.
     */
    FlagPropTblItem findById(int id)
    {
        return (FlagPropTblItem)idTable.get(new Integer(id));
    }

    /**
     * Translates a keyword to its id, or -1 when the keyword is not in this table. Every
     * predefined id is zero or greater, so -1 cannot be mistaken for a real entry;
     * getId("sbkeven") on "sectstartat" gives 2, while getId("qc") on that same table gives -1.
     */
    public int getId(String kwd)
    {
        FlagPropTblItem item = findByKwd(kwd);
        if (item == null)
            return -1;
        return item.getId();
    }

    /**
     * Reverse of getId: turns an id back into its keyword, or null if no item has that id. Ids are
     * unique only within one table, so the same number means different keywords in different
     * tables; 1 is "mac" in "charset" but "froman" in "fontfamily".
     */
    public String getKwd(int id)
    {
        FlagPropTblItem item = findById(id);
        if (item == null)
            return null;
        return item.getKwd();
    }

    /**
     * Returns the display name stored with the item for this id, or null when the id is absent; in
     * "paraalign", id 1 yields "Right-aligned", while in tables whose mapping names repeat the
     * keyword, such as "charset", it yields the keyword itself.
     */
    public String getMappingName(int id)
    {
        FlagPropTblItem item = findById(id);
        if (item == null)
            return null;
        return item.getMappingName();
    }

    /**
     * Same as the id-based overload but starting from a keyword; "tqdec" in "tabkind" gives
     * "Decimal tab". A null result comes from an unknown keyword unless the item itself holds a
     * null mapping name.
     */
    public String getMappingName(String kwd)
    {
        FlagPropTblItem item = findByKwd(kwd);
        if (item == null)
            return null;
        return item.getMappingName();
    }

    /**
     * Hands out the live keyword index rather than a snapshot, so anything a caller puts into or
     * removes from it changes what getId and getMappingName(String) see, and it can then drift
     * from the id index.
     */
    public HashVector getKwdTbl() {return kwdTable;}

    /**
     * Live id index, keyed by Integer; the same caution as for getKwdTbl applies, since both maps
     * must hold the same items for lookups in the two directions to agree.
     */
    public HashVector getIdTbl() {return idTable;}

    public String getPropName() {return propName;}

    /**
     * Registry of every predefined table keyed by property name. It is declared before the static
     * block, and Java runs static initializers in textual order, so it already exists when the
     * block starts registering tables; moved below the block it would still be null there.
     */
    static HashVector tables = new HashVector();

    /**
     * Working reference reused by the static block to build one table after another; once class
     * initialization finishes it points at the last table built, "chpat". Every other table is
     * reachable only through getFlagPropTbl.
     */
    static public  FlagPropTbl tbl;

    // Create predefined flag property tables.
    static
    {

        // Each group follows the same three steps: create the table, register it under its
        // property name, then add its items. Property names must differ across the block, since
        // two tables given the same name would compete for one registry key.
        tbl = new FlagPropTbl("charset");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);

        // Ids here run 0 to 3 in order; several tables start at 0 while others start at 1, so an
        // id of 0 is a real entry wherever it appears, and only -1 from getId signals a missing
        // keyword.
        tbl.addItem(new FlagPropTblItem("ansi", "ansi",      0));
        tbl.addItem(new FlagPropTblItem("mac",  "mac",       1));
        tbl.addItem(new FlagPropTblItem("pc",   "pc",        2));
        tbl.addItem(new FlagPropTblItem("pca",  "pca",       3));

        tbl = new FlagPropTbl("fontfamily");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);

        tbl.addItem(new FlagPropTblItem("fnil",      "fnil",         0));
        tbl.addItem(new FlagPropTblItem("froman",    "froman",       1));
        tbl.addItem(new FlagPropTblItem("fswiss",    "fswiss",       2));
        tbl.addItem(new FlagPropTblItem("fmodern",   "fmodern",      3));
        tbl.addItem(new FlagPropTblItem("fscript",   "fscript",      4));
        tbl.addItem(new FlagPropTblItem("fdecor",    "fdecor",       5));
        tbl.addItem(new FlagPropTblItem("ftech",     "ftech",        6));
        tbl.addItem(new FlagPropTblItem("fbidi",     "fbidi",        7));
        tbl.addItem(new FlagPropTblItem("fawt",      "fawt",         8));

        tbl = new FlagPropTbl("filesource");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);

        // Ids in this table are distinct powers of two, each owning one bit, unlike the sequential
        // numbering elsewhere; "fvaliddos" and "fvalidntfs" combined would be 2 | 4 = 6, and
        // getKwd(6) returns null because no single item has that id.
        tbl.addItem(new FlagPropTblItem("fvalidmac",     "fvalidmac",    1));
        tbl.addItem(new FlagPropTblItem("fvaliddos",     "fvaliddos",    2));
        tbl.addItem(new FlagPropTblItem("fvalidntfs",    "fvalidntfs",   4));
        tbl.addItem(new FlagPropTblItem("fvalidhpfs",    "fvalidhpfs",   8));
        tbl.addItem(new FlagPropTblItem("fnetwork",      "fnetwork",     16));

        // The only property name in this block that starts with a capital letter; a lookup with
        // "style" uses a different string from the one registered here.
        tbl = new FlagPropTbl("Style");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("s",     "s",    1));
        tbl.addItem(new FlagPropTblItem("cs",    "cs",   2));
        tbl.addItem(new FlagPropTblItem("ds",    "ds",   3));

        tbl = new FlagPropTbl("fonttype");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ftnil",         "ftnil",            0));
        tbl.addItem(new FlagPropTblItem("fttruetype",    "fttruetype",       1));

        tbl = new FlagPropTbl("ftdocplace");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("endnotes",          "endnotes",             0));
        tbl.addItem(new FlagPropTblItem("enddoc",            "enddoc",               1));

        tbl = new FlagPropTbl("ftpgplace");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ftntj",         "ftntj",                1));
        tbl.addItem(new FlagPropTblItem("ftnbj",         "ftnbj",                2));

        tbl = new FlagPropTbl("aftdocplace");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("aendnotes",     "aendnotes",            0));
        tbl.addItem(new FlagPropTblItem("aenddoc",       "aenddoc",              1));

        tbl = new FlagPropTbl("aftpgplace");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("aftntj",        "aftntj",               1));
        tbl.addItem(new FlagPropTblItem("aftnbj",        "aftnbj",               2));

        tbl = new FlagPropTbl("ftnumbering");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ftnrstcont",    "ftnrstcont",           0));
        tbl.addItem(new FlagPropTblItem("ftnrstpg",      "ftnrstpg",             1));
        tbl.addItem(new FlagPropTblItem("ftnrestart",    "ftnrestart",           2));

        tbl = new FlagPropTbl("aftnumbering");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // Unlike the other a-prefixed mirror tables, this one has no counterpart to "ftnrstpg", so
        // "aftnrestart" is 1 while "ftnrestart" is 2; ids cannot be carried across between the two
        // numbering tables.
        tbl.addItem(new FlagPropTblItem("aftnrstcont",   "aftnrstcont",          0));
        tbl.addItem(new FlagPropTblItem("aftnrestart",   "aftnrestart",          1));

        tbl = new FlagPropTbl("ftnumfmt");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ftnnar",        "ftnnar",               1));
        tbl.addItem(new FlagPropTblItem("ftnnalc",       "ftnnalc",              2));
        tbl.addItem(new FlagPropTblItem("ftnnauc",       "ftnnauc",              3));
        tbl.addItem(new FlagPropTblItem("ftnnrlc",       "ftnnrlc",              4));
        tbl.addItem(new FlagPropTblItem("ftnnruc",       "ftnnruc",              5));
        tbl.addItem(new FlagPropTblItem("ftnnchi",       "ftnnchi",              6));

        // Repeats "ftnumfmt" with an "a" prefix on each keyword and the same ids 1 to 6, so the
        // two tables agree number for number while keeping separate keywords.
        tbl = new FlagPropTbl("aftnumfmt");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("aftnnar",       "aftnnar",              1));
        tbl.addItem(new FlagPropTblItem("aftnnalc",      "aftnnalc",             2));
        tbl.addItem(new FlagPropTblItem("aftnnauc",      "aftnnauc",             3));
        tbl.addItem(new FlagPropTblItem("aftnnrlc",      "aftnnrlc",             4));
        tbl.addItem(new FlagPropTblItem("aftnnruc",      "aftnnruc",             5));
        tbl.addItem(new FlagPropTblItem("aftnnchi",      "aftnnchi",             6));

        tbl = new FlagPropTbl("docbicntl");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // The ltr keyword maps to 0 and the rtl keyword to 1 here, and in the paragraph, row and
        // character direction tables further down.
        tbl.addItem(new FlagPropTblItem("ltrdoc",         "ltrdoc",               0));
        tbl.addItem(new FlagPropTblItem("rtldoc",         "rtldoc",               1));
            
        tbl = new FlagPropTbl("sectstartat");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("sbkpage",           "sbkpage",              0));
        tbl.addItem(new FlagPropTblItem("sbkcol",            "sbkcol",               1));
        tbl.addItem(new FlagPropTblItem("sbkeven",           "sbkeven",              2));
        tbl.addItem(new FlagPropTblItem("sbkodd",            "sbkodd",               3));

        tbl = new FlagPropTbl("linestartat");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("linerestart",       "linerestart",          1));
        tbl.addItem(new FlagPropTblItem("lineppage",         "lineppage",            2));
        tbl.addItem(new FlagPropTblItem("linecont",          "linecont",             3));

        tbl = new FlagPropTbl("pgnstartat");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pgncont",           "pgncont",              0));
        tbl.addItem(new FlagPropTblItem("pgnrestart",        "pgnrestart",           1));

        tbl = new FlagPropTbl("pgnnumfmt");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pgndec",            "pgndec",               1));
        tbl.addItem(new FlagPropTblItem("pgnucrm",           "pgnucrm",              2));
        tbl.addItem(new FlagPropTblItem("pgnlcrm",           "pgnlcrm",              3));
        tbl.addItem(new FlagPropTblItem("pgnucltr",          "pgnucltr",             4));
        tbl.addItem(new FlagPropTblItem("pgnlcltr",          "pgnlcltr",             5));

        tbl = new FlagPropTbl("pgnseps");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pgnhnsh",           "pgnhnsh",              1));
        tbl.addItem(new FlagPropTblItem("pgnhnsp",           "pgnhnsp",              2));
        tbl.addItem(new FlagPropTblItem("pgnhnsc",           "pgnhnsc",              3));
        tbl.addItem(new FlagPropTblItem("pgnhnsm",           "pgnhnsm",              4));
        tbl.addItem(new FlagPropTblItem("pgnhnsn",           "pgnhnsn",              5));

        tbl = new FlagPropTbl("txtvalign");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // Here and in "paraalign", "tabkind", "tablead" and "tabstyle", the mapping name is a
        // readable label rather than a copy of the keyword, and that label is what getMappingName
        // returns; id 2 here gives "centered vertically".
        tbl.addItem(new FlagPropTblItem("vertalt",           "top-aligned",          0));
        tbl.addItem(new FlagPropTblItem("vertalb",           "bottom-aligned",       1));
        tbl.addItem(new FlagPropTblItem("vertalc",           "centered vertically",  2));

        tbl = new FlagPropTbl("secbicntl");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // In this table the order is reversed, with "rtlsect" at 0 and "ltrsect" at 1, so an id
        // from one direction table cannot be read with another direction table's meaning.
        tbl.addItem(new FlagPropTblItem("rtlsect",           "rtlsect",              0));
        tbl.addItem(new FlagPropTblItem("ltrsect",           "ltrsect",              1));

        tbl = new FlagPropTbl("paraalign");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ql",                "Left-aligned",         0));
        tbl.addItem(new FlagPropTblItem("qr",                "Right-aligned",        1));
        tbl.addItem(new FlagPropTblItem("qj",                "Auto-justified",       2));
        tbl.addItem(new FlagPropTblItem("qc",                "Centered",             3));

        tbl = new FlagPropTbl("parabicntl");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ltrpar",            "ltrpar",              0));
        tbl.addItem(new FlagPropTblItem("rtlpar",            "rtlpar",              1));
 
        tbl = new FlagPropTbl("ulstyle");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
       // Ids run 1 to 17 without gaps, one per underline keyword, with "ulnone" at 9, so no id in
       // this table is 0 and getKwd(0) returns null.
       tbl.addItem(new FlagPropTblItem("uld",            "uld",           1));
       tbl.addItem(new FlagPropTblItem("uldb",           "uldb",          2));
       tbl.addItem(new FlagPropTblItem("ulw",            "ulw",           3));
       tbl.addItem(new FlagPropTblItem("uldash",         "uldash",        4));
       tbl.addItem(new FlagPropTblItem("uldashd",        "uldashd",       5));
       tbl.addItem(new FlagPropTblItem("uldashdd",       "uldashdd",      6));
       tbl.addItem(new FlagPropTblItem("ulhwave",        "ulhwave",       7));
       tbl.addItem(new FlagPropTblItem("ulldash",        "ulldash",       8));
       tbl.addItem(new FlagPropTblItem("ulnone",         "ulnone",        9));
       tbl.addItem(new FlagPropTblItem("ulth",           "ulth",         10));
       tbl.addItem(new FlagPropTblItem("ulthd",          "ulthd",        11));
       tbl.addItem(new FlagPropTblItem("ulthdash",       "ulthdash",     12));
       tbl.addItem(new FlagPropTblItem("ulthdashd",      "ulthdashd",    13));
       tbl.addItem(new FlagPropTblItem("ulthdashdd",     "ulthdashdd",   14));
       tbl.addItem(new FlagPropTblItem("ulthldash",      "ulthldash",    15));
       tbl.addItem(new FlagPropTblItem("ululdbwave",     "ululdbwave",   16));
       tbl.addItem(new FlagPropTblItem("ulwave",         "ulwave",       17));

        tbl = new FlagPropTbl("chbicntl");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ltrch",            "ltrch",              0));
        tbl.addItem(new FlagPropTblItem("rtlch",            "rtlch",              1));
 
        tbl = new FlagPropTbl("hdrftr");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("header",            "header",             1));
        tbl.addItem(new FlagPropTblItem("footer",            "footer",             2));
        tbl.addItem(new FlagPropTblItem("headerl",           "headerl",            3));
        tbl.addItem(new FlagPropTblItem("headerr",           "headerr",            4));
        tbl.addItem(new FlagPropTblItem("headerf",           "headerf",            5));
        tbl.addItem(new FlagPropTblItem("footerl",           "footerl",            6));
        tbl.addItem(new FlagPropTblItem("footerr",           "footerr",            7));
        tbl.addItem(new FlagPropTblItem("footerf",           "footerf",            8));

        tbl = new FlagPropTbl("fieldmod");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // Ids here are sequential, not bit values as in "filesource", so 3 names "fldlock" alone
        // rather than "flddirty" plus "fldedit".
        tbl.addItem(new FlagPropTblItem("flddirty",         "flddirty",             1));
        tbl.addItem(new FlagPropTblItem("fldedit",          "fldedit",              2));
        tbl.addItem(new FlagPropTblItem("fldlock",          "fldlock",              3));
        tbl.addItem(new FlagPropTblItem("fldpriv",          "fldpriv",              4));

        tbl = new FlagPropTbl("pnlevel");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pnlvl",            "pnlvl",                1));
        tbl.addItem(new FlagPropTblItem("pnlvlblt",         "pnlvlblt",             2));
        tbl.addItem(new FlagPropTblItem("pnlvlbody",        "pnlvlbody",            3));
        tbl.addItem(new FlagPropTblItem("pnlvlcont",        "pnlvlcont",            4));

        tbl = new FlagPropTbl("pnnstyle");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pncard",            "pncard",               1));
        tbl.addItem(new FlagPropTblItem("pndec",             "pndec",                2));
        tbl.addItem(new FlagPropTblItem("pnucltr",           "pnucltr",              3));
        tbl.addItem(new FlagPropTblItem("pnucrm",            "pnucrm",               4));
        tbl.addItem(new FlagPropTblItem("pnlcltr",           "pnlcltr",              5));
        tbl.addItem(new FlagPropTblItem("pnlcrm",            "pnlcrm",               6));
        tbl.addItem(new FlagPropTblItem("pnord",             "pnord",                7));
        tbl.addItem(new FlagPropTblItem("pnordt",            "pnordt",               8));

        tbl = new FlagPropTbl("pnul");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // The first keyword equals the table's own property name, "pnul": getFlagPropTbl("pnul")
        // returns this table, and getId("pnul") on it returns 1.
        tbl.addItem(new FlagPropTblItem("pnul",              "pnul",                 1));
        tbl.addItem(new FlagPropTblItem("pnuld",             "pnuld",                2));
        tbl.addItem(new FlagPropTblItem("pnuldb",            "pnuldb",               3));
        tbl.addItem(new FlagPropTblItem("pnulnone",          "pnulnone",             4));
        tbl.addItem(new FlagPropTblItem("pnulw",             "pnulw",                5));

        tbl = new FlagPropTbl("pnjust");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pnqc",              "pnqc",                 1));
        tbl.addItem(new FlagPropTblItem("pnql",              "pnql",                 2));
        tbl.addItem(new FlagPropTblItem("pnqr",              "pnqr",                 3));

        tbl = new FlagPropTbl("brdrseg");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("brdrt",             "brdrt",                1));
        tbl.addItem(new FlagPropTblItem("brdrb",             "brdrb",                2));
        tbl.addItem(new FlagPropTblItem("brdrl",             "brdrl",                3));
        tbl.addItem(new FlagPropTblItem("brdrr",             "brdrr",                4));
        tbl.addItem(new FlagPropTblItem("brdrbtw",           "brdrbtw",              5));
        tbl.addItem(new FlagPropTblItem("brdrbar",           "brdrbar",              6));
        tbl.addItem(new FlagPropTblItem("box",               "box",                  7));

        tbl = new FlagPropTbl("brdrk");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // With 25 entries numbered 1 to 25, this is the largest table in the block, so 25 is the
        // highest id any predefined item carries.
        tbl.addItem(new FlagPropTblItem("brdrs",             "brdrs",                1));
        tbl.addItem(new FlagPropTblItem("brdrth",            "brdrth",               2));
        tbl.addItem(new FlagPropTblItem("brdrsh",            "brdrsh",               3));
        tbl.addItem(new FlagPropTblItem("brdrdb",            "brdrdb",               4));
        tbl.addItem(new FlagPropTblItem("brdrdot",           "brdrdot",              5));
        tbl.addItem(new FlagPropTblItem("brdrdash",          "brdrdash",             6));
        tbl.addItem(new FlagPropTblItem("brdrhair",          "brdrhair",             7));
        tbl.addItem(new FlagPropTblItem("brdrdashsm",        "brdrdashsm",           8));
        tbl.addItem(new FlagPropTblItem("brdrdashd",         "brdrdashd",            9));
        tbl.addItem(new FlagPropTblItem("brdrdashdd",        "brdrdashdd",           10));
        tbl.addItem(new FlagPropTblItem("brdrtriple",        "brdrtriple",           11));
        tbl.addItem(new FlagPropTblItem("brdrtnthsg",        "brdrtnthsg",           12));
        tbl.addItem(new FlagPropTblItem("brdrthtnsg",        "brdrthtnsg",           13));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnsg",      "brdrtnthtnsg",         14));
        tbl.addItem(new FlagPropTblItem("brdrtnthmg",        "brdrtnthmg",           15));
        tbl.addItem(new FlagPropTblItem("brdrthtnmg",        "brdrthtnmg",           16));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnmg",      "brdrtnthtnmg",         17));
        tbl.addItem(new FlagPropTblItem("brdrtnthlg",        "brdrtnthlg",           18));
        tbl.addItem(new FlagPropTblItem("brdrthtnlg",        "brdrthtnlg",           19));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnlg",      "brdrtnthtnlg",         20));
        tbl.addItem(new FlagPropTblItem("brdrwavy",          "brdrwavy",             21));
        tbl.addItem(new FlagPropTblItem("brdrwavydb",        "brdrwavydb",           22));
        tbl.addItem(new FlagPropTblItem("brdrdashdotstr",    "brdrdashdotstr",       23));
        tbl.addItem(new FlagPropTblItem("brdremboss",        "brdremboss",           24));
        tbl.addItem(new FlagPropTblItem("brdrengrave",       "brdrengrave",          25));

        tbl = new FlagPropTbl("picttype");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("emfblip",           "emfblip",              1));
        tbl.addItem(new FlagPropTblItem("pngblip",           "pngblip",              2));
        tbl.addItem(new FlagPropTblItem("jpegblip",          "jpegblip",             3));
        tbl.addItem(new FlagPropTblItem("macpict",           "macpict",              4));
        tbl.addItem(new FlagPropTblItem("pmmetafile",        "pmmetafile",           5));
        tbl.addItem(new FlagPropTblItem("wmetafile",         "wmetafile",            6));
        tbl.addItem(new FlagPropTblItem("dibitmap",          "dibitmap",             7));
        tbl.addItem(new FlagPropTblItem("wbitmap",           "wbitmap",              8));
            
        tbl = new FlagPropTbl("pat");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("shading",          "shading",             1));
        tbl.addItem(new FlagPropTblItem("bghoriz",          "bghoriz",             2));
        tbl.addItem(new FlagPropTblItem("bgvert",           "bgvert",              3));
        tbl.addItem(new FlagPropTblItem("bgfdiag",          "bgfdiag",             4));
        tbl.addItem(new FlagPropTblItem("bgbdiag",          "bgbdiag",             5));
        tbl.addItem(new FlagPropTblItem("bgcross",          "bgcross",             6));
        tbl.addItem(new FlagPropTblItem("bgdcross",         "bgdcross",            7));
        tbl.addItem(new FlagPropTblItem("bgdkhoriz",        "bgdkhoriz",           8));
        tbl.addItem(new FlagPropTblItem("bgdkvert",         "bgdkvert",            9));
        tbl.addItem(new FlagPropTblItem("bgdkfdiag",        "bgdkfdiag",          10));
        tbl.addItem(new FlagPropTblItem("bgdkbdiag",        "bgdkbdiag",          11));
        tbl.addItem(new FlagPropTblItem("bgdkcross",        "bgdkcross",          12));
        tbl.addItem(new FlagPropTblItem("bgdkdcross",       "bgdkdcross",         13));

        tbl = new FlagPropTbl("objtype");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("objemb",           "objemb",              1));
        tbl.addItem(new FlagPropTblItem("objlink",          "objlink",             2));
        tbl.addItem(new FlagPropTblItem("objautlink",       "objautlink",          3));
        tbl.addItem(new FlagPropTblItem("objsub",           "objsub",              4));
        tbl.addItem(new FlagPropTblItem("objpub",           "objpub",              5));
        tbl.addItem(new FlagPropTblItem("objicemb",         "objicemb",            6));
        tbl.addItem(new FlagPropTblItem("objhtml",          "objhtml",             7));
        tbl.addItem(new FlagPropTblItem("objocx",           "objocx",              8));

        tbl = new FlagPropTbl("rslttype");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("rsltrtf",           "rsltrtf",             1));
        tbl.addItem(new FlagPropTblItem("rslttxt",          "rslttxt",              2));
        tbl.addItem(new FlagPropTblItem("rsltpict",         "rsltpict",             3));
        tbl.addItem(new FlagPropTblItem("rsltbmp",          "rsltbmp",              4));
        
        tbl = new FlagPropTbl("cellpat");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // This table has no counterpart to the "shading" and "chshdng" entries of "pat" and
        // "chpat", so its ids sit one lower: "clbghoriz" is 1 while "bghoriz" and "chbghoriz" are
        // both 2.
        tbl.addItem(new FlagPropTblItem("clbghoriz",        "clbghoriz",            1));
        tbl.addItem(new FlagPropTblItem("clbgvert",         "clbgvert",             2));
        tbl.addItem(new FlagPropTblItem("clbgfdiag",        "clbgfdiag",            3));
        tbl.addItem(new FlagPropTblItem("clbgbdiag",        "clbgbdiag",            4));
        tbl.addItem(new FlagPropTblItem("clbgcross",        "clbgcross",            5));
        tbl.addItem(new FlagPropTblItem("clbgdcross",       "clbgdcross",           6));
        tbl.addItem(new FlagPropTblItem("clbgdkhor",        "clbgdkhor",            7));
        tbl.addItem(new FlagPropTblItem("clbgdkvert",       "clbgdkvert",           8));
        tbl.addItem(new FlagPropTblItem("clbgdkfdiag",      "clbgdkfdiag",          9));
        tbl.addItem(new FlagPropTblItem("clbgdkbdiag",      "clbgdkbdiag",         10));
        tbl.addItem(new FlagPropTblItem("clbgdkcross",      "clbgdkcross",         11));
        tbl.addItem(new FlagPropTblItem("clbgdkdcross",     "clbgdkdcross",        12));

        tbl = new FlagPropTbl("tabkind");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        // Ids start at 1 here, so getKwd(0) on this table returns null.
        tbl.addItem(new FlagPropTblItem("tqr",       "Flush-right tab",      1));
        tbl.addItem(new FlagPropTblItem("tqc",       "Centered tab",         2));
        tbl.addItem(new FlagPropTblItem("tqdec",     "Decimal tab",          3));

        tbl = new FlagPropTbl("tablead");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("tldot",     "Leader dots",      1));
        tbl.addItem(new FlagPropTblItem("tlhyph",    "Leader hyphens",   2));
        tbl.addItem(new FlagPropTblItem("tlul",      "Leader underline", 3));
        tbl.addItem(new FlagPropTblItem("tlth",      "Leader thick line",4));
        tbl.addItem(new FlagPropTblItem("tleq",      "Leader equal sign",5));

        tbl = new FlagPropTbl("tabstyle");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("tx",     "Normal Tab", 1));
        tbl.addItem(new FlagPropTblItem("tb",      "Bar Tab",   2));

        tbl = new FlagPropTbl("hframe");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("phmrg",    "phmrg", 1));
        tbl.addItem(new FlagPropTblItem("phpg",     "phpg", 2));
        tbl.addItem(new FlagPropTblItem("phcol",  "phcol", 3));

        tbl = new FlagPropTbl("hdist");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("posx",       "posx", 1));
        tbl.addItem(new FlagPropTblItem("posnegx",    "posnegx", 2));
        tbl.addItem(new FlagPropTblItem("posxc",     "posxc", 3));
        tbl.addItem(new FlagPropTblItem("posxi",     "posxi", 4));
        tbl.addItem(new FlagPropTblItem("posxo",     "posxo", 5));
        tbl.addItem(new FlagPropTblItem("posxr",     "posxr", 6));
        tbl.addItem(new FlagPropTblItem("posxl",     "posxl", 7));

        tbl = new FlagPropTbl("vdist");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("posy",       "posy", 1));
        tbl.addItem(new FlagPropTblItem("posnegy",    "posnegy", 2));
        tbl.addItem(new FlagPropTblItem("posyil",     "posyil", 3));
        tbl.addItem(new FlagPropTblItem("posyt",      "posyt", 4));
        tbl.addItem(new FlagPropTblItem("posyc",      "posyc", 5));
        tbl.addItem(new FlagPropTblItem("posyb",      "posyb", 6));

        tbl = new FlagPropTbl("vframe");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("pvmrg",      "pvmrg", 1));
        tbl.addItem(new FlagPropTblItem("pvpg",       "pvpg", 2));
        tbl.addItem(new FlagPropTblItem("pvpara",    "pvpara", 3));

        // row properties.
        tbl = new FlagPropTbl("rowwrite");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("ltrrow",      "ltrrow", 0));
        tbl.addItem(new FlagPropTblItem("rtlrow",       "rtlrow", 1));

        tbl = new FlagPropTbl("rowjust");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("trql",      "trql", 1));
        tbl.addItem(new FlagPropTblItem("trqr",       "trqr", 2));
        tbl.addItem(new FlagPropTblItem("trqc",       "trqc", 3));

        tbl = new FlagPropTbl("chpat");
        // add to hashtable.
        tables.put(tbl.getPropName(), tbl);
        tbl.addItem(new FlagPropTblItem("chshdng",     "chshdng",    1));
        tbl.addItem(new FlagPropTblItem("chbghoriz",   "chbghoriz",  2));
        tbl.addItem(new FlagPropTblItem("chbgvert",    "chbgvert",   3));
        tbl.addItem(new FlagPropTblItem("chbgfdiag",   "chbgfdiag",  4));
        tbl.addItem(new FlagPropTblItem("chbgbdiag",   "chbgbdiag",  5));
        tbl.addItem(new FlagPropTblItem("chbgcross",   "chbgcross",  6));
        tbl.addItem(new FlagPropTblItem("chbgdcross",  "chbgdcross", 7));
        tbl.addItem(new FlagPropTblItem("chbgdkhoriz", "chbgdkhoriz",8));
        tbl.addItem(new FlagPropTblItem("chbgdkvert",  "chbgdkvert", 9));
        tbl.addItem(new FlagPropTblItem("chbgdkfdiag", "chbgdkfdiag",10));
        tbl.addItem(new FlagPropTblItem("chbgdkbdiag", "chbgdkbdiag", 11));
        tbl.addItem(new FlagPropTblItem("chbgdkcross", "chbgdkcross", 12));
        tbl.addItem(new FlagPropTblItem("chbgdkdcross", "chbgdkdcross",13));
    }

    /**
     * Looks up a predefined table by property name; getFlagPropTbl("tabstyle") returns the table
     * where "tb" maps to 2 and to "Bar Tab". Being a static method, its first call triggers class
     * initialization, so the static block has filled the registry before this body runs. Callers
     * should check the result for null before calling getId or getKwd on it, as names outside the
     * block have no entry.
     */
    public static FlagPropTbl getFlagPropTbl(String key)
    {
        FlagPropTbl tbl = (FlagPropTbl)tables.get(key);
        return tbl;
    }

}
