/*
 * Walks up a result object's parent chain to the first section or table row, and asks that
 * holder's record model for the group names at the holder's group level.
 */
package jet.datastream;

import jet.connect.DbInteger;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;

/**
 * Helpers on the result objects of a data stream.
 */
public class DSObjectTool {

    /**
     * The names of the groups the object's values belong to: those of the group section or table
     * row that holds the object, from its own group level outward (as Groupable.peekGroupNames
     * gives them). Null when the object is in no grouped section or row.
     */
    public static String[] getGroupNamesFromSectionOrTable(JRObjectResult obj) throws DSException {
        Containable c = obj.getParent();
        // The walk stops at the first DSSection or DSTableRow even if that holder yields null. A
        // parent that is not a JRObjectResult ends the search with null.
        while (c instanceof JRObjectResult) {
            if (c instanceof DSSection) {
                DSSection section = (DSSection) c;
                return peekGroupNames(section.getRecord(), section.groupLevel);
            }
            if (c instanceof DSTableRow) {
                DSTableRow row = (DSTableRow) c;
                return peekGroupNames(row.getRecord(), row.getGroupLevel());
            }
            c = ((JRObjectResult) c).getParent();
        }
        return null;
    }

    /**
     * Cell 0 of a section's record is the key of its row in the group list.
     */
    private static String[] peekGroupNames(JRecord record, int groupLevel) throws DSException {
        // A group level of 0 or below, or a missing record or record model, counts as ungrouped
        // and gives null without a lookup.
        if (record == null || record.getRecordModel() == null || groupLevel <= 0)
            return null;
        Groupable groupable = record.getRecordModel().getGroupable();
        if (groupable == null)
            return null;
        // Cell 0 is cast to DbInteger, and its value together with the level selects the names.
        return groupable.peekGroupNames(((DbInteger) record.getCell(0)).value, groupLevel);
    }
}
