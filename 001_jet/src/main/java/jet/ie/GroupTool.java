package jet.ie;

/**
 * What GroupWriter writes and GroupReader reads back of a result file's group structure: the
 * number of group levels, the stored length of one group at each level, the number of groups at
 * each level and, for each non-leaf level, the number of sub groups of each group.
 */
public class GroupTool {

    /** Number of group levels (group declarations). */
    protected int groupDeclCount;

    /** Stored length of one group, per level. */
    protected int[] eachLevelLength;

    /** Number of groups, per level. */
    protected int[] eachLevelCount;

    /** Number of sub groups of each group, per non-leaf level. */
    protected int[][] eachGroupSize;
}
