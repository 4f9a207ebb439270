/*
 * Inserts or removes one JetObject as a self-inverting step. Each doAtomicAction call either adds
 * the object to the stored container, or detaches it from its current parent when no container is
 * stored. It then stores the object's former parent as the container, so the next call does the
 * opposite. After either move it runs a refresh for certain report object kinds, locating the
 * report panel from the parent or from the saved container.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.universe.JetUResourceEntity;
import jet.universe.RefResourceException;
import jet.util.Assertion;

/**
 *
 * 对象删除和插入的原子操作.
 *
 */
public class InsDelAtomicDoAction extends
        AtomicDoAction implements InsDelActionable {
    /**
     * Target of the next run: when non-null the object is inserted here; when null the next run
     * removes the object from its current parent.
     */
    private JetContainable container = null;
    /**
     * Insert position among the container's children; -1 or any value not below the child count
     * means append.
     */
    private int index = -1;
    /**
     * Opaque value kept only for callers through setPeer/getPeer.
     */
    private Object peer = null;

    /**
     * constructor.
     * @param actionObject
     */
    public InsDelAtomicDoAction(JetObject actionObject) {
        super();
        this.actionObject = actionObject;
    }

    public void setPeer(Object peer) {
        this.peer = peer;
    }

    public Object getPeer() {
        return peer;
    }

    /**
     * set the index of actionObject. worked if it was inserted,otherwise will
     * ignore.
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param parent The parent to set.
     */
    @Override
    public void setParent(JetContainable parent) {
        this.container = parent;
    }

    /**
     * get parent.
     * @return parent
     */
    @Override
    public JetContainable getParent() {
        return container;
    }

    /**
     * do this action
     */
    @Override
    public void doAtomicAction() {
        JetContainable tmpParent = actionObject.getParent();
        if (container != null) {
            Vector tmps = container.getChildren();
            int count = tmps.size();
            // Trace with children [A,B,C] and index 1: C then B are removed and kept as [C,B], X
            // is added giving [A,X], then B and C are re-added from the end of the list, giving
            // [A,X,B,C].
            if (index != -1 && index < count) {
                Vector tmp = new Vector();
                // Descending removal keeps lower indexes stable; each removed child is taken from
                // remove's return value.
                for (int i = count; --i >= index;) {
                    tmp.addElement(this.container
                            .remove((JetObject) tmps.elementAt(i)));
                }

                this.container.add(actionObject);

                for (int i = tmp.size(); --i >= 0;)
                    container.add((JetObject) tmp.elementAt(i));
            } else {
                container.add(actionObject);
            }
            // Runs only on the insert branch, after the object is placed; the removal branch calls
            // beforeRemoved before detaching instead.
            actionObject.afterInitInternal();
        } else if (tmpParent != null) {
            actionObject.beforeRemoved();
            tmpParent.remove(this.actionObject);
        }

        // Toggle point: after an insert of an unparented object this becomes null, so the next run
        // removes; after a removal it becomes the old parent, so the next run re-inserts there.
        container = tmpParent;
        refreshPanel();

    }

    private void refreshPanel() {
        JetRptReportPanel panel = null;
        JetObject tmpObject = null;

        // After a removal the object has no parent, so the panel is taken from container, which
        // now holds the former parent.
        if (this.actionObject.getParent() == null)
            panel = toReportPanel(this.container);
        else
            panel = toReportPanel(this.actionObject.getParent());

        if (this.actionObject instanceof JetRptQueryFloat
                || this.actionObject instanceof JetRptCTCrossTab
                || this.actionObject instanceof JetRptChartPlatform
                || this.actionObject instanceof JetRptSubReport) {
            try {
                if (panel != null)
                    applyObject(this.actionObject, panel);
            } catch (RefResourceException e) {
                e.printStackTrace();
            }
        } else if (this.actionObject instanceof JetRptDBField
                || this.actionObject instanceof JetRptParameterField) {
            // Fields need a panel for its data source, so without one this refresh is skipped.
            if (panel == null)
                return;
            tmpObject = resolveEntity(panel);

            try {
                applyObject(tmpObject, panel);
            } catch (RefResourceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the data source resource whose name is the field's column name or the parameter's
     * name; it returns null for any other object type.
     */
    private JetObject resolveEntity(JetRptReportPanel panel) {
        JetUResourceEntity entity = null;
        if (this.actionObject instanceof JetRptDBField) {
            entity = panel
                    .getDataSource()
                    .getResourceByName(((JetRptDBField) this.actionObject).columnName
                            .get());
        } else if (this.actionObject instanceof JetRptParameterField) {
            entity = panel
                    .getDataSource()
                    .getResourceByName(((JetRptParameterField) this.actionObject).param
                            .get());
        }
        return entity;
    }

    private void applyObject(JetObject tmpObject, JetRptReportPanel panel)
            throws RefResourceException {

        new RuntimeException();
    }

    /**
     * A container that is not itself a report panel is resolved through its root, which is cast to
     * JetRptReportPanel; a root of another type throws ClassCastException.
     */
    private JetRptReportPanel toReportPanel(JetContainable container) {
        if (container instanceof JetRptReportPanel)
            return (JetRptReportPanel) container;
        else
            return (JetRptReportPanel) JetObject
                    .getRoot((JetObject) container);
    }

    /**
     * dump content.
     *
     */
    @Override
    public void dump() {
        Assertion.INFO("InsDelAtomicDoAction, object is:" + this.actionObject
                + ", parent is:" + this.container);
    }

    @Override
    public String toString() {
        return "InsDelAction:" + actionObject + "< " + container;
    }
}
