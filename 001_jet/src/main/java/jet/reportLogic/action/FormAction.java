/*
 * Creates a report form, or adds or removes a set of report objects on a form, as an undoable
 * edit. Editing works on two sets: the form and objects passed in, and the counterparts that
 * getOriginalObject finds in the report. When the form's counterpart is a different object, the
 * change goes to the originals and viewLogic.refreshObject then updates each passed object from
 * its original. Before adding, the form each object belonged to and its position there are saved
 * in deletedObjects, so undo can put the objects back where they were.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.FormLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

public class FormAction
    extends AtomicAction
    implements Creatable, Editable,UndoRedoable {

  /**
   * Values for operation; both come in through initializeEdit, which sets action type 4.
   */
  public static final int EDIT_FORM_ADD_OBJECT = 112;
  public static final int EDIT_FORM_DEL_OBJECT = 113;

  private ViewLogic viewLogic;
  private FormLogic formLogic;

  private JetRptReport report;
  private JetContainable containable;

  private JetRptForm form;
  /**
   * Objects as passed by the caller; edit builds a parallel vector of originals in the same order,
   * and refresh pairs them index by index.
   */
  private Vector objects; //add or delete
  /**
   * Maps each original object to {old form, Integer index of its instance name in that form's
   * formComps}; filled only during an add.
   */
  private Hashtable deletedObjects;
  private int operation;

  private boolean undoable;
  private boolean redoable;

  public FormAction() {
    super( -1);
  }

  /**
   * Type 1 needs only form logic; type 4 also needs view logic for the refresh calls in edit and
   * undo. Any other type leaves both null.
   */
  private void initialize(int actionType) {
    this.actionType = actionType;
    switch (actionType) {
      case 1:
        formLogic = ObjectLogicFactory.getFormLogic();
        break;
      case 4:
        viewLogic = ObjectLogicFactory.getViewLogic();
        formLogic = ObjectLogicFactory.getFormLogic();
        break;
    }
    redoable = false;
    undoable = false;
  }

  public void prepareToCreate() {
    initialize(1);
  }

  private void initializeEdit(int operation, JetRptReport report,
                              JetRptForm form) {
    initialize(4);
    this.operation = operation;
    this.report = report;
    this.form = form;
  }

  public void prepareToAddObjects(JetRptReport report, JetRptForm form,
                                  Vector objects) {
    initializeEdit(EDIT_FORM_ADD_OBJECT, report, form);
    this.objects = objects;
  }

  public void prepareToDeleteObjects(JetRptReport report, JetRptForm form,
                                     Vector objects) {
    initializeEdit(EDIT_FORM_DEL_OBJECT, report, form);
    this.objects = objects;
  }

  @Override
  protected Object doAtomicAction() {
    switch (actionType) {
      case 1:
        create();
        return getCreation();
      case 4:
        edit();
        undoable = true;
        return form;
    }
    return form;
  }

  @Override
  public void create() {
    form = formLogic.createForm();
  }

  @Override
  public Object getCreation() {
    return form;
  }

  @Override
  public void edit() {
    // bak is the form's counterpart and v holds the objects' counterparts; both are looked up
    // again on every edit and undo.
    Object bak = getOriginalObject(report, form);
    Vector v = new Vector();
    for (int i = 0; i < objects.size(); i++)
      v.add(getOriginalObject(report, objects.elementAt(i)));

    switch (operation) {
      case EDIT_FORM_ADD_OBJECT:
        // A fresh table on each add, so a redo overwrites the record left by the previous run.
        deletedObjects = new Hashtable();
        for (int i = 0; i < v.size(); i++) {
          Object ov = v.get(i);
          Object ovAttr[] = new Object[2]; //0 old parent, 1 old indexInChildren
          // The old location is read before addObjectsToForm runs, so it shows where the object
          // was before this edit; a null result means nothing is recorded for that object.
          ovAttr[0] = formLogic.getObjectBelongFrom( (JetRptObject) ov);
          if (ovAttr[0] != null) {
            ovAttr[1] = new Integer( ( ( (JetRptForm) ovAttr[0]).formComps.get()).indexOf( ( (
                JetObject) ov).getInstName()));
            // An index of -1 means the name was not in formComps, so nothing is recorded and undo
            // leaves that object in place.
            if ( ( (Integer) ovAttr[1]).intValue() != -1) {
              deletedObjects.put(ov, ovAttr);
            }
          }
        }
        // A difference means the caller holds copies. The originals are changed first, then each
        // copy is refreshed from its original.
        if (bak != form) {
          formLogic.addObjectsToForm( (JetRptForm) bak, v);
          viewLogic.refreshObject( (JetRptObject) bak, form);
          for (int i = 0; i < v.size(); i++) {
            viewLogic.refreshObject( (JetRptObject) v.elementAt(i),
                                    (JetRptObject) objects.elementAt(i));
          }
        }
        else {
          // Form and original are the same object, so the passed objects are added directly and no
          // refresh is needed.
          formLogic.addObjectsToForm(form, objects);
        }
        break;
      case EDIT_FORM_DEL_OBJECT:
        if (bak != form) {
          formLogic.deleteObjectsFromForm( (JetRptForm) bak, v);
          viewLogic.refreshObject( (JetRptObject) bak, form);
          for (int i = 0; i < v.size(); i++) {
            viewLogic.refreshObject( (JetRptObject) v.elementAt(i),
                                    (JetRptObject) objects.elementAt(i));
          }
        }
        else {
          formLogic.deleteObjectsFromForm(form, objects);
        }
        break;
    }
  }

  /**
   * Undo only acts for edits; a create action falls to the default branch and leaves both flags
   * unchanged.
   */
  @Override
  public Object undo() {
    switch (actionType) {
      case 4:
        Object bak = getOriginalObject(report, form);
        Vector v = new Vector();
        for (int i = 0; i < objects.size(); i++)
          v.add(getOriginalObject(report, objects.elementAt(i)));

        switch (operation) {
          case EDIT_FORM_ADD_OBJECT:
            if (bak != form) {
              formLogic.deleteObjectsFromForm( (JetRptForm) bak, v);
              viewLogic.refreshObject( (JetRptObject) bak, form);
              for (int i = 0; i < v.size(); i++)
                viewLogic.refreshObject( (JetRptObject) v.elementAt(i),
                                        (JetRptObject) objects.elementAt(i));
            }
            else
              formLogic.deleteObjectsFromForm(form, objects);
            // put the objects back into the forms they came from, at their old positions
            Enumeration var = deletedObjects.keys();
            while (var.hasMoreElements()) {
              Object obj = var.nextElement();
              Object[] elem = (Object[]) deletedObjects.get(obj);
              // Wherever addObjectToForm puts the name, it is taken out and put back at the
              // recorded index. Example: with comps [a, b] after removal and a recorded index of
              // 1, the result is [a, x, b]; a recorded index of 5 is past the end, so the name is
              // appended, giving [a, b, x].
              formLogic.addObjectToForm( (JetRptForm) elem[0],
                                        (JetRptObject) obj);
              Vector comps = ( (JetRptForm) elem[0]).formComps.get();
              comps.remove(comps.indexOf( ( (JetObject) obj).getInstName()));
              if ( ( (Integer) elem[1]).intValue() < comps.size()) {
                comps.add( ( (Integer) elem[1]).intValue(),
                          ( (JetObject) obj).getInstName());
              }
              else {
                comps.add( ( (JetObject) obj).getInstName());
              }
            }
            break;
          // Undoing a delete only adds the objects back to the form; their earlier positions were
          // not recorded.
          case EDIT_FORM_DEL_OBJECT:
            if (bak != form) {
              formLogic.addObjectsToForm( (JetRptForm) bak, v);
              viewLogic.refreshObject( (JetRptObject) bak, form);
              for (int i = 0; i < v.size(); i++)
                viewLogic.refreshObject( (JetRptObject) v.elementAt(i),
                                        (JetRptObject) objects.elementAt(i));
            }
            else
              formLogic.addObjectsToForm(form, objects);
            break;
        }
        undoable = false;
        redoable = true;
        return form;
      default:
        // For non-edit actions the containable field is returned; nothing in this class assigns
        // it.
        return containable;
    }

  }

  @Override
  public Object redo() {
    // Redo replays the whole edit, including rebuilding deletedObjects, and for a create action it
    // builds another form.
    Object ret = doAtomicAction();
    undoable = true;
    redoable = false;
    return ret;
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
