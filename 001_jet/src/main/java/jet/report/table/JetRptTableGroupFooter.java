/*
 * Table group footer row that sets its object type on construction and reaches its group by
 * casting its parent.
 */
package jet.report.table;

public class JetRptTableGroupFooter extends JetRptTableRowObject {

	public JetRptTableGroupFooter()
	{
		setObjectType(16777219);
		super.completeInit();
	}
	public String getInstancePrefix()
	{
		return "TableGroupFooter";
	}
	public JetRptTableGroup getTableGroup() {
		return (JetRptTableGroup) getParent();
	}

}
