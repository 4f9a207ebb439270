/*
 * Keeps a table's or key's fields in their order on the shared collection base, and returns them
 * either as a typed array or as one new value holder per field.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;

/**
 * The ordered fields of a table or unique key.
 */
public class FieldsImpl extends DBCollectionImpl implements Fields {

    public FieldsImpl() {
    }

    public FieldsImpl(Field[] fields) {
        super(fields);
    }

    public Field[] toArray() {
        return (Field[]) toArray(new Field[size()]);
    }

    public FieldValue[] values() {
        FieldValue[] values = new FieldValue[size()];
        for (int i = 0; i < values.length; i++) {
            // Slot i of the result belongs to field i, so callers can pair values with fields by
            // index; each call creates new holders.
            values[i] = ((Field) get(i)).createFieldValue();
        }
        return values;
    }
}
