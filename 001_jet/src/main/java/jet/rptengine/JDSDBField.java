/*
 * Lets a database field result be split across pages: each split call asks a JDSFieldSplitter for
 * the part that fits the given height, stores that part under its page, and remembers how far down
 * the field has been consumed. A split returning zero height resets all of that state.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/** Implement field splittable DSDBField. */
class JDSDBField extends DSDBField implements SplittableDSField {
    /**
     * Created on first split when none was set.
     */
    JDSFieldSplitter splitter;

    @Override
    public void setSplitter(JDSFieldSplitter splitter) {
        this.splitter = splitter;
    }

    /** the start page */
    private int startPage = -1;

    /** the end y of last page */
    private int endY = -1;

    /** record the component of each part. */
    private Vector splitParts = null;

    /**
     * Returns the endY.
     * 
     * @return int returns the endY.
     */
    @Override
    public int getEndYOfLastPage() {
        return endY;
    }

    @Override
    public JRVisiableResult getSplittedComponentInPage(int page) {
        try {
            // Before any split, or for a page outside the stored range, the whole field is
            // returned.
            return startPage == -1 ? this : (JRVisiableResult) splitParts.elementAt(page - startPage);
        } catch (Exception e) {
            return this;
        }
    }

    @Override
    public int split(int currentPage, int height, boolean isFixed) throws UserException {
        if (splitter == null) {
            splitter = JDSFieldSplitter.create(this);
        }

        // endY of -1 means no split has happened yet.
        int startY = endY;

        DSField part;
        if (startY == -1) {
            // first time.
            startPage = currentPage;
            startY = 0;
            splitParts = new Vector();

            part = splitter.split(startY, height, isFixed);
            part.setY(getY());// copy position.
        } else {
            part = splitter.split(startY, height, isFixed);
        }

        int newEndY = startY + part.getHeight();
        // A fixed split leaves endY alone, so the next call splits again from the same offset.
        if (!isFixed) {
            endY = newEndY;
        }

        // A repeated split on the same page replaces that page's part instead of adding a new one.
        if (splitParts.size() == currentPage - startPage + 1)
            splitParts.setElementAt(part, currentPage - startPage);
        else
            splitParts.addElement(part);

        if (newEndY == 0) {
            startPage = -1;
            splitParts = null;
            endY = -1;
        }

        return newEndY;
    }

    // copy all the attributes; the part list is copied, not shared.
    @Override
    public Object clone() {
        return dup(new JDSDBField());
    }

    public JDSDBField dup(JDSDBField instance) {
        super.dup(instance);

        // The splitter is shared with the copy, not duplicated.
        instance.splitter = splitter;
        instance.startPage = startPage;
        instance.endY = endY;
        instance.splitParts = splitParts == null ? null : (Vector) splitParts.clone();
        return instance;
    }
}
