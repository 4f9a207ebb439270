/*
 * An immutable wrapper: the field is final, set once, and the constructor has no null check.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSField;

/**
 * A cell content that stands for a field spread over merged cells; the cell takes its style
 * from that field.
 */
public class MergeFieldInfor {
    private final DSField field;

    public MergeFieldInfor(DSField field) {
        this.field = field;
    }

    public DSField getField() {
        return field;
    }
}
