/*
 * Maps a character range across a flow of report objects to the whole objects it touches, then
 * builds property edit actions that apply each given style to every touched object. The walk
 * counts positions the same way as the character-level builder but keeps no offsets inside
 * paragraphs. As a result, a paragraph touched anywhere is styled as a whole. build only reads the
 * targets collected by the constructor.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptView;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.JetRptReport;

public class ApplyFlowingObjectsStyleBuilder extends EditingActionBuilder {
    private JetRptReport report = null;
    private Vector targets = null;
    private Hashtable styles = null;
    private Hashtable flags = null;
    private ParagraphLogic paragraphLogic = null;

    public ApplyFlowingObjectsStyleBuilder(Object report, Object anchor,
            int start, int length, Hashtable styles, Hashtable flags) {
        this.report = (JetRptReport) report;
        paragraphLogic = ObjectLogicFactory.getParagraphLogic();
        this.styles = styles;
        this.flags = flags;
        Vector children = null;
        // A data container supplies its children; a page start or breaker supplies the siblings
        // after it, up to the next page breaker or page end.
        if (anchor instanceof JetRptDataContainer) {
            children = ((JetRptObject) anchor).getChildren();
        } else if (anchor instanceof JetRptPageStart
                || anchor instanceof JetRptPageBreaker) {
            children = new Vector();
            Vector tmpChildren = ((JetRptObject) anchor).getParent()
                    .getChildren();
            int index = ((JetRptObject) anchor).getIndexInChildren() + 1;
            while (!(tmpChildren.get(index) instanceof JetRptPageBreaker)
                    && !(tmpChildren.get(index) instanceof JetRptPageEnd)) {
                children.add(tmpChildren.get(index++));
            }
        }
        applyRange(start, start + length, children);
    }

    private void applyRange(int start, int end, Vector children) {
        targets = new Vector();
        if (start > end)
            return;
        // A visible paragraph spans its size plus one separator position, and a static object
        // spans two. Hidden objects and other kinds are passed over without advancing the offset.
        int offset = 0;
        for (int i = 0; i < children.size(); i++) {
            JetRptObject currObject = (JetRptObject) children.get(i);
            if (!currObject.nameToProperty("display").getInspValue()
                    .equalsIgnoreCase("false")) {
                if (isStaticObject(currObject)) {
                    // If the range starts beyond this object, the object is only counted. If the
                    // range starts at its second position, it is still skipped, and an empty range
                    // stops the walk there.
                    if (start > offset + 1)
                        offset += 2;
                    else if (start == offset + 1) {
                        offset += 2;
                        if (end == start)
                            break;
                    } else {
                        // The range began on or before this object. If the range ends at its
                        // second position, the object is taken and the walk stops. If it ends
                        // before that, the walk stops without taking it.
                        if (end <= offset + 1) {
                            if (end == offset + 1)
                                targets.add(currObject);
                            break;
                        }
                        targets.add(currObject);
                        offset += 2;
                    }
                } else if (currObject instanceof JetRptParagraph) {
                    int size = paragraphLogic
                            .getParagraphSize((JetRptParagraph) currObject);
                    if (start > offset + size)
                        offset += size + 1;
                    else {
                        // A paragraph in which the range begins is added whole, since no local
                        // offsets are kept.
                        if (start >= offset) {
                            targets.add(currObject);
                            offset += size + 1;
                        } else {
                            if (end >= offset + size + 1) {
                                targets.add(currObject);
                                offset += size + 1;
                            } else {
                                // The range ends inside this paragraph, so it is the last target.
                                if (end > offset) {
                                    targets.add(currObject);
                                    break;
                                }
                                // An end exactly at the paragraph start means the range stopped on
                                // the separator before it, so this paragraph is left out.
                                if (end == offset)
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static means a template object, other than a paragraph, whose position key is "static"
     * ignoring case.
     */
    private boolean isStaticObject(JetRptObject obj) {
        if (obj instanceof JRObjectTemplate
                && !(obj instanceof JetRptParagraph)) {
            if (((JRObjectTemplate) obj).position.getCurKey()
                    .equalsIgnoreCase("static"))
                return true;
        }
        return false;
    }

    @Override
    public Action build() {
        if (targets.size() == 0)
            return getAction();

        JetRptView view = report.getCurrentViewObject();
        for (Enumeration e = styles.keys(); e.hasMoreElements();) {
            String propertyName = (String) e.nextElement();
            String value = (String) styles.get(propertyName);
            for (int i = 0; i < targets.size(); i++) {
                JetRptObject target = (JetRptObject) targets.get(i);
                // Objects lacking the property are skipped, and paraAlignment is only set on
                // paragraphs.
                if (target.nameToProperty(propertyName) != null
                        && !(propertyName.equals("paraAlignment") && !(target instanceof JetRptParagraph))) {
                    // A flag passed in for the property wins over the property's own
                    // isChangeByOther setting.
                    boolean isChangeByOther = flags.get(propertyName) == null ? target
                            .nameToProperty(propertyName).isChangeByOther()
                            : ((Boolean) flags.get(propertyName))
                                    .booleanValue();
                    PropertyAction action = new PropertyAction();
                    action.prepareToEditProperty(view, target, propertyName,
                            value, isChangeByOther);
                    getAction().addAtomicAction(action);
                }
            }
        }
        return getAction();
    }
}
