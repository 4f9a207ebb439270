/*
 * Exception whose kind selects one of two resource messages: one for loading a Java formula and
 * one for generating it. The text is looked up on each getMessage call.
 */
package jet.universe.exception;

import jet.JResource;

public class LoadJavaFormulaException extends Exception {
	public static final int LOAD_JAVA_FORMULA_ERROR = 1;
	public static final int GENERATE_JAVA_FORMULA_ERROR = 2;
	protected int iType;

	public LoadJavaFormulaException(int iType) {
		this.iType = iType;
	}

	/**
	 * Any other kind gives an empty message.
	 */
	public String getMessage() {
		String strMessage = "";
		switch (iType) {
			case LOAD_JAVA_FORMULA_ERROR:
				strMessage = JResource.getMessage("CAT_FML_EXCP_2");
				break;
			case GENERATE_JAVA_FORMULA_ERROR:
				strMessage = JResource.getMessage("CAT_FML_EXCP_3");
				break;
			default:
				break;
		}

		return strMessage;
	}

}
