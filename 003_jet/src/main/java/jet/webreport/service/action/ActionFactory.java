package jet.webreport.service.action;

import jet.webreport.ActionParameter;
import jet.webreport.service.Action;
import jet.webreport.service.ActionEnv;

/**
 * <b>ActionFactory</b> is used to create a action.
 * 
 */
public class ActionFactory {

  private static String packagePrefix;
  /**
   * Action names are resolved as classes in the package of this factory.
   */
  static {
    String className = ActionFactory.class.getName();
    // The prefix keeps the trailing dot, so "jet.webreport.service.action." plus an action name
    // such as "Foo" gives "jet.webreport.service.action.Foo".
    packagePrefix = className.substring(0, className.lastIndexOf(".") + 1);
  }
  
  /**
   * Create a action based on actionName
   *
   * @param  param
   * @param  env
   * @exception ClassNotFoundException
   * @exception Exception
   * @return Action that is instantiated
   */
  public static Action createAction(
    ActionParameter param,
    ActionEnv env)
    throws ClassNotFoundException, Exception {

    String actionName = param.getActionName();
    // The named class must implement Action and have an accessible no-argument constructor. It is
    // initialised with env before the caller sees it.
    Action action =
      (Action) Class.forName(packagePrefix + actionName).newInstance();    
    action.init(env);
    return action;
  }
}
