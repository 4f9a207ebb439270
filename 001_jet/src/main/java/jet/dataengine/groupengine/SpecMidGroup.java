/*
 * Middle-level counterpart of SpecLeafGroup: it stores the group name in the inherited groupName
 * field and compares records by the breaker's order index.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

class SpecMidGroup extends MidGroup implements SpecfiedGroup {
    DbValue orderValue;

    public SpecMidGroup(GroupModel model) {
        super(model);
    }

    @Override
    int compareGroupValue(Record record) {
        DbValue orderValue2 = model.breaker.execOrderValue(record);
        return orderValue.compareTo(orderValue2);
    }

    @Override
    public void setGroupValue(Record record) {
        super.setGroupValue(record);
        groupName = (DbValue) model.breaker.execGroupName(record).clone();
        // getLastOrderValue holds whatever the last execOrderValue call produced, so this depends
        // on that call having run for this same record first.
        orderValue = (DbValue) model.breaker.getLastOrderValue().clone();
    }
    
    @Override
    public DbValue getGroupName() {
        return groupName;
    }
}
