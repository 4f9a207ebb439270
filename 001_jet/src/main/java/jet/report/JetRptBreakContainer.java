/*
 * Holds an ordered list of report sections and nested break containers, and answers structural
 * queries over that tree. add and remove keep each child's parent link in step with the items
 * vector and call setLevel on the enclosing report panel. Several queries walk items or, when the
 * receiver is a JetRptReportPanel, the children of its first nested break container. They find
 * detail panels, the next sibling section, and parallel detail or group sections grouped by branch
 * name. The property-writing hooks are empty, so this class adds no primitive properties of its
 * own.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetRptBreakContainer extends JRObjectTemplate implements JetContainable {
    /**
     * Children in display order. Headers, footers, details and nested containers share this one
     * vector, so every query filters by type.
     */
    Vector items = new Vector();
    boolean orientation;

    /**
     * Accepts and discards a primitive value; setChangeBy and setPrimUnit likewise store nothing.
     */
    public void setInt(java.lang.String s, int i, int i1) {
    }

    public void setChangeBy(String name, String value) {
    }

    public void setPrimUnit(String name, String unit) {
    }

    public short primProSize;

    /**
     * Writes nothing and returns the start index unchanged, so a subclass that chains to this gets
     * back the same next free index it passed in.
     */
    public short writePrim(short startInx, HashVector propsInx, DataOutput output) throws IOException {
        return startInx;
    }

    private static Hashtable table = new Hashtable();

    /**
     * Builds a new vector on each call holding only direct header panels, in item order; nested
     * containers are not searched, and getFooters works the same way for footers.
     */
    public Vector getHeaders() {
        Vector vector = new Vector();
        int c = items.size();
        for (int i = 0; i < c; i++) {
            Object object = items.elementAt(i);
            if (object instanceof JetRptHeaderPanel)
                vector.addElement(object);
        }

        return vector;
    }

    public Vector getFooters() {
        Vector vector = new Vector();
        int c = items.size();
        for (int i = 0; i < c; i++) {
            Object object = items.elementAt(i);
            if (object instanceof JetRptFooterPanel)
                vector.addElement(object);
        }

        return vector;
    }

    /**
     * Appends to the caller's vector rather than returning one, recursing depth-first into nested
     * break containers so details come out in tree order. For items [detail D1, container C
     * holding D2, detail D3], the vector receives D1, D2, D3.
     */
    public void getDetails(Vector vector) {
        int c = items.size();
        for (int i = 0; i < c; i++) {
            Object object = items.elementAt(i);
            if (object instanceof JetRptDetailPanel) {
                vector.addElement(object);
                continue;
            }
            if (object instanceof JetRptBreakContainer)
                ((JetRptBreakContainer) object).getDetails(vector);
        }
    }

    /**
     * Returns the first nested break container only if it comes before every detail panel; if a
     * detail panel comes first, or there is no container, the result is null.
     */
    public JetRptBreakContainer nextBreakContainer() {
        JetRptBreakContainer firstChild = null;
        int c = items.size();
        for (int i = 0; i < c; i++) {
            Object object = items.elementAt(i);
            if (object instanceof JetRptDetailPanel)
                break;
            if (object instanceof JetRptBreakContainer) {
                firstChild = (JetRptBreakContainer) object;
                break;
            }
        }

        return firstChild;
    }

    /**
     * With a null argument it searches after this container among its parent's children; otherwise
     * it searches after current among this container's own items. It returns the next detail panel
     * or break container, skipping headers, footers and other items. An unparented receiver, or a
     * current not in items, gives index -1 and so null.
     */
    public Object getSiblingContainer(Object current) {
        Object brotherGot = null;
        Vector siblings = null;
        int brotherIdx = -1;
        if (current == null) {
            JetContainable father = getParent();
            if (father != null) {
                siblings = ((JetRptBreakContainer) father).getChildren();
                brotherIdx = siblings.indexOf(this);
            }
        } else {
            siblings = items;
            brotherIdx = siblings.indexOf(current);
        }
        if (brotherIdx >= 0) {
            int c = siblings.size();
            for (int i = brotherIdx + 1; i < c; i++) {
                Object object = siblings.elementAt(i);
                if (object instanceof JetRptDetailPanel || object instanceof JetRptBreakContainer) {
                    brotherGot = object;
                    break;
                }
            }
        }
        return brotherGot;
    }

    /** 
     * Collects the distinct branch names of the parallel detail and group sections.
     * @return the distinct parallel branch names
     */
    public Vector getParallelNodes() {
        Vector BranchNameList = new Vector();
        Vector siblings = items;
        Object object;
        String branchName;

        // A report panel looks through the children of its first nested break container instead of
        // its own items.
        if (this instanceof JetRptReportPanel) {
            siblings = nextBreakContainer().getChildren();
        }
        int c = siblings.size();
        for (int i = 0; i < c; i++) {
            object = siblings.elementAt(i);
            if (object instanceof JetRptParallelDetailPanel) {
                // A parallel detail panel counts only when it has section fields, while a parallel
                // group panel always counts. For [detail A with fields, group A, detail B without
                // fields] the result is [A].
                if (((JetRptSection) object).getSectionFields().size() > 0) {
                    branchName = ((JetRptParallelDetailPanel) object).branchName.get();
                    if (!BranchNameList.contains(branchName))
                        BranchNameList.add(branchName);
                }
            } else if (object instanceof JetRptParallelGroupPanel) {
                branchName = ((JetRptParallelGroupPanel) object).branchName.get();
                if (!BranchNameList.contains(branchName))
                    BranchNameList.add(branchName);
            }
        }

        return BranchNameList;
    }
    /** 
     * Get the n-th parallel detail or group section, counting from 1.
     * @return the n-th parallel section, or null if there is none
     */
    public Object getNSiblingContainer(int n) {
        Object brotherGot = null;
        Vector siblings = items;

        if (this instanceof JetRptReportPanel) {
            siblings = nextBreakContainer().getChildren();
        }
        int c = siblings.size();
        int count = 0;
        // Counts parallel detail and group sections in order and stops at the n-th. Over [detail,
        // parallel detail P, parallel group G], n=2 returns G and n=3 returns null.
        for (int i = 0; i < c; i++) {
            Object object = siblings.elementAt(i);
            if (object instanceof JetRptParallelDetailPanel || object instanceof JetRptParallelGroupPanel) {
                count++;
            }
            if (count == n) {
                brotherGot = object;
                break;
            }
        }

        return brotherGot;
    }

    @Override
    public Vector getChildren() {
        return items;
    }

    @Override
    public void broadcast(JetObject object, int value) {

    }

    /**
     * A non-negative position inserts before that index through Vector.insertElementAt, which
     * throws if position exceeds the current size; -1 appends.
     */
    public JetObject add(JetObject object, int position) {
        // Once initialisation is over, setLevel(1) is called on the enclosing report panel; a
        // failure to find it is only logged.
        if (isAfterInit()) {
            try {
                JetRptReportPanel.getReportPanel(this).setLevel(1);
            } catch (UserException e) {
                if (logger.isErrorEnabled()) logger.error("", e);
            }
        }
        // Detaching from the old parent first keeps an object in a single container. If that
        // parent is this container, the object is removed before insertion, so position counts
        // against the shortened list.
        if (object.getParent() != null)
            object.getParent().remove(object);
        if (position == -1) {
            items.addElement(object);
        } else {
            items.insertElementAt(object, position);
        }
        object.setParent(this);
        return object;
    }

    @Override
    public JetObject add(JetObject object) {
        return add(object, -1);
    }

    @Override
    public JetObject remove(JetObject object) {
        // Objects not in items are returned with no callbacks. For a member, beforeRemoved runs
        // while the parent link is still set; the link is then cleared and setLevel(2) is called
        // on the report panel.
        if (items.contains(object)) {
            object.beforeRemoved();
            object.setParent(null);
            items.removeElement(object);

            try {
                JetRptReportPanel.getReportPanel(this).setLevel(2);
            } catch (UserException e) {
                if (logger.isErrorEnabled()) logger.error("", e);
            }
        }
        return object;
    }

    @Override
    public void beforeRemoved() {
        super.beforeRemoved();

        // Passes the notification to every direct item, which for nested break containers repeats
        // the cascade one level down.
        int c = items.size();
        for (int i = 0; i < c; i++)
            ((JetObject) items.elementAt(i)).beforeRemoved();
    }

    public void setOrientation(boolean j) {
        orientation = j;
        // Walks items from the last one downward, passing the flag to the nested break containers
        // it meets.
        int i = items.size();
        int a = i;
        while (--a > 0) {
            JetObject jetobject = (JetObject) items.elementAt(a);
            if (jetobject instanceof JetRptBreakContainer)
                ((JetRptBreakContainer) jetobject).setOrientation(j);
        }
    }

    public Vector getDetails_Groups(Object current) {
        Vector vector = new Vector();
        Vector BranchNameList = new Vector();

        // Containers that are not group panels return an empty vector.
        if (this instanceof JetRptGroupPanel) {
            Vector subs = getChildren();
            if (this instanceof JetRptReportPanel) {
                subs = nextBreakContainer().getChildren();
            }
            int curIndex = 0;
            if (current != null) {
                // curIndex is one past current, so current itself counts as before. A null
                // current, or one not among subs (indexOf gives -1), leaves it at 0.
                curIndex = subs.indexOf(current) + 1;
            }
            Vector NamesBeforeCurrent = new Vector();
            for (int j = 0; j < subs.size(); j++) {
                Object child = subs.elementAt(j);
                String branchName = null;
                if (child instanceof JetRptParallelDetailPanel || child instanceof JetRptParallelGroupPanel) {
                    if (child instanceof JetRptParallelDetailPanel)
                        branchName = ((JetRptParallelDetailPanel) child).branchName.get();
                    else
                        branchName = ((JetRptParallelGroupPanel) child).branchName.get();

                    // Keeps the first parallel section of each branch name that appears after
                    // current and did not appear at or before it. For subs [detail a, group b,
                    // detail a, detail c] with current at index 1, a and b are excluded and only
                    // the section for c is returned.
                    if (j < curIndex) {
                        if (!NamesBeforeCurrent.contains(branchName))
                            NamesBeforeCurrent.addElement(branchName);
                    } else if (!NamesBeforeCurrent.contains(branchName)
                            && !BranchNameList.contains(branchName)) {
                        BranchNameList.addElement(branchName);
                        vector.addElement(child);
                    }
                }
            }
        }

        return vector;
    }

    /** 
     * Obtain the branch name of the first parallel detail or group section.
     * @return the first parallel branch name, or null if there is none
     */
    public java.lang.String getFirstBranchName() {
        // Only group panels answer; anything else gets null. Whichever parallel detail or group
        // section comes first in subs supplies the name.
        if (this instanceof JetRptGroupPanel) {
            Vector subs = getChildren();
            if (this instanceof JetRptReportPanel) {
                subs = nextBreakContainer().getChildren();
            }
            for (int j = 0; j < subs.size(); j++) {
                Object child = subs.elementAt(j);
                if (child instanceof JetRptParallelDetailPanel) {
                    return ((JetRptParallelDetailPanel) child).branchName.get();
                } else if (child instanceof JetRptParallelGroupPanel) {
                    return ((JetRptParallelGroupPanel) child).branchName.get();
                }
            }
        }
        return null;
    }

    private static JRLogger logger = JRLogger.getLogger(JetRptBreakContainer.class.getName());
}
