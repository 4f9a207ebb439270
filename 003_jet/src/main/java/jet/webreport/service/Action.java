package jet.webreport.service;

import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;

/**
 * The action interface. It performs the actual work.
 */
public interface Action {
    /**
     * Initialize the Action. Other objects, such as the DHTMLService, can be
     * retrieved from ActionEnv.
     * 
     * @param env
     *            the ActionEnv.
     */
    public void init(ActionEnv env);

    /**
     * Do the action work.
     * 
     * @param parameter
     *            the ActionParameter.
     * @return the ActionResult.
     */
    public ActionResult doAction(ActionParameter parameter);
}
