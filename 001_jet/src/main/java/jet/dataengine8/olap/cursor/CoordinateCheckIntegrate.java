/*
 * Declares a public class in the cursor package with no members.
 */
package jet.dataengine8.olap.cursor;

public class CoordinateCheckIntegrate {
}
