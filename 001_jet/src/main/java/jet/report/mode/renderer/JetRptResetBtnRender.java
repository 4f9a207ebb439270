/*
 * A button render that reports the reset-button render type and names its instances with the
 * RenderResetButton prefix.
 */
package jet.report.mode.renderer;

/**
 * A button that sets the web controls of its form back to their first values.
 */
public class JetRptResetBtnRender extends JetRptButtonRender {

	public JetRptResetBtnRender() {
		super();
	}

	public int getRenderType() {
		return RENDER_RESETBUTTON;
	}

	public String getInstancePrefix() {
		return "RenderResetButton";
	}
}
