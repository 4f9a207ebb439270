/*
 * Unchecked error for dialog-loading failures, so callers need not declare it.
 */
package dalvania;

import jet.JResource;

/**
* This class is necessary to describe the GUI relative error.
*/
class GUIError
    extends Error {
  public GUIError(String mesg) {
    super(mesg);
  }

  public GUIError() {
    super();
  }

  /**
   * Always throws; a missing class or failed instantiation gets a localized message, and other
   * exceptions keep their class name and text.
   */
  static void throwFor(Exception e, String thing) {
    if (e instanceof ClassNotFoundException) {
      throw new GUIError(JResource.getMessage("GUIError0", thing));
    }
    else if (e instanceof InstantiationException) {
      throw new GUIError(JResource.getMessage("GUIError1", thing));
    }
    else {
      throw new GUIError(e.getClass().getName() + " : " + e.getMessage());
    }
  }

}
