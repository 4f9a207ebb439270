/*
 * RTF export settings with two flags, both off by default, and a copy method giving a separate
 * instance.
 */
package jet.bean;

import java.io.Serializable;

/**
 * Settings of an RTF export.
 */
public class RtfParameter implements Serializable {

	private boolean noMargin = false;
	private boolean rtfFlow = false;

	/** Whether the page is written without its margins. */
	public void setNoMargin(boolean b) { noMargin = b; }
	public boolean isNoMargin() { return noMargin; }
	/** Whether the text is written as flowing text (best for editing) rather than in frames. */
	public void setRtfFlow(boolean b) { rtfFlow = b; }
	/**
	 * Getter of rtfFlow, under a different name than its setter.
	 */
	public boolean isExportFlow() { return rtfFlow; }

	/**
	 * Copies both flags; a field added later must be copied here too.
	 */
	public RtfParameter copy() {
		RtfParameter p = new RtfParameter();
		p.noMargin = noMargin;
		p.rtfFlow = rtfFlow;
		return p;
	}
}
