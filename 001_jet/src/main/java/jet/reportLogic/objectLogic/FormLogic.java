/*
 * Declares the operations on forms: creating one, finding which form an object belongs to and
 * which objects a form holds, and checking, adding and removing objects. The add and delete
 * methods come in pairs, one for a single object and one for a Vector of selected objects.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;
import jet.report.JetRptForm;
import jet.report.JetRptObject;

/**
 * The logic of forms: which objects a form holds and which objects may be put into one.
 */
public interface FormLogic {

	public void addObjectToForm(JetRptForm rptForm, JetRptObject obj);

	public void addObjectsToForm(JetRptForm rptForm, Vector selectedObjects);

	public boolean canAddToForm(JetRptObject obj);

	public JetRptForm createForm();

	public void deleteObjectFromForm(JetRptForm rptForm, JetRptObject obj);

	public void deleteObjectsFromForm(JetRptForm rptForm, Vector selectedObjects);

	public Vector getFormNodes(JetRptObject obj);

	public Vector getFromContainObjects(JetRptForm rptForm);

	public Vector getLegalityFromContainer(Vector objs);

	public JetRptForm getObjectBelongFrom(JetRptObject obj);
}
