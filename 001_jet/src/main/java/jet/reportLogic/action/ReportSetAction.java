/*
 * Creates a report set for a given universe and gives it a display name, description and template
 * name. prepareToCreate stores these values and creates the ReportSetLogicImpl, so it has to be
 * called before the action runs, or create would have no logic object. doAtomicAction returns the
 * new set, and export records the same fields in a fixed order.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * ReportSetAction.java
 * The report set action class is a specialized of an atomic action and
 * performs a report set creating.
 */
public class ReportSetAction extends AtomicAction implements Creatable {

    private ReportSetLogic reportSetLogic;
    private JetRptReportSet reportSet;
    private String dispName, description;
    private JetUUniverse universe;
    private String tplName;


    public ReportSetAction() {
        super(-1);
    }

    /**
     * Only records the type; the logic object is created in prepareToCreate.
     */
    private void initAction(int type) {
        this.actionType = type;
    }
    /*
      *  Public interfaces
      */
    public void prepareToCreate(String dispName, String description,
                                Object universe, String tplName) {
        this.initAction(1);
        this.reportSetLogic = new ReportSetLogicImpl();
        this.dispName = dispName;
        this.description = description;
        this.universe = (JetUUniverse)universe;
        this.tplName = tplName;
    }

    /**
     * If the type is not 1, nothing is created and reportSet is returned as it is, which is null
     * on a fresh action.
     */
    protected Object  doAtomicAction() {
        if (this.actionType == 1)
            this.create();
        return this.reportSet;
    }

    /**
     * Positional entries: class name, created set, display name, description, universe, template
     * name.
     */
    protected void export() {
        Vector createInfo = new Vector();
        createInfo.add(this.getClass().getName());
        createInfo.add(this.reportSet);
        createInfo.add(this.dispName);
        createInfo.add(this.description);
        createInfo.add(this.universe);
        createInfo.add(this.tplName);
        this.exportInfo.add(createInfo);
    }

    /**
     * The set is built from the universe first, and its names and template are set afterwards.
     */
    public void create() {
        this.reportSet = this.reportSetLogic.createReportSet(this.universe);

        this.reportSet.setDispName(this.dispName);
        this.reportSet.setDescription(this.description);
        this.reportSet.setTplName(this.tplName);
    }
    public Object getCreation() {
        return this.reportSet;
    }

}
