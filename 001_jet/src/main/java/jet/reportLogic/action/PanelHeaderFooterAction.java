/*
 * Creates, inserts and removes header and footer panels of a report container as one undoable
 * editing step. A caller first runs one prepare method, which records the mode, panel, container
 * and index in fields, and then doAtomicAction carries out that mode. Create mode only builds a
 * panel object, while insert and remove modes pass the recorded panel to a BasicComponentLogic
 * taken from ObjectLogicFactory. undo and redo reverse or repeat the edit from the same recorded
 * container and position, and two flags track which of them is currently allowed.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPageFooter;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class PanelHeaderFooterAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable {

    /**
     * Edit codes kept in subType for insert and remove; insert uses the two ADD codes and remove
     * uses the two REMOVE codes to choose between the header and footer fields.
     */
    public static final int EDIT_ADD_HEADER_PANEL = 103;
    public static final int EDIT_REMOVE_HEADER_PANEL = 105;
    public static final int EDIT_ADD_FOOTER_PANEL = 102;
    public static final int EDIT_REMOVE_FOOTER_PANEL = 104;

    /**
     * Object type codes kept in subType for create mode, where each code selects the panel class
     * to build.
     */
    final public static int OBJECT_TYPE_REPORT_HEADER = 57;
    final public static int OBJECT_TYPE_REPORT_FOOTER = 58;
    final public static int OBJECT_TYPE_PAGE_HEADER = 59;
    final public static int OBJECT_TYPE_PAGE_FOOTER = 60;
    final public static int OBJECT_TYPE_SECTION_PAGE_HEADER = 61;
    final public static int OBJECT_TYPE_SECTION_PAGE_FOOTER = 62;
    final public static int OBJECT_TYPE_SECTION_HEADER = 63;
    final public static int OBJECT_TYPE_SECTION_FOOTER = 64;
    final public static int OBJECT_TYPE_GEOUP_HEADER = 65;
    final public static int OBJECT_TYPE_GEOUP_FOOTER = 66;

    /**
     * Fetched in setup only for insert and remove, since create never adds or removes anything.
     */
    private BasicComponentLogic componentLogic;
    
    /**
     * The panel's parent for remove mode, or the target for insert mode; it stays null in create
     * mode.
     */
    private JetContainable container;

    private JetRptSection header;

    private JetRptSection footer;

    /**
     * Child index used to insert the panel, or recorded before removal so that undo can add the
     * panel back at the same place.
     */
    private int position;
    // object type when creating, edit type when inserting or removing
    private int subType;

    /**
     * Set true once an insert or remove has run and false after undo; redoable is always the
     * reverse after the first undo.
     */
    private boolean undoable;

    private boolean redoable;

    /**
     * actionType is not declared in this class, so it is inherited from AtomicAction and set later
     * by setup.
     */
    public PanelHeaderFooterAction() {
        super(-1);
    }

    // action types: 1 = create, 2 = insert, 3 = remove
    private void setup(int actionType, int subType, Object container) {
        // Clears both flags, so a reused instance cannot be undone or redone until doAtomicAction
        // runs again.
        this.actionType = actionType;
        this.subType = subType;
        this.container = (JetContainable) container;
        if (actionType != 1)
            componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        redoable = false;
        undoable = false;
    }

    public void prepareToCreate(int i) {
        setup(1, i, null);
    }

    public void prepareToAddHeader(Object container, Object header, int position) {
        setup(2, EDIT_ADD_HEADER_PANEL, container);
        this.header = (JetRptHeaderPanel) header;
        this.position = position;
        // For example, children [H1, H2, body] give position 2, and [H1, H2] give 2, which equals
        // the size and so becomes -1; with no headers position stays 0 unless the list is empty.
        if (this.position < 0) { // insert after the last header
            this.position = 0;
            Vector children = this.container.getChildren();
            for (int i = 0; i < children.size(); i++)
                if (children.get(i) instanceof JetRptHeaderPanel)
                    this.position = i + 1;
            if (this.position == children.size())
                this.position = -1;
        }
    }

    public void prepareToAddFooter(Object container, Object footer, int position) {
        setup(2, EDIT_ADD_FOOTER_PANEL, container);
        this.footer = (JetRptFooterPanel) footer;
        this.position = position;
        // For example, children [body, F1, F2] give position 1, and a list with no footer leaves i
        // equal to the size, so position becomes -1.
        if (this.position < 0) { // insert before the first footer
            this.position = 0;
            Vector children = this.container.getChildren();
            int i;
            for (i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof JetRptFooterPanel) {
                    this.position = i;
                    break;
                }
            }
            if (i == children.size())
                this.position = -1;
        }
    }

    public void prepareToRemoveHeader(Object header) {
        // The container is the panel's current parent, cast to JetContainable in setup.
        setup(3, EDIT_REMOVE_HEADER_PANEL, ((JetRptObject) header).getParent());
        this.header = (JetRptHeaderPanel) header;
        // Read before removal, while the panel is still among its parent's children.
        position = this.header.getIndexInChildren();
    }

    public void prepareToRemoveFooter(Object footer) {
        setup(3, EDIT_REMOVE_FOOTER_PANEL, ((JetRptObject) footer).getParent());
        this.footer = (JetRptFooterPanel) footer;
        position = this.footer.getIndexInChildren();
    }

    protected Object doAtomicAction() {
        switch (actionType) {
        case 1: // create
            create();
            // create sets only one of the two fields for a given object type, so this returns the
            // new panel.
            return header == null ? footer : header;
        case 2: // insert
            insert();
            undoable = true;
            switch (subType) {
            case EDIT_ADD_HEADER_PANEL:
                return header;
            case EDIT_ADD_FOOTER_PANEL:
                return footer;
            }
        case 3: // remove
            remove();
            undoable = true;
            switch (subType) {
            case EDIT_REMOVE_HEADER_PANEL:
                return header;
            case EDIT_REMOVE_FOOTER_PANEL:
                return footer;
            }
        }
        return null;
    }

    /**
     * not implemented
     */
    protected void export() {

    }

    /**
     * Object types not listed create nothing, so neither field is set here.
     */
    public void create() {
        switch (subType) {
        case OBJECT_TYPE_REPORT_HEADER:
            header = new JetRptReportHeaderPanel();
            break;
        case OBJECT_TYPE_REPORT_FOOTER:
            footer = new JetRptReportFooterPanel();
            break;
        case OBJECT_TYPE_PAGE_HEADER:
            header = new JetRptPageHeaderPanel();
            break;
        case OBJECT_TYPE_PAGE_FOOTER:
            footer = new JetRptPageFooterPanel();
            break;
         case OBJECT_TYPE_SECTION_PAGE_HEADER:
            header = new JetRptPageHeaderPanel();
            break;
        case OBJECT_TYPE_SECTION_PAGE_FOOTER:
            footer = new JetRptSectionPageFooter();
            break;
        case OBJECT_TYPE_SECTION_HEADER:
            header = new JetRptSectionHeader();
            break;
        case OBJECT_TYPE_SECTION_FOOTER:
            footer = new JetRptSectionFooter();
            break;
          case OBJECT_TYPE_GEOUP_HEADER:
            header = new JetRptGroupHeaderPanel();
            break;
        case OBJECT_TYPE_GEOUP_FOOTER:
            footer = new JetRptGroupFooterPanel();
            break;
        }
        // The header is checked first, so a header takes precedence if both fields already hold
        // panels.
        if (header != null)
            header.setEditable();
        else if (footer != null)
            footer.setEditable();
    }

    /**
     * Uses the same header-first rule as doAtomicAction's create result.
     */
    public Object getCreation() {
        return header == null ? footer : header;
    }

    /**
     * The position worked out in a prepare method is passed on unchanged, including -1.
     */
    public void insert() {
        switch (subType) {
        case EDIT_ADD_HEADER_PANEL:
            componentLogic.add(container, header, position);
            break;
        case EDIT_ADD_FOOTER_PANEL:
            componentLogic.add(container, footer, position);
            break;
        }
    }

    /**
     * The stored position is left as it is, so undo can re-add the panel at that index.
     */
    public void remove() {
        switch (subType) {
        case EDIT_REMOVE_HEADER_PANEL:
            componentLogic.remove(header);
            break;
        case EDIT_REMOVE_FOOTER_PANEL:
            componentLogic.remove(footer);
            break;
        }
    }

    /**
     * An insert is undone by removing the panel, and a remove is undone by adding it back into the
     * recorded container at the recorded index.
     */
    public Object undo() {
        switch (actionType) {
        case 2: // insert
            switch (subType) {
            case EDIT_ADD_HEADER_PANEL:
                componentLogic.remove(header);
                undoable = false;
                redoable = true;
                return header;
            case EDIT_ADD_FOOTER_PANEL:
                componentLogic.remove(footer);
                undoable = false;
                redoable = true;
                return footer;
            }
        case 3: // remove
            switch (subType) {
            case EDIT_REMOVE_HEADER_PANEL:
                componentLogic.add(container, header, position);
                undoable = false;
                redoable = true;
                return header;
            case EDIT_REMOVE_FOOTER_PANEL:
                componentLogic.add(container, footer, position);
                undoable = false;
                redoable = true;
                return footer;
            }
        }
        return null;
    }

    /**
     * Repeats the edit through insert and remove, which use the same stored container, panel and
     * position as the first run.
     */
    public Object redo() {
        switch (actionType) {
        case 2: // insert
            insert();
            undoable = true;
            redoable = false;
            switch (subType) {
            case EDIT_ADD_HEADER_PANEL:
                return header;
            case EDIT_ADD_FOOTER_PANEL:
                return footer;
            }
        case 3: // remove
            remove();
            undoable = true;
            redoable = false;
            switch (subType) {
            case EDIT_REMOVE_HEADER_PANEL:
                return header;
            case EDIT_REMOVE_FOOTER_PANEL:
                return footer;
            }
        }
        return null;
    }

    /**
     * No converse action is built; reversal is handled by undo and redo on this same instance.
     */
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
