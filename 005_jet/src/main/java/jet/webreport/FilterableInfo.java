/*
 * Names a filterable report component and lists the columns its filter conditions may use.
 */
package jet.webreport;

import java.util.List;

/**
 * A component of a report that can be filtered, with the columns (jet.webreport.beans.FieldName)
 * its conditions can be made on.
 */
public interface FilterableInfo {
	public String getName();

	public List getColumnNames();
}
