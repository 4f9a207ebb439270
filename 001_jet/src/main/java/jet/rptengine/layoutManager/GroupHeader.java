/*
 * Tracks, for each group header panel, the section most recently laid out for it, in the order
 * panels were first put. It computes how much height or width the visible sections stack up to a
 * given panel, where underlay sections overlap the flow instead of adding to it.
 */
package jet.rptengine.layoutManager;

import jet.report.JetRptGroupHeaderPanel;
import jet.rptengine.JDSSection;

class GroupHeader {

    boolean               hasPending;

    boolean               anyVisible;

    /**
     * Number of used slots in panels and sections, which share indices.
     */
    int                   count;

    int                   maxCount;

    JDSSection[]          sections  = new JDSSection[4];

    JetRptGroupHeaderPanel[] panels    = new JetRptGroupHeaderPanel[4];

    public void clear() {
        // Releases the sections but keeps the panels and count, so a later put for a known panel
        // refills its old slot.
        for (int i = 0; i < sections.length; i++)
            if (sections[i] != null) {
                sections[i].clear();
                sections[i] = null;
            }
    }

    void put(JetRptGroupHeaderPanel panel, JDSSection section) {

        for (int i = count; --i >= 0;)
            if (panels[i] == panel) {
                if (isVisible(panel, section)) anyVisible = true;
                sections[i] = section;
                return;
            }

        // Full arrays double in size (4 to 8 and so on), keeping both arrays the same length.
        if (count == sections.length) {
            JDSSection[] tempSections = new JDSSection[count * 2];
            JetRptGroupHeaderPanel[] tempPanels = new JetRptGroupHeaderPanel[count * 2];
            System.arraycopy(sections, 0, tempSections, 0, count);
            sections = tempSections;
            System.arraycopy(panels, 0, tempPanels, 0, count);
            panels = tempPanels;
        }

        panels[count] = panel;
        sections[count++] = section;
        if (isVisible(panel, section)) anyVisible = true;
    }

    /**
     * Sums the heights of visible, non-underlay sections through the given panel. An underlay sets
     * floatMax to the running sum plus its height, and the larger total wins. Example: flow 20,
     * underlay 30, flow 10 give 50. A panel whose section is null does not stop the scan.
     */
    int getStackedHeight(JetRptGroupHeaderPanel panel) {
        int flowSum = 0, floatMax = 0;
        for (int i = 0; i < count; i++) {

            JetRptGroupHeaderPanel tempPanel = panels[i];
            JDSSection section = sections[i];

            if (section != null) {
                if (isVisible(tempPanel, section)) {
                    int h = section.getHeight();
                    if (isUnderlay(tempPanel, section)) floatMax = flowSum + h;
                    else
                        flowSum += h;
                }
                if (panel == tempPanel) break;
            }
        }
        if (floatMax > flowSum) flowSum = floatMax;
        return flowSum;
    }

    int getStackedWidth(JetRptGroupHeaderPanel panel) {
        int flowSum = 0, floatMax = 0;
        for (int i = 0; i < count; i++) {

            JetRptGroupHeaderPanel tempPanel = panels[i];
            JDSSection section = sections[i];

            if (section != null) {
                if (isVisible(tempPanel, section)) {
                    int w = section.getWidth();
                    if (isUnderlay(tempPanel, section)) floatMax = flowSum + w;
                    else
                        flowSum += w;
                }
                if (panel == tempPanel) break;
            }
        }
        if (floatMax > flowSum) flowSum = floatMax;
        return flowSum;
    }

    boolean isVisible(JetRptGroupHeaderPanel panel, JDSSection section) {
        if (section == null) return false;
        // Each flag pair uses the per-section result when its bF flag is set, else the static bN
        // value; visible means not invisible and repeating.
        return (panel.bFInvisible ? !panel.getInvisible(section) : !panel.bNInvisible)
                && (panel.bFRepeat ? panel.getRepeat(section) : panel.bNRepeat);
    }

    boolean flag = false;

    void setFlag(boolean f) {
        this.flag = f;
    }

    boolean isUnderlay(JetRptGroupHeaderPanel panel, JDSSection section) {
        if (section == null) return false;
        return panel.bFUnderlay ? panel.getUnderlay(section) : panel.bNUnderlay;
    }

}
