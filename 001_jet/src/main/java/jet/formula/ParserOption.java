/*
 * Holds one parser flag, supportGlobal, which defaults to true.
 */
package jet.formula;

public class ParserOption {
	private boolean supportGlobal = true;

	public void setSupportGlobal(boolean supportGlobal) {
		this.supportGlobal = supportGlobal;
	}

	public boolean isSupportGlobal() {
		return supportGlobal;
	}
}
