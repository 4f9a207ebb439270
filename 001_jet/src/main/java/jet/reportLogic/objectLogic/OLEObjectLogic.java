package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.report.ole.JetRptOLEObject;

/**
 * A logic interface which provides basic logic for OLE object.
 * This interface can help to create a OLE object and set OLE object
 * paramaters.
 */

public interface OLEObjectLogic {
  //basic logic
  public JetRptOLEObject createOLEObject(String className);
  public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject object, String paramName, Object paramValue,boolean persistentable);
  public JetProperty getOLEObjectParameter(JetRptOLEObject object, String paramName);
  public JetRptOLEObject removeOLEObjectExtraParam(JetRptOLEObject object, String paramName);

  /**
   * Parameters and extra parameters come back as separate Hashtables. Removal is declared only for
   * extra parameters, not for those set through setOLEObjectParameter.
   */
  public Hashtable getOLEObjectParameters(JetRptOLEObject object);
  public Hashtable getOLEObjectExtraParams(JetRptOLEObject object);

}
