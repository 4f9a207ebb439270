/*
 * Subreport return-value link that keeps all the behaviour of JetRptSubLink and changes only the
 * prefix its instances are named with.
 */
package jet.report;

/**
 * A value a subreport returns to its main report: the value of the subreport parameter or field
 * named by SubColumn goes to the main report parameter or column named by MainColumn.
 */
public class JetRptSubReturnValue extends JetRptSubLink {

	public JetRptSubReturnValue() {
		super();
	}

	public String getInstancePrefix() {
		return "SubReturnValue";
	}
}
