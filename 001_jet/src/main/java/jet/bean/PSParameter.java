/*
 * PostScript export settings with one flag, off by default; copy gives a separate instance, so
 * changing one export's settings leaves the other unchanged.
 */
package jet.bean;

import java.io.Serializable;

/**
 * Settings of a PostScript export.
 */
public class PSParameter implements Serializable {

	private boolean noMargin = false;

	/** Whether the page is printed without its margins. */
	public void setNoMargin(boolean b) { noMargin = b; }
	public boolean isNoMargin() { return noMargin; }

	public PSParameter copy() {
		PSParameter p = new PSParameter();
		p.noMargin = noMargin;
		return p;
	}
}
