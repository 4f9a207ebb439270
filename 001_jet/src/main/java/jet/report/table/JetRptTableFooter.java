/*
 * Table row object that sets its own object type before completeInit and uses the TableFooter
 * instance prefix.
 */
package jet.report.table;

public class JetRptTableFooter extends JetRptTableRowObject
{
    public JetRptTableFooter()
    {
        super();
        setObjectType(16777221);
        super.completeInit();
    }

    public String getInstancePrefix()
    {
  	   return "TableFooter";
    }
}
