/*
 * Creates a detail panel, or inserts one into or removes one from a report section or group panel,
 * as a single undoable step. A prepare method picks the action type (1 create, 2 insert, 3
 * remove), resets the flags and records the panel, its parent container and its position.
 * doAtomicAction then runs create, insert or remove and returns the panel. Undo reverses an insert
 * or a removal using the saved parent and index, and redo replays the step. The undoable and
 * redoable flags are swapped by each call.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;

public class DetailPanelAction
    extends AtomicAction
    implements Creatable, Insertable, Removable, UndoRedoable {

  /**
   * Fetched from ObjectLogicFactory in initialize, so every prepare method must run before any
   * other call.
   */
  private SectionObjectLogic sectionObjectLogic;

  /**
   * Set by prepareToInsert, or found by walking up from the panel in prepareToRemove; undo of a
   * removal adds the panel back into this container.
   */
  private JetContainable parentContainer;
  /**
   * Root of the parent's tree; when it is not null, insert uses it to look the parent up again by
   * instance name.
   */
  private JetObject root;
  /**
   * Return value of the last add or remove call, handed back by undo and redo.
   */
  private JetRptSectionObject result;
  private JetRptDetailPanel detailPanel;

  /**
   * Slot among the parent's children; remove and undo-of-insert overwrite it with the panel's
   * current index so that adding the panel again restores the same position.
   */
  private int indexInChildren;
  private boolean undoable;
  private boolean redoable;

  public DetailPanelAction() {
    super( -1);
  }

  /**
   * Both flags start false, so a freshly prepared action offers neither undo nor redo until
   * doAtomicAction has run.
   */
  private void initialize(int actionType) {
    this.actionType = actionType;
    sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
    redoable = false;
    undoable = false;
  }

  public void prepareToCreate() {
    initialize(1);
  }

  public void prepareToInsert(Object parent, Object detailPanel,
                              int indexInChildren, boolean parentIsRptObj) {
    // parentIsRptObj only selects which cast is applied; a parent of the other type throws
    // ClassCastException here.
    initialize(2);
    if (parentIsRptObj) {
      parentContainer = (JetRptSectionObject) parent;
    }
    else {
      parentContainer = (JetRptGroupPanel) parent;
    }
    root = JetRptObject.getRoot( (JetObject) parent);
    this.detailPanel = (JetRptDetailPanel) detailPanel;
    this.indexInChildren = indexInChildren;
  }

  public void prepareToRemove(Object detailPanel) {
    initialize(3);
    this.detailPanel = (JetRptDetailPanel) detailPanel;
    // The direct parent may be a nested object; each ancestor passed on the way up must be a
    // JetRptObject or the cast in the loop fails.
    this.parentContainer = this.detailPanel.getParent();
    // walk up until the enclosing section or group panel is reached
    while (! (parentContainer instanceof JetRptGroupPanel) &&
           ! (parentContainer instanceof JetRptSectionObject)) {
      parentContainer = ( (JetRptObject) parentContainer).getParent();
    }
  }

  @Override
  protected Object doAtomicAction() {
    // Only insert and remove set undoable; a create action never becomes undoable.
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
    }
    return detailPanel;
  }

  protected void export() {
  }

  @Override
  public void create() {
    detailPanel = sectionObjectLogic.createDetailPanel();
  }

  @Override
  public Object getCreation() {
    return detailPanel;
  }

  @Override
  public void insert() {
    // Resolving the parent by its instance name means the panel goes into whatever object root
    // currently holds under that name, not necessarily the reference captured earlier; with a null
    // root the stored reference is used as is.
    if (root != null) {
      parentContainer = (JetContainable) root.nameToObject( ( (JetObject)
          parentContainer).getInstName());
    }
    // A parent of neither type matches no branch, so nothing is added and result keeps its
    // previous value.
    if (parentContainer instanceof JetRptSectionObject) {
      result = sectionObjectLogic.addDetailPanel( (JetRptSectionObject)
                                                 parentContainer,
                                                 detailPanel, indexInChildren);
    }
    else if (parentContainer instanceof JetRptGroupPanel) {
      result = sectionObjectLogic.addDetailPanel( (JetRptGroupPanel)
                                                 parentContainer,
                                                 detailPanel, indexInChildren);
    }
  }

  @Override
  public void remove() {
    // The index is read before removal, because afterwards the panel no longer sits in its parent.
    indexInChildren = detailPanel.getIndexInChildren();
    result = sectionObjectLogic.removeDetailPanel(detailPanel);
  }

  @Override
  public Object undo() {
    switch (actionType) {
      case 2:
        // Recording the index before taking the panel out lets redo's insert put it back in the
        // same slot.
        indexInChildren = detailPanel.getIndexInChildren();
        sectionObjectLogic.removeDetailPanel(detailPanel);
        break;
      case 3:
        // Unlike insert, this branch adds to the stored parentContainer directly, without a lookup
        // through root.
        if (parentContainer instanceof JetRptSectionObject) {
          result = sectionObjectLogic.addDetailPanel( (JetRptSectionObject)
              parentContainer,
              detailPanel, indexInChildren);
        }
        else if (parentContainer instanceof JetRptGroupPanel) {
          result = sectionObjectLogic.addDetailPanel( (JetRptGroupPanel)
              parentContainer,
              detailPanel, indexInChildren);
        }
        break;
    }
    undoable = false;
    redoable = true;
    return result;
  }

  @Override
  public Object redo() {
    // Redo runs the same insert or remove, so remove captures a fresh index again.
    switch (actionType) {
      case 2:
        insert();
        break;
      case 3:
        remove();
        break;
    }
    undoable = true;
    redoable = false;
    return result;
  }

  /**
   * Returns null: no inverse AtomicAction is built; reversal goes through undo.
   */
  @Override
  public AtomicAction getConverse() {
    return null;
  }

  @Override
  public boolean isUndoable() {
    return undoable;
  }

  @Override
  public boolean isRedoable() {
    return redoable;
  }

}
