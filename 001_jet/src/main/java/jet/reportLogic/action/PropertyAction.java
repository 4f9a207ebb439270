/*
 * Applies a single property change to a report object, or just a change of that property's edit
 * flag, and keeps what undo and redo need. A prepareTo method records the target object, the
 * property and the new value. For a value edit, setupEdit also snapshots the old state: either the
 * property's change-by-BL or change-by-other reference, or its plain value (enumeration key or
 * unit string), plus the old edit flag. doAtomicAction dispatches on actionType: type 4 sets only
 * the flag, and type 5 writes the value through the property's setters and ViewLogic, or through
 * OLEObjectLogic for OLE objects. undo and redo first call refresh, which re-finds the object
 * under the root through the positions recorded at edit time.
 */
package jet.reportLogic.action;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JetRptObject;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.OLEObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

/**
 * PropertyAction.java
 * The property action class is a specialized of an atomic action and
 * performs property editing,
 * and formating on report objects and objects with editing value(e.g.
 * table,textbox,graphics ,etc
 */
public class PropertyAction extends AtomicAction
        implements Editable, PropertyEditable,UndoRedoable {
    /**
     * View logic used to push the changed property back to the object's view, or to remove the
     * view property on undo.
     */
    private ViewLogic viewLogic;
    private OLEObjectLogic oleObjectLogic;
    /**
     * edit is the target object; rootObject is the root of its tree, captured in setupEdit and
     * used by refresh together with positions.
     */
    private JetRptObject edit, rootObject;
    /**
     * Filled by checkPos in editProperties, so it describes where edit sat when the value was
     * changed.
     */
    private int[] positions;
    private JetProperty property;
    /**
     * changeByBL holds the value before the edit, which undo restores, whatever its kind;
     * changeByObject holds the new value that editProperties applies.
     */
    private Object changeByBL, changeByObject;
    /**
     * Edit flag of the property before and after the action.
     */
    private int oldFlag, newFlag;
    /**
     * curKey is true when the old value was a change-by-BL or change-by-other reference rather
     * than a plain value; editFlag is true when the new value is to be set as such a reference.
     */
    private boolean curKey, editFlag;
    /**
     * In undo, changeMode picks whether the old reference is restored through setChangeByObject
     * (0) or setChangeByBL (2); paramMode makes the same choice for the new value in
     * editProperties.
     */
    private int changeMode, paramMode;
    private boolean undoable, redoable;
    /**
     * undo re-applies the property through viewLogic.setProperty at PROPERTY_LEVEL_USER and
     * otherwise removes the view property; setupEdit always sets the user level.
     */
    private int level = 0;
    //  PUBLIC CONST: Property level property.
    public static int PROPERTY_LEVEL_DEFAULT = 0;
    public static int PROPERTY_LEVEL_USER = 1;
    /**
     * Result of the last conditional-formatting notification, returned by formulaCompile.
     */
    private boolean reportChanged = false;

    public PropertyAction() {
        super(-1);
    }
    /**
     * Shared set-up for every value edit: it resolves the logic objects, records the root, and
     * snapshots the current value and flag before anything is changed.
     */
    private void setupEdit(Object reserved, Object edit, Object property) {
        this.actionType = 5;
        this.viewLogic = ObjectLogicFactory.getViewLogic();
        this.edit = (JetRptObject)edit;
        this.rootObject = (JetRptObject)JetObject.getRoot((JetRptObject)edit);

        if (this.edit instanceof JetRptOLEObject)
            this.oleObjectLogic = ObjectLogicFactory.getOleObjectLogic();
        this.property = (JetProperty)property;
        // Conditional formatting is told about the change here, before the value is written.
        updateReportFlag((JetProperty)property);
        // If the property is both change-by-BL and change-by-other, this first branch wins, so the
        // BL reference is the one saved.
        if (this.property.isChangeByBL()) {
            this.curKey = true;
            this.changeByBL = ((JetProperty)property).getChangeByBL();
        }
        else if (this.property.isChangeByOther()) {
            this.curKey = true;
            this.changeByBL = ((JetProperty)property).getChangeByObject();
        }
        else {
            // For a plain value, an enumeration is saved by its current key and any other property
            // by its unit string.
            this.curKey = false;
            this.changeByBL = property instanceof JetEnumeration ?
                    ((JetEnumeration)property).getCurKey() :
                    ((JetProperty)property).toUnitString();
        }
        this.oldFlag = ((JetProperty)property).getEditFlag();
        this.undoable = false;
        this.redoable = false;
        this.level = PROPERTY_LEVEL_USER;
        // If both flags are set, the later BL test wins and changeMode ends as 2; when neither is
        // set, changeMode is not touched, but curKey is false, so undo never reads it.
        if (this.property.isChangeByOther())
            this.changeMode = 0;
        if (this.property.isChangeByBL()) {
            this.curKey = true;
            this.changeMode = 2;
        }
        // Reset to 0 (apply as change-by-object); only the overload taking both editFlag and flag
        // overrides it.
        this.paramMode = 0;
    }
    /*
   *  Public interfaces
   */
    public void prepareToEditProperty(Object dataService, Object edit,
                                      Object property, Object flags) {
        // The flags property supplies the whole new state: whether it is a reference (its
        // change-by-other flag), its unit string as the value, and its edit flag.
        this.setupEdit(dataService, edit, property);
        this.editFlag = ((JetProperty)flags).isChangeByOther();
        this.changeByObject = ((JetProperty)flags).toUnitString();
        this.newFlag = ((JetProperty)flags).getEditFlag();
    }

    public void prepareToEditProperty(Object dataService, Object edit,
                                      String propertyName,
                                      Object changedValue, boolean byObject) {
        this.setupEdit(dataService, edit,
                       lookupProperty(edit, propertyName));
        if (oleObjectLogic != null && property == null)
            this.property = oleObjectLogic.getOLEObjectParameter((JetRptOLEObject)edit,propertyName);
        this.editFlag = byObject;
        this.changeByObject = changedValue;
        // The edit flag is left as it was, because newFlag is copied from the flag just read from
        // the property.
        this.newFlag = this.oldFlag;
    }
    public void prepareToEditProperty(Object dataService, Object edit,
                                      String propertyName,
                                      Object changedValue, boolean byObject,int flag) {
        this.setupEdit(dataService, edit,
                       lookupProperty(edit, propertyName));
        if (oleObjectLogic != null && property == null)
            this.property = oleObjectLogic.getOLEObjectParameter((JetRptOLEObject)edit,propertyName);
        this.editFlag = byObject;
        this.changeByObject = changedValue;
        this.newFlag = flag;
    }
    public void prepareToEditProperty(Object dataService, Object edit,
                                      String propertyName,
                                      Object changedValue, boolean byObject,
                                      int editFlag,int flag) {
        this.setupEdit(dataService, edit,
                       lookupProperty(edit, propertyName));
        if (oleObjectLogic != null && property == null)
            this.property = oleObjectLogic.getOLEObjectParameter((JetRptOLEObject)edit,propertyName);
        this.editFlag = byObject;
        this.changeByObject = changedValue;
        this.newFlag = flag;
        this.paramMode = editFlag;
    }
    /**
     * A flag-only change that does not go through setupEdit, so no value is saved and rootObject
     * is not set here; for a fresh action, refresh in undo and redo then leaves edit as it is.
     */
    public void prepareToSetPropertyFlag(Object reserved, Object edit,
                                         String propertyName,
                                         int editFlag) {
        this.actionType = 4;
        this.edit = (JetRptObject)edit;
        this.property = ((JetObject)edit).nameToProperty(propertyName);
        this.oldFlag = this.property.getEditFlag();
        this.newFlag = editFlag;
    }

    /**
     * Types other than 4 and 5 do nothing, yet still mark the action undoable and return the
     * edited object.
     */
    protected Object  doAtomicAction() {
        switch (this.actionType) {
        case 4:
            this.edit();
            break;
        case 5:
            this.editProperties();
        }
        this.undoable = true;
        return edit;
    }
    protected boolean isUndoRedoImplement(){
        return true;
    }
    public void edit() {
        this.property.setEditFlag(this.newFlag);
    }

    /**
     * Records edit's position first, so that a later undo or redo can find the object again
     * through refresh.
     */
    public void editProperties() {
        this.positions = checkPos(this.edit);
        String propName = null;
        String value = null;
        if (!(property instanceof JetReference))
            value = property.toUnitString();
        // OLE objects take the new value and the reference flag in one call, and the edit flag is
        // not set on this path.
        if (oleObjectLogic != null)
            this.oleObjectLogic.setOLEObjectParameter((JetRptOLEObject)edit,property.getName(),changeByObject,editFlag);
        else {
            property.setEditFlag(newFlag);
            // Reference mode: the new value goes into one reference slot and the other slot is
            // cleared; a paramMode other than 0 or 2 changes neither slot, though the edit flag is
            // still updated.
            if (this.editFlag) {
                if (this.paramMode == 0){
                    this.property.setChangeByObject(changeByObject);
                    this.property.setChangeByBL(null);
                } else if (this.paramMode == 2) {
                    this.property.setChangeByBL(changeByObject);
                    this.property.setChangeByObject(null);
                }
            } else {
                // Plain-value mode clears both references first; a String or null is parsed by
                // setUnitValue, and any other object is stored through setObject.
                this.property.setChangeByBL(null);
                this.property.setChangeByObject(null);
                if (this.changeByObject instanceof String || changeByObject==null)
                    this.property.setUnitValue((String)this.changeByObject);
                else
                    this.property.setObject(this.changeByObject);
            }
            if (propName != null)
                this.viewLogic.setProperty(this.edit, this.property, propName);
            else
                this.viewLogic.setProperty(this.edit, this.property);
        }
    }
    /**
     * refresh runs first, so the restore acts on the object that is now at the recorded position.
     */
    public Object undo() {
        this.refresh();
        switch (this.actionType) {
        case 5:
            // Conditional formatting is notified again, so formulaCompile reflects the undone
            // change.
            updateReportFlag(property);
            // For OLE objects the saved old value is written back, with curKey telling whether it
            // is a reference.
            if(oleObjectLogic != null)
                this.oleObjectLogic.setOLEObjectParameter((JetRptOLEObject)edit,property.getName(),changeByBL,curKey);
            else {
                this.property.setEditFlag(this.oldFlag);
                // Mirrors editProperties using the saved snapshot: a reference goes back into the
                // slot chosen by changeMode, and a plain value is written after both references
                // are cleared.
                if (this.curKey) {
                    if (this.changeMode == 0) {
                        this.property.setChangeByObject(this.changeByBL);
                        this.property.setChangeByBL(null);
                    }
                    else if (this.changeMode == 2) {
                        this.property.setChangeByBL(this.changeByBL);
                        this.property.setChangeByObject(null);
                    }
                }
                else {
                    this.property.setChangeByObject(null);
                    this.property.setChangeByBL(null);
                    if (this.changeByBL instanceof String || changeByBL==null)
                        this.property.setUnitValue((String)this.changeByBL);
                    else
                        this.property.setObject(this.changeByBL);
                }
                if (this.level == PROPERTY_LEVEL_USER)
                    this.viewLogic.setProperty(this.edit, this.property);
                else
                    this.viewLogic.removeViewProperty(this.edit,
                            this.property);
            }
            break;
        // A flag-only action restores just the old edit flag.
        case 4:
            this.property.setEditFlag(this.oldFlag);
            break;
        }
        this.undoable = false;
        this.redoable = true;
        return this.edit;
    }

    /**
     * Finds the report that owns the property's parent; when there is none, reportChanged keeps
     * its previous value.
     */
    private void updateReportFlag(JetProperty prop) {
            JetRptReport report = JetRptReport.getReport(prop.getParent());
            if(report != null){
                this.reportChanged = report.getConditionalFormattingManager().notifyObjectPropertyChanged((JetRptObject)prop.getParent(), prop.getName());
            }
    }

    /**
     * A name that is not a regular property of an OLE object is looked up as an OLE parameter
     * instead.
     */
    private Object lookupProperty(Object edit, String propertyName) {
        JetProperty prop = ((JetObject)edit).nameToProperty(propertyName);
        if (prop == null && edit instanceof JetRptOLEObject)
            prop = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameter((JetRptOLEObject)edit, propertyName);
        return prop;
    }

    /**
     * Re-runs the original action after refresh; doAtomicAction sets undoable back to true.
     */
    public Object redo() {
        this.refresh();
        this.doAtomicAction();
        this.redoable = false;
        return this.edit;
    }

    public AtomicAction  getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return this.undoable;
    }

    public boolean isRedoable() {
        return this.redoable;
    }


    /**
     * An object found at the recorded positions replaces edit only if it has the same class name;
     * the property is then looked up again by name on edit, so the setters act on the current
     * instance.
     */
    private void refresh() {
        if(this.rootObject != null){
            JetRptObject tmp = this.getObjAtPos(this.rootObject,this.positions);
            String tcls = tmp.getClass().getName();
            String ecls = this.edit.getClass().getName();
            this.edit = tcls.equals(ecls) ? tmp : this.edit ;
            this.property = this.edit.nameToProperty(this.property.getName());
        }
    }
    /**
     * Returns what the conditional-formatting manager reported for the last property change, or
     * false if no owning report was found.
     */
    public boolean formulaCompile(){
        return this.reportChanged;
    }

}
