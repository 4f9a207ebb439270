/*
 * Holds the settings of a value-change formula spec, which reports type 3: whether the change is
 * an increase, and an integer tolerance.
 */
package jet.formula;

public class SpecFormulaValueChange extends SpecFormulaInfo {
	private boolean increase;
	private int tolerance;
	@Override
	public int getType() {
		return 3;
	}
	public boolean isIncrease() {
		return increase;
	}
	public void setIncrease(boolean increase) {
		this.increase = increase;
	}
	public int getTolerance() {
		return tolerance;
	}
	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

}
