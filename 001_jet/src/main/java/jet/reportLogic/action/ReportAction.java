/*
 * Creates a report, inserts it into or removes it from a report set, or switches a report's
 * columned mode. Each prepareTo method stores its arguments and sets actionType through
 * initAction, and doAtomicAction then runs the matching operation and returns the report. Only
 * types 1 to 3 build a ReportSetLogicImpl; the columned switch (type 5) works on the report
 * directly. The description field is reused by type 5 to carry the columned flag as text, and
 * export records the stored fields in a fixed order.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.export.excel.ColumnedRptTool;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * ReportAction.java
 * The report action class is a specialized of an atomic action and
 * performs creating,inserting,removing of the report in the report set,
 * and editing,setting columned flag of the report
 *
 */
public class ReportAction extends AtomicAction
        implements Creatable, Insertable, PropertyEditable, Removable {

    private ReportSetLogic reportSetLogic;
    private JetRptReportSet reportSet;
    private JetRptReport report;
    private String reportName, description;

    public ReportAction() {
        super(-1);
    }

    /**
     * A ReportSetLogicImpl is created only for create, insert and remove; type 5 leaves
     * reportSetLogic unset.
     */
    private void initAction(int type) {
        this.actionType = type;
        switch (type) {
        case 1:
        case 2:
        case 3:
            this.reportSetLogic = new ReportSetLogicImpl();
            break;
        }
    }
    /*
    *  Public interfaces
    */
    public void prepareToCreate(String name, String desc) {
        this.initAction(1);
        this.reportName = name;
        this.description = desc;
    }
    public void prepareToInsert(Object reportset, Object report, int index) {
        this.initAction(2);
        this.reportSet = (JetRptReportSet)reportset;
        this.report = (JetRptReport)report;
    }
    public void prepareToRemove(Object reportset, Object report) {
        this.initAction(3);
        this.reportSet = (JetRptReportSet)reportset;
        this.report = (JetRptReport)report;
    }
    /**
     * The flag is kept in description as "true" or "false" and parsed back in editProperties.
     */
    public void prepareToSetColumned(Object report, boolean description) {
        this.initAction(5);
        this.report = (JetRptReport)report;
        this.description = String.valueOf(description);
    }
    /**
     * For a create, the returned report is the one just built; for any unknown type, nothing runs
     * and whatever is in report is returned.
     */
    protected Object  doAtomicAction() {
        switch (this.actionType) {
        case 1:
            this.create();
            break;
        case 2:
            this.insert();
            break;
        case 3:
            this.remove();
            break;
        case 5:
            this.editProperties();
            break;
        }
        return this.report;
    }

    /**
     * Entries are positional: class name, report set, report, display name, description.
     */
    protected void export() {
        Vector createInfo = new Vector();
        createInfo.add(getClass().getName());
        createInfo.add(reportSet);
        createInfo.add(this.report);
        createInfo.add(this.reportName);
        createInfo.add(this.description);
        this.exportInfo.add(createInfo);
    }

    public void create() {
        this.report = this.reportSetLogic.createReport();
        this.report.setDisplayName(this.reportName);
        this.report.setDescription(this.description);
    }
    public Object getCreation() {
        return this.report;
    }
    public void insert() {
        this.reportSetLogic.addReport(this.reportSet, this.report);
    }
    public void remove() {
        this.reportSetLogic.removeReport(this.reportSet, this.report);
    }
    /**
     * Boolean.valueOf gives true only for "true", ignoring case; when columned mode is switched
     * on, ColumnedRptTool assigns row and column indices before both columned fields are set.
     */
    public void editProperties() {
        boolean isColumned = Boolean.valueOf(this.description).booleanValue();
        if (isColumned==true) {
            ColumnedRptTool tool = new ColumnedRptTool();
            tool.setRowColumnIndex(this.report,null);
        }
        this.report.columned.set(isColumned);
        this.report.isColumned.set(isColumned);
    }

}
