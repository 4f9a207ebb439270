/*
 * Creates a sub-report, or reformats an existing one with undo and redo support. Both prepareTo
 * methods pack their arguments into args in a fixed order (report set name, report name, view,
 * sub-report name, then the join, link and return-value lists at indices 0 to 6), and create or
 * edit unpack them in that order for SubReportLogic. edit first takes a deep copy of the
 * sub-report and appends it at index 7; undo reads that copy, removes it, and formats the
 * sub-report back from the copy's own fields. When getOriginalObject returns an object other than
 * subReport, the formatting is applied to that object and the view is refreshed from subReport.
 * Only formatting sets undoable, so a create cannot be undone here.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SubReportLogic;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

/**
 * SubReportAction.java
 * The sub-report action class is a specialized of an atomic action and
 * performs a sub-report creating, formating.
 */
public class SubReportAction extends AtomicAction
        implements Creatable, Editable,UndoRedoable {
    private SubReportLogic subReportLogic;
    private ViewLogic viewLogic;
    private JetRptReport report;
    private JetContainable container;
    private JetRptSubReport subReport;
    /**
     * Set only by doAtomicAction, undo and redo; initAction clears both.
     */
    private boolean redoable, undoable;
    /**
     * Indices 0 to 6 hold the prepareTo arguments, and index 7 exists only between an edit and its
     * undo, holding the backup copy.
     */
    private List args;

    /**
     * Constant for sub-report format ability
     */
    public static final int EDIT_SUBREPORT_FORMAT=114;

    public SubReportAction() {
        super(-1);
    }
    /**
     * Both kinds need the sub-report logic; only formatting also needs ViewLogic, for refreshing
     * the view.
     */
    private void initAction(int type) {
        this.actionType = type;
        switch (type) {
        case 1:
            this.subReportLogic = ObjectLogicFactory.getSubReportLogic();
            break;
        case 4:
            this.subReportLogic = ObjectLogicFactory.getSubReportLogic();
            this.viewLogic = ObjectLogicFactory.getViewLogic();
            break;
        }
        this.redoable = false;
        this.undoable = false;
    }

    /**
     prepareToCreate creates sub-report under given report set
     *.@param reportSetName the name of the report set
     *.@param reportName the name of the report
     *.@param view the view of the sub-report
     *.@param subReportName the name of sub-report
     *.@param joinMappingList the join mapping
     *.@param linkMappingList  the link mapping list
     *.@param returnValueList return value list
     */
    public void prepareToCreate(String reportSetName, String reportName,
                                String view, String subReportName,
                                List  joinMappingList, List linkMappingList,
                                List returnValueList) {
        // For a create, no report or sub-report is recorded, because create makes the sub-report
        // from the stored arguments.
        this.initAction(1);
        this.args = new LinkedList();
        this.args.add(reportSetName);
        this.args.add(reportName);
        this.args.add(view);
        this.args.add(subReportName);
        this.args.add(joinMappingList);
        this.args.add(linkMappingList);
        this.args.add(returnValueList);
    }

    /**
     prepareToFormat prepares to format the sub-report under the given report
     *.@param report the report which has the sub-report needs to be formated
     *.@param subReport the sub-report needs to be formated
     *.@param reportSetName the name of the report set
     *.@param reportName the name of the report
     *.@param view the view of the sub-report
     *.@param subReportName the name of sub-report
     *.@param joinMappingList the join mapping
     *.@param linkMappingList  the link mapping list
     *.@param returnValueList return value list
     */
    public void prepareToFormat(JetRptReport report,
                                JetRptSubReport subReport, String reportSetName,
                                String reportName, String view,
                                String subReportName,
                                List  joinMappingList, List linkMappingList,
                                List returnValueList) {
        // Formatting keeps the report and the sub-report so that getOriginalObject can be asked
        // which object to format.
        this.initAction(4);
        this.report = report;
        this.subReport = subReport;
        this.args = new LinkedList();
        this.args.add(reportSetName);
        this.args.add(reportName);
        this.args.add(view);
        this.args.add(subReportName);
        this.args.add(joinMappingList);
        this.args.add(linkMappingList);
        this.args.add(returnValueList);
    }
    /**
     * Only a formatting run becomes undoable; a create leaves undoable false.
     */
    protected Object  doAtomicAction() {
        switch (this.actionType) {
        case 1:
            this.create();
            break;
        case 4:
            this.edit();
            this.undoable = true;
            break;
        }
        return this.subReport;
    }


    /**
     * Each args entry is cast back to the type it was stored with, in the order set by
     * prepareToCreate.
     */
    public void create() {
        this.subReport = this.subReportLogic.createSubReport((String)
                this.args.get(0), (String)this.args.get(1),
                (String)this.args.get(2), (String)this.args.get(3),
                (List)this.args.get(4), (List)this.args.get(5),
                (List)this.args.get(6));
    }
    public Object getCreation() {
        return this.subReport;
    }
    /**
     Format sub-report under given report.
     */
    public void edit() {
        // The backup is taken before formatting, so it holds the previous settings that undo
        // restores.
        Object original = getOriginalObject(this.report, this.subReport);
        if (original != this.subReport) {
            // On this path the copy is made with deepDupWithName, while the other path uses
            // deepDup.
            JetRptSubReport tmpSubReport = 
                (JetRptSubReport)((JetRptSubReport)original).deepDupWithName();
            this.subReportLogic.formatSubReport((JetRptSubReport)original, (String)
                    this.args.get(0), (String)this.args.get(1),
                    (String)this.args.get(2), (String)this.args.get(3),
                    (List)this.args.get(4), (List)this.args.get(5),
                    (List)this.args.get(6));
            // Appending makes the backup index 7, which undo reads.
            this.args.add(tmpSubReport);
            // The object that was actually formatted is refreshed in the view together with
            // subReport.
            this.viewLogic.refreshObject((JetRptObject)original, this.subReport);
        }
        else {
            JetRptSubReport tmpSubReport = (JetRptSubReport)subReport.
                    deepDup();
            this.subReportLogic.formatSubReport(this.subReport, (String)
                                                this.args.get(0),
                                                (String)this.args.get(1),
                                                (String)this.args.get(2),
                                                (String)this.args.get(3),
                                                (List)this.args.get(4),
                                                (List)this.args.get(5),
                                                (List)this.args.get(6));
            this.args.add(tmpSubReport);
        }
    }
    /**
     * Reading and then removing index 7 brings args back to seven entries, so a redo can append a
     * fresh backup.
     */
    public Object undo() {
        switch (this.actionType) {
        case 4:
            JetRptSubReport backup = (JetRptSubReport)this.args.get(7);
            this.args.remove(7);
            Object original = getOriginalObject(this.report, this.subReport);
            if (original != this.subReport) {
                // The backup's report set, report, view, display name, link containers, parameter
                // links and return-value containers fill the same slots as args 0 to 6 did in
                // edit.
                this.subReportLogic.formatSubReport((JetRptSubReport)original,
                                                    backup.reportSet.get(),
                                                    backup.report.get(),
                                                    backup.view.get(),
                                                    backup.subDispName.get(),
                                                    backup.getSubLinkContainers(),
                                                    backup.getParameterLinks(),
                                                    backup.
                                                    getSubReturnValueContainers());
                this.viewLogic.refreshObject((JetRptObject)original, 
                                                              this.subReport);
            }
            else {
                this.subReportLogic.formatSubReport(this.subReport,
                                                    backup.reportSet.get(),
                                                    backup.report.get(),
                                                    backup.view.get(),
                                                    backup.subDispName.get(),
                                                    backup.getSubLinkContainers(),
                                                    backup.getParameterLinks(),
                                                    backup.
                                                    getSubReturnValueContainers());
            }
            undoable = false;
            redoable = true;
            return subReport;
        // For other types nothing is undone and the flags are left unchanged.
        default:
            return this.container;
        }
    }
    /**
     * For formatting this calls edit again with args 0 to 6, which takes a new backup before
     * reapplying the new settings.
     */
    public Object redo() {
        Object o = this.doAtomicAction();
        this.undoable = true;
        this.redoable = false;
        return o;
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

}
