/*
 * Exception that names a formula. Its message is looked up on each call from key CAT_FML_EXCP_4,
 * using that name.
 */
package jet.universe.exception;

import jet.JResource;

public class FMLFileException extends Exception {
	private String formulaName = null;

	public FMLFileException(String formulaName) {
		this.formulaName = formulaName;
	}

	public String getMessage() {
		return JResource.getMessage("CAT_FML_EXCP_4", formulaName);
	}
}
