/*
 * Creates a 2D geometry object from a GeometryObjInfo through SimpleComponentLogic.
 * prepareToCreate sets action type 1 and stores the descriptor. doAtomicAction then calls create
 * and returns the object, which getCreation also exposes. The class also has edit, undo and redo
 * paths keyed on action type 4, which go through format and undoFormat. undoable and redoable are
 * swapped by undo and redo.
 */
package jet.reportLogic.action;

import jet.report.JetRpt2DGeometryObject;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * GeometryObjectAction 用于创建2D图形对象
 */
public class GeometryObjectAction
    extends AtomicAction
    implements Creatable,UndoRedoable {

    public static final int EDIT_SECTIONOBJECT_FORMAT = 125;

    private SimpleComponentLogic simpleComponentLogic;

    private JetRpt2DGeometryObject geometryObject;
    /**
     * Descriptor for the object to build; when it is null, create builds nothing.
     */
    private GeometryObjInfo geometryInfo;

    private boolean redoable, undoable;

    public GeometryObjectAction() {
        super(-1);
    }

    /**
     * The component logic is fetched only for type 1, the only type any method here sets.
     */
    private void initialize(int actionType) {
        this.actionType = actionType;
        switch (actionType) {
            case 1:
                simpleComponentLogic = ObjectLogicFactory.
                                       getSimpleComponentLogic();
                break;
        }
        redoable = false;
        undoable = false;
    }

    public void prepareToCreate(GeometryObjInfo geometryInfo) {
        initialize(1);
        this.geometryInfo = geometryInfo;
    }

    @Override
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
        return geometryObject;
    }

    @Override
    public void create() {
        // A null descriptor leaves geometryObject unset, so doAtomicAction and getCreation return
        // null or the object from an earlier run.
        if (geometryInfo != null) {
            geometryObject = simpleComponentLogic.createGeometryObject(
                    geometryInfo);
        }
    }

    @Override
    public Object getCreation() {
        return geometryObject;
    }

    public void edit() {
        format();
    }

    @Override
    public Object undo() {
        // Flags flip for every action type, even though only type 4 runs undoFormat.
        switch (actionType) {
            case 4:
                undoFormat();
                break;
        }
        undoable = false;
        redoable = true;
        return geometryObject;
    }

    @Override
    public Object redo() {
        // For a create action, redo calls createGeometryObject again and stores its result.
        // undoable stays as doAtomicAction left it: true after an edit, unchanged after a create.
        doAtomicAction();
        redoable = false;
        return geometryObject;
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


    private void format() {

    }

    private void undoFormat() {

    }

}
