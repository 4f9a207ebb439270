/*
 * A button render that reports the submit-button render type and names its instances with the
 * RenderSubmitButton prefix.
 */
package jet.report.mode.renderer;

/**
 * A button that submits the values of the web controls of its form.
 */
public class JetRptSubmitBtnRender extends JetRptButtonRender {

	public JetRptSubmitBtnRender() {
		super();
	}

	public int getRenderType() {
		return RENDER_SUBMITBUTTON;
	}

	public String getInstancePrefix() {
		return "RenderSubmitButton";
	}
}
