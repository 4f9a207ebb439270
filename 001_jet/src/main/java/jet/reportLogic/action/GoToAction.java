/*
 * Shows and hides report sections to navigate within a data container: go to, go down, go up, go
 * to detail and link to detail. It also records the change so that it can be undone. A prepareTo
 * method must run first. It finds the container's sections in the runtime tree, takes a snapshot
 * of their suppressed and invisible flags, and reads the navigation info stored for the container.
 * edit stores the new GoToInfo in the info center and rewrites the flags relative to the anchor.
 * undo stores the previous info back and reapplies the snapshot, and redo runs edit again.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class GoToAction extends AtomicAction implements Editable, UndoRedoable {
    /**
     * Navigation kinds kept in actionKind. Whatever the kind, initTarget sets actionType to 4, so
     * the base action treats every navigation as an edit.
     */
    public static final int EDIT_GODOWN = 126;
    public static final int EDIT_GOUP = 127;
    public static final int EDIT_GOTO = 128;
    public static final int EDIT_GOTODETAIL = 129;
    public static final int EDIT_LINKTODETAIL = 130;

    // save data container
    private JetRptDataContainer container;
    // goTo anchor
    private JetRptObject anchor;
    // all sections
    private Hashtable allSections;
    // saved suppressed/invisible flags
    private Hashtable savedFlags;
    // go to info center
    private GoToInfoCenter goToInfoCenter;
    // previous info
    private GoToInfo previousInfo;
    // newInfo
    private GoToInfo newInfo;

    /**
     * One of the EDIT_ constants, set by initTarget. edit and undo switch on it, and any other
     * value makes both of them change only the stored GoToInfo.
     */
    private int actionKind;

    /**
     * Both start false in initAction. doAtomicAction and redo make the action undoable, and undo
     * turns it into redoable.
     */
    private boolean undoable, redoable;

    /**
     * The action type is set later by initTarget, so a prepareTo method must run before the action
     * is performed.
     */
    public GoToAction() {
        super(-1);
    }

    private void initAction(int type) {
        actionType = type;

        redoable = false;
        undoable = false;
    }

    /**
     * Shared first step of every prepareTo method: it fixes the kind, target and anchor, then
     * takes the flag snapshots. Sections are listed from the object that has the container's
     * instance name in the view center's initial view, plus all sections under the report page.
     * Each one is matched by instance name in the runtime tree that holds the container, and names
     * with no runtime match are skipped.
     */
    private void initTarget(int type, Object target,
                            Object anchor,
                            ReportViewCenter vc,
                            GoToInfoCenter gc) {
        // init action
        initAction(4);

        actionKind = type;

        container = (JetRptDataContainer)target;
        this.anchor = (JetRptObject)anchor;
        goToInfoCenter = gc;

        // Both tables are rebuilt here, so preparing the action again discards the earlier
        // snapshot.
        allSections = new Hashtable();
        savedFlags = new Hashtable();

        // Root of the runtime tree. Every key stored in the two tables comes from this tree, which
        // is what the navigation methods compare against the anchor's children.
        JetObject odoo = JetObject.getRoot((JetObject)container);
        Vector allObjs = null;

        // section object or table
        if (container instanceof JetRptSectionObject) {
            // Precondition: a container that is not a section object must be a table for the cast
            // in the other branch.
            JetObject obj = JetObject.getRoot(vc.getInitialView()).nameToObject(container.getInstName());
            allObjs = ((JetRptSectionObject)obj).getSections();
        }
        else {
            JetObject obj = JetObject.getRoot(vc.getInitialView()).nameToObject(container.getInstName());
            allObjs = ((JetRptNewTable)obj).getSections();
        }

        // get page header/footer
        JetRptPagePanel page = JetRptReport.getReport((JetObject)container).getPage();
        // Page header and footer sections are taken from the container's own report, not from the
        // initial view, and are then matched by name like the others.
        Vector secs = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(page,
                                                                                    JetRptSection.class,
                                                                                    secs);

        allObjs.addAll(secs);

        // go through all objects
        for (int i = 0; i < allObjs.size(); i ++) {
            JetObject oCurrent = (JetObject)allObjs.get(i);
            JetObject oRuntime = odoo.nameToObject(oCurrent.getInstName());

            if (oRuntime == null) {
                continue;
            }

            // store the flags of the initial view
            if (actionKind == GoToAction.EDIT_GOTO) {
                // For go-to, each section keeps the look it has in the initial view, stored under
                // its runtime twin; goTo later reapplies these flags.
                saveSectionFlags(savedFlags, oRuntime, oCurrent);
            }
            else if (actionKind == GoToAction.EDIT_GOUP) {
                // only store the sections in anchor.getChildren
                if (this.anchor.getChildren().contains(oRuntime)) {
                    saveSectionFlags(savedFlags, oRuntime, oCurrent);
                }
            }

            // Every matched runtime section records its current flags. restoreSections puts these
            // back on undo, and every navigation loop walks only these keys. Non-section objects
            // are ignored by saveSectionFlags, so they never appear here.
            saveSectionFlags(allSections, oRuntime, oRuntime);
        }
    }

    public void prepareToGoTo(Object gotoRoot, Object target,
                              Object anchor,
                              ReportViewCenter vc,
                              GoToInfoCenter gc,
                              int[] sv,
                              DbValue[] dv) {
        // initTarget must run first, because container is read from the field it sets.
        initTarget(GoToAction.EDIT_GOTO, target, anchor, vc, gc);

        // get previous info
        previousInfo = gc.getGoToInfo(container.getInstName());

        // Uses the info last stored for the container's instance name, or an empty GoToInfo when
        // none exists, so undo always has something to put back.
        if (previousInfo == null) {
            previousInfo = new GoToInfo();
        }

        // new info
        if (sv != null && sv.length > 1) {
            // Values are kept only when sv holds at least two entries. A null, empty or one-entry
            // sv gives an empty GoToInfo, and this kind passes false where the other prepare
            // methods, except link to detail, pass true.
            newInfo = new GoToInfo(sv, dv, false);
        }
        else {
            newInfo = new GoToInfo();
        }
    }

    public void prepareToGoToDetail(Object gotoRoot, Object target,
                              Object anchor,
                              ReportViewCenter vc,
                              GoToInfoCenter gc,
                              int[] sv,
                              DbValue[] dv) {
        // A section-object anchor is replaced by its page, so goToDetail works on the children of
        // that page.
        if (anchor instanceof JetRptSectionObject) {
            anchor = ((JetRptSectionObject)anchor).getPage();
        }

        initTarget(GoToAction.EDIT_GOTODETAIL, target, anchor, vc, gc);

        // get previous info
        previousInfo = gc.getGoToInfo(container.getInstName());

        if (previousInfo == null) {
            previousInfo = new GoToInfo();
        }

        // new info
        newInfo = new GoToInfo(sv, dv, true);
    }

    public void prepareToGoDown(Object gotoRoot, Object target,
                                Object anchor,
                                ReportViewCenter vc,
                                GoToInfoCenter gc,
                                int[] sv,
                                DbValue[] dv) {
        // Same preparation as go-up and go-to-detail: the new info is always built from sv and dv
        // with true, with no length check.
        initTarget(GoToAction.EDIT_GODOWN, target, anchor, vc, gc);

        // get previous info
        previousInfo = gc.getGoToInfo(container.getInstName());

        if (previousInfo == null) {
            previousInfo = new GoToInfo();
        }

        // new info
        newInfo = new GoToInfo(sv, dv, true);
    }

    public void prepareToGoUp(Object gotoRoot, Object target,
                                Object anchor,
                                ReportViewCenter vc,
                                GoToInfoCenter gc,
                                int[] sv,
                                DbValue[] dv) {
        // For this kind, initTarget also saves the initial-view flags of the anchor's children,
        // which goUp needs.
        initTarget(GoToAction.EDIT_GOUP, target, anchor, vc, gc);

        // get previous info
        previousInfo = gc.getGoToInfo(container.getInstName());

        if (previousInfo == null) {
            previousInfo = new GoToInfo();
        }

        // new info
        newInfo = new GoToInfo(sv, dv, true);
    }

    /**
     * The anchor is the group panel found for the last group index.
     */
    public void prepareToLinkToDetail(Object gotoRoot, Object target,
                                      ReportViewCenter vc,
                                      GoToInfoCenter gc,
                                      int[] sv,
                                      DbValue[] dv) {
        Group group = null;

        try {
            // Group tree of the target at index 0; findGroupPanel searches from it.
            group = vc.getReportViewEngine().getGroupTree((JetRptDataContainer)target, 0);
        }
        catch (JRScheduleException ex) {
            // If the engine fails or is stopped, the error is traced at level 5 and the method
            // returns before initTarget, so nothing is prepared.
            JRLog.trace(5, ex);
            return;
        }
        catch(JRStopEngineException ex1) {
            JRLog.trace(5, ex1);
            return;
        }

        // find the group panel
        JetRptGroupPanel panel = findGroupPanel(group, sv[sv.length - 1]);

        // sv must be non-empty, because its last entry is the group index to find. The panel
        // found, or null when none matches, becomes the anchor.
        initTarget(GoToAction.EDIT_LINKTODETAIL, target, panel, vc, gc);

        // get previous info
        previousInfo = gc.getGoToInfo(container.getInstName());

        if (previousInfo == null) {
            previousInfo = new GoToInfo();
        }

        // new info
        newInfo = new GoToInfo(sv, dv, false);
    }

    /**
     * Looks at the children and then the siblings of the given group, matching on group index.
     * Each entry is tested and then searched in turn (its children and siblings); returns null
     * when nothing matches.
     */
    private JetRptGroupPanel findGroupPanel(Group group, int groupIndex) {
        // The search is depth first. Children are tested before siblings, a match returns the
        // panel that created that group's model, and otherwise each entry is searched in turn, so
        // the first match in this order wins.
        Vector child = group.getChildren();
        Vector sibling = group.getSiblings();
        Vector allGroups = new Vector();

        if (child != null) {
            allGroups.addAll(child);
        }

        if (sibling != null) {
            allGroups.addAll(sibling);
        }

        for (int i = 0, s = allGroups.size(); i < s; i ++) {
            Group groupCurrent = (Group)allGroups.get(i);

            if (groupCurrent.getGroupModel().getGroupIndex() == groupIndex) {
                return (JetRptGroupPanel)groupCurrent.getGroupModel().getModelCreater();
            }

            JetRptGroupPanel panel = findGroupPanel(groupCurrent, groupIndex);

            if (panel != null) {
                return panel;
            }
        }

        return null;
    }

    /**
     * Runs the prepared navigation and returns the container as the action's result.
     */
    protected Object doAtomicAction() {
        edit();

        undoable = true;

        return container;
    }

    protected void export() {
    }

    public void edit() {
        // The new info is stored under the container's instance name before any flags change; undo
        // stores previousInfo back under the same key.
        goToInfoCenter.setGoToInfo(container.getInstName(), newInfo);

        switch (actionKind) {
            case GoToAction.EDIT_GODOWN:
                goDown();
                break;

            case GoToAction.EDIT_GOUP:
                goUp();
                break;

            case GoToAction.EDIT_GOTO:
                goTo();
                break;

            case GoToAction.EDIT_GOTODETAIL:
                goToDetail();
                break;

            case GoToAction.EDIT_LINKTODETAIL:
                linkToDetail();
                break;
        }
    }

    public Object undo() {
        // Each undo kind reapplies the snapshot taken in initTarget, so undo returns to the flags
        // seen at prepare time.
        goToInfoCenter.setGoToInfo(container.getInstName(), previousInfo);

        switch (actionKind) {
            case GoToAction.EDIT_GODOWN:
                undoGoDown();
                break;

            case GoToAction.EDIT_GOUP:
                undoGoUp();
                break;

            case GoToAction.EDIT_GOTO:
                undoGoTo();
                break;

            case GoToAction.EDIT_GOTODETAIL:
                undoGoToDetail();
                break;

            case GoToAction.EDIT_LINKTODETAIL:
                undoLinkToDetail();
                break;
        }

        undoable = false;
        redoable = true;

        return container;
    }

    public Object redo() {
        // Redo reruns edit with the same anchor and info; the snapshot is not taken again.
        edit();

        undoable = true;
        redoable = false;

        return container;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public boolean isRedoable() {
        return redoable;
    }

    private void goTo() {
        // With no anchor, each section that has saved initial-view flags gets them back, and no
        // other section changes.
        if (anchor == null) {
            Enumeration e = savedFlags.keys();

            while (e.hasMoreElements()) {
                JetRptSection section = (JetRptSection)e.nextElement();
                boolean[] flags = (boolean[])savedFlags.get(section);

                // Index 0 of a saved pair is suppressed and index 1 is invisible.
                setSectionFlags(section,
                                flags[0],
                                flags[1]);
            }

            return;
        }

        // collect all sections which will be showed
        Vector sectionsToShow = new Vector();

        // Sections under the anchor at any depth, reached through group panels; this includes its
        // direct children.
        collectSections(sectionsToShow, anchor);

        // go through all sections
        Enumeration e = allSections.keys();

        // Each section is set on its own, so the unspecified Hashtable order does not matter.
        // Direct children are shown, deeper sections get their initial-view flags back, and all
        // others are hidden.
        while (e.hasMoreElements()) {
            JetRptSection oCurrent = (JetRptSection)e.nextElement();

            // show child sections
            if (anchor.getChildren().contains(oCurrent)) {
                // Example: for an anchor with header H and a group panel holding H2, H becomes
                // suppressed false and invisible false, H2 gets its saved pair, and a page section
                // outside the anchor becomes true, true.
                setSectionFlags(oCurrent,
                                false,
                                false);
            }
            // restore
            else if (sectionsToShow.contains(oCurrent)) {
                boolean[] flags = (boolean[])savedFlags.get(oCurrent);

                setSectionFlags(oCurrent,
                                flags[0],
                                flags[1]);
            }
            // hide
            else {
                setSectionFlags(oCurrent,
                                true,
                                true);
            }
        }
    }

    /**
     * Reapplies the flags captured in allSections at prepare time; every undo kind calls it.
     */
    private void restoreSections() {
        Enumeration e = allSections.keys();

        while (e.hasMoreElements()) {
            JetRptSection oCurrent = (JetRptSection)e.nextElement();

            boolean[] flags = (boolean[])allSections.get(oCurrent);

            setSectionFlags(oCurrent,
                            flags[0],
                            flags[1]);
        }
    }

    /**
     * Like goTo, but of the sections nested deeper under the anchor only detail panels are shown,
     * and the other nested sections keep their current flags.
     */
    private void goToDetail() {
        // collect all sections which will be showed
        Vector sectionsToShow = new Vector();

        collectSections(sectionsToShow, anchor);

        // go through all sections
        Enumeration e = allSections.keys();

        while (e.hasMoreElements()) {
            JetRptSection oCurrent = (JetRptSection)e.nextElement();

            // show child sections
            if (anchor.getChildren().contains(oCurrent)) {
                setSectionFlags(oCurrent,
                                false,
                                false);
            }
            // show only the detail panels among nested sections
            else if (sectionsToShow.contains(oCurrent)) {
                if (oCurrent instanceof JetRptDetailPanel) {
                    setSectionFlags(oCurrent,
                                    false,
                                    false);
                }
            }
            else {
                setSectionFlags(oCurrent,
                                true,
                                true);
            }
        }
    }

    private void undoGoToDetail() {
        // go through all sections
        restoreSections();
    }

    /**
     * Shows the anchor's direct children, leaves sections nested deeper under it as they are, and
     * hides everything else.
     */
    private void goDown() {
        // collect all sections which will be showed
        Vector sectionsToShow = new Vector();

        collectSections(sectionsToShow, anchor);

        // go through all sections
        Enumeration e = allSections.keys();

        while (e.hasMoreElements()) {
            JetRptSection oCurrent = (JetRptSection)e.nextElement();

            // show child sections
            if (anchor.getChildren().contains(oCurrent)) {
                setSectionFlags(oCurrent,
                                false,
                                false);
            }
            // leave nested sections unchanged
            else if (sectionsToShow.contains(oCurrent)) {
            }
            else {
                setSectionFlags(oCurrent,
                                true,
                                true);
            }
        }
    }

    private void undoGoDown() {
        // go through all sections
        restoreSections();
    }

    /**
     * Moves up to the anchor's parent. The parent's children are shown, the anchor's own children
     * get their initial-view flags from savedFlags, and other sections under the parent keep
     * theirs; all the rest are hidden. The parent test comes first, so a section in both lists is
     * shown.
     */
    private void goUp() {
        // collect all sections which will be showed
        Vector sectionsToShow = new Vector();

        collectSections(sectionsToShow, (JetObject)anchor.getParent());

        // go through all sections
        Enumeration e = allSections.keys();

        while (e.hasMoreElements()) {
            JetRptSection oCurrent = (JetRptSection)e.nextElement();

            // show sections of the parent
            if (anchor.getParent().getChildren().contains(oCurrent)) {
                setSectionFlags(oCurrent,
                                false,
                                false);
            }
            // restore saved flags of child sections
            else if (anchor.getChildren().contains(oCurrent)) {
                boolean[] flags = (boolean[])savedFlags.get(oCurrent);

                setSectionFlags(oCurrent,
                                flags[0],
                                flags[1]);
            }
            // leave nested sections unchanged
            else if (sectionsToShow.contains(oCurrent)) {
            }
            else {
                setSectionFlags(oCurrent,
                                true,
                                true);
            }
        }
    }

    private void undoGoUp() {
        // go through all sections
        restoreSections();
    }

    /**
     * Shows every section under the anchor at any depth, through group panels, and hides all the
     * rest.
     */
    private void linkToDetail() {
        // collect all sections which will be showed
        Vector sectionsToShow = new Vector();

        collectSections(sectionsToShow, anchor);

        // go through all sections
        Enumeration e = allSections.keys();

        while (e.hasMoreElements()) {
            JetRptSection oCurrent = (JetRptSection)e.nextElement();

            // show child sections
            if (anchor.getChildren().contains(oCurrent)) {
                setSectionFlags(oCurrent,
                                false,
                                false);
            }
            // show nested sections
            else if (sectionsToShow.contains(oCurrent)) {
                setSectionFlags(oCurrent,
                                false,
                                false);
            }
            else {
                setSectionFlags(oCurrent,
                                true,
                                true);
            }
        }
    }

    private void undoLinkToDetail() {
        // go through all sections
        restoreSections();
    }

    private void undoGoTo() {
        // go through all sections
        restoreSections();
    }

    /**
     * Stores the pair suppressed and invisible of ak under the key o, in the order every caller
     * reads back. A non-section ak adds nothing, and an existing key is overwritten.
     */
    private void saveSectionFlags(Hashtable htf, JetObject o, JetObject ak) {
        if (ak instanceof JetRptSection) {
            htf.put(o,
                    new boolean[] {
                    ((JetRptSection)ak).suppressed.booleanValue(),
                    ((JetRptSection)ak).invisible.booleanValue()
                    });
        }
    }

    /**
     * Besides setting the two values, each property is passed to the view logic's setProperty, so
     * the change also goes through the view logic.
     */
    private void setSectionFlags(JetRptSection section,
                                 boolean suppressed,
                                 boolean invisible) {
        section.suppressed.set(suppressed);
        section.invisible.set(invisible);

        ObjectLogicFactory.getViewLogic().setProperty(section,
                                                      section.suppressed);
        ObjectLogicFactory.getViewLogic().setProperty(section,
                                                      section.invisible);
    }

    /**
     * A child that is a section is added without looking inside it. A group panel that is not a
     * section is searched recursively, and other children are skipped.
     */
    private void collectSections(Vector sections, JetObject anchor) {
        Vector children = anchor.getChildren();

        for (int i = 0; i < children.size(); i ++) {
            JetObject child = (JetObject)children.get(i);

            if (child instanceof JetRptSection) {
                sections.add(child);
            }
            else if (child instanceof JetRptGroupPanel) {
                collectSections(sections, child);
            }
        }
    }

}
