package jet.formula;

import java.math.BigDecimal;

public class SpecFormulaNum extends SpecFormulaInterval {
	
	/**
	 * Intervals start at 0 unless set.
	 */
	private Number startPoint = new BigDecimal(SpecFormulaInfo.DEFAULT_NUM_STARTPOINT);

    /**
     * Null until set; callers must set it before use.
     */
    private Number interval;

    public SpecFormulaNum() {
    }

    public int getType() {
        return SpecFormulaInfo.NUM_INTERVALS;
    }
    
    /**
	 * @return Returns the interval.
	 */
	public Number getInterval() {
		return interval;
	}

	/**
	 * @param interval The interval to set.
	 */
	public void setInterval(Number interval) {
		this.interval = interval;
	}

	/**
	 * @return Returns the startPoint.
	 */
	public Number getStartPoint() {
		return startPoint;
	}

	/**
	 * @param startPoint The startPoint to set.
	 */
	public void setStartPoint(Number startPoint) {
		this.startPoint = startPoint;
	}

}
