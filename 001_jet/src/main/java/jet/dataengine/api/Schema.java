/*
 * Wraps a bursting schema together with the key names obtained from BurstingSchemaQueue, and
 * compares schemas by those keys regardless of order. Each comparison is a nested linear scan
 * using equals.
 */
package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

class Schema {

    private final String[] keys;
    private BurstingSchema burstingSchema;

    Schema(BurstingSchema burstingSchema) {
        this.burstingSchema = burstingSchema;
        this.keys = BurstingSchemaQueue.getBurstingKey(burstingSchema);
    }

    BurstingSchema getBurstingSchema() {
        return burstingSchema;
    }

    int size() {
        return keys.length;
    }

    /**
     * True only when this schema has strictly more keys and contains each of parent's keys. For
     * example, [a,b,c] against [a,b] is true, while [a,b] against [a,b] is false.
     */
    boolean containsAllKeys(Schema parent) {
        if (this.keys.length <= parent.size()) {
            return false;
        }
        for (int i = 0, length = parent.keys.length; i < length; i++) {
            boolean finded = false;
            for (int j = 0; j < keys.length; j++) {
                if (parent.keys[i].equals(keys[j])) {
                    finded = true;
                    break;
                }
            }
            if (!finded) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires equal key counts, then checks that each of this schema's keys appears in right, so
     * [a,b] and [b,a] count as the same.
     */
    boolean hasSameKeys(Schema right) {
        if (this.keys.length != right.size()) {
            return false;
        }
        for (int i = 0, length = keys.length; i < length; i++) {
            boolean finded = false;
            for (int j = 0; j < length; j++) {
                if (keys[i].equals(right.keys[j])) {
                    finded = true;
                    break;
                }
            }
            if (!finded) {
                return false;
            }
        }
        return true;
    }

    /**
     * Renders the keys comma-separated in brackets, e.g. "[a, b]", or "[]" when there are none.
     */
    public String toString() {
        switch (keys.length) {
            case 0:
                return "[]";
            case 1: {
                StringBuffer buffer = new StringBuffer();
                buffer.append('[');
                buffer.append(keys[0]);
                buffer.append(']');
                return buffer.toString();
            }
            default:
                StringBuffer buffer = new StringBuffer();
                buffer.append('[');
                buffer.append(keys[0]);
                for (int i = 1; i < keys.length; i++) {
                    buffer.append(", ").append(keys[i]);
                }
                buffer.append(']');
                return buffer.toString();
        }
    }  
}
