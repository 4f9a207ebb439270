/*
 * Moves one report object to a new position among its parent's children and can move it back.
 * prepareToChangeZOrder captures the object, its parent, the target index and the child count.
 * edit records the current index, removes the object and re-adds it at the target, and undo
 * re-adds it at the recorded index.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * zOrder
 */
public class ZOrderAction extends AtomicAction implements Editable,
        UndoRedoable {
    private BasicComponentLogic logic;
    private JetRptObject root;
    private JetContainable parent;
    private JetRptObject object;
    private int oldIndex;
    private int newIndex;
    private int childCount;
    private boolean undoable;
    private boolean redoable;

    public ZOrderAction() {
        super( -1);
    }

    private void prepareState(int actionType, JetRptReport report) {
        this.actionType = actionType;
        logic = ObjectLogicFactory.getBasicComponentLogic();
        redoable = undoable = false;
    }

    public void prepareToChangeZOrder(Object report, Object object,
                                      int newIndex) {
        // The report argument is accepted but not stored. The -1 choice in edit and undo compares
        // against childCount, which is taken here at prepare time.
        prepareState(4, (JetRptReport) report);
        this.object = (JetRptObject) object;
        parent = this.object.getParent();
        root = (JetRptObject) JetObject.getRoot( (JetObject) object);
        this.newIndex = newIndex;
        childCount = parent.getChildren().size();
    }

    @Override
    protected Object doAtomicAction() {
        edit();
        undoable = true;
        return parent;
    }

    // moving to the last position appends the object (-1)
    @Override
    public void edit() {
        oldIndex = object.getIndexInChildren();
        object = (JetRptObject) logic.add(parent, logic.remove(object),
                                          newIndex == childCount - 1 ? -1 :
                                          newIndex);
    }

    @Override
    public Object undo() {
        // Undo uses the same rule: with 5 children, an old index of 4 becomes -1 (append). object
        // is reassigned to what add returns, so later calls act on that instance.
        object = (JetRptObject) logic.add(parent, logic.remove(object),
                                          oldIndex == childCount - 1 ? -1 :
                                          oldIndex);
        undoable = false;
        redoable = true;
        return parent;
    }

    @Override
    public Object redo() {
        // Redo records oldIndex again from the current position before moving. Unlike
        // doAtomicAction, it returns null.
        edit();
        undoable = true;
        redoable = false;
        return null;
    }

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
