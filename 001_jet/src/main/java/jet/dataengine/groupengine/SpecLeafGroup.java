/*
 * Leaf group identified by the breaker's order index rather than the raw value: setGroupValue
 * captures the record's group name and index, and compareGroupValue compares that stored index
 * with another record's.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

class SpecLeafGroup extends LeafGroup implements SpecfiedGroup {
    DbValue orderValue;

    DbValue groupName2;

    public SpecLeafGroup(GroupModel model) {
        super(model);
    }

    @Override
    int compareGroupValue(Record record) {
        DbValue  orderValue2 = model.breaker.execOrderValue(record);
        return orderValue.compareTo(orderValue2);
    }

    @Override
    public void setGroupValue(Record record) {
        super.setGroupValue(record);
        // Clones are needed because the breaker returns the same objects on every call.
        groupName2 = (DbValue) model.breaker.execGroupName(record).clone();
        orderValue = (DbValue) model.breaker.execOrderValue(record).clone();
    }
    
    @Override
    public DbValue getGroupName() {
        return groupName2;
    }
}
