package jet.reportLogic.action;

import jet.report.JetRptArea;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class AreaObjectAction extends jet.reportLogic.action.AtomicAction implements jet.reportLogic.action.Creatable, jet.reportLogic.action.UndoRedoable {

    /**
     * Same value as ActionConstant.EDIT_SECTIONOBJECT_FORMAT.
     */
    public static final int EDIT_SECTIONOBJECT_FORMAT = 125;

    private MapLogic mapLogic; //Logic used to create the area object.
    private JetRptArea create; //The area object created by this action.
    private AreaInfo createAreaObject;	// Creating Area Shape

    private boolean redoable;
    private boolean edit;

    public AreaObjectAction(){
        // The action type stays -1 until prepareToCreate() sets it, so doAtomicAction() then does
        // nothing and returns null.
        super(-1);
    }

    private void setUpAction(int action){
        actionType = action;
        switch (actionType) {
            case ActionConstant.CREATEOBJECT :
                this.mapLogic = ObjectLogicFactory.getMapLogic();
                break;
            default:
                break;
        }
        // Resetting both flags makes a reused instance start over as not undoable and not
        // redoable.
        redoable = false;
        edit = false;
    }


    /**
     * Create AreaObjectAction
     *
     * @param newArea
     */
    public void prepareToCreate(AreaInfo newArea) {
        AreaObjectAction.this.setUpAction(ActionConstant.CREATEOBJECT);
        AreaObjectAction.this.createAreaObject = newArea;

    }

    /**
     * is called by ActionExecutor to do actual operation.
     *
     * @return Object. If returns a container class, it object must be Redone
     *         or Undone by atomicaction. Use: getConverse() to retrieve the
     *         converse operation from the atomicaction itself.
     * @see AtomicAction
     */
    @Override
    protected Object doAtomicAction() {
        {
            switch (actionType) {
                case ActionConstant.CREATEOBJECT :
                    // Only the CREATEOBJECT case sets mapLogic, so it must go through setUpAction
                    // first.
                    this.create();
                    break;
                case ActionConstant.EDITOBJECT :
                    AreaObjectAction.this.edit();
                    // The edit flag is what isUndoable() reports; a create alone leaves the action
                    // not undoable, so the owning Action will refuse undo().
                    edit = true;
                    break;
                default:
                    break;
            }
            // Returns the created area object whatever the action type, which is null if nothing
            // was created yet.
            return create;
        }
    }

    /**
     * Creates the area object from the prepared area info, if any.
     */
    @Override
    public void create() {
        // With no prepared AreaInfo the previous create value is kept unchanged.
        if(this.createAreaObject != null) {
            create = this.mapLogic.createAreaObject(createAreaObject);
        }
    }

    /**
     * Gets the object newly created by doAction operation. if there is no create
     * opertion it will return null the meaning of this function is for some
     * outside program want to get the new object from previous action .
     *
     * @return Object
     */
    @Override
    public Object getCreation() {
        {
            return create;
        }
    }

    public void edit() {
        this.format();
    }

    private void format() {
    }

    /**
     * Undoes an edit and marks this action as redoable.
     *
     * @return the created area object
     */
    @Override
    public Object undo() {
        {
            switch (actionType) {
                case ActionConstant.EDITOBJECT :
                    AreaObjectAction.this.actionType();
                    break;
                default:
                    break;
            }
            edit = false;
            redoable = true;
            return this.create;
        }
    }

    /**
     * Performs the action again and clears the redoable flag.
     *
     * @return the created area object
     */
    @Override
    public Object redo() {
        {
            // Redo repeats the full operation, so a CREATEOBJECT redo builds a new area object and
            // replaces create.
            AreaObjectAction.this.doAtomicAction();
            redoable = false;
            return this.create;
        }
    }

    private void actionType() {
    }

    /**
     * This action has no converse atomic action.
     *
     * @return null
     */
    @Override
    public AtomicAction getConverse() {
        return null;
    }

    /**
     * Returns whether this action can be undone, which is the case after an
     * edit has been done.
     *
     * @return boolean.
     */
    @Override
    public boolean isUndoable() {
        // True only after an EDITOBJECT run and until the next undo().
        return edit;
    }

    /**
     * Returns whether this action can be redone. This method always comes
     * after <code>undo</code> method invoked.
     *
     * @return boolean.
     */
    @Override
    public boolean isRedoable() {
        return this.redoable;
    }

}
