/*
 * Performs one change to group panels in a report's section tree: create, add or insert, remove,
 * drill or pivot. Each change can be undone and redone, except a creation. A prepareTo method must
 * be called first; it sets actionType through initAction and stores the operands. doAtomicAction
 * then carries out the change, and the work on the tree is delegated to the section object logic
 * from ObjectLogicFactory. undo applies the inverse call, redo repeats the forward call, and an
 * insert also styles the new header and footer panels.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class GroupPanelAction extends AtomicAction implements Creatable, Insertable, Removable, Editable, UndoRedoable{
    /**
     * Values of editKind when actionType is 4: drill calls drillTo on one panel, while pivot calls
     * pivotGroupPanel with a second panel.
     */
    public static final int EDIT_DRILL = 109;
    public static final int EDIT_PIVOT = 110;

    private JetContainable parent;
    private JetRptGroupPanel groupPanel, otherPanel;

    /**
     * Position used by the add paths and by undoing a remove; the insert paths never set it.
     */
    private int insertIndex;
    private int editKind, pivotColumn;

    /**
     * Inspector values of groupBy and blColumnName read before a drill; undo drills back to them.
     */
    private String originalGroupBy;
    private String groupName;
    private String originalBlColumn;
    private String panelName;

    /** only used for remove action */
    private Vector savedChildren;

    // add (true) or insert (false) under a group panel
    private boolean addMode;

    // remove the group panel together with its children
    private boolean withChildren;

    private boolean undoable, redoable;

    public GroupPanelAction() {
        super(-1);
    }

    /**
     * actionType codes: 1 create, 2 add or insert, 3 remove, 4 drill or pivot. Both undo flags are
     * cleared.
     */
    private void initAction(int type) {
        actionType = type;

        redoable = false;
        undoable = false;
    }

    /**
     * folderKey becomes panelName and defaultDataModelId becomes groupName, the order in which
     * create passes them to createGroupPanel.
     */
    public void prepareToCreate(String folderKey, String defaultDataModelId) {
        initAction(1);

        panelName = folderKey;
        groupName = defaultDataModelId;
    }

    /**
     * The casts check the parent type: a global add needs a section object and any other add needs
     * a group panel, and only the latter sets addMode.
     */
    public void prepareToAdd(Object parent, Object group, int index, boolean global) {
        initAction(2);

        if (global) {
            this.parent = (JetRptSectionObject)parent;
        }
        else {
            this.addMode = true;
            this.parent = (JetRptGroupPanel)parent;
        }
        groupPanel = (JetRptGroupPanel)group;
        insertIndex = index;
    }

    /**
     * A global insert needs a detail panel and any other insert needs a group panel; insertIndex
     * is left as it was.
     */
    public void prepareToInsert(Object parent, Object group, boolean global) {
        initAction(2);

        if (global) {
            this.parent = (JetRptDetailPanel)parent;
        }
        else {
            this.addMode = false;
            this.parent = (JetRptGroupPanel)parent;
        }
        groupPanel = (JetRptGroupPanel)group;
    }

    /**
     * State is recorded before removal: the parent, the position and a copy of the child list.
     * undo uses them to put the panel and its children back.
     */
    public void prepareToRemove(Object group, boolean withAll) {
        initAction(3);

        groupPanel = (JetRptGroupPanel)group;
        parent = groupPanel.getParent();
        insertIndex = groupPanel.getIndexInChildren();
        withChildren = withAll;

        savedChildren = new Vector();
        savedChildren.addAll(groupPanel.getChildren());
    }

    public void prepareToDrillToOther(Object drillPanel, String drillModel, String newDrillFolderKey) {
        initAction(4);

        editKind = GroupPanelAction.EDIT_DRILL;
        groupPanel = (JetRptGroupPanel)drillPanel;
        originalGroupBy = groupPanel.nameToProperty(groupPanel.groupBy.getName()).getInspValue();
        groupName = drillModel;
        originalBlColumn = groupPanel.nameToProperty(groupPanel.blColumnName.getName()).getInspValue();
        panelName = newDrillFolderKey;
    }

    public void prepareToPivot(Object recycledPanel, Object pivotPanel, int md) {
        initAction(4);

        editKind = GroupPanelAction.EDIT_PIVOT;
        groupPanel = (JetRptGroupPanel)recycledPanel;
        otherPanel = (JetRptGroupPanel)pivotPanel;
        pivotColumn = md;
    }

    /**
     * create does not set undoable, so a creation cannot be undone through this action.
     */
    protected Object doAtomicAction() {
        switch (actionType) {
            case 1:
                create();
                break;

            case 2:
                insert();

                undoable = true;
                break;

            case 3:
                remove();

                undoable = true;
                break;

            case 4:
                edit();
                undoable = true;
                break;
        }

        return groupPanel;
    }

    protected void export() {
    }

    public void create() {
        groupPanel = ObjectLogicFactory.getSectionObjectLogic().
                     createGroupPanel(panelName, groupName,true);
        // Relies on the new panel's first child being a header whose first child is a system
        // field; that field is sized 100 by 20.
        JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel)groupPanel.getChildren().get(0);
        JetRptSystemField sysFld = (JetRptSystemField)header.getChildren().get(0);
        sysFld.width.set(100);
        sysFld.height.set(20);
    }

    public Object getCreation() {
        return groupPanel;
    }

    public void insert() {
        if (parent instanceof JetRptSectionObject) {
            // The order of the tests matters. A group panel parent goes through addGroupPanel with
            // insertIndex only in add mode, and every other parent falls through to
            // insertGroupPanel with 99.
            ObjectLogicFactory.getSectionObjectLogic().addGroupPanel((JetRptSectionObject)parent, groupPanel, insertIndex, false);
        }
        else if (parent instanceof JetRptDetailPanel) {
            ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel((JetRptDetailPanel)parent, groupPanel);
        }
        else if (parent instanceof JetRptGroupPanel && addMode) {
            ObjectLogicFactory.getSectionObjectLogic().addGroupPanel((JetRptGroupPanel)parent, groupPanel, insertIndex, false);
        }
        else {
            ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel((JetRptGroupPanel)parent, groupPanel,99);
        }
        // Header and footer panels among the new panel's direct children are collected for
        // styling; a null child list counts as empty.
        Vector headerFooterList = new Vector(0);
        Vector groupChildList = groupPanel.getChildren();
        if (null == groupChildList) {
            groupChildList = new Vector();
        }
        for (int j = 0; j < groupChildList.size(); j++) {
            Object panelObj = groupChildList.elementAt(j);
            if (panelObj instanceof JetRptGroupHeaderPanel
                || panelObj instanceof JetRptGroupFooterPanel) {
                headerFooterList.add(panelObj);
            }
        }
        applyStyle(headerFooterList);
    }

    private void applyStyle(Vector headerFooterList) {
        // If the style object found for the parent inherits style, the names come from that
        // object's parent and fileName is ignored. Otherwise the names come from the object
        // itself, but only when the CSS file name is set, not blank and not None*.css.
        String fileName = ObjectLogicFactory.getViewLogic().getCSSFileName(groupPanel);
        JetRptObject insertObject = ObjectLogicFactory.getViewLogic().getApplyStyleObject(
                (JetRptObject)parent);
        if (ObjectLogicFactory.getViewLogic().isStyleInherit(insertObject)) {
            JetRptObject nextParent = (JetRptObject)insertObject.getParent();
            Vector styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList(nextParent);
            for (int iLoop = 0; iLoop < headerFooterList.size(); iLoop++) {
                Object obj = headerFooterList.elementAt(iLoop);
                ObjectLogicFactory.getViewLogic().applyStyle(obj, styleNameList, true);
            }
        }
        else {
            if (null == fileName
                || fileName.trim().length() == 0 || fileName.equals("None*.css")) {
            }
            else {
                Vector styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList(insertObject);
                for (int iLoop = 0; iLoop < headerFooterList.size(); iLoop++) {
                    Object obj = headerFooterList.elementAt(iLoop);
                    ObjectLogicFactory.getViewLogic().applyStyle(obj, styleNameList,true);
                }
            }
        }
    }

    public void remove() {
        // withChildren decides whether the children go with the panel; undo relies on
        // savedChildren when they did not.
        ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(groupPanel, withChildren);
    }

    public void edit() {
        if (editKind == GroupPanelAction.EDIT_DRILL) {
            ObjectLogicFactory.getSectionObjectLogic().drillTo(groupPanel, groupName, panelName);
        }
        else {
            ObjectLogicFactory.getSectionObjectLogic().pivotGroupPanel(groupPanel, otherPanel, pivotColumn);
        }
    }

    public Object undo() {
        switch (actionType) {
            case 2:
                // Mirrors the dispatch in insert: the add paths remove with true and the insert
                // paths remove with false.
                if (parent instanceof JetRptSectionObject) {
                    ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(groupPanel, true);
                }
                else if (parent instanceof JetRptDetailPanel) {
                    ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(groupPanel, false);
                }
                else if (parent instanceof JetRptGroupPanel && addMode) {
                    ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(groupPanel, true);
                }
                else {
                    ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(groupPanel, false);
                }
                break;

            case 3:
                // A panel removed from a page panel goes back under that page panel's parent
                // section object, and a group panel parent takes it back at the saved index. For
                // any other parent nothing is re-added.
                if (parent instanceof JetRptSectionPagePanel) {
                    ObjectLogicFactory.getSectionObjectLogic().addGroupPanel(
                            (JetRptSectionObject)((JetRptSectionPagePanel)parent).
                            getParent(),
                            groupPanel,
                            insertIndex);
                }
                else if (parent instanceof JetRptGroupPanel) {
                    ObjectLogicFactory.getSectionObjectLogic().addGroupPanel(
                            (JetRptGroupPanel)parent,
                            groupPanel, insertIndex, false);
                }

                // When the panel was removed alone, each saved child is detached from where it now
                // is and appended to the panel, keeping the saved order.
                if (!withChildren) {
                    for (int i = 0; i < savedChildren.size(); i ++) {
                        ObjectLogicFactory.getBasicComponentLogic().remove(
                                (JetObject)savedChildren.get(i));
                        ObjectLogicFactory.getBasicComponentLogic().add(
                                groupPanel,
                                (JetObject)savedChildren.get(i),
                                -1,
                                false);
                    }
                }
                break;

            case 4:
                if (editKind == GroupPanelAction.EDIT_DRILL) {
                    // Drills back using the groupBy and blColumnName values captured in
                    // prepareToDrillToOther.
                    ObjectLogicFactory.getSectionObjectLogic().drillTo(groupPanel,
                            originalGroupBy, originalBlColumn);
                }
                else {
                    // A pivot is undone by the same call with the two panels swapped.
                    ObjectLogicFactory.getSectionObjectLogic()
                    .pivotGroupPanel(otherPanel, groupPanel,
                        pivotColumn);
                }
                break;
        }

        undoable = false;
        redoable = true;

        return groupPanel;
    }

    public Object redo() {
        // Repeats the forward step. Creation (type 1) has no branch here, so it is neither undone
        // nor redone.
        switch (actionType) {
            case 2:
                insert();
                break;

            case 3:
                remove();
                break;

            case 4:
                edit();
                break;
        }

        undoable = true;
        redoable = false;

        return groupPanel;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public boolean isRedoable() {
        return redoable;
    }

}
