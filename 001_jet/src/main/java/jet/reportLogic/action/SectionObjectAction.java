/*
 * Builds new section objects and re-applies an edited SectionObjectInfo to an existing one,
 * keeping enough state to undo the edit. Callers first prepare the action with prepareToCreate or
 * prepareToFormatGroup, then run doAtomicAction, which calls create() or format() depending on the
 * prepared action type. Formatting detaches the old group panels into originalChildren, matches
 * new group infos against old ones, rebuilds the panel tree, and gathers field additions,
 * deletions and replacements into an ActionResult. applyResult turns that result into tree edits
 * recorded as position paths. restoreOriginal later uses those paths, together with the saved
 * sizes and style values, to rebuild the earlier tree.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Creates a section object or applies a new format to one, with undo and redo.
 */
public class SectionObjectAction extends AtomicAction implements Creatable,
		Editable, UndoRedoable {
	public static final int EDIT_SECTIONOBJECT_FORMAT = 125;

	/**
	 * Used for creating sections and for adding or removing group and detail panels; both prepared
	 * action types set it.
	 */
	private SectionObjectLogic sectionObjectLogic;

	/**
	 * Adds and removes generic components; only action type 4 sets it, and create() never uses it.
	 */
	private BasicComponentLogic basicComponentLogic;

	/**
	 * The object being created or formatted; doAtomicAction, undo and redo all return it.
	 */
	private JetRptSectionObject sectionObj;

	/**
	 * Target state: the description to build from when creating, or the edited info to apply when
	 * formatting.
	 */
	private SectionObjectInfo newInfo;

	/**
	 * Snapshot of the section object taken in prepareToFormatGroup before any change; undo
	 * re-applies it through applySectionProperties and uses its group tree to find panel infos.
	 */
	private SectionObjectInfo oldInfo;

	/**
	 * Filled by detachGroupPanels, which maps each old GroupInfo to its panel and each panel to a
	 * copy of its former children; format also stores the page's children, without page header and
	 * footer panels, under sectionObj. restoreOriginal rebuilds the tree from this map.
	 */
	private Hashtable originalChildren;

	/**
	 * Maps each reused group panel to the old GroupInfo it was matched with, so undo can still
	 * find an info for a panel that findGroupInfo does not locate in oldInfo.
	 */
	private Hashtable keptGroupInfos;

	/**
	 * These three flags are read by create() only when newInfo is null.
	 */
	private boolean withSectionHeader;

	private boolean withSectionFooter;

	private boolean withDetailPanel;

	/**
	 * Becomes true only after undo, and false again after redo.
	 */
	private boolean redoable;

	/**
	 * Becomes true only after a format has run, and false after undo.
	 */
	private boolean undoable;

	/**
	 * Set by redo; format passes its negation to count, so the third argument is true on the first
	 * run and false on a repeat.
	 */
	private boolean isRedo = false;

	/**
	 * Maps position paths of resized panels to their former width and height unit strings; a null
	 * half means that dimension was not changed and restoreSizes leaves it alone.
	 */
	private Hashtable originalSizes = null;

	/**
	 * Field changes collected during format, applied together by applyResult.
	 */
	private ActionResult pendingResult = null;

	/**
	 * Output of applyResult: paths and maps that undo needs to reverse the applied changes.
	 */
	private ActionResult appliedResult = null;

	/**
	 * Former unit-string values of style properties, captured in applyNewStyle just before the new
	 * style is set.
	 */
	private Hashtable originalStyleProps;

	/**
	 * Root of the report tree; position paths from checkPos are resolved against it with
	 * getObjAtPos, because objects are detached and re-added between format and undo, so object
	 * references alone do not give their place.
	 */
	private JetRptObject reportRoot;

	/**
	 * Starts with action type -1, which no case in doAtomicAction handles, so nothing happens
	 * until a prepare method sets a type.
	 */
	public SectionObjectAction() {
		super(-1);
	}

	/**
	 * Records the action type and picks the logic helpers it needs: type 1 gets only section
	 * logic, type 4 also gets component logic. Both flags are reset, so a freshly prepared action
	 * is neither undoable nor redoable.
	 */
	private void setActionType(int actionType) {
		this.actionType = actionType;
		switch (actionType) {
		case 1:
			this.sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
			break;
		case 4:
			this.sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
			this.basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
			break;
		}
		redoable = false;
		undoable = false;
	}

	/**
	 * Prepares creation of a section object from the header, detail and footer flags; create()
	 * only reads them when newInfo is null.
	 */
	public void prepareToCreate(boolean withSectionHeader, boolean withSectionFooter, boolean withDetailPanel) {
		setActionType(1);
		this.withSectionHeader = withSectionHeader;
		this.withSectionFooter = withSectionFooter;
		this.withDetailPanel = withDetailPanel;
	}

	/**
	 * Prepares creation from a full info; create() then ignores the header, detail and footer
	 * flags.
	 */
	public void prepareToCreate(SectionObjectInfo newInfo) {
		setActionType(1);
		this.newInfo = newInfo;
	}

	/**
	 * Prepares a format of an existing section object. processGroups runs first and changes the
	 * given info in place, so newInfo is the already flattened tree; oldInfo is read from the
	 * object's current state before anything is changed.
	 */
	public void prepareToFormatGroup(Object object, SectionObjectInfo info) {
		setActionType(4);
		this.sectionObj = (JetRptSectionObject) object;
		processGroups(info);
		this.newInfo = info;
		this.oldInfo = SectionObjectInfo.getSectionObjectInfo(this.sectionObj);
		// The root is captured here so that position paths stay resolvable while panels are moved
		// later.
		this.reportRoot = (JetRptObject) JetObject.getRoot((JetObject) object);
	}

	/**
	 * Runs processGroup on each GroupInfo among the info's top-level children; a null child list
	 * does nothing.
	 */
	private void processGroups(SectionObjectInfo info) {
		Vector children = info.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object object = children.get(i);
			if (object instanceof GroupInfo)
				processGroup(info, (GroupInfo) object);
		}
	}

	/**
	 * Removes group infos whose data does not match, lifting their children into the parent group
	 * or section info, and sets a default format on matched groups with action status 2. Example:
	 * section S with children [G1], where G1 does not match and has children [D]: D is appended to
	 * S, G1 is removed, and S's list [D] is scanned next. The recursion then continues into
	 * whichever child list is current.
	 */
	private void processGroup(SectionObjectInfo info, GroupInfo groupInfo) {
		Object parent = groupInfo.getParent();
		Vector children = null;
		if (!groupInfo.isDataMatch()) {
			children = groupInfo.getChildren();
			if (parent instanceof GroupInfo) {
				for (int i = 0; children != null && i < children.size(); i++)
					((GroupInfo) parent).addChild(children.get(i));
				((GroupInfo) parent).removeChild(groupInfo);
				// After lifting, the parent's whole child list is scanned, so lifted subgroups are
				// processed under their new parent.
				children = ((GroupInfo) parent).getChildren();
			} else if (parent instanceof SectionObjectInfo) {
				for (int i = 0; children != null && i < children.size(); i++)
					((SectionObjectInfo) parent).addChild(children.get(i));
				((SectionObjectInfo) parent).removeChild(groupInfo);
				children = ((SectionObjectInfo) parent).getChildren();
			}
		} else {
			// For a status-2 group, the group field's Format property is set to the data set's
			// default format for the group field name.
			if (groupInfo.getActionStatus() == 2) {
				groupInfo.getGroupFieldInfo().setProperty("Format",
						ObjectLogicFactory.getDataSetLogic().getDefaultFormat(info.getDataSet(),
								groupInfo.getGroupFieldName(), null));
			}
			children = groupInfo.getChildren();
		}

		for (int i = 0; children != null && i < children.size(); i++) {
			Object object = children.get(i);
			if (object instanceof GroupInfo)
				processGroup(info, (GroupInfo) object);
		}
	}

	/**
	 * Dispatches on the prepared type; a format becomes undoable only after it has run, while
	 * creation never sets the flag. Returns sectionObj, which is null when no prepare method ran
	 * first.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			break;
		case 4:
			edit();
			undoable = true;
			break;
		}
		return sectionObj;
	}

	/**
	 * Builds the section object, then sizes it from its sections: a horizontal object sums section
	 * widths and takes the tallest height, a vertical one sums heights and takes the widest width.
	 */
	public void create() {
		if (newInfo != null) {
			sectionObj = sectionObjectLogic.createSectionObject(newInfo);
		} else {
			sectionObj = sectionObjectLogic.createSectionObject();
			if (withSectionHeader) {
				JetRptSectionHeader header = new JetRptSectionHeader();
				header.setEditable();
				// The header goes in at index 0, while the detail panel and footer are appended
				// with -1, which gives header, detail, footer order.
				sectionObjectLogic.addSectionHeader(sectionObj, header, 0);
			}
			if (withDetailPanel)
				sectionObjectLogic.addDetailPanel(sectionObj, sectionObjectLogic.createDetailPanel(), -1);
			if (withSectionFooter) {
				JetRptSectionFooter footer = new JetRptSectionFooter();
				footer.setEditable();
				sectionObjectLogic.addSectionFooter(sectionObj, footer, -1);
			}

		}

		// Example: horizontal sections of 100x40 and 200x60 give width 300 and height 60, but only
		// the height is written back; a vertical layout writes back only the width.
		int height = 0, width = 0;
		Vector sectionObject = sectionObj.getSections();
		if (sectionObj.horizontal.booleanValue()) {
			for (int i = 0; i < sectionObject.size(); i++) {
				JRObjectTemplate section = (JRObjectTemplate) sectionObject.get(i);
				width += section.width.getUnit();
				height = height > section.height.getUnit() ? height : section.height.getUnit();
			}
			sectionObj.height.setUnitValue(height);
		} else {
			for (int i = 0; i < sectionObject.size(); i++) {
				JRObjectTemplate section = (JRObjectTemplate) sectionObject.get(i);
				height += section.height.getUnit();
				width = width > section.width.getUnit() ? width : section.width.getUnit();
			}
			sectionObj.width.setUnitValue(width);
		}
	}

	/**
	 * Returns the object made by create(), or null before doAtomicAction has run.
	 */
	public Object getCreation() {
		return sectionObj;
	}

	public void edit() {
		format();
	}

	/**
	 * Only a format (type 4) is reversed; for creation, undo just flips the flags. Afterwards the
	 * action can be redone, but not undone again until redo runs.
	 */
	public Object undo() {
		switch (actionType) {
		case 4:
			restoreOriginal();
			break;
		}
		undoable = false;
		redoable = true;
		return sectionObj;
	}

	/**
	 * Marks the run as a redo, then repeats doAtomicAction, which for a format re-applies newInfo
	 * and sets undoable again.
	 */
	public Object redo() {
		isRedo = true;
		doAtomicAction();
		redoable = false;
		return sectionObj;
	}

	/**
	 * No converse action is supplied; undo and redo work on this object directly.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}

	/**
	 * Applies newInfo to sectionObj. The order matters: section properties are set first, then the
	 * group tree is torn down and rebuilt, then detail, header and footer field changes are
	 * collected into pendingResult and applied in one pass, and finally styles and changed
	 * properties go to the view. When the data set reports isHDS, a shorter path only updates
	 * existing group panels in place and restyles.
	 */
	private void format() {
		// Collects the size properties changed here so the view is refreshed once at the end.
		Vector isChanged = new Vector();
		originalSizes = new Hashtable(0);
		pendingResult = new ActionResult();

		ObjectLogicFactory.getSectionObjectLogic().count(newInfo, false, !isRedo);

		Hashtable detailPanelMap = new Hashtable(0);
		// Detail panels are collected before any panel moves, so they can be found by instance
		// name wherever they end up.
		collectDetailPanels(sectionObj, detailPanelMap);

		applySectionProperties(newInfo);
		if (newInfo.getChildren() != null && newInfo.getChildren().size() >= 0) {
			JetRptSectionPagePanel pagePanel = sectionObj.getPage();
			newInfo.getChild(0);
			// On the isHDS path no child snapshot is taken and no field or size changes are
			// recorded; restoreOriginal takes the matching shortcut.
			if (newInfo.getDataSet() != null && newInfo.getDataSet().isHDS()) {
				updateHdsGroups(pagePanel.getChildren(), newInfo.getChildren());
				applyNewStyle();
				return;
			}
			// branch maps each new GroupInfo either to a matched old GroupInfo, whose detached
			// panel is reused, or to a group panel newly built from the info.
			Hashtable branch = matchGroups(new Hashtable(), newInfo.getChildren(), oldInfo.getChildren(), newInfo
					.getDataSet());
			Vector pageDS = pagePanel.getChildren();
			// Copy of the page's children without page header and footer panels, saved as the
			// page's original children for undo; the loop removes in place and advances only when
			// nothing was removed.
			Vector pd = new Vector(pageDS.size());
			pd.addAll(pageDS);
			for (int i = 0, size = pd.size(); i < size;) {
				Object obj = pd.get(i);
				if (obj instanceof JetRptPageHeaderPanel || obj instanceof JetRptPageFooterPanel) {
					pd.remove(i);
					size--;
				} else {
					i++;
				}
			}
			// Detaches every old group panel so the page is flat before new groups are inserted;
			// the returned map remembers each panel and its former children.
			originalChildren = detachGroupPanels(new Hashtable(), oldInfo.getChildren(), pagePanel.getChildren());

			originalChildren.put(sectionObj, pd);
			keptGroupInfos = new Hashtable(0);
			// Rebuilds the top level in newInfo order; each group panel is inserted after the
			// page's leading run of page start, header panels, detail panels and page end.
			for (int i = 0, count = newInfo.getChildren().size(); i < count; i++) {
				Object objSD = newInfo.getChildren().get(i);
				if (objSD instanceof GroupInfo) {
					Object objJT = branch.get(objSD);
					// A matched old group: its detached panel is added with the extra false flag,
					// updated from the new info, and recorded with the old info for undo.
					if (objJT instanceof GroupInfo) {
						GroupInfo gt = (GroupInfo) objJT;
						objJT = originalChildren.get(objJT);
						sectionObjectLogic.addGroupPanel(sectionObj, (JetRptGroupPanel) objJT, getInsertIndex(pagePanel), false);
						updateGroupPanel((JetRptGroupPanel) objJT, (GroupInfo) objSD);
						keptGroupInfos.put(objJT, gt);
					} else {
						sectionObjectLogic.addGroupPanel(sectionObj, (JetRptGroupPanel) objJT, getInsertIndex(pagePanel));
						if ((((GroupInfo) objSD).getActionStatus() != 2)) {
							styleHeaderFooterPanels((JetRptGroupPanel) objJT);
						}
						updateGroupNameField((JetRptGroupPanel) objJT, (GroupInfo) objSD);
					}
					// Moves the page's detail panels and page start, end and breaker objects into
					// the group panel, after its own leading run; each move shrinks the page list,
					// so j only advances past other objects, and nxt keeps the moved items in
					// their former order.
					for (int j = 0, each = pagePanel.getChildren().size(), nxt = getInsertIndex((JetRptObject) objJT); j < each;) {
						Object dbField = pagePanel.getChildren().get(j);
						if (dbField instanceof JetRptDetailPanel || dbField instanceof JetRptPageBreaker
								|| dbField instanceof JetRptPageStart || dbField instanceof JetRptPageEnd) {
							basicComponentLogic.remove((JetRptObject) dbField);
							basicComponentLogic.add((JetContainable) objJT, (JetRptObject) dbField, nxt, false);
							nxt++;
							each--;
						} else {
							j++;
						}
					}
					// Nested infos are handled the same way under the panel just placed.
					rebuildGroupChildren((GroupInfo) objSD, branch, originalChildren, (JetRptGroupPanel) objJT, detailPanelMap);
				} else if (objSD instanceof DetailInfo && !((DetailInfo) objSD).isParallel()) {
					String iName = ((DetailInfo) objSD).getObjectInstName();
					if (detailPanelMap.get(iName) != null) {
						JetRptDetailPanel detailPanel = (JetRptDetailPanel) detailPanelMap.get(iName);
						updateDetailFields(detailPanel, detailPanel.getChildren(), (DetailInfo) objSD, pendingResult);
						String[] size = new String[2];
						size[0] = detailPanel.width.toUnitString();
						size[1] = detailPanel.height.toUnitString();
						int value = ((DetailInfo) objSD).getHeight();
						detailPanel.height.setUnitValue(value);
						isChanged.add(detailPanel.height);
						int width = ((DetailInfo) objSD).getWidth();
						detailPanel.width.setUnitValue(width);
						isChanged.add(detailPanel.width);
						// Keyed by path rather than by object, so undo resolves the panel wherever
						// it is then.
						originalSizes.put(checkPos(detailPanel), size);
					}
				}
			}

			// Undo restores both values from oldInfo.
			sectionObj.dataSet.setObject(newInfo.getDataSet());
			sectionObj.dataInherit.set(newInfo.isInheritDataSet());

			// Pairs each header or footer info with its section by index.
			Hashtable comps = mapRowInfosToSections(newInfo, sectionObj);

			Enumeration enu = comps.keys();
			while (enu.hasMoreElements()) {
				Object key = enu.nextElement();
				JetContainable c = (JetContainable) comps.get(key);
				if (c == null)
					continue;
				int height = 0;
				// Header type 0 goes through updateSystemFields, which edits fields found by
				// relation; other types go through updateSectionFields, which matches fields by
				// instance name. Footer type 0 is split the same way.
				if (key instanceof HeaderInfo) {
					if (((HeaderInfo) key).getHeaderType() == 0)
						updateSystemFields(c, ((HeaderInfo) key).getDisplayInfos(), pendingResult);
					else
						updateSectionFields(c, c.getChildren(), ((HeaderInfo) key).getDisplayInfos(), pendingResult);
					height = ((HeaderInfo) key).getHeight();
				} else if (key instanceof FooterInfo) {
					if ((((FooterInfo) key).getFooterType() == 0))
						updateSystemFields(c, ((FooterInfo) key).getDisplayInfos(), pendingResult);
					else
						updateSectionFields(c, c.getChildren(), ((FooterInfo) key).getDisplayInfos(), pendingResult);
					height = ((FooterInfo) key).getHeight();
				}
				// Only a positive height is applied; the old height is saved with width left null,
				// so restoreSizes later touches only the height.
				if (c instanceof JRObjectTemplate && height > 0) {
					String[] size = new String[2];
					size[1] = ((JRObjectTemplate) c).height.toUnitString();
					originalSizes.put(checkPos((JetRptObject) c), size);
					((JRObjectTemplate) c).height.setUnitValue(height);
					isChanged.add(((JRObjectTemplate) c).height);
				}
			}

			// All queued additions, deletions and replacements are applied now that the tree shape
			// is final, so the recorded paths point at the final places.
			appliedResult = applyResult(pendingResult);
			Vector eachAddedObjs = new Vector(0);
			// replacedObjs holds the paths of added objects and removedObjs the objects marked as
			// replaced; each added object not in that list gets the inherited style.
			Vector replacedObjs = appliedResult.getAddedObjPos();
			Vector removedObjs = appliedResult.getReplacedObjects();
			for (int i = 0; replacedObjs != null && i < replacedObjs.size(); i++) {
				int[] pos = (int[]) replacedObjs.get(i);
				JetRptObject rootComp = getObjAtPos(reportRoot, pos);
				// True when removedObjs is null or does not contain the object.
				if ((removedObjs != null && !removedObjs.contains(rootComp)) || removedObjs == null) {
					eachAddedObjs.add(rootComp);
				}
			}

			applyInheritedStyle(sectionObj, eachAddedObjs);

			// Runs after the field changes, so the saved style values are the ones in place just
			// before the new style.
			applyNewStyle();

			// One view refresh for all sizes changed at the top level.
			refreshProperties(isChanged);

		}
	}

	/**
	 * Copies the top-level settings from an info onto sectionObj; it applies newInfo in format and
	 * oldInfo in undo. The three sort lists are cleared and refilled together so their indexes
	 * stay aligned, and an info with no sort infos leaves them empty. A null filter leaves the
	 * current expression unchanged.
	 */
	private void applySectionProperties(SectionObjectInfo sd) {
		sectionObj.horizontal.set(sd.isHorizontal());
		if (sd.getAdvOption() != null) {
			if (sd.getAdvOption().getSelectType() != null)
				sectionObj.selectType.set(sd.getAdvOption().getSelectType());
			sectionObj.selectStartPosition.set(sd.getAdvOption().getSelectStartPosition());
			// A parameter name for N takes precedence; otherwise the parameter link is cleared and
			// the fixed N is set.
			if (sd.getAdvOption().getParameterNameForSelectN() != null)
				sectionObj.selectN.setChangeByObject(sd.getAdvOption().getParameterNameForSelectN());
			else {
				sectionObj.selectN.setChangeByObject(null);
				sectionObj.selectN.set(sd.getAdvOption().getSelectN());
			}
		}
		int size = sd.getSortInfos() == null ? 0 : sd.getSortInfos().size();
		sectionObj.sortBy.clear();
		sectionObj.sortOrder.clear();
		sectionObj.branch.clear();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				SortInfo sort = sd.getSortInfo(i);
				sectionObj.sortBy.add(sort.getFieldName());
				sectionObj.sortOrder.add(GroupConstant.getStringForOrder(sort.getSortType()));
				sectionObj.branch.add(sort.getBranch());
			}
		}

		if (sd.getFilter() != null) {
			sectionObjectLogic.setIExpression(sectionObj, sd.getFilter());
		}

		// Every property this method may change is pushed to the view, whether or not its value
		// changed.
		Vector vProperty = new Vector();
		collectSectionProperties(vProperty, sectionObj);
		refreshProperties(vProperty);
	}

	/**
	 * Lists the properties applySectionProperties may change, so they can be refreshed in one
	 * call.
	 */
	private void collectSectionProperties(Vector vib, JetRptSectionObject object) {
		vib.add(object.horizontal);
		vib.add(object.selectType);
		vib.add(object.selectStartPosition);
		vib.add(object.selectN);
		vib.add(object.sortBy);
		vib.add(object.sortOrder);
		vib.add(object.branch);
	}

	/**
	 * Computes style property values for sectionObj from newInfo's style and inherit flag, saves
	 * the current values, then sets the new ones through the view. On a CSS error the exception is
	 * logged and the empty map is used, so no style changes.
	 */
	private void applyNewStyle() {
		Hashtable properties = new Hashtable(0);
		try {
			properties = getStyleProps(JetRptReport.getReport(sectionObj), sectionObj, newInfo.getStyle(), newInfo
					.isStyleInherit(), false);
		} catch (JCSSException jCSSException) {
			JRLog.trace(6, jCSSException);
		}
		saveStyleProps(properties);
		ObjectLogicFactory.getViewLogic().setProperties(sectionObj, properties, true);
	}

	/**
	 * Records each property's current unit string in a table stored under the position path of the
	 * property's owning object.
	 */
	private void saveStyleProps(Hashtable properties) {
		Enumeration enu = properties.keys();
		// Replaced on each call, so only the most recent style application is remembered for undo.
		originalStyleProps = new Hashtable(0);
		while (enu.hasMoreElements()) {
			JetProperty p = (JetProperty) enu.nextElement();
			JetObject child = p.getParent();
			Hashtable properties2 = (Hashtable) originalStyleProps.get(child);
			if (properties2 == null) {
				properties2 = new Hashtable(0);
				originalStyleProps.put(checkPos((JetRptObject) child), properties2);
			}
			properties2.put(p, p.toUnitString());
		}
	}

	/**
	 * For each saved path, resolves the object against reportRoot and looks up each saved property
	 * by name, then passes the saved table to the view's setProperties for sectionObj.
	 */
	private void restoreStyleProps() {
		Enumeration enu = originalStyleProps.keys();
		while (enu.hasMoreElements()) {
			int[] pos = (int[]) enu.nextElement();
			Hashtable properties = (Hashtable) originalStyleProps.get(pos);
			if (reportRoot != null) {
				JetRptObject root = getObjAtPos(reportRoot, pos);
				Enumeration enu1 = properties.keys();
				while (enu1.hasMoreElements()) {
					JetProperty p = (JetProperty) enu1.nextElement();
					root.nameToProperty(p.getName());
				}
			}
			ObjectLogicFactory.getViewLogic().setProperties(sectionObj, properties, true);
		}
	}

	/**
	 * Maps each row info to the non-detail section at the same index.
	 */
	private Hashtable mapRowInfosToSections(SectionObjectInfo sd, JetRptSectionObject object) {
		Hashtable comps = new Hashtable(0);
		Vector sdRow = sd.getRowInfo();
		Vector jtScs = object.getSections();

		// j counts all sections, detail panels included, so row info j pairs with section j and a
		// skipped detail panel also skips row info j. Example: sections [header, detail, footer]
		// with rows [h, d, f] give h to header and f to footer.
		for (int j = 0; j < jtScs.size(); j++) {
			JetRptSection obj = (JetRptSection) jtScs.get(j);
			if (obj instanceof JetRptDetailPanel)
				continue;
			// Stops once the row list runs out, leaving any further sections unmapped.
			if (j >= sdRow.size())
				return comps;
			comps.put(sdRow.get(j), obj);
		}
		return comps;
	}

	/**
	 * Turns queued changes into tree edits and returns a new result expressed through position
	 * paths, which stay usable while the tree is rebuilt. Deletions run first, then additions,
	 * then replacements; a null input gives null.
	 */
	private ActionResult applyResult(ActionResult aResult) {
		if (aResult == null)
			return null;
		ActionResult result = new ActionResult();
		Vector deletedObjs = aResult.getDeletedObjects();
		for (int i = 0; i < deletedObjs.size(); i++) {
			JetRptObject obj = (JetRptObject) deletedObjs.get(i);
			// Both the object's own path and its parent's path are taken before removal; undo
			// reinserts the object at the last index of its own path under the object found at the
			// parent path.
			int[] pos = checkPos((JetRptObject) obj.getParent());
			int[] place = checkPos(obj);
			result.putDeleteObjMap(obj, place);
			result.putDeleteObjMap(place, pos);
			result.addDeletedObjects(obj);
			basicComponentLogic.remove(obj);
		}

		Hashtable addedObjs = aResult.getAddedObjects();
		Enumeration enu = addedObjs.keys();
		while (enu.hasMoreElements()) {
			JetContainable component = (JetContainable) enu.nextElement();
			Hashtable objs = (Hashtable) addedObjs.get(component);
			Enumeration enu1 = objs.keys();
			while (enu1.hasMoreElements()) {
				JetRptObject obj = (JetRptObject) enu1.nextElement();
				int i = ((Integer) objs.get(obj)).intValue();
				// An index beyond the current child count becomes -1, which appends.
				basicComponentLogic.add(component, obj, i > component.getChildren().size() ? -1 : i);
			}
			// Paths are read in a second pass after every object for this container is inserted,
			// so later insertions at lower indexes are reflected in earlier objects' paths.
			enu1 = objs.keys();
			while (enu1.hasMoreElements()) {
				JetRptObject obj = (JetRptObject) enu1.nextElement();
				result.addAddedObjPos(checkPos(obj));
			}
		}

		Hashtable replaceds = aResult.getReplacingObjectsMap();
		if (replaceds != null) {
			Enumeration replacings = replaceds.keys();
			while (replacings.hasMoreElements()) {
				JetRptField replacing = (JetRptField) replacings.nextElement();
				JetContainable parent = replacing.getParent();
				DisplayFieldInfo fieldInfo = (DisplayFieldInfo) replaceds.get(replacing);
				// The new field takes the old field's index; the result maps the old field object
				// to the new field's path so undo can swap them back.
				int pos = parent.getChildren().indexOf(replacing);
				JetRptField field = ObjectLogicFactory.getSectionObjectLogic().createField(fieldInfo);
				basicComponentLogic.remove(replacing);
				basicComponentLogic.add(parent, field, pos);
				result.putReplacingObjectsMap(replacing, checkPos(field));
			}
		}

		// The map of fields edited in place to their former infos is copied across unchanged.
		Hashtable replaceds1 = aResult.getReplacedObjectsMap();
		if (replaceds1 != null) {
			Enumeration replacings = replaceds1.keys();
			while (replacings.hasMoreElements()) {
				JetRptField replaced = (JetRptField) replacings.nextElement();
				result.putReplacedObjectsMap(replaced, (DisplayFieldInfo) replaceds1.get(replaced));
			}
		}

		Vector comps = aResult.getReplacedObjects();
		for (int i = 0; i < comps.size(); i++) {
			result.addReplacedObjects((JetRptObject) comps.get(i));
		}
		return result;
	}

	/**
	 * Collects the non-parallel detail panels under the object, keyed by
	 * instance name.
	 */
	private void collectDetailPanels(JetRptObject obj, Hashtable detailPanelMap) {
		// Recursion stops at a non-parallel detail panel; parallel detail panels are not collected
		// but are descended into. A repeated instance name keeps the panel found last.
		Vector detailPanel = obj.getChildren();
		for (int i = 0; detailPanel != null && i < detailPanel.size(); i++) {
			JetRptObject object = (JetRptObject) detailPanel.get(i);
			if (object instanceof JetRptDetailPanel && !(object instanceof JetRptParallelDetailPanel))
				detailPanelMap.put(((JetRptDetailPanel) object).getInstName(), object);
			else
				collectDetailPanels(object, detailPanelMap);
		}
	}

	/**
	 * Compares a detail info's display fields with the panel's current fields. Status 1 queues a
	 * new field at index j; status 2 on field type 10 or 45 queues a replacement when the SQL type
	 * changed, otherwise edits the field in place and records its former info; status 2 on type 9
	 * in tile detail edits the related system field or queues a new one; other statuses resize
	 * matched fields or queue deletion. Finally, database and parameter fields absent from the
	 * info list are queued for deletion.
	 */
	private void updateDetailFields(JetContainable detailPanel, Vector detailObjTemps, DetailInfo oPerator, ActionResult result) {
		Vector detailObjInfos = oPerator.getDisplayInfos();
		boolean isTile = oPerator.isTileDetail();
		DataSet newDs = ReportTools.getDataSet((JetRptObject) detailPanel);
		Hashtable comps = mapByInstName(detailObjTemps);
		// Returns before any change when either list is null; the name map is built first and is
		// empty for a null list.
		if (detailObjTemps == null || detailObjInfos == null)
			return;
		// Instance names still listed by the info; the final pass deletes fields whose names are
		// missing here.
		Vector iNameVector = new Vector(detailObjInfos.size());
		for (int j = 0; j < detailObjInfos.size(); j++) {
			DisplayFieldInfo objInfo = (DisplayFieldInfo) detailObjInfos.get(j);
			if (objInfo.getInstName() != null)
				iNameVector.add(objInfo.getInstName());
			boolean isMatch = ObjectLogicFactory.getResourceLogic().isDataMatch(objInfo, newInfo.getDataSet());
			if (objInfo.getActionStatus() == 1) {
				result.addAddedObjects(detailPanel, ObjectLogicFactory.getSectionObjectLogic().createField(objInfo), j);
			} else if (objInfo.getActionStatus() == 2) {
				if ((objInfo.getFieldType() == 10) || (objInfo.getFieldType() == 45)) {
					JetRptField jetObj = (JetRptField) comps.get(objInfo.getInstName());
					int sqlType = ObjectLogicFactory.getSectionObjectLogic().getFieldSqlType(newDs, jetObj);
					// A changed SQL type means the field is rebuilt: the info gets the new data
					// set's default format and alignment, and the field is queued for replacement.
					if (objInfo.getSqlType() != sqlType) {
						setDefaultFieldFormat(objInfo, newDs);
						result.putReplacingObjectsMap(jetObj, objInfo);
					} else {
						// Former settings are captured before the edit so revertReplacements can
						// restore them.
						DisplayFieldInfo old = ObjectLogicFactory.getSectionObjectLogic().getDisplayFieldInfo(jetObj, newDs);
						if (jetObj instanceof JetRptDBField) {
							((JetRptDBField) jetObj).columnName.set(objInfo.getFieldName());
							((JetRptDBField) jetObj).displayName.set(objInfo.getDisplayName());
							((JetRptDBField) jetObj).blColumnName.set(objInfo.getBLName());
						} else {
							((JetRptParameterField) jetObj).param.set(objInfo.getFieldName());
							((JetRptParameterField) jetObj).displayName.set(objInfo.getDisplayName());
						}
						ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(jetObj, objInfo.getProperties(),
								objInfo.getMarks());
						result.putReplacedObjectsMap(jetObj, old);
					}
				} else if ((objInfo.getFieldType() == 9) && isTile) {
					JetRptField sysField = ObjectLogicFactory.getSectionObjectLogic().createField(objInfo);
					// Looks for an existing component related to the new system field; if found it
					// is edited in place, otherwise the new field is queued for addition.
					JetObject old = basicComponentLogic.getRelatedComponentOf(detailPanel, sysField);
					if (old != null) {
						DisplayFieldInfo temp = ObjectLogicFactory.getSectionObjectLogic()
								.getDisplayFieldInfo((JetRptField) old, newDs);
						if (old instanceof JetRptTextField) {
							((JetRptTextField) old).displayName.set(objInfo.getDisplayName());
							((JetRptTextField) old).text.set(objInfo.getDisplayName());
						}
						ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap((JetRptField) old,
								objInfo.getProperties(), objInfo.getMarks());
						result.putReplacedObjectsMap(old, temp);
					} else
						result.addAddedObjects(detailPanel, sysField, j);
				}
			} else {
				JetRptField field = (JetRptField) comps.get(objInfo.getInstName());
				// A field named by the info but not present in the panel is skipped.
				if (field == null)
					continue;
				// A field is kept and resized when its data still matches the new data set or the
				// info carries an old field name; otherwise it is queued for deletion.
				if (isMatch || objInfo.getOldFieldName() != null) {
					field.width.setUnitValue(objInfo.getWidth());
					field.height.setUnitValue(objInfo.getHeight());
					ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(field, objInfo.getProperties(),
							objInfo.getMarks());
					field.setDisplayName(objInfo.getDisplayName());
				} else {
					result.addDeletedObjects(field);
				}
			}
		}
		// Only database and parameter fields are deleted here; other objects not named by the info
		// stay.
		Enumeration enu = comps.keys();
		while (enu.hasMoreElements()) {
			String instName = (String) enu.nextElement();
			Object component = comps.get(instName);
			if ((component instanceof JetRptDBField || component instanceof JetRptParameterField)
					&& !iNameVector.contains(instName))
				result.addDeletedObjects((JetRptField) component);
		}
		return;
	}

	/**
	 * Sets the default format, horizontal alignment and vertical alignment for the field in the
	 * new data set on the info, under property names from IDs 800, 979 and 1760. When the field
	 * name is blank, the element referenced by the BL name is looked up instead; a measure passes
	 * its aggregate function along, and a missing element leaves the info unchanged.
	 */
	private void setDefaultFieldFormat(DisplayFieldInfo replacing, DataSet newDs) {
		String fieldName = replacing.getFieldName();
		String aggFunc = null;
		if (fieldName == null || fieldName.trim().length() == 0) {
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(newDs, replacing.getBLName());
			if (node == null)
				return;
			if (node instanceof MeasureInfo)
				aggFunc = ((MeasureInfo) node).getAggFunction();
		}
		replacing.setProperty(PropertyNameConstant.getNameByID(800), ObjectLogicFactory
				.getDataSetLogic().getDefaultFormat(newDs, fieldName, aggFunc));
		replacing.setProperty(PropertyNameConstant.getNameByID(979), ObjectLogicFactory
				.getDataSetLogic().getDefaultHAlignment(newDs, fieldName, aggFunc));
		replacing.setProperty(PropertyNameConstant.getNameByID(1760), ObjectLogicFactory
				.getDataSetLogic().getDefaultVAlignment(newDs, fieldName, aggFunc));
	}

	/**
	 * Header and footer counterpart of updateDetailFields for non-system section types. Status 2
	 * compares the info's SQL type with its own old SQL type instead of reading the field's
	 * current type. Fields are also kept and resized when the info is a summary or of field type 9
	 * or 37; otherwise the detail rules apply.
	 */
	private void updateSectionFields(JetContainable section, Vector sectionObjs, Vector footerObjInfos, ActionResult result) {
		Hashtable comps = mapByInstName(sectionObjs);
		if (sectionObjs == null || footerObjInfos == null)
			return;
		Vector iNames = new Vector(footerObjInfos.size());
		for (int j = 0; j < footerObjInfos.size(); j++) {
			DisplayFieldInfo objInfo = (DisplayFieldInfo) footerObjInfos.get(j);
			// Every named info, summary or not, ends up in iNames, which protects its field from
			// the final deletion pass.
			if (objInfo.getInstName() != null && objInfo.isSummary())
				iNames.add(objInfo.getInstName());
			if (objInfo.getInstName() != null)
				iNames.add(objInfo.getInstName());
			boolean isMatch = ObjectLogicFactory.getResourceLogic().isDataMatch(objInfo, newInfo.getDataSet());
			if (objInfo.getActionStatus() == 1) {
				result.addAddedObjects(section, ObjectLogicFactory.getSectionObjectLogic().createField(objInfo), j);
			} else if (objInfo.getActionStatus() == 2) {
				if (objInfo.getSqlType() != objInfo.getOldSqlType())
					result.putReplacingObjectsMap((JetRptField) comps.get(objInfo.getInstName()), objInfo);
				else {
					JetRptField field = (JetRptField) comps.get(objInfo.getInstName());
					// Former settings are read against the section's data set before the edit.
					DisplayFieldInfo old = ObjectLogicFactory.getSectionObjectLogic().getDisplayFieldInfo(field,
							ReportTools.getDataSet((JetRptObject) section));
					if (field instanceof JetRptDBField) {
						((JetRptDBField) field).columnName.set(objInfo.getFieldName());
						((JetRptDBField) field).displayName.set(objInfo.getDisplayName());
						((JetRptDBField) field).blColumnName.set(objInfo.getBLName());
					} else {
						((JetRptParameterField) field).param.set(objInfo.getFieldName());
						((JetRptParameterField) field).displayName.set(objInfo.getDisplayName());
					}
					ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(field, objInfo.getProperties(), objInfo.getMarks());
					result.putReplacedObjectsMap(field, old);
				}
			} else {
				JetRptField field = (JetRptField) comps.get(objInfo.getInstName());
				if (field == null)
					continue;
				if (isMatch || objInfo.getOldFieldName() != null || objInfo.isSummary()
						|| objInfo.getFieldType() == 9 || objInfo.getFieldType() == 37) {
					field.width.setUnitValue(objInfo.getWidth());
					field.height.setUnitValue(objInfo.getHeight());
					ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(field, objInfo.getProperties(), objInfo.getMarks());
				} else
					result.addDeletedObjects(field);
			}
		}
		Enumeration enu = comps.keys();
		while (enu.hasMoreElements()) {
			String instName = (String) enu.nextElement();
			Object component = comps.get(instName);
			if ((component instanceof JetRptDBField || component instanceof JetRptParameterField) && !iNames.contains(instName))
				result.addDeletedObjects((JetRptField) component);
		}
	}

	/**
	 * Handles system-field rows. Status 1 queues a new field at its index; status 2 builds a field
	 * from the info, finds the related existing component and edits it in place by kind, recording
	 * its former info, or queues the new field when none exists. Other statuses are ignored, and
	 * no field is deleted here.
	 */
	private void updateSystemFields(JetContainable section, Vector headerObjInfos, ActionResult result) {
		DataSet newDs = ReportTools.getDataSet((JetRptObject) section);
		for (int j = 0; j < headerObjInfos.size(); j++) {
			DisplayFieldInfo objInfo = (DisplayFieldInfo) headerObjInfos.get(j);
			switch (objInfo.getActionStatus()) {
			case 1:
				JetRptField sysField = ObjectLogicFactory.getSectionObjectLogic().createField(objInfo);
				result.addAddedObjects(section, sysField, j);
				basicComponentLogic.getRelatedComponentOf(section, sysField);
				break;
			case 2:
				sysField = ObjectLogicFactory.getSectionObjectLogic().createField(objInfo);
				JetObject old = basicComponentLogic.getRelatedComponentOf(section, sysField);
				if (old != null) {
					DisplayFieldInfo temp = ObjectLogicFactory.getSectionObjectLogic().getDisplayFieldInfo((JetRptField) old, newDs);
					if (sysField instanceof JetRptDBField) {
						((JetRptDBField) old).columnName.set(objInfo.getFieldName());
						((JetRptDBField) old).displayName.set(objInfo.getDisplayName());
						((JetRptDBField) old).blColumnName.set(objInfo.getBLName());
					} else if (old instanceof JetRptParameterField) {
						((JetRptParameterField) old).param.set(objInfo.getFieldName());
						((JetRptParameterField) old).displayName.set(objInfo.getDisplayName());
					} else if (old instanceof JetRptTextField) {
						((JetRptTextField) old).displayName.set(objInfo.getDisplayName());
						((JetRptTextField) old).text.set(objInfo.getDisplayName());
					}
					ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap((JetRptField) old, objInfo.getProperties(), objInfo.getMarks());
					result.putReplacedObjectsMap(old, temp);
				} else
					result.addAddedObjects(section, sysField, j);
				break;
			}
		}
	}

	/**
	 * Undo step: writes each saved width and height back to the object now at the saved path and
	 * notifies the view, skipping null halves. A failure for one path is printed and the remaining
	 * paths are still processed.
	 */
	private void restoreSizes() {
		if (originalSizes != null) {
			Enumeration enu = originalSizes.keys();
			while (enu.hasMoreElements()) {
				int[] pos = (int[]) enu.nextElement();
				try {
					JetRptObject appendObj = getObjAtPos(reportRoot, pos);
					if (appendObj instanceof JRObjectTemplate) {
						String[] size = (String[]) originalSizes.get(pos);
						if (size[0] != null) {
							((JRObjectTemplate) appendObj).width.setUnitValue(size[0]);
							ObjectLogicFactory.getViewLogic().setProperty(appendObj, ((JRObjectTemplate) appendObj).width);
						}
						if (size[1] != null) {
							((JRObjectTemplate) appendObj).height.setUnitValue(size[1]);
							ObjectLogicFactory.getViewLogic().setProperty(appendObj, ((JRObjectTemplate) appendObj).height);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps the given objects by their instance names.
	 * 
	 * @param detailObjTemps
	 *            the objects to map, may be null
	 * @return the map from instance name to object
	 */
	private Hashtable mapByInstName(Vector detailObjTemps) {
		if (detailObjTemps == null)
			return new Hashtable(0);
		// Later objects with the same instance name replace earlier ones; a null instance name
		// makes Hashtable.put throw.
		Hashtable detailPanelMap = new Hashtable(detailObjTemps.size());
		for (int i = 0; i < detailObjTemps.size(); i++) {
			JetRptObject jetObj = (JetRptObject) detailObjTemps.get(i);
			detailPanelMap.put(jetObj.getInstName(), jetObj);
		}
		return detailPanelMap;
	}

	/**
	 * Applies the inherited or file style only to the direct group header and footer panels of a
	 * new group panel; a null child list is treated as empty.
	 */
	private void styleHeaderFooterPanels(JetRptGroupPanel group) {
		Vector objs = group.getChildren() == null ? new Vector() : group.getChildren();
		Vector hfPanels = new Vector(0);
		for (int i = 0; i < objs.size(); i++) {
			Object obj = objs.elementAt(i);
			if (obj instanceof JetRptGroupHeaderPanel || obj instanceof JetRptGroupFooterPanel)
				hfPanels.add(obj);
		}
		applyInheritedStyle(group, hfPanels);
	}

	/**
	 * Chooses style names for the given objects: if the style object for root inherits its style,
	 * the names come from that object's parent; otherwise, when root's style file is non-blank and
	 * not "None*.css", the style object's own names are used. If neither holds, nothing is
	 * applied.
	 */
	private void applyInheritedStyle(JetRptObject root, Vector hfPanels) {
		String styleFile = ObjectLogicFactory.getViewLogic().getCSSFileName(root);
		JetRptObject styleObj = ObjectLogicFactory.getViewLogic().getApplyStyleObject(root);
		if (ObjectLogicFactory.getViewLogic().isStyleInherit(styleObj)) {
			Vector styleNames = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) styleObj.getParent());
			for (int i = 0; i < hfPanels.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(hfPanels.elementAt(i), styleNames, true);
			}
		} else if (styleFile != null && styleFile.trim().length() != 0 && !styleFile.equals("None*.css")) {
			Vector styleNames = ObjectLogicFactory.getViewLogic().getStyleNameList(styleObj);
			for (int i = 0; i < hfPanels.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(hfPanels.elementAt(i), styleNames, true);
			}
		}
	}

	/**
	 * Recursive step of format for one group: inserts each child group's panel, reused or new,
	 * into jt, moves jt's detail panels and page markers into it, then recurses. Detail infos
	 * update their panels as at the top level. Unlike the page level, page markers inside a closed
	 * page start and end range stay in jt.
	 */
	private void rebuildGroupChildren(GroupInfo group, Hashtable branch, Hashtable clearNodes, JetRptGroupPanel jt, Hashtable detailPanelMap) {
		Vector isChanged = new Vector();

		Vector children = group.getChildren();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			Object g = children.get(i);
			if (g instanceof GroupInfo) {
				Object groupPanel = branch.get(g);
				if (groupPanel instanceof GroupInfo) {
					GroupInfo gt = (GroupInfo) groupPanel;
					groupPanel = clearNodes.get(groupPanel);
					sectionObjectLogic.addGroupPanel(jt, (JetRptGroupPanel) groupPanel, getInsertIndex(jt), false);
					updateGroupPanel((JetRptGroupPanel) groupPanel, (GroupInfo) g);
					keptGroupInfos.put(groupPanel, gt);
				} else {
					sectionObjectLogic.addGroupPanel(jt, (JetRptGroupPanel) groupPanel, getInsertIndex(jt));
					if (((GroupInfo) g).getActionStatus() != 2) {
						styleHeaderFooterPanels((JetRptGroupPanel) groupPanel);
					}
					updateGroupNameField((JetRptGroupPanel) groupPanel, (GroupInfo) g);
				}
				Vector<JetRptObject> group_children = jt.getChildren();
				// Moved items shrink jt's child list, so j only advances on a skip, and index
				// keeps moved items in their former order after the child panel's leading run.
				for (int j = 0, each = group_children.size(), index = getInsertIndex((JetRptObject) groupPanel); j < each;) {
					JetRptObject jetObj = group_children.get(j);
					if ((jetObj instanceof JetRptPageStart || jetObj instanceof JetRptPageBreaker || jetObj instanceof JetRptPageEnd)
							&& isEnclosedPageRange(jetObj, j, group_children)) {
						j++;
						continue;
					}
					if (jetObj instanceof JetRptDetailPanel || jetObj instanceof JetRptPageBreaker || jetObj instanceof JetRptPageStart
							|| jetObj instanceof JetRptPageEnd) {
						basicComponentLogic.remove(jetObj);
						basicComponentLogic.add((JetContainable) groupPanel, jetObj, index, false);
						index++;
						each--;
					} else {
						j++;
					}
				}
				rebuildGroupChildren((GroupInfo) g, branch, clearNodes, (JetRptGroupPanel) groupPanel, detailPanelMap);
			} else if (g instanceof DetailInfo && !((DetailInfo) g).isParallel()) {
				String iName = ((DetailInfo) g).getObjectInstName();
				// A detail info without an instance name is skipped.
				if (((DetailInfo) g).isParallel() || iName == null)
					continue;
				if (detailPanelMap.get(iName) != null) {
					JetRptDetailPanel detailPanel = (JetRptDetailPanel) detailPanelMap.get(iName);
					updateDetailFields(detailPanel, detailPanel.getChildren(), (DetailInfo) g, pendingResult);
					String[] size = new String[2];
					size[0] = detailPanel.width.toUnitString();
					size[1] = detailPanel.height.toUnitString();
					int value = ((DetailInfo) g).getHeight();
					detailPanel.height.setUnitValue(value);
					isChanged.add(detailPanel.height);
					int width = ((DetailInfo) g).getWidth();
					detailPanel.width.setUnitValue(width);
					isChanged.add(detailPanel.width);
					originalSizes.put(checkPos(detailPanel), size);
				}
			}
		}
		// Refreshes only the detail sizes changed in this call; nested calls refresh their own.
		refreshProperties(isChanged);
	}

	/**
	 * Builds the map used by format: each new GroupInfo at any depth maps to a matching old
	 * GroupInfo found anywhere in the old tree, or to a newly built group panel. Before building a
	 * panel, the first header display of field type 37 whose property from ID 678 equals
	 * SYSTEM_FIELD_TYPE[9] is dropped from each header info. One nested group or detail panel is
	 * then removed from the new panel per child info.
	 */
	private Hashtable matchGroups(Hashtable branch, Vector newChildren, Vector oldChildren, DataSet ds) {
		if (newChildren == null)
			return branch;
		for (int i = 0; i < newChildren.size(); i++) {
			Object obj = newChildren.get(i);
			if (obj instanceof GroupInfo) {
				GroupInfo buildNode;
				// The old list passed in is the full top-level tree, and findMatchingGroup
				// searches it depth first.
				buildNode = findMatchingGroup((GroupInfo) obj, oldChildren);
				if (buildNode != null)
					branch.put(obj, buildNode);
				else if (branch.get(obj) == null) {
					for (int j = 0; j < ((GroupInfo) obj).getHeaderInfos().size(); j++) {
						Vector headerDisplays = ((HeaderInfo) (((GroupInfo) obj).getHeaderInfos().get(j))).getDisplayInfos();
						for (int t = 0; t < headerDisplays.size(); t++) {
							DisplayFieldInfo display = (DisplayFieldInfo) headerDisplays.get(t);
							String fun = (String) display.getProperty(PropertyNameConstant.getNameByID(678));
							if (display.getFieldType() == 37 && fun != null
									&& fun.equals(EnumerationConstant.SYSTEM_FIELD_TYPE[9])) {
								headerDisplays.remove(t);
								break;
							}

						}
					}
					Object objJT = sectionObjectLogic.createGroupPanel((GroupInfo) obj, ds);
					sectionObjectLogic.setSystemFieldStyle((JetRptGroupPanel) objJT, sectionObjectLogic
							.getUsedDataSet(sectionObj));
					// num starts past one child per header info, and for each child info the scan
					// moves forward to the next group or detail panel and removes it.
					int num = ((GroupInfo) obj).getHeaderInfos().size();
					for (int k = 0; k < ((GroupInfo) obj).getChildren().size(); k++) {
						Object group = ((JetRptGroupPanel) objJT).getChildren().get(num);
						while (num < ((JetRptGroupPanel) objJT).getChildren().size()) {
							if (group instanceof JetRptGroupPanel || group instanceof JetRptDetailPanel)
								break;
							group = ((JetRptGroupPanel) objJT).getChildren().get(++num);
						}
						if (num < ((JetRptGroupPanel) objJT).getChildren().size())
							basicComponentLogic.remove((JetRptObject) group);
					}
					branch.put(obj, objJT);
				}
				// The same old list is passed down, so nested new groups can match an old group at
				// any level.
				matchGroups(branch, ((GroupInfo) obj).getChildren(), oldChildren, ds);
			}
		}
		return branch;
	}

	/**
	 * Depth-first search of the candidates for the first group that isSameGroup accepts; null when
	 * none does or the list is null.
	 */
	private GroupInfo findMatchingGroup(GroupInfo group, Vector candidates) {
		if (candidates == null)
			return null;
		for (int i = 0; i < candidates.size(); i++) {
			Object g = candidates.get(i);
			if (g instanceof GroupInfo) {
				if (isSameGroup((GroupInfo) g, group))
					return (GroupInfo) g;
				GroupInfo correspond = findMatchingGroup(group, ((GroupInfo) g).getChildren());
				if (correspond != null)
					return correspond;
				continue;
			}
		}
		return null;
	}

	/**
	 * For each old group info, finds its panel by group field, records info to panel and panel to
	 * a copy of its children, recurses into the children, then moves the panel's nested group,
	 * detail and page-marker children up to its parent at the panel's index and removes the panel.
	 * Walking backwards while inserting at the same index j keeps the moved children in their
	 * former order. Page markers inside a closed page start and end range stay with the panel.
	 */
	private Hashtable detachGroupPanels(Hashtable clearNodes, Vector addNodes, Vector groupObjs) {
		if (addNodes == null)
			return clearNodes;
		for (int i = 0; i < addNodes.size(); i++) {
			Object g = addNodes.get(i);
			if (g instanceof GroupInfo) {
				JetRptGroupPanel groupObj = findGroupPanel((GroupInfo) g, groupObjs);
				clearNodes.put(g, groupObj);
				Vector ori = new Vector(groupObj.getChildren().size());
				ori.addAll(groupObj.getChildren());
				clearNodes.put(groupObj, ori);
				detachGroupPanels(clearNodes, ((GroupInfo) g).getChildren(), groupObj.getChildren());
				int i1 = groupObj.getChildren().size() - 1, j = groupObj.getIndexInChildren();
				for (; i1 >= 0; i1--) {
					Object obj = groupObj.getChildren().get(i1);
					if ((obj instanceof JetRptPageStart || obj instanceof JetRptPageBreaker || obj instanceof JetRptPageEnd)
							&& isEnclosedPageRange((JetRptObject) obj, i1, groupObj.getChildren()))
						continue;
					if (obj instanceof JetRptGroupPanel || obj instanceof JetRptDetailPanel || obj instanceof JetRptPageBreaker
							|| obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd) {
						basicComponentLogic.remove((JetObject) obj);
						basicComponentLogic.add(groupObj.getParent(), (JetObject) obj, j, false);
					}
				}
				sectionObjectLogic.removeGroupPanel(groupObj, false);
			}
		}
		return clearNodes;
	}

	/**
	 * Returns the first panel whose groupBy value equals the info's group field name, or null if
	 * none does.
	 */
	private JetRptGroupPanel findGroupPanel(GroupInfo group, Vector groupObjs) {
		for (int i = 0; i < groupObjs.size(); i++) {
			Object groupObj = groupObjs.get(i);
			if (groupObj instanceof JetRptGroupPanel && group.getGroupFieldName().equals(((JetRptGroupPanel) groupObj).groupBy.getInspValue()))
				return (JetRptGroupPanel) groupObj;
		}
		return null;
	}

	/**
	 * Pairs group panels with group infos in order, skipping non-group infos, updates each panel
	 * in place including groupBy, then recurses into both child lists. Example: panels [Header,
	 * G1, G2] with infos [D, A, B] pair G1 with A and G2 with B. The info list must hold at least
	 * as many group infos as there are panels, or Vector.get throws.
	 */
	private void updateHdsGroups(Vector groupObjs, Vector objInfos) {
		int index = 0;
		for (int i = 0, size = groupObjs.size(); i < size; i++) {
			Object obj = groupObjs.get(i);
			if (obj instanceof JetRptGroupPanel) {
				Object elem = objInfos.get(index++);
				while (!(elem instanceof GroupInfo)) {
					elem = objInfos.get(index++);
				}
				updateGroupPanel((JetRptGroupPanel) obj, (GroupInfo) elem);
				((JetRptGroupPanel) obj).groupBy.set(((GroupInfo) elem).getGroupFieldName());
				updateHdsGroups(((JetRptGroupPanel) obj).getChildren(), ((GroupInfo) elem).getChildren());
			}
		}

	}

	/**
	 * Copies a group info onto an existing panel: named properties, header and footer labels,
	 * group-by and BL column, the group-name field, group type, order or spec options, group
	 * filters and sort lists, then refreshes the view for the touched properties. Sort types 0, 1
	 * and 3 take the order path with select options; any other type takes the spec path.
	 */
	private void updateGroupPanel(JetRptGroupPanel group, GroupInfo g) {
		Vector isChanged = new Vector();

		if (g.getProperties() != null) {
			Enumeration enu = g.getProperties().keys();
			while (enu.hasMoreElements()) {
				String name = (String) enu.nextElement();
				// Info properties with no matching panel property are ignored.
				JetProperty p = group.nameToProperty(name);
				if (p != null) {
					Object value = g.getProperty(name);
					String valueStr;
					if (value instanceof JetProperty)
						valueStr = ((JetProperty) value).toUnitString();
					else
						valueStr = value.toString();
					p.setUnitValue(valueStr);
				}
			}
		}

		String groupName = g.getBLName();
		String groupFieldName = g.getGroupFieldName();
		// The label uses the BL name when it is non-empty, else the group field name; a prefix P
		// and field City give the label P(City).
		String displayName = (groupName != null && !groupName.equals("")) ? groupName : groupFieldName;
		Vector children = group.getChildren();
		int i = children.size();
		while (i-- > 0) {
			Object obj = children.get(i);
			if (obj instanceof JetRptHeaderPanel) {
				((JetRptHeaderPanel) obj).label.set(((JetRptHeaderPanel) obj).getInstancePrefix() + "(" + displayName + ")");
				isChanged.add(((JetRptHeaderPanel) obj).label);
			} else if (obj instanceof JetRptFooterPanel) {
				((JetRptFooterPanel) obj).label.set(((JetRptFooterPanel) obj).getInstancePrefix() + "(" + displayName + ")");
				isChanged.add(((JetRptFooterPanel) obj).label);
			}
		}
		group.groupBy.set(g.getGroupFieldName());
		group.blColumnName.set(g.getBLName());
		updateGroupNameField(group, g);
		int type = g.getSortType();
		group.groupType.set(g.getGroupType());
		isChanged.add(group.groupType);
		if (type == 3 || type == 0 || type == 1) {
			String order = GroupConstant.getStringForOrder(type);
			group.groupOrder.set(order);
			isChanged.add(group.groupOrder);
			group.setSpecialFunction(g.getSpecialFunction());
			if (g.getAdvOption() != null) {
				group.keepOthers.set(g.getAdvOption().isKeepOthers());
				group.othersName.set(g.getAdvOption().getOtherName());
				if (g.getAdvOption().getSelectType() != null)
					group.selectType.set(g.getAdvOption().getSelectType());
				boolean isSelectType = group.selectType.intValue() == 0;
				group.selectStartPosition.set(g.getAdvOption().getSelectStartPosition());
				if (g.getAdvOption().getParameterNameForSelectN() != null) {
					group.selectN.setChangeByObject(g.getAdvOption().getParameterNameForSelectN());
				} else {
					group.selectN.setChangeByObject(null);
					group.selectN.set(g.getAdvOption().getSelectN());
					boolean isSelectN = !isSelectType && group.selectN.get() != -1 ? false : true;
				}
				// In the order path the spec lists are cleared only when advanced options exist.
				group.specNames.clear();
				group.specOperators.clear();
				group.specOpNum.clear();
				group.specOprands.clear();
			}

		} else {
			if (g.getSpecOption() != null) {
				group.keepOthers.set(g.getSpecOption().isKeepOthers());
				group.othersName.set(g.getSpecOption().getOtherName());
				group.specNames.clear();
				group.specOperators.clear();
				group.specOpNum.clear();
				group.specOprands.clear();
				Vector specInfos = g.getSpecOption().getSpecifieldDescs();
				boolean set = false;
				// Each spec with a known operator name and at least one operand adds its name,
				// operator and operand count, and appends its operands to one flat list that
				// specOpNum splits; specs with 2 and 1 operands give counts 2 and 1 and three
				// operands.
				for (int j = 0, size = specInfos.size(); j < size; j++) {
					SpecifieldDesc spec = (SpecifieldDesc) specInfos.get(j);
					int operator = spec.getOperator();
					String operatorPre = RangGroupBreaker.getPresentationName(operator);
					Vector operands = spec.getOperands();
					int num = operands.size();
					if (operatorPre != null && num > 0) {
						group.specNames.add(spec.getGroupName());
						group.specOperators.add(operatorPre);
						group.specOpNum.add("" + num);
						for (int k = 0; k < num; k++) {
							group.specOprands.add(operands.get(k).toString());
						}
						set = true;
					}
				}
				// When any spec was written, select type, start position and N are reset to empty
				// and -1.
				if (set) {
					group.selectType.set("");
					group.selectStartPosition.set(-1);
					group.selectN.setChangeByObject(null);
					group.selectN.set(-1);
				}
			}

		}
		// All existing group filters are removed and rebuilt from the info; walking backwards
		// keeps removals from shifting indexes not yet visited.
		Vector collections = group.getChildren();
		for (i = collections.size() - 1; i > -1; i--) {
			if (collections.get(i) instanceof JetRptGroupFilter)
				basicComponentLogic.remove((JetRptGroupFilter) collections.get(i));
		}

		Vector filters = g.getGroupFilterInfos();
		int filterCount = filters.size();
		for (i = 0; i < filterCount; i++) {
			FilterInfo filter = (FilterInfo) filters.get(i);
			JetRptGroupFilter fil = createGroupFilter(filter);
			basicComponentLogic.add(group, fil);
		}

		// The sort lists are cleared and refilled together so their indexes stay aligned.
		group.sortBy.clear();
		group.sortOrder.clear();
		group.branch.clear();
		Vector sorts = g.getSortInfos();
		i = sorts == null ? 0 : sorts.size();
		if (i > 0) {
			for (int m = 0; m < sorts.size(); m++) {
				SortInfo sortInfo = (SortInfo) sorts.get(m);
				group.sortBy.add(sortInfo.getFieldName());
				group.sortOrder.add(GroupConstant.getStringForOrder(sortInfo.getSortType()));
				group.branch.add(sortInfo.getBranch());
			}
		}
		isChanged.add(group.keepOthers);
		isChanged.add(group.othersName);
		isChanged.add(group.specNames);
		isChanged.add(group.specOperators);
		isChanged.add(group.specOpNum);
		isChanged.add(group.specOprands);
		isChanged.add(group.specOprands);
		isChanged.add(group.groupType);
		isChanged.add(group.selectStartPosition);
		isChanged.add(group.selectN);
		isChanged.add(group.sortBy);
		isChanged.add(group.sortOrder);
		isChanged.add(group.branch);
		refreshProperties(isChanged);
	}

	/**
	 * Pushes each property to the view through its owning object; every element must be a
	 * JetProperty whose parent is a JetRptObject.
	 */
	private void refreshProperties(Vector isChanged) {
		for (int i = 0; i < isChanged.size(); i++)
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) ((JetProperty) isChanged.elementAt(i)).getParent(),
					(JetProperty) isChanged.elementAt(i));

	}

	/**
	 * Updates the first group name system field found in the group's header
	 * or footer panels from the group field info.
	 * 
	 * @param group
	 *            the group panel
	 * @param g
	 *            the group info
	 */
	private void updateGroupNameField(JetRptGroupPanel group, GroupInfo g) {
		Vector children = group.getChildren();
		JetRptSystemField groupNameField = null;
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptGroupHeaderPanel || obj instanceof JetRptGroupFooterPanel) {
				Vector headerChildren = ((JetContainable) obj).getChildren();
				for (int j = 0; j < headerChildren.size(); j++) {
					Object headerObj = headerChildren.get(j);
					// Only system fields with field type 9 qualify, and the search stops at the
					// first one found.
					if ((headerObj instanceof JetRptSystemField)
							&& ((Integer) ((JetRptSystemField) headerObj).fieldType.get()).intValue() == 9) {
						groupNameField = (JetRptSystemField) headerObj;
						break;
					}
				}
				if (groupNameField != null)
					break;
			}
		}
		if (groupNameField != null) {
			groupNameField.displayName.set(g.getGroupFieldName());
			// Each info property with a matching field property is set and pushed to the view at
			// once.
			if (g.getGroupFieldInfo().getProperties() != null) {
				Enumeration enu = g.getGroupFieldInfo().getProperties().keys();
				while (enu.hasMoreElements()) {
					String name = (String) enu.nextElement();
					JetProperty p = groupNameField.nameToProperty(name);
					if (p != null) {
						Object value = g.getGroupFieldInfo().getProperty(name);
						String valueStr;
						if (value instanceof JetProperty)
							valueStr = ((JetProperty) value).toUnitString();
						else
							valueStr = value.toString();
						p.setUnitValue(valueStr);
						ObjectLogicFactory.getViewLogic().setProperty(groupNameField, p);
					}
				}
			}
		}
	}

	/**
	 * Builds a new editable group filter from the info. Getter and property names differ:
	 * getFunction goes to func, getOperator to oper, getFieldName1 to dbField, getFieldName2 to
	 * exp1 and getValue to exp2.
	 */
	private JetRptGroupFilter createGroupFilter(FilterInfo f) {
		boolean not = f.isNot();
		String db = f.getFieldName1();
		String vKey = f.getFieldName2();
		String operator = f.getFunction();
		String more = f.getMore();
		String inspValue = f.getOperator();
		String value0 = f.getValue();
		JetRptGroupFilter result = new JetRptGroupFilter();
		result.setEditable();
		result.not.set(not);
		result.dbField.set(db);
		result.exp1.set(vKey);
		result.oper.set(inspValue);
		result.exp2.set(value0);
		result.func.set(operator);
		result.more.set(more);
		return result;
	}

	/**
	 * Decides whether an old group info matches a new one. A status-2 new group whose old field
	 * name equals the old group's field and whose special function matches is accepted at once; a
	 * status-1 group never matches; otherwise both the field names and the special functions must
	 * be equal.
	 */
	private boolean isSameGroup(GroupInfo obj, GroupInfo newGroup) {
		if (newGroup.getActionStatus() == 2
				&& newGroup.getGroupFieldInfo().getOldFieldName() != null
				&& newGroup.getGroupFieldInfo().getOldFieldName().equals(obj.getGroupFieldName())
				&& isSameFunction(obj.getSpecialFunction(), newGroup.getSpecialFunction()))
			return true;
		if (newGroup.getActionStatus() == 1)
			return false;
		else if (!obj.getGroupFieldName().equals(newGroup.getGroupFieldName()))
			return false;
		else if (!isSameFunction(obj.getSpecialFunction(), newGroup.getSpecialFunction()))
			return false;
		return true;
	}

	/**
	 * Null-tolerant equality: two nulls or the same object match, a single null does not, and
	 * otherwise equals decides.
	 */
	private boolean isSameFunction(SpecialFunction func0, SpecialFunction func1) {
		if (func0 == func1) {
			return true;
		} else if (func0 == null || func1 == null) {
			return false;
		}
		return func0.equals(func1);
	}

	/**
	 * Restores the section object to its state before the format was applied.
	 */
	private void restoreOriginal() {
		// Steps run roughly in reverse of format: section properties, styles and sizes first, then
		// added objects are removed, deleted objects reinserted and replacements undone, and
		// finally the group tree is rebuilt from the saved children.
		applySectionProperties(oldInfo);
		restoreStyleProps();
		restoreSizes();
		Vector addedObjPos = appliedResult == null ? null : appliedResult.getAddedObjPos();
		if (addedObjPos != null) {
			Vector removedObjs = new Vector(0);
			// All added objects are resolved by path before any removal, because removing one
			// would shift the paths of its later siblings; removal then runs from last to first.
			for (int i = 0; i < addedObjPos.size(); i++) {
				int[] pos = (int[]) addedObjPos.get(i);
				removedObjs.add(getObjAtPos(reportRoot, pos));
			}
			for (int i = removedObjs.size() - 1; i >= 0; i--)
				basicComponentLogic.remove((JetRptObject) removedObjs.get(i));
		}

		Vector deletedObjs = appliedResult == null ? null : appliedResult.getDeletedObjects();
		Hashtable ht = appliedResult == null ? null : appliedResult.getDeleteObjMap();
		if (deletedObjs != null) {
			// Reinserted last to first, each at the last index of its saved path under the object
			// at its parent's saved path; an index beyond the end appends.
			for (int i = deletedObjs.size() - 1; i >= 0; i--) {
				JetRptObject deletedObj = (JetRptObject) deletedObjs.get(i);
				int[] deleted_place = (int[]) ht.get(deletedObj);
				int[] pos = (int[]) ht.get(deleted_place);
				JetRptObject obj = getObjAtPos(reportRoot, pos);
				int index = -1;
				if (deleted_place.length > 0)
					index = deleted_place[deleted_place.length - 1];
				basicComponentLogic.add((JetContainable) obj, deletedObj,
						index > ((JetContainable) obj).getChildren().size() ? -1 : index);
			}
		}
		revertReplacements(appliedResult);

		JetRptSectionPagePanel pagePanel = sectionObj.getPage();
		// Tests newInfo's data set so undo takes the same shortcut that format took; groups are
		// then updated in place from oldInfo.
		if (newInfo.getDataSet() != null && newInfo.getDataSet().isHDS()) {
			updateHdsGroups(pagePanel.getChildren(), oldInfo.getChildren());
			return;
		}

		Vector pd = (Vector) originalChildren.get(sectionObj);
		Vector dp = sectionObj.getPage().getChildren();
		// Clears the page of detail panels, group panels (after stripping their nested panels and
		// markers) and page markers; i only advances past other objects, since each removal shifts
		// the list.
		for (int i = 0; i < dp.size();) {
			JetRptObject obj = (JetRptObject) dp.get(i);
			if (obj instanceof JetRptDetailPanel) {
				sectionObjectLogic.removeDetailPanel((JetRptDetailPanel) obj);
				continue;
			}
			if (obj instanceof JetRptGroupPanel) {
				for (int j = ((JetRptGroupPanel) obj).getChildren().size() - 1; j >= 0; j--) {
					Object child = ((JetRptGroupPanel) obj).getChildren().get(j);
					if (child instanceof JetRptGroupPanel || child instanceof JetRptDetailPanel || child instanceof JetRptPageBreaker
							|| child instanceof JetRptPageStart || child instanceof JetRptPageEnd)

						basicComponentLogic.remove((JetObject) child);
				}
				sectionObjectLogic.removeGroupPanel((JetRptGroupPanel) obj, true);
				continue;
			}
			if ((obj instanceof JetRptPageBreaker || obj instanceof JetRptPageStart || obj instanceof JetRptPageEnd)) {
				basicComponentLogic.remove(obj);
				continue;
			}
			i++;
		}

		// Re-adds the saved page children in order at the insert index; each saved group panel
		// first loses its nested group and detail panels, then gets its info and nested children
		// back recursively.
		for (int i = 0; i < pd.size(); i++) {
			JetRptObject obj = (JetRptObject) pd.get(i);
			if (obj instanceof JetRptDetailPanel || obj instanceof JetRptPageBreaker || obj instanceof JetRptPageStart
					|| obj instanceof JetRptPageEnd) {
				basicComponentLogic.add(sectionObj.getPage(), obj, getInsertIndex(sectionObj.getPage()));
			} else if (obj instanceof JetRptGroupPanel) {
				Vector childrens = ((JetRptGroupPanel) obj).getChildren();
				for (int m = 0; m < childrens.size();) {
					JetRptObject object = (JetRptObject) childrens.get(m);
					if (object instanceof JetRptDetailPanel || object instanceof JetRptGroupPanel) {
						childrens.remove(object);
						continue;
					}
					m++;
				}
				basicComponentLogic.add(sectionObj.getPage(), (JetRptGroupPanel) obj, getInsertIndex(sectionObj.getPage()));
				// The info comes from oldInfo by group field and special function, falling back to
				// the old info recorded when the panel was reused.
				GroupInfo g = findGroupInfo((JetRptGroupPanel) obj, oldInfo.getChildren());
				if (g == null)
					g = (GroupInfo) keptGroupInfos.get(obj);
				if (g != null)
					updateGroupPanel((JetRptGroupPanel) obj, g);
				restoreGroupChildren(obj, (Vector) originalChildren.get(obj));
			}
		}
		sectionObj.dataSet.setObject(oldInfo.getDataSet());
		sectionObj.dataInherit.set(oldInfo.isInheritDataSet());
	}

	/**
	 * Undoes both kinds of replacement: fields edited in place get their saved properties and
	 * names back, and each new field, found by its path, is removed and the old field put back at
	 * that index. Null input does nothing.
	 */
	private void revertReplacements(ActionResult result) {
		if (result == null)
			return;
		Hashtable replacedObjsMap = result == null ? null : result.getReplacedObjectsMap();
		if (replacedObjsMap != null) {
			Enumeration enu = replacedObjsMap.keys();
			while (enu.hasMoreElements()) {
				JetRptField field = (JetRptField) enu.nextElement();
				DisplayFieldInfo fileInfo = (DisplayFieldInfo) replacedObjsMap.get(field);
				ObjectLogicFactory.getSectionObjectLogic().setPropertiesFromMap(field, fileInfo.getProperties(), fileInfo.getMarks());
				if (field instanceof JetRptDBField || field instanceof JetRptParameterField) {
					if (field instanceof JetRptDBField) {
						((JetRptDBField) field).columnName.set(fileInfo.getFieldName());
						((JetRptDBField) field).displayName.set(fileInfo.getDisplayName());
						((JetRptDBField) field).blColumnName.set(fileInfo.getBLName());
					} else {
						((JetRptParameterField) field).param.set(fileInfo.getFieldName());
						((JetRptParameterField) field).displayName.set(fileInfo.getDisplayName());
					}
				} else if (field instanceof JetRptTextField) {
					((JetRptTextField) field).displayName.set(fileInfo.getDisplayName());
					((JetRptTextField) field).text.set(fileInfo.getDisplayName());
				}
			}
		}
		Hashtable comps = result == null ? null : result.getReplacingObjectsMap();
		if (comps != null) {
			Enumeration enu = comps.keys();
			while (enu.hasMoreElements()) {
				JetRptField comp = (JetRptField) enu.nextElement();
				int[] i = (int[]) comps.get(comp);
				JetRptField field = (JetRptField) getObjAtPos(reportRoot, i);
				int pos = -1;
				if (i.length > 0)
					pos = i[i.length - 1];
				JetContainable parent = field.getParent();
				basicComponentLogic.remove(field);
				basicComponentLogic.add(parent, comp, pos);
			}
		}
	}

	/**
	 * Empties the group panel and refills it from its saved child list: detail and group panels go
	 * through section logic, other objects are appended directly. Nested group panels are stripped
	 * and restored recursively from originalChildren, as at the page level in restoreOriginal.
	 */
	private void restoreGroupChildren(JetRptObject group, Vector objs) {
		Vector children = ((JetRptGroupPanel) group).getChildren();
		// i never advances: every branch removes the first child, so the loop ends only when the
		// panel is empty.
		for (int i = 0; i < children.size();) {
			JetRptObject obj = (JetRptObject) children.get(i);
			if (obj instanceof JetRptDetailPanel) {
				sectionObjectLogic.removeDetailPanel((JetRptDetailPanel) obj);
				continue;
			}
			if (obj instanceof JetRptGroupPanel) {
				sectionObjectLogic.removeGroupPanel((JetRptGroupPanel) obj, true);
				continue;
			}
			basicComponentLogic.remove(obj);
		}
		for (int i = 0; i < objs.size(); i++) {
			JetRptObject obj = (JetRptObject) objs.get(i);
			if (obj instanceof JetRptDetailPanel) {
				sectionObjectLogic.addDetailPanel((JetRptGroupPanel) group, (JetRptDetailPanel) obj, -1, false);
			} else if (obj instanceof JetRptGroupPanel) {
				Vector childrens = ((JetRptGroupPanel) obj).getChildren();
				for (int m = 0; m < childrens.size();) {
					JetRptObject object = (JetRptObject) childrens.get(m);
					if (object instanceof JetRptDetailPanel || object instanceof JetRptGroupPanel) {
						childrens.remove(object);
						continue;
					}
					m++;
				}
				sectionObjectLogic.addGroupPanel((JetRptGroupPanel) group, (JetRptGroupPanel) obj, -1, false);
				GroupInfo g = findGroupInfo((JetRptGroupPanel) obj, oldInfo.getChildren());
				if (g == null)
					g = (GroupInfo) keptGroupInfos.get(obj);
				if (g != null)
					updateGroupPanel((JetRptGroupPanel) obj, g);
				restoreGroupChildren(obj, (Vector) originalChildren.get(obj));
			} else
				basicComponentLogic.add((JetContainable) group, obj, -1, false);
		}
	}

	/**
	 * Depth-first search of the old info tree for the first group matching the panel's groupBy and
	 * special function; null when none matches or the list is null.
	 */
	private GroupInfo findGroupInfo(JetRptGroupPanel group, Vector oldChildren) {
		if (oldChildren == null)
			return null;
		for (int i = 0; i < oldChildren.size(); i++) {
			Object g = oldChildren.get(i);
			if (g instanceof GroupInfo) {
				if (matchesPanel((GroupInfo) g, group))
					return (GroupInfo) g;
				GroupInfo correspond = findGroupInfo(group, ((GroupInfo) g).getChildren());
				if (correspond != null)
					return correspond;
				continue;
			}
		}
		return null;
	}

	/**
	 * Compares the info's group field name with the panel's groupBy unit string, then the special
	 * functions.
	 */
	private boolean matchesPanel(GroupInfo info, JetRptGroupPanel obj) {
		if (!info.getGroupFieldName().equals(obj.groupBy.toUnitString()))
			return false;
		else if (!isSameFunction(info.getSpecialFunction(), obj.getSpecialFunction()))
			return false;
		return true;
	}

	/**
	 * Returns the index just after the leading run of one optional page start, any header panels,
	 * any detail panels and one optional page end. Example: [PageStart, header, detail, group]
	 * gives 3; an empty list gives 0.
	 */
	private int getInsertIndex(JetRptObject pagePanel) {
		Vector children = pagePanel.getChildren();
		int index = 0, length = children.size();
		if (index < length && children.get(index) instanceof JetRptPageStart) {
			++index;
		}
		while (index < length && children.get(index) instanceof JetRptHeaderPanel) {
			++index;
		}
		while (index < length && children.get(index) instanceof JetRptDetailPanel) {
			++index;
		}
		if (index < length && children.get(index) instanceof JetRptPageEnd) {
			++index;
		}
		if (index > 0) {
			return index;
		}
		return 0;
	}

	/**
	 * Checks whether a page start, page end or page breaker lies between a
	 * page start and a page end with no group or detail panel in between.
	 */
	private boolean isEnclosedPageRange(JetRptObject obj, int pos, Vector children) {
		// A page start looks forward for a page end, a page end looks backward for a page start,
		// and a breaker needs both; a group or detail panel met first ends the search with false.
		// Example: the breaker in [PageStart, PageBreaker, PageEnd] gives true, but with a detail
		// panel before it, false.
		if (obj instanceof JetRptPageStart) {
			if (pos + 1 < children.size()) {
				for (int tempPos = pos + 1; tempPos < children.size(); tempPos++) {
					Object elem = children.get(tempPos);
					if (elem instanceof JetRptPageEnd) {
						return true;
					} else if (elem instanceof JetRptGroupPanel || elem instanceof JetRptDetailPanel) {
						return false;
					}
				}
				return false;
			}
		} else if (obj instanceof JetRptPageEnd) {
			if (pos - 1 >= 0) {
				for (int tempPos = pos - 1; tempPos >= 0; tempPos--) {
					Object elem = children.get(tempPos);
					if (elem instanceof JetRptPageStart) {
						return true;
					} else if (elem instanceof JetRptGroupPanel || elem instanceof JetRptDetailPanel) {
						return false;
					}
				}
				return false;
			}
		} else if (obj instanceof JetRptPageBreaker) {
			if (pos - 1 >= 0) {
				boolean found = false;
				for (int tempPos = pos - 1; tempPos >= 0; tempPos--) {
					Object elem = children.get(tempPos);
					if (elem instanceof JetRptPageStart) {
						found = true;
						break;
					} else if (elem instanceof JetRptGroupPanel || elem instanceof JetRptDetailPanel) {
						return false;
					}
				}
				if (!found) {
					return false;
				}
			}
			if (pos + 1 < children.size()) {
				for (int tempPos = pos + 1; tempPos < children.size(); tempPos++) {
					Object elem = children.get(tempPos);
					if (elem instanceof JetRptPageEnd) {
						return true;
					} else if (elem instanceof JetRptGroupPanel || elem instanceof JetRptDetailPanel) {
						return false;
					}
				}
				return false;
			}
		}
		// A start in the last slot or an end in the first slot reaches here and gives true; a
		// breaker in the first or last slot is judged only by the side that exists, and any other
		// object type also gives true.
		return true;
	}
}
