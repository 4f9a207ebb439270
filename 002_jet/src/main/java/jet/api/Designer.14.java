package jet.api;

import java.util.Hashtable;
import java.util.Vector;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.reportLogic.builder.AddHeaderOrFooterActionBuilder;
import jet.reportLogic.builder.CreateDetailPanelActionBuilder;
import jet.reportLogic.builder.CreateFieldActionBuilder;
import jet.reportLogic.builder.CreateGroupPanelActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.InsertDetailPanelActionBuilder;
import jet.reportLogic.builder.InsertGroupPanelActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertSectionObjActionBuilder;
import jet.reportLogic.builder.InsertShapeActionBuilder;
import jet.reportLogic.builder.RemoveDetailPanelActionBuilder;
import jet.reportLogic.builder.RemoveGroupPanelActionBuilder;
import jet.reportLogic.builder.RemoveHeadersOrFootersActionBuilder;
import jet.reportLogic.builder.RemovePageControllerActionBuilder;
import jet.reportLogic.builder.RemoveSectionObjActionBuilder;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * Jet Report Java programmatic interface.
 */
public class Designer extends API {

	private String SaveNoParseFml;

	private DesignerFactory add;

	private String addElement;

	/**
	 * This method inserts a pagebreaker into the object specified.
	 * @param group the handle of the object that receives the pagebreaker.
	 * @param targetHandle the handle of the reference object.
	 * @param insert the pagebreaker will insert before(true) or after(false) the targetHandle specified.
	 * @return the handle of the pagebreaker object created.
	 */
	public String insertPageBreak(String group, String targetHandle, boolean insert) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(group);
		if (report != null) {
			JetObject aGroup = getObj(group);
			if (aGroup != null) {
				// The breaker is created before the try block, so a failure during creation is not
				// wrapped.
				JetRptPageBreaker breaker =
					(JetRptPageBreaker) new CreateOtherObjectActionBuilder(18).build().doAction().get(
						0);
				// An unknown target handle gives null here. The following line then throws inside
				// the try block, and the caller gets a DesignerErrorException.
				JetObject target = getObj(targetHandle);
				try {
					// The index is relative to the target's own parent. A target at index 2 with
					// insert false places the breaker at index 3.
					int index = target.getParent().getChildren().indexOf(target);
					if (!insert)
						index++;
					new InsertPageControllerActionBuilder(report, aGroup, breaker, index).build().doAction();
					String handle = breaker.getQualifyName();
					handles.put(handle, breaker);
					return handle;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	/**
	 * This method inserts the pagestart/pageend pair.
	 * @param startPage the handle of the page panel.
	 * @param targetHandle the handle of the object that receives the pair.
	 * @param above position value passed to the insert action.
	 * @param after position value passed to the insert action.
	 * @return the handles of the pagestart and pageend objects created.
	 */
	public String[] insertPageStartEnd(String startPage, String targetHandle, int above, int after) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(targetHandle);
		if (report != null) {
			JetObject target = getObj(targetHandle);
			if (target != null) {
				JetRptPagePanel startPageObj = (JetRptPagePanel) getObj(startPage);
				JetRptPageStart pageStart =
					(JetRptPageStart) new CreateOtherObjectActionBuilder(16).build().doAction().get(
						0);
				JetRptPageEnd pageEnd =
					(JetRptPageEnd) new CreateOtherObjectActionBuilder(17).build().doAction().get(0);
				try {
					Vector result =
						new InsertPageControllerActionBuilder(report, startPageObj, target, pageStart, pageEnd, above, after)
							.build()
							.doAction();
					String[] retValue = new String[2];
					// The action result holds the page start at index 0 and the page end at index
					// 1. Both are registered under their qualified names.
					retValue[0] = ((JetObject) result.elementAt(0)).getQualifyName();
					retValue[1] = ((JetObject) result.elementAt(1)).getQualifyName();
					handles.put(retValue[0], result.elementAt(0));
					handles.put(retValue[1], result.elementAt(1));
					return retValue;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		// Lookup failure returns an empty array rather than null.
		return new String[0];
	}

	/**
	 * This method deletes a page controller.
	 * @param controller the handle of the page controller.
	 * @return true if succedded ,otherwise return false.
	 */
	public boolean deletePageController(String controller) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(controller);
		if (report != null) {
			// The controller object is not null-checked. An unknown handle fails inside the remove
			// action and is rethrown as a DesignerErrorException.
			JetObject aController = getObj(controller);
			try {
				new RemovePageControllerActionBuilder(report, aController).build().doAction().get(0);
				// The handle is removed only after the remove action succeeds, so a failed removal
				// leaves it registered.
				handles.remove(controller);
				return true;
			}
			catch (Exception e) {
				I(e);
				throw new DesignerErrorException(e);
			}
		}
		return false;
	}

	/**
	 * This method inserts a BandedObject
	 * into the report specified.
	 * @param report the report handle.
	 * @param header flag that the banded object has headers.
	 * @param footer flag that the banded object has footers.
	 * @param detail flag passed to the banded object creation.
	 * @return the handle of the banded object created.
*/
	public String insertBandedObject(String report, boolean header, boolean footer, boolean detail) throws DesignerErrorException {
		clearMsg();
		JetRptReport aReport = C(report);
		if (aReport != null) {
			JetObject parent = getObj(report);
			if (parent != null) {
				JetRptSectionObject aSectionObj = (JetRptSectionObject) new CreateSectionObjActionBuilder(header, footer, detail).build().doAction().get(0);
				try {

					new InsertSectionObjActionBuilder(aReport, parent, aSectionObj, getDefaultIndex(report), 0, 0).build().doAction();
					// Headers and footers are added to every section page panel after the section
					// object is inserted. Handles are created only after that, so the new header
					// and footer panels get handles too.
					covertJTreeNodeToSimpleNode(aSectionObj);
					Vector subs = aSectionObj.getChildren();
					for (int i = 0; i < subs.size(); i++) {
						if (subs.get(i) instanceof JetRptSectionPagePanel) {
							if (header) {
								new AddHeaderOrFooterActionBuilder(aReport, (JetRptSectionPagePanel) subs.get(i), true).build().doAction();
							}
							if (footer) {
								new AddHeaderOrFooterActionBuilder(aReport, (JetRptSectionPagePanel) subs.get(i), false).build().doAction();
							}
						}
					}
					String group=aSectionObj.getQualifyName();
					handles.put(group, aSectionObj);
					createHandles(aSectionObj, group);
					return group;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	/**
	 * This method deletes the banded object created.
	 * @param bandedObject the banded object handle that been created.
	 * @return true if succedded, otherwise return false.
	 */
	public boolean deleteBandedObject(String bandedObject) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(bandedObject);
		if (report != null) {
			JetObject sectionObj = getObj(bandedObject);
			if (sectionObj != null) {
				try {
					JetRptSectionObject deleted = (JetRptSectionObject) new RemoveSectionObjActionBuilder(report, sectionObj).build().doAction().get(0);
					// The handle is taken from the removed object's qualified name, not from the
					// argument, so it matches the name its handles were created under.
					String group=deleted.getQualifyName();
					handles.remove(group);
					destroyHandles(deleted,group);
					return true;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}

	/**
	 * This method insert a Group into the section object.
	 * @param  sectionObject  the sectionObject.
	 */
	public String insertSectionGroup(String sectionObject, GroupInfo group) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(sectionObject);
		if (report != null) {
			JetObject parent = getObj(sectionObject);

			if (parent != null) {
				try {
					JetRptGroupPanel newGroup =
						(JetRptGroupPanel) new CreateGroupPanelActionBuilder(group.getBLName(), group.getGroupBy()).build().doAction().get(
							0);
					setGroupOption(newGroup, group);
					Vector children = parent.getChildren();
					Object refObject = null; //reference targetObject
					if (parent instanceof JetRptSectionObject) {

						// The break leaves only the inner loop, so a match in a later page panel
						// replaces one found in an earlier page panel.
						for (int i = 0; i < children.size(); i++) {
							if (children.get(i) instanceof JetRptSectionPagePanel) {
								Vector sub_children = ((JetRptSectionPagePanel) children.get(i)).getChildren();
								for (int index = 0; index < sub_children.size(); index++) {
									if (sub_children.get(index) instanceof JetRptGroupPanel
										|| sub_children.get(index) instanceof JetRptDetailPanel) {
										refObject = sub_children.get(index);
										break;
									}
								}
							}
						}
					}
					else if (parent instanceof JetRptSectionPagePanel || parent instanceof JetRptGroupPanel) {

						for(int i=0;i<children.size();i++){
							if(children.get(i) instanceof JetRptGroupPanel || children.get(i) instanceof JetRptDetailPanel){
								refObject=children.get(i);
								break;
							}
						}
					}
					// If no group or detail panel was found, the reference stays null and is
					// passed as is.
					new InsertGroupPanelActionBuilder(report, refObject, newGroup).build().doAction();
					String id = newGroup.getQualifyName();
					handles.put(id, newGroup);
					createHandles(newGroup,id);
					return id;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	/**
	 *
	 * This method deletes a Group from the report specified.
	 * @param group the group handle.
	 * @param detail flag passed to the remove action; when false the handles of the parent are rebuilt.
	 */
	public boolean deleteGroup(String group, boolean detail) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(group);
		if (report != null) {
			JetObject aGroup = getObj(group);
			if (aGroup != null) {
				try {
					// A handle that is not a group panel fails this cast inside the try block and
					// surfaces as a DesignerErrorException.
					JetContainable deleted = ((JetRptGroupPanel) aGroup).getParent();
					if (detail) {
						JetRptGroupPanel removed = (JetRptGroupPanel) new RemoveGroupPanelActionBuilder(report, aGroup, detail).build().doAction().get(0);
						handles.remove(group);
						destroyHandles(removed, group);

					}
					else {
						// When detail is false, the parent's handles are cleared before the
						// removal and rebuilt from the parent afterwards. Clearing first also
						// drops the handles of the group being removed while it is still a child;
						// rebuilding afterwards picks up whatever the removal left under the
						// parent.
						String parent=getParent(group);
						handles.remove(parent);
						destroyHandles(deleted, parent);
						JetRptGroupPanel removed = (JetRptGroupPanel) new RemoveGroupPanelActionBuilder(report, aGroup, detail).build().doAction().get(0);
						handles.put(parent, deleted);
						createHandles(deleted,parent);
					}
					return true;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}

	/**
	 * Returns -1 when the handle is unknown. A registered object must have a parent, otherwise
	 * this throws.
	 */
	public int getIndex(String handle) {
		JetObject aObj = getObj(handle);
		if (aObj != null) {
			return aObj.getParent().getChildren().indexOf(aObj);
		}
		return -1;
	}

	/**
	 * This method inserts detailPanel into the object specified.
	 * @param parent the handle of the parent object.
	 * @param refTarget the handle of the reference object.
	 * @param before true if insert before the reference object, otherwise after it.
	*/
	public String insertDetailPanel(String parent, String refTarget, boolean before) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					JetRptDetailPanel detail =
						(JetRptDetailPanel) new CreateDetailPanelActionBuilder().build().doAction().get(0);
					// -1 is passed when the reference handle is unknown. Otherwise the reference's
					// index is used, plus 1 for insertion after it, so index 1 with before false
					// gives 2.
					int ref = -1;
					if (getObj(refTarget) != null) {
						ref = getIndex(refTarget);
						if (!before)
							ref++;
					}
					new InsertDetailPanelActionBuilder(report, parentObj, detail, ref).build().doAction();
					String id = detail.getQualifyName();
					handles.put(id, detail);
					createHandles(detail,id);
					return id;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	/**
	 *
	 * This method deletes the detail panel from the report specified.
	 * @param detailPanel the handle of the detail panel to delete.
	* @return true if success,otherwise return false;
	 */
	public boolean deleteDetailPanel(String detailPanel) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(detailPanel);
		if (report != null) {
			JetObject detailObj = getObj(detailPanel);
			if (detailObj != null) {
				try {
					JetRptDetailPanel detail =
						(JetRptDetailPanel) new RemoveDetailPanelActionBuilder(report, detailObj).build().doAction().get(0);
					handles.remove(detailPanel);
					destroyHandles(detail,detailPanel);
					return true;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}

	/**
	 * This method inserts a section header panel.
	 */
	public String insertSectionHeaderPanel(String parent, String targetReference, boolean before) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					JetRptSection section =
						(JetRptSection) new CreateOtherObjectActionBuilder(63).build().doAction().get(
							0);
					int ref = -1;
					if (getObj(targetReference) != null) {
						ref = getIndex(targetReference);
						if (!before)
							ref++;
					}
					new AddHeaderOrFooterActionBuilder(report, parentObj, section, ref).build().doAction();
					String id = section.getQualifyName();
					handles.put(id, section);
					createHandles(section, id);
					return id;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	public boolean deleteSectionHeaderPanel(String section) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(section);
		if (report != null) {
			JetObject sectionObj = getObj(section);
			if (sectionObj != null) {
				try {
					// The remove action takes a list of panels, so the single panel is wrapped in
					// one.
					Vector pagePanels = new Vector();
					pagePanels.add(sectionObj);
					new RemoveHeadersOrFootersActionBuilder(report, pagePanels).build().doAction();
					handles.remove(section);
					destroyHandles((JetRptSection) sectionObj, section);
					return true;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}

	public String insertSectionFooterPanel(String parent, String targetReference, boolean before) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					JetRptSection section = (JetRptSection) new CreateOtherObjectActionBuilder(64).build().doAction().get(0);
					int ref = -1;
					if (getObj(targetReference) != null) {
						ref = getIndex(targetReference);
						if (!before)
							ref++;
					}
					new AddHeaderOrFooterActionBuilder(report, parentObj, section, ref).build().doAction();
					String id = section.getQualifyName();
					handles.put(id, section);
					createHandles(section, id);
					return id;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	/**
	 * insert a sectionpanel object (type as specified).
	 * @param parent parent object
	 * @param targetReference the reference target object
	 * @param type the panel type; an unknown type inserts nothing and returns null.
	 * @param before if true, insert section before the targetReference, else insert after targetReference.
	 */

	public String insertSectionPanel(String parent, String targetReference, int type, boolean before) throws DesignerErrorException {
		clearMsg();

		JetRptReport report = C(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			if (parentObj != null) {
				try {
					// Types 79 and 80 create the same objects (63 and 64) as
					// insertSectionHeaderPanel and insertSectionFooterPanel.
					int id = -1;
					// maps the panel type to the section object type to create
					switch (type) {
						case 5 :
							id = 59;
							break;
						case 6 :
							id = 60;
							break;
						case 7 :
							id = 65;
							break;
						case 8 :
							id = 66;
							break;
						case 77 :
							id = 61;
							break;
						case 78 :
							id = 62;
							break;
						case 79 :
							id = 63;
							break;
						case 80 :
							id = 64;
							break;
						default :
							break;
					}
					// An unknown type returns before any object is created.
					if (id == -1)
						return null;
					JetRptSection section = (JetRptSection) new CreateOtherObjectActionBuilder(id).build().doAction().get(0);
					int ref = -1;
					if (getObj(targetReference) != null) {
						ref = getIndex(targetReference);
						if (!before)
							ref++;
					}
					new AddHeaderOrFooterActionBuilder(report, parentObj, section, ref).build().doAction();
					String result = section.getQualifyName();
					handles.put(result, section);
					createHandles(section, result);
					return result;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	public boolean deleteSectionFooterPanel(String section) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(section);
		if (report != null) {
			JetObject sectionObj = getObj(section);
			if (sectionObj != null) {
				try {
					Vector pagePanels = new Vector();
					pagePanels.add(sectionObj);
					new RemoveHeadersOrFootersActionBuilder(report, pagePanels).build().doAction();
					handles.remove(section);
					destroyHandles((JetRptSection) sectionObj, section);
					return true;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return false;
	}

	/**
	 * This method inserts the specified field.
	 * @param parent the handle of the parent object.
	 * @param refField the referenced field.
	 * @param fieldID the field id.
	 * @param fieldType the field flag.
	 *@param startcolumn the start column of the field.
	 * @return the handle of the field created.
	 */
	public String insertField(String parent, String refField, String fieldID, int fieldType, int startcolumn) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(parent);
		if (report != null) {
			JetObject sectionObj = getObj(parent);
			if (sectionObj != null) {
				int id = -1;
				// maps the field flag to the field object type to create
				switch (fieldType) {
					case 10 :
						id = 37;
						break;
					case 11 :
					case 13 :
					case 14 :
						id = 26;
						break;
					case 15 :
						id = 31;
						break;
					case 17 :
					case 18 :
					case 19 :
					case 20 :
					case 21 :
					case 22 :
					case 23 :
					case 24 :
					case 25 :
					case 26 :
					case 27 :
					case 28 :
					case 29 :
					case 30 :
					case 61 :
						id = 30;
						break;
					case 57 :
						id = 26;
						startcolumn = 3;
						break;
					default :
						break;
				}
				// The field is created outside the try block, so a failure here reaches the caller
				// unwrapped. Flag 57 arrives with its start column forced to 3.
				JetRptField field = (JetRptField) new CreateFieldActionBuilder(id, fieldID, refField, startcolumn).build().doAction().get(0);
				if (id == 30) {
					// Flags 17 to 30 map to system field types 1 to 14, so flag 20 becomes type 4;
					// flag 61 is set to 16 directly.
					if (fieldType == 61) {
						((JetRptSystemField) field).fieldType.set(new Integer(16));
					}
					else
						// system field types are numbered from 1, starting at flag 17
						((JetRptSystemField) field).fieldType.set(new Integer(fieldType - 17 + 1));
				}
				try {
					new InsertOtherObjectActionBuilder(report, sectionObj, field, getDefaultIndex(parent), 0, 0).build().doAction();
					// Flag 10 gets no follow-up. Flags 11, 13, 14 and 15 have their node
					// converted, and system fields get a format derived from their flag.
					if (fieldType != 10) {
						if (fieldType == 15
							|| fieldType == 11
							|| fieldType == 13
							|| fieldType == 14) {
							covertJTreeNodeToSimpleNode(field);
						}
						else if (id == 30) {
							((JetRptSystemField) field).format.set(getSystemFieldFormat(fieldType));
						}
					}
					// Only the field itself gets a handle; no handles are created for its
					// children.
					String result = field.getQualifyName();
					handles.put(result, field);
					return result;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	public String insertShape(String parent, Shape shape) throws DesignerErrorException {
		clearMsg();
		JetRptReport report = C(parent);
		if (report != null) {
			JetObject parentObj = getObj(parent);
			// Hashtable rejects null values. A shape whose attach values are null throws
			// NullPointerException here, outside the try block.
			Hashtable props = new Hashtable();
			if (parentObj != null) {
				int flag;
				switch (shape.getShapeType()) {
					case 46 :
						flag = 41;
						break;
					case 47 :
						flag = 40;
						break;
					case 48 :
						flag = 43;
						// Corner factor and attach positions are converted from inches to units,
						// while the arc angles are passed unconverted. These casts require the
						// shape object to match its declared shape type.
						props.put("CornerFactor", new Integer(convertInchToUnit(((RoundBox) shape).getCornerFactor())));
						break;
					case 49 :
						flag = 42;
						break;
					case 50 :
						flag = 39;
						props.put("StartAngle", new Integer(((Arc) shape).getStartAngle()));
						props.put("ArcAngle", new Integer(((Arc) shape).getArcAngle()));

						break;
					default :
						// An unknown shape type records an error and returns null without creating
						// an object.
						this.setError("insertShape(): Illegal shape type: " + shape.getShapeType() + '.');
						return null;
				}

				props.put("TopAttach", shape.getTopAttach());
				props.put("BottomAttach", shape.getBottomAttach());
				props.put("TopAttachPosX", new Integer(convertInchToUnit(shape.getTopAttachX())));
				props.put("TopAttachPosY", new Integer(convertInchToUnit(shape.getTopAttachY())));
				props.put("BottomAttachPosX", new Integer(convertInchToUnit(shape.getBottomAttachX())));
				props.put("BottomAttachPosY", new Integer(convertInchToUnit(shape.getBottomAttachY())));

				// The shape object is created outside the try block, so creation failures are not
				// wrapped.
				JetRptGeometryObject newShape =
					(JetRptGeometryObject) new CreateOtherObjectActionBuilder(flag).build().doAction().get(0);
				try {
					new InsertShapeActionBuilder(report, parentObj, newShape, props).build().doAction();
					String result = newShape.getQualifyName();
					handles.put(result, newShape);
					return result;
				}
				catch (Exception e) {
					I(e);
					throw new DesignerErrorException(e);
				}
			}
		}
		return null;
	}

	/**
	 * set the report home path, and for the formula parsing to get resource based on this path.
	 * @param path the path that the packaged resources can be found.
	 */
	public void setReporthome(String path) {
		// The path is stored both on this instance and in the shared ReportEnv.homePath, so the
		// change affects every user of ReportEnv.
		SaveNoParseFml=path;
		ReportEnv.homePath=path;
	}

	/**
	 * to get the report home path.
	 * @return the path that the packaged resources can be found.
	 */
	public String getReporthome() {
		// Until setReporthome is called on this instance, the path comes from ReportEnv.
		if (SaveNoParseFml == null)
			return ReportEnv.getReportHome();
		return SaveNoParseFml;
	}

	/**
	 * set the dataSet for the specified object
	 * @param object the handle of the data container.
	 * @param dataSet the dataset name.
	 * @return true if success.
	 */
	public boolean bindDataSet(String object, String dataSet) {
		// This method never throws for lookup failures. Each failure records an error message and
		// returns false.
		clearMsg();
		boolean result = false;
		JetRptReport report = C(object);
		if (report != null) {
			JetObject obj = getObj(object);
			if (obj instanceof JetRptDataContainer) {
				// The dataset is looked up by name in the report set of the report that owns the
				// handle.
				JetRptDataSet DS = report.getReportset().getDataSet(dataSet);
				if (DS != null) {
					((JetRptDataContainer) obj).dataSet.setObject(DS);
					((JetRptDataContainer) obj).dataInherit.set(false);
					result = true;
				}
				else {
					setError("bindDataSet(): Illegal dataset name: " + dataSet + '.');
				}
			}
			else {
				setError("bindDataSet(): this object(" + object + ") is not a container.");
			}
		}
		else {
			setError("bindDataSet(): Illegal handle: " + object + '.');
		}
		return result;
	}

	/**
	 * Registers the object and its whole subtree under the object's qualified name.
	 */
	public String setObject(JetContainable object) {
		String handle = ((JetObject) object).getQualifyName();
		handles.put(handle, object);
		createHandles(object, handle);
		// The extra call runs only when add has been set.
		if (add != null) {
			QOIV(handle, addElement);
		}
		return handle;
	}
}
