/*
 * Builds, inserts and removes single report objects, and replays those inserts and removals for
 * undo and redo. A prepare method must run first. It sets the action type (1 create, 2 insert, 3
 * remove) and the numeric object code. For insert or remove it also sets the root, parent, object
 * and child index. doAtomicAction then runs that step, and for insert and remove it saves the
 * parent's position under the root so undo and redo can look the parent up again before touching
 * its children. Creation is never marked undoable.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartLabel;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Action that creates, inserts and removes report objects such as shapes,
 * lines, pictures, barcodes, maps, text boxes, guidelines, chart labels and
 * DHTML view nodes, with undo and redo support.
 */
public class OtherObjectAction extends AtomicAction implements Creatable,
		Insertable, Removable, UndoRedoable {

	/**
	 * Fetched only for insert and remove; creation does not use it.
	 */
	private BasicComponentLogic componentLogic;
        private JetRptObject root;
        private JetContainable parent;
        /**
         * Position of the parent under root, taken by checkPos before the first insert or remove
         * and read back by refresh.
         */
        private int[] parentPath;
    private JetObject object;
	private int objectType;
	/**
	 * Child slot in parent; read back from the object after each add and before each remove, so
	 * undo and redo use the object's actual place rather than the requested one.
	 */
	private int index;
	/**
	 * When true, insertion skips applyStyle; prepareToRemove sets it so that undoing a removal
	 * puts the object back with the style it already had.
	 */
	private boolean keepStyle = false;
	/**
	 * Flags reported to the undo stack; setup clears both, and undo and redo swap them.
	 */
	private boolean undoable;
	private boolean redoable;

	public OtherObjectAction() {
		super(-1);
	}

	/**
	 * Records the action type and resets both flags, so a reused instance does not report an
	 * earlier undo or redo state.
	 */
	private void setup(int actionType, int objectType) {
		this.actionType = actionType;
		this.objectType = objectType;
		if (actionType == 2 || actionType == 3) {
			componentLogic = ObjectLogicFactory.getBasicComponentLogic();
		}
		redoable = false;
		undoable = false;
	}

	public void prepareToCreate(int objectType) {
		setup(1, objectType);
	}

	public void prepareToInsert(int objectType, Object root, Object parent,
			Object object, int index) {
		setup(2, objectType);
		// Only the topmost ancestor is kept, so refresh can walk the stored path from it.
		this.root = (JetRptObject) JetObject.getRoot((JetObject) root);
		this.parent = (JetContainable) parent;
		this.object = (JetRptObject) object;
		this.index = index;
	}

	public void prepareToInsert(int objectType, Object root, Object parent,
			Object object, int index, boolean keepStyle) {
		setup(2, objectType);
		this.root = (JetRptObject) JetObject.getRoot((JetObject) root);
		this.parent = (JetContainable) parent;
		this.object = (JetRptObject) object;
		this.index = index;
		this.keepStyle = keepStyle;
	}

	public void prepareToRemove(int objectType, Object root, Object parent,
			Object object) {
		setup(3, objectType);
		this.root = (JetRptObject) JetObject.getRoot((JetObject) root);
		this.parent = (JetContainable) parent;
		this.object = (JetRptObject) object;
		// The index is taken now, while the object is still among the parent's children.
		index = getChildrenIndex((JetRptObject) this.parent, this.object);
		keepStyle = true;
	}

        @Override
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1: {
			// create jet object
			create();

		}
			break;
                case 2: {
                        // The path is taken before the change so undo and redo can find this
                        // parent again from root.
                        parentPath=checkPos((JetRptObject)this.parent);
			// insert jet object
			insert();
			undoable = true;
		}
			break;
		case 3: {
                        // remember the parent's position for undo/redo
                        parentPath=this.checkPos((JetRptObject)this.parent);
			// remove jet object
			remove();
			undoable = true;                        
		}
			break;
		}
		return object;
	}

	@Override
	public void create() {
		// create jet object
		switch (objectType) {
		case 50:
			object = new JetRptTextBox();
			break;
		case 45:
			object = new JetRptPicture();
			break;
		case 48:
			object = new JetRptBarcode();
			break;
		case 53:
			object = new JetRptGroupControlImg();
			break;
		case 41:
			object = new JetRptLine();
			break;
		case 46:
			object = new JetRptMap();
			break;
		case 49:
			object = new JetGuideline();
			break;
		case 43:
			object = new JetRptRoundBoxShape();
			break;
        case 42:
			object = new JetRptOvalShape();
			break;
        case 39:
			object = new JetRptArcShape();
			break;
		case 40:
			object = new JetRptGTBox();
			break;
		case 38:
			object = new JetRptChartLabel();
			break;
		case 54:
			object = new JetRptDHTMLView();
			break;
		case 55:
			object = new JetRptCategoryNode();
			break;
		case 56:
			object = new JetRptBLNameNode();
			break;
		}
		object.setEditable();
		object.afterInit();
	}

	@Override
	public Object getCreation() {
		return object;
	}

	@Override
	public void insert() {
		insertObject(true);
	}
	
	private void insertObject(boolean apply){
		componentLogic.add(parent, object, index);
		JRLog.trace(6, "apply style on:" + object +
				"keep old style:" + keepStyle);
		// Style is skipped when the caller asked to keep it, and when undoing a removal, because
		// prepareToRemove set keepStyle.
		if(!keepStyle){
			applyStyle();
		}
		if (object instanceof JetRptObject) {
			// The index is read back from the object so a later undo removes the child at its
			// actual slot.
			index = ((JetRptObject) object).getIndexInChildren();
		}
	}
	
	/**
	 * Picks the style source for the object through the view logic. With inheritance on and the
	 * object as its own source, it applies the parent's style list, stores a copy as the object's
	 * list, and sets the CSS file name to the last entry. For example, a list of a.css then b.css
	 * gives b.css, and an empty list gives an empty name. With inheritance on and another source,
	 * that source's list is applied unless its name is blank or None*.css. Without inheritance,
	 * the object's own CSS file name is applied.
	 */
	private void applyStyle(){
		JetRptObject applyStyle = 
			ObjectLogicFactory.getViewLogic().getApplyStyleObject(
					(JetRptObject)object);
		String styleName = ObjectLogicFactory.getViewLogic().getCSSFileName(
				applyStyle);
		boolean isInherit = ObjectLogicFactory.getViewLogic()
				.isStyleInherit(object);
		JRLog.trace(6, "apply style on:" + object +
				"style:" + styleName + "inherit style:" + isInherit);
		if (isInherit) {
			if (applyStyle == object) {
				Vector st = ObjectLogicFactory.getViewLogic().getStyleNameList(
						(JetRptObject) object.getParent());
				ObjectLogicFactory.getViewLogic().applyStyle(
						object, st, true);
				// A clone is stored so the object's list is a separate Vector from the one passed
				// to applyStyle.
				ObjectLogicFactory.getViewLogic().setStyleList(
						(JetRptObject)object, (Vector)st.clone());
				if (st != null) {
					if (st.size() > 0) {
						ObjectLogicFactory.getViewLogic().setCSSFileName(
								(JetRptObject)object, (String) st
										.get(st.size() - 1));
					} else {
						ObjectLogicFactory.getViewLogic().setCSSFileName(
								(JetRptObject)object, "");
					}
				}
			} else {
				if (styleName == null || styleName.trim().length() == 0
						|| styleName.equals("None*.css")) {

				} else {
					Vector st = ObjectLogicFactory.getViewLogic()
							.getStyleNameList(applyStyle);
					ObjectLogicFactory.getViewLogic().applyStyle(
							object, st, true);
				}
			}
		} else {
			ObjectLogicFactory.getViewLogic().applyStyle(object,
					ObjectLogicFactory.getViewLogic().getCSSFileName(
							(JetRptObject)object), false, true);
		}
	}

	@Override
	public void remove() {
		// The index is refreshed from the object itself, and then the child at that slot of the
		// parent is removed.
		if (object instanceof JetRptObject) {
			index = ((JetRptObject) object).getIndexInChildren();
		}
		componentLogic.remove((JetObject) parent.getChildren().get(index));
	}

	@Override
	public Object undo() {
		// Re-resolves the parent from root by the saved path, so the step works on whatever
		// container now sits at that position; without a root the stored parent is used.
		refresh();
		
		switch (actionType) {
		case 2: {
			// Undoing an insert removes the child at the index recorded when it was added.
			object = (JetObject) parent.getChildren().get(index);
			// remove jet object
			remove();
		}
			break;
		case 3: {
			// insert jet object
			insertObject(false);
		}
			break;
		}
                
		undoable = false;
		redoable = true;
		return object;
	}

	@Override
	public Object redo() {
		refresh();
		
		switch (actionType) {
		case 2: {
			// Redoing an insert re-adds the same object; style is applied again unless keepStyle
			// was set.
			insertObject(false);
			undoable = true;
		}
			break;
		case 3: {
			object = (JetObject) parent.getChildren().get(index);
			// remove jet object
			remove();
			undoable = true;
		}
			break;
		}
		redoable = false;
		return object;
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
        
        private void refresh(){
		if(root!=null){
			this.parent=(JetContainable) this.getObjAtPos(root, this.parentPath);
		}
	}

}
