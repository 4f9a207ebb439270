/*
 * Turns an integer render-type code into a new RptRenderer, using a switch over codes 0 to 14 that
 * appears twice: once in a static method and once in an instance method, both with the same
 * code-to-class mapping. Codes outside that range fall back to the text renderer, so an unknown
 * code still yields a renderer rather than null. Each call builds a fresh object, and nothing is
 * cached between calls.
 */
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class RptRenderFactory {

    /**
     * This is the static entry point. For example, code 2 gives a JetRptBarCodeRender and code 14
     * a JetRptHiddenRenderer. The two switches carry the same table, so a code added to only one
     * of them would not be seen by callers of the other.
     */
    public static RptRenderer createRptRenderer(int type )
    {
        RptRenderer renderer;

        switch (type)
        {
            case 0:  renderer  = new JetRptTextRender();
                break;
            case 1:  renderer  = new JetRptRankRender();
                break;
            case 2:  renderer  = new JetRptBarCodeRender();
                break;
            case 3: renderer  = new JetRptImageRender();
                break;
            case 4: renderer  = new JetRptTextFieldRender();
                break;
            case 5: renderer  = new JetRptTextAreaRender();
                break;
            case 6: renderer  = new JetRptChkBoxRender();
                break;
            case 7: renderer  = new JetRptRadioBtnRender();
                break;
            case 8: renderer  = new JetRptListRender();
                break;
            case 9: renderer  = new JetRptDDListRender();
                break;
            case 10: renderer  = new JetRptImageBtnRender();
                break;
            case 11: renderer  = new JetRptButtonRender();
                break;
            case 12: renderer  = new JetRptSubmitBtnRender();
                break;
            case 13: renderer  = new JetRptResetBtnRender();
                break;
            case 14: renderer  = new JetRptHiddenRenderer();
                break;
            // Any unmatched code, such as -1 or 15, gets the same text renderer as code 0.
            default:
                renderer = new JetRptTextRender();
                break;

        }
        return renderer;
    }


    /**
     * This instance variant has the same table and the same fallback. It reads no instance state,
     * so its result depends on the code alone.
     */
    public RptRenderer createRenderer(int type )
    {
        RptRenderer renderer;

        switch (type)
        {
            case 0:  renderer  = new JetRptTextRender();
                break;
            case 1:  renderer  = new JetRptRankRender();
                break;
            case 2:  renderer  = new JetRptBarCodeRender();
                break;
            case 3: renderer  = new JetRptImageRender();
                break;
            case 4: renderer  = new JetRptTextFieldRender();
                break;
            case 5: renderer  = new JetRptTextAreaRender();
                break;
            case 6: renderer  = new JetRptChkBoxRender();
                break;
            case 7: renderer  = new JetRptRadioBtnRender();
                break;
            case 8: renderer  = new JetRptListRender();
                break;
            case 9: renderer  = new JetRptDDListRender();
                break;
            case 10: renderer  = new JetRptImageBtnRender();
                break;
            case 11: renderer  = new JetRptButtonRender();
                break;
            case 12: renderer  = new JetRptSubmitBtnRender();
                break;
            case 13: renderer  = new JetRptResetBtnRender();
                break;
            case 14: renderer  = new JetRptHiddenRenderer();
                    break;
            default:
                renderer = new JetRptTextRender();
                break;

        }
        return renderer;
    }

}
