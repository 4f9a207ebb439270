/*
 * Describes a foreign key by the table it references and its ordered list of column pairs, with a
 * deep copy for duplicating query definitions.
 */
package toolkit.db;

import java.util.Vector;

/**
 * A foreign key of a table: the table it references (qualifier, owner, name) and its column
 * pairs (PsqlFKeyCol), in key order.
 */
public class PsqlFKey {

    public String pkqlf;

    public String pkowner;

    public String pkname;

    /**
     * Holds PsqlFKeyCol elements, in key order; the vector is exposed directly, so callers add to
     * it in place.
     */
    public Vector keycols = new Vector();

    public PsqlFKey(String pkqlf, String pkowner, String pkname) {
        this.pkqlf = pkqlf;
        this.pkowner = pkowner;
        this.pkname = pkname;
    }

    public Vector getKeyColsVector() {
        return keycols;
    }

    /**
     * Copies each column pair as well, so editing the copy's pairs leaves this key unchanged.
     */
    public PsqlFKey getCopy() {
        PsqlFKey copy = new PsqlFKey(pkqlf, pkowner, pkname);
        for (int i = 0; i < keycols.size(); i++)
            copy.keycols.addElement(((PsqlFKeyCol) keycols.elementAt(i)).getCopy());
        return copy;
    }
}
