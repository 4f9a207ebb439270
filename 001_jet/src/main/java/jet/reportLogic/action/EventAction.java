/*
 * Adds one event action to a report object's renderer, or strips all event actions from it, as an
 * undoable step. Every change targets two objects: the given renderer and its counterpart that
 * getOriginalObject finds in the report. eventActionList is storage shared by all steps: after an
 * insert is prepared it holds the event id, the index array and the action at positions 0 to 2,
 * while a removal fills it with the two values returned by the remove calls. Undo reads those
 * entries back by position.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.common.RptAction;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class EventAction
    extends AtomicAction
    implements Insertable, Removable, UndoRedoable {

  private ModeRendererLogic modeRendererLogic;

  private JetRptReport report;
  private JetRptObject targetObject;
  /**
   * Untyped list indexed by position; the meaning of each slot depends on the action type, so the
   * order of add calls must not change.
   */
  private List eventActionList;
  private boolean redoable;
  private boolean undoable;

  public EventAction() {
    super( -1);
  }

  /**
   * A new empty list is made on each prepare, so nothing from an earlier use of the action leaks
   * into the next one.
   */
  private void initialize(int actionType, JetRptReport report) {
    this.actionType = actionType;
    this.report = report;
    modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
    eventActionList = new LinkedList();
    redoable = false;
    undoable = false;
  }

  public void prepareToInsertEventToRender(Object report, Object renderer,
                                           int eventId,
                                           int indices[],
                                           Object eventAction) {
    initialize(2, (JetRptReport) report);
    targetObject = (JetRptObject) renderer;

    // The id is boxed because the list stores objects; the eventAction cast fails at once if the
    // argument is not an RptAction.
    eventActionList.add(new Integer(eventId));
    eventActionList.add(indices);
    eventActionList.add( (RptAction) eventAction);
  }

  public void prepareToRemoveAllEvents(Object report, Object renderer) {
    // Nothing is stored yet; remove later fills the list with what was taken out.
    initialize(3, (JetRptReport) report);
    targetObject = (JetRptObject) renderer;

  }

  @Override
  protected Object doAtomicAction() {
    switch (actionType) {
      case 2:
        insert();
        undoable = true;
        return targetObject;
      case 3:
        remove();
        undoable = true;
        return targetObject;
    }
    return targetObject;
  }

  protected void export() {
  }

  @Override
  public void insert() {
    // The change goes first to the report's own copy of the renderer.
    JetRptObject originalObj = (JetRptObject) getOriginalObject(report,
        targetObject);
    modeRendererLogic.addEventActionToCurrentRenderer(originalObj,
        (Integer)eventActionList.get(0),
        (int[])eventActionList.get(1),
        (RptAction)eventActionList.get(2));
    // When the target is a different object from the original, it receives the result of deepDup
    // on the action instead of the instance given to the original.
    if (originalObj != targetObject) {
      modeRendererLogic.addEventActionToCurrentRenderer(targetObject,
          (Integer)eventActionList.get(0),
          (int[])eventActionList.get(1),
          (RptAction) ( (JetRptAction) eventActionList.get(2)).deepDup());
    }
  }

  @Override
  public void remove() {
    // The order sets the layout undo depends on: the original's removed list lands at index 0 and
    // the target's at index 1.
    eventActionList.add(modeRendererLogic.removeAllEventActionInCurrentRenderer( (JetRptObject)
        getOriginalObject(report, targetObject)));
    eventActionList.add(modeRendererLogic.removeAllEventActionInCurrentRenderer(targetObject));
  }

  @Override
  public Object undo() {
    switch (actionType) {
     case 2://modeRend加了一个事件,undo即删除一个事件
       modeRendererLogic.removeEventActionFromCurrentRenderer((JetRptObject)getOriginalObject(report,targetObject), (Integer)eventActionList.get(0), (int[])eventActionList.get(1), (RptAction)eventActionList.get(2));
       modeRendererLogic.removeEventActionFromCurrentRenderer(targetObject, (Integer)eventActionList.get(0), (int[])eventActionList.get(1), (RptAction)eventActionList.get(2));
       break;
     case 3:
       // Each object gets back the Vector that was removed from it, matched by the position
       // written in remove.
       modeRendererLogic.addEventActionListToCurrentRender((JetRptObject)getOriginalObject(report,targetObject),(Vector)eventActionList.get(0),true);
       modeRendererLogic.addEventActionListToCurrentRender(targetObject,(Vector)eventActionList.get(1),true);
       break;
    }
    undoable = false;
    redoable = true;
    return targetObject;
  }

  @Override
  public Object redo() {
     // Redo replays doAtomicAction, which also sets undoable; the lines after it only restate the
     // flags.
     doAtomicAction();
    undoable = true;
    redoable = false;
    return targetObject;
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
