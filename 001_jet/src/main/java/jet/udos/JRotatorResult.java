/*
 * Subclasses JRVisiableResult without adding any fields or methods.
 */
package jet.udos;

import jet.datastream.JRVisiableResult;

public class JRotatorResult extends JRVisiableResult {
}
