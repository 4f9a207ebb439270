/*
 * Manages which report objects a JetRptForm lists, storing membership as instance names in the
 * form's formComps vector instead of object references. The forms an object may belong to are
 * found by walking its root report tree through the report and basic-component logic from
 * ObjectLogicFactory, and the membership check, owner lookup and add path all build on that list.
 * Adding an object takes its name out of another legal form that holds it, then recurses into the
 * object's children. Lookups turn stored names back into objects through the rootable root's
 * nameToObject.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

class FormLogicImpl implements FormLogic {
	/**
	 * 创建JetRptForm。
	 */
	public JetRptForm createForm() {
		JetRptForm newFormNode = new JetRptForm();
		newFormNode.setEditable();
		return newFormNode;
	}
	
	/**
	 * 添加JetRptObject到指定表示窗。
	 * @param rptForm
	 * @param selectedObjects
	 */
	public void addObjectsToForm(JetRptForm rptForm, Vector selectedObjects) {
		for (int i = 0; i < selectedObjects.size(); i++) {
			addObjectToForm(rptForm, (JetRptObject) selectedObjects.elementAt(i));
		}
	}

	/**
	 * 添加JetRptObject到指定表示窗。
	 * @param rptForm
	 * @param obj
	 */
	public void addObjectToForm(JetRptForm rptForm, JetRptObject obj) {
		// Only a JRObjectTemplate with a non-null mode is added, but its children are still
		// visited below even when it is skipped.
		if (canAddToForm(obj)) {
			JetVector formComps = null;
			if (isObjectInForm(rptForm, obj)) {
				formComps = rptForm.formComps;
				// A name already in this form is left alone, so repeated adds never create
				// duplicates.
				if(formComps.get().indexOf(obj.getInstName()) == -1){
					// The first other legal form holding the name loses it before this form gains
					// it, so the object moves instead of being listed twice.
					JetRptForm fromFrom = getObjectBelongFrom(obj);
					if (fromFrom != null) {
						deleteObjectFromForm(fromFrom, obj);
					}
					formComps.add(obj.getInstName());
				}
			}
		}
		// A null children vector is treated as a leaf; otherwise every descendant goes through the
		// same add rules.
		Vector children = obj.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				addObjectToForm(rptForm, (JetRptObject) children.elementAt(i));
			}
		}
	}

	/**
	 * 从指定表示窗中删除JetRptObject。
	 * @param rptForm
	 * @param selectedObjects
	 */
	public void deleteObjectsFromForm(JetRptForm rptForm, Vector selectedObjects) {
		for (int i = 0; i < selectedObjects.size(); i++) {
			deleteObjectFromForm(rptForm, (JetRptObject) selectedObjects.elementAt(i));
		}	
	}

	/**
	 * 从指定表示窗中删除JetRptObject。
	 * @param rptForm
	 * @param obj
	 */
	public void deleteObjectFromForm(JetRptForm rptForm, JetRptObject obj) {
		// Removal is by instance name; a name that is not present leaves the vector unchanged.
		rptForm.formComps.get().remove(obj.getInstName());
	}

	/**
	 * 获得obj元素所属的JetRptForm。
	 * @param obj
	 */
	public JetRptForm getObjectBelongFrom(JetRptObject obj) {
		Vector vParams = new Vector();
		vParams.add(obj);
		Vector rptForms = getLegalityFromContainer(vParams);
		for (int i = 0; i < rptForms.size(); i++) {
			JetRptForm rptForm = (JetRptForm) rptForms.elementAt(i);
			if (rptForm.formComps.get().indexOf(obj.getInstName()) != -1) {
				return rptForm;
			}
		}
		return null;
	}

	/**
	 * 获取指定JetRptForm下的所有JetRptObject。
	 * @param rptForm
	 */
	public Vector getFromContainObjects(JetRptForm rptForm) {
		Vector vReturn = new Vector();
		// Names can only be resolved when the form's root is JetRootable; otherwise the result is
		// empty.
		JetRptObject root = (JetRptObject) JetObject.getRoot(rptForm);
		if (root instanceof JetRootable) {
			Vector formComps = rptForm.formComps.get();
			JetObject obj = null;
			for (int i = 0; i < formComps.size(); i++) {
				// Names that resolve to null are dropped from the result instead of failing.
				obj = root.nameToObject((String) formComps.elementAt(i));
				if (obj != null) {
					vReturn.add(obj);
				}
			}
		}
		return vReturn;
	}
    
	/**
	 * 获取可以处于表示窗中的Report元素。
	 * @param objs 
	 */
	public Vector getLegalityFromContainer(Vector objs) {
		if (objs == null || objs.size() == 0) {
			return new Vector(0);
		}
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		ReportLogic rl = ObjectLogicFactory.getReportLogic();
		// The root report comes from the first object alone, and the whole list is then handed to
		// the tree search for JetRptForm nodes.
		JetRptObject firstElement = (JetRptObject) objs.get(0);
		JetRptReport rootRpt = rl.getRootReport(firstElement);
		if (rootRpt == null) {
			return new Vector(0);
		}
		return bcl.getObjectsOnDeepTravelTree(rootRpt,JetRptForm.class, objs);
	}

	/**
	 * 判断rptForm是否为obj可以处于的表示窗。
	 * @param rptForm
	 * @param obj
	 */
	private boolean isObjectInForm(JetRptForm rptForm, JetRptObject obj) {
		// A form with no parent, a non-rootable root, or an object in a different tree is never a
		// legal target.
		if (((JetRptObject) rptForm.getParent()) == null) {
			return false;
		}
		JetObject root = JetObject.getRoot(rptForm);
		if (!(root instanceof JetRootable)) {
			return false;
		}
		if (JetObject.getRoot(obj) != root) {
			return false;
		}
		Vector vParams = new Vector();
		vParams.add(obj);
		Vector rptForms = getLegalityFromContainer(vParams);
		for (int i = 0; i < rptForms.size(); i++) {
			// The form must be the same instance as one of the legal forms found for obj.
			if (rptForms.elementAt(i) == rptForm) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取obj下的所有JetRptForm子节点。
	 * @param obj
	 */
	public Vector getFormNodes(JetRptObject obj) {
		Vector oldFormNodes = new Vector();
		Vector objs = obj.getChildren();
		// Only direct children are checked, so forms nested deeper are not returned.
		for (int i = 0; i < objs.size(); i++) {
			if (objs.elementAt(i) instanceof JetRptForm) {
				oldFormNodes.add(objs.elementAt(i));
			}
		}
		return oldFormNodes;
	}
	
	public boolean canAddToForm(JetRptObject obj){
		if(obj instanceof JRObjectTemplate){
			if(((JRObjectTemplate) obj).getJetRptMode() == null){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}
}
