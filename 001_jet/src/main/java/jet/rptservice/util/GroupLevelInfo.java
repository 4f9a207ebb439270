/*
 * Copies the specified-group settings of one group level into plain public fields, taken either
 * from a report group panel or from a GroupStructionInfo. Later code can then read them without
 * going back to the source object. Both constructors read the same seven values by calling get()
 * on the matching property of the source, so the two sources must expose properties of the same
 * names and kinds.
 */
package jet.rptservice.util;

import java.util.Vector;

import jet.report.JetRptGroupPanel;

/**
 * The specified grouping of one group level, read from a group panel or from the group
 * information of a chart or map: the group type (2 for specified groups), for each specified
 * group its name, comparison operator, number of operands, the operands (all in one list), and
 * whether the remaining values form an "others" group and its name.
 */
public class GroupLevelInfo {
    public int groupType;
    public Vector specNames;
    public Vector specOperators;
    public Vector specOprands;
    public Vector specOpNum;
    public boolean keepOthers;
    public String othersName;

    public GroupLevelInfo(JetRptGroupPanel groupPanel) {
        groupType = groupPanel.groupType.get();
        specNames = groupPanel.specNames.get();
        specOperators = groupPanel.specOperators.get();
        specOprands = groupPanel.specOprands.get();
        specOpNum = groupPanel.specOpNum.get();
        keepOthers = groupPanel.keepOthers.get();
        othersName = groupPanel.othersName.get();
    }

    /** A level without group information gets no specified groups. */
    public GroupLevelInfo(GroupStructionInfo groupInfo) {
        if (!groupInfo.hasGroupInfo()) {
            // All four list fields point to one shared empty Vector. groupType stays 0, keepOthers
            // stays false and othersName stays null, so callers must test hasGroupInfo or the
            // empty lists before using those.
            specNames = specOperators = specOprands = specOpNum = new Vector();
            return;
        }
        groupType = groupInfo.groupType.get();
        specNames = groupInfo.specNames.get();
        specOperators = groupInfo.specOperators.get();
        specOprands = groupInfo.specOprands.get();
        specOpNum = groupInfo.specOpNum.get();
        keepOthers = groupInfo.keepOthers.get();
        othersName = groupInfo.othersName.get();
    }
}
