/*
 * Takes no error code, message or cause; JRException's no-argument constructor builds it.
 */
package jet.reportset;

import jet.JRException;

/**
 * The catalog of a report set that cannot be found.
 */
public class JCannotFindCatalogException extends JRException {

	public JCannotFindCatalogException() {
		super();
	}
}
