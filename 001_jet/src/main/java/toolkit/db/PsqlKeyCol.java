/*
 * Names one primary key column together with its position in the key; copies carry both.
 */
package toolkit.db;

/**
 * A column of a table's primary key, with its position (KEY_SEQ) in the key.
 */
public class PsqlKeyCol {

    private String name;

    private int keySeq;

    public PsqlKeyCol(String name, int keySeq) {
        this.name = name;
        this.keySeq = keySeq;
    }

    public String getName() {
        return name;
    }

    public PsqlKeyCol getCopy() {
        return new PsqlKeyCol(name, keySeq);
    }
}
