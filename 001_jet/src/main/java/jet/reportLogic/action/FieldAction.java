/*
 * Creates one report field of a chosen kind. prepareToCreate stores the kind, label, name and
 * flags. doAtomicAction then calls create, which maps the kind to a fixed numeric code for
 * SimpleComponentLogic.createSimpleField. getCreation returns the field; the action has no undo.
 */
package jet.reportLogic.action;

import jet.report.JetRptField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

public class FieldAction
    extends AtomicAction
    implements Creatable {

  /**
   * Accepted values for the objectType argument of prepareToCreate; any other value produces no
   * field.
   */
  public static final int OBJECT_TYPE_DBFIELD = 26;
  public static final int OBJECT_TYPE_SYSFIELD = 30;
  public static final int OBJECT_TYPE_PARAMFIELD = 31;
  public static final int OBJECT_TYPE_LABEL = 37;
  public static final int OBJECT_TYPE_MAPDBFIELD = 28;
  public static final int OBJECT_TYPE_MAPTEXTFIELD = 29;
  public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 70;

  private SimpleComponentLogic simpleComponentLogic;

  private JetRptField field;

  private int objectType;
  private int flags;
  private String label;
  private String name;

  public FieldAction() {
    super( -1);
  }

  /**
   * An unlisted objectType leaves this.objectType as it was. On a new instance it stays 0, which
   * no case in create matches: prepareToCreate(99, ...) gives objectType 0, create assigns
   * nothing, and doAtomicAction returns null.
   */
  private void initialize(int actionType, int objectType) {
    this.actionType = actionType;
    switch (objectType) {
      case OBJECT_TYPE_DBFIELD:
      case OBJECT_TYPE_MAPDBFIELD:
      case OBJECT_TYPE_MAPTEXTFIELD:
      case OBJECT_TYPE_MAPADDTEXTFIELD:
      case OBJECT_TYPE_SYSFIELD:
      case OBJECT_TYPE_PARAMFIELD:
      case OBJECT_TYPE_LABEL:
        this.objectType = objectType;
    }
    simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();
  }

  /**
   * The parameter order is label then name, but createSimpleField receives name then label.
   */
  public void prepareToCreate(int objectType, String label, String name,
                              int flags) {
    initialize(1, objectType);
    this.label = label;
    this.name = name;
    this.flags = flags;
  }

  @Override
  protected Object doAtomicAction() {
    // Only action type 1, set by prepareToCreate, does anything; any other type just returns the
    // current field.
    switch (actionType) {
      case 1:
        create();
        break;
     }
    return field;
  }

  @Override
  public void create() {
    // Each kind passes its own constant as the third argument; for example OBJECT_TYPE_MAPDBFIELD
    // (28) passes 60 and OBJECT_TYPE_LABEL (37) passes 9.
    switch (objectType) {
      case OBJECT_TYPE_DBFIELD:
        field = simpleComponentLogic.createSimpleField(name, label,
            10, flags);
        break;
      case OBJECT_TYPE_MAPDBFIELD:
        field = simpleComponentLogic.createSimpleField(name, label,
            60, flags);
        break;
      case OBJECT_TYPE_MAPTEXTFIELD:
        field = simpleComponentLogic.createSimpleField(name, label,
            59, flags);
        break;
      case OBJECT_TYPE_MAPADDTEXTFIELD:
        field = simpleComponentLogic.createSimpleField(name, label,
            323, flags);
        break;
      case OBJECT_TYPE_SYSFIELD:
        field = simpleComponentLogic.createSimpleField(name, label,
            37, flags);
        break;
      case OBJECT_TYPE_PARAMFIELD:
        field = simpleComponentLogic.createSimpleField(name, label,
            45, flags);
        break;
      case OBJECT_TYPE_LABEL:
        field = simpleComponentLogic.createSimpleField(name, label,
            9, flags);
        break;
    }
  }

  @Override
  public Object getCreation() {
    return field;
  }

}
