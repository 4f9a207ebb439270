/*
 * Replaces the conditional formatting of one report object with a new list and can put the earlier
 * list back. The prepare method remembers the object, the root of its tree and its position path,
 * and reads the current formats as previousFormats. Edit and undo both write a whole list through
 * ConditionalFormattingLogic, and errors are logged instead of thrown. Redo looks the object up
 * again by its path from the root before it applies the new formats.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ConditionalFormattingAction
        extends AtomicAction
        implements Editable, UndoRedoable {

    private ConditionalFormatable formatable;

    private int[] positionPath = null;
    private JetRptObject root = null;
    private Vector formats;
    private Vector previousFormats;

    private ConditionalFormattingLogic logic = ObjectLogicFactory.getConditionalFormattingLogic();

    private boolean done, redoable;

    public ConditionalFormattingAction() {
        super(-1);
    }

    private void setActionType(int actionType) {
        this.actionType = actionType;
        redoable = false;
        done = false;
    }

    /**
     * The root and the position path make it possible to find the object again later by walking
     * down from the root.
     */
    private void setTarget(Object formatable) {
        setActionType(4);
        this.formatable = (JRObjectTemplate) formatable;
        root = (JetRptObject) JetObject.getRoot((JetObject) formatable);
        positionPath = checkPos((JetRptObject) formatable);
    }


    public void prepareToEditConditionalFormatting(Object
            obj,
                                                    Vector formats) {
        setTarget(obj);
        this.formats = formats;
        try {
            // If reading fails, previousFormats keeps its old value, which is null on a new
            // action, and undo writes that value back.
            this.previousFormats = logic.getConditionalFormatting(this.formatable);
        } catch (ConditionException e) {
            e.printStackTrace();
            JRLog.error(2, e.getMessage());
        }
    }

    protected Object doAtomicAction() {
        // Type 4 is the only case handled. Any other type returns null without editing.
        switch (actionType) {
            case 4: {
                edit();
                done = true;
                return formatable;
            }
        }
        return null;
    }

    public void edit() {
        try {
            logic.setConditionalFormatting(formatable, formats);
        } catch (Exception e) {
            e.printStackTrace();
            JRLog.error(2, e.getMessage());
        }
    }


    public AtomicAction getConverse() {
        return null;
    }


    public boolean isRedoable() {
        return redoable;
    }


    public boolean isUndoable() {
        return done;
    }


    public Object redo() {
        refreshFormatable();
        doAtomicAction();
        done = true;
        redoable = false;
        return formatable;
    }

    private void refreshFormatable() {
        // The object is found again from the saved root and path, so redo works on the object that
        // is currently at that position.
        formatable = (ConditionalFormatable) getObjAtPos(root, positionPath);
    }

    public Object undo() {
        // Undo writes to the formatable field that was last set and does not look it up by path
        // first.
        switch (actionType) {
            case 4: {
                try {
                    logic.setConditionalFormatting(formatable, previousFormats);
                } catch (Exception e) {
                    e.printStackTrace();
                    JRLog.error(2, e.getMessage());
                }
                break;
            }
        }
        done = false;
        redoable = true;
        return formatable;
    }
}
