/*
 * A JetVector marked JetBLColumnable, whose constructors only pass through to JetVector.
 */
package jet.controls;

/**
 * A list of business-logic column names.
 */
public class JetBLColumnVector extends JetVector implements JetBLColumnable {

	public JetBLColumnVector() {
		super();
	}

	public JetBLColumnVector(JetObject owner, String name) {
		super(owner, name);
	}
}
