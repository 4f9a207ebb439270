/*
 * Holds the current index and total of a navigation bar and forwards index changes to its first
 * JetRptIndexArea child, if one exists. Without such a child (page mode), only the stored numbers
 * change. Methods that need the area then return -1 or hand the index back unchanged.
 */
package jet.report.navigator;

import java.util.Vector;

import jet.report.JetRptTemplateContainer;

/**
 * Keeps the current index and total count of a navigation bar
 * and keeps its index area in sync with them.
 */
public class JetRptNavigator extends JetRptTemplateContainer {

    private int totals = Integer.MAX_VALUE;
    private int currentIndex = -1;


    protected int getIndexAreaDisplayCount() {
        JetRptIndexArea iArea = getIndexAreaComponent();
        if (iArea != null) {
            return iArea.getDisplayCount();
        }
        return -1;
    }

    public int clickOnIndexOfItem(int n) {
        JetRptIndexArea iArea = getIndexAreaComponent();
        if (iArea != null) {
            return iArea.onCurItemIndexChanged(n);
        }
        return -1;
    }

    //block total, block mode.
    public boolean resetIndexArea(int redirect, int total) {
        // A redirect below 1 becomes 1. A total smaller than the redirect is rejected with false,
        // and nothing is stored.
        if (redirect < 1) {
            redirect = 1;
        }

        if (total < redirect) {
            return false;
        }

        currentIndex = redirect;
        totals = total;
        int displayCount = getIndexAreaDisplayCount();
        if (displayCount == -1) {//page mode.
            return true;
        }
        // The window cannot show more items than exist; for example, total 3 with display count 5
        // gives 3.
        if (total < displayCount) {
            displayCount = total;
        }
        getIndexAreaComponent().reInit(redirect, total, displayCount);
        return true;
    }

    public boolean resetIndexArea(int redirect) {
        if (redirect < 1) {
            redirect = 1;
        }
        currentIndex = redirect;
        JetRptIndexArea iArea = getIndexAreaComponent();
        if (iArea != null) {
            iArea.resetIndex(redirect);
        }

        currentIndex = redirect;
        return true;
    }

    public int onPreviousAction() {
        return onCurrentIndexChanged(getCurrentIndex() - 1);
    }

    public int onNextAction() {
        return onCurrentIndexChanged(getCurrentIndex() + 1);
    }

    public int onFirstAction() {
        return onCurrentIndexChanged(1);
    }

    public int onLastAction() {
        return onCurrentIndexChanged(getTotals());
    }

    /**
     * Returns the new absolute index. An index below 1 or above totals comes back one step toward
     * the range: "previous" from 1 asks for 0 and gets 1. The stored currentIndex is not changed
     * here.
     */
    protected int onCurrentIndexChanged(int index) {
        if (index == getCurrentIndex()) {
            return index;
        }
        if (index < 1) {
            return index + 1;
        } else if (index > getTotals()) {
            return index - 1;
        }

        JetRptIndexArea iArea = getIndexAreaComponent();
        if (iArea != null) {
            return iArea.currrentIndexChanged(index);
        }

        return index;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    protected int getCurrentIndex() {
        return currentIndex;
    }

    public void setTotals(int tl) {
        totals = tl;
    }

    protected int getTotals() {
        return totals;
    }

    /**
     * Scans the children on every call and returns the first JetRptIndexArea, or null if there is
     * none.
     */
    protected JetRptIndexArea getIndexAreaComponent() {
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++)
            if (children.get(i) instanceof JetRptIndexArea) {
                return (JetRptIndexArea) children.get(i);
            }

        return null;
    }
}
