/*
 * A string property edited with a combo box. Its choices come from one static list shared by every
 * instance, and each constructor sets the combo editor type.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetTemplateProperty extends JetString {
  /**
   * Shared by every instance; nothing in this class fills it.
   */
  static Vector choices = new Vector(10);

  public JetTemplateProperty() {
    setEditorType(COMBO_EDITOR);
  }

  public JetTemplateProperty(JetObject container, String propName) {
    super(container, propName);
    setEditorType(COMBO_EDITOR);
  }

  public JetTemplateProperty(JetObject container, String propName, String defaultValue) {
    super(container, propName, defaultValue);
    setEditorType(COMBO_EDITOR);
  }

  @Override
  public Vector getPropertyChoice() {
    return choices;
  }
}
