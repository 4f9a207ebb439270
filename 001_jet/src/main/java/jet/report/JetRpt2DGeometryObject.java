/*
 * Abstract; adds nothing to JRObjectTemplate but a common type for objects placed by position and
 * size.
 */
package jet.report;

/**
 * A report object placed by position and size in two dimensions (a shape, a line, a field).
 */
public abstract class JetRpt2DGeometryObject extends JRObjectTemplate {

	public JetRpt2DGeometryObject() {
		super();
	}
}
