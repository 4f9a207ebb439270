/*
 * Pairs a referenced primary key column with its foreign key column and records the pair's
 * position in the key.
 */
package toolkit.db;

/**
 * A column pair of a foreign key: the referenced primary key column, the foreign key column and
 * its position (KEY_SEQ) in the key.
 */
public class PsqlFKeyCol {

    private String pkColName;

    private String fkColName;

    /**
     * Has no getter; it is only carried over into copies.
     */
    private int keySeq;

    public PsqlFKeyCol(String pkColName, String fkColName, int keySeq) {
        this.pkColName = pkColName;
        this.fkColName = fkColName;
        this.keySeq = keySeq;
    }

    public String getPKColName() {
        return pkColName;
    }

    public String getFKColName() {
        return fkColName;
    }

    /**
     * Package-private; it is used by PsqlFKey.getCopy to duplicate each pair.
     */
    PsqlFKeyCol getCopy() {
        return new PsqlFKeyCol(pkColName, fkColName, keySeq);
    }
}
