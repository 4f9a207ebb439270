/*
 * Per-record grouping hooks: isDiscard filters a record, while execOrderValue and execGroupName
 * compute its sort key and group label.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides the group a record falls in: its order value, its group name and whether it is dropped.
 */
public interface GroupBreaker {
	boolean isDiscard(Record aRecord);

	DbValue getLastOrderValue();

	DbValue execOrderValue(Record record);

	DbValue execGroupName(Record record);

	String otherName();
}
