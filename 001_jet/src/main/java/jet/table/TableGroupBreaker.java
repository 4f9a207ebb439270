/*
 * Decides page breaks in a table from its group structure, by setting the inherited available flag
 * that the caller reads. The caller checks a row with isAvailable, then commits it with addRow.
 * addRow records the current row and group that getAUL later reads. Rows become unavailable when
 * their index appears in the forced-break list, or when a group's grant or non-cascading setting
 * forbids crossing a group edge at that row. With logical paging on, every availability check
 * returns true and getAUL returns null.
 */
package jet.table;

import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptengine.creator.ExecuteEnv;

public class TableGroupBreaker extends TableBreaker {

    //用于根据组的逻辑关系来决定在什么时候进行分页

    //列表信息
    private List rows;
    //标记是否在行级进行分页
    private boolean rowBreak;
    //当前的行信息，和组级信息
    private RowInfo currentRow;
    /**
     * Set from the last row passed to addRow. getAUL walks from this group up through parent
     * links.
     */
    private TableGroupInfo currentGroup;
    //是否为逻辑分页，是则不按组分页
    private boolean logicPage;
    private ExecuteEnv env;
    private JRecord record;

    /**
     * Reads logicPage once here, so changing the env setting later has no effect on this breaker.
     */
    public TableGroupBreaker(List rows, ExecuteEnv env) {
        super();
        this.env = env;
        this.logicPage = env.isLogicPage();
        this.rows = rows;
        this.currentGroup = null;
        this.currentRow = null;
    }

    boolean isAvailable(RowInfo rowInfo) {
        if (logicPage) {
            return true;
        }
        // Uses List.remove(Object), which drops only the first matching Integer. A listed index
        // therefore forces one break and is then consumed.
        available = !rows.contains(new Integer(rowInfo.index));
        if (!available) {
            rows.remove(new Integer(rowInfo.index));
        }
        // Runs only after the index test, and can lower available further but never raise it back
        // to true.
        this.grantIfSecured(rowInfo);
        this.checkBeforeAdd(rowInfo);
        return available;
    }

    @Override
    boolean getAvailable() {
        if (logicPage) {
            return true;
        } else {
            return super.getAvailable();
        }
    }

    /**
     * Only a table header can set rowBreak to true. Rows with index 0 that are not headers leave
     * rowBreak as it was.
     */
    void addRow(RowInfo rowInfo) {
        if (rowInfo.dataContainer instanceof JetRptTableHeader) {
        	// 除了页面不可见／公共页面之外，表头一直会输出
        	if ((env.isSuppressed(rowInfo.dataContainer, record) || env.isInvisible(rowInfo.dataContainer, record)) &&
					!env.isPublicPageForCurrentPage()) {
				rowBreak = true;
			} else {
				rowBreak = false;
			}
        } else if (rowInfo.index != 0) {
            rowBreak = false;
        }
        currentRow = rowInfo;
        this.currentGroup = rowInfo.groupInfo;
        this.checkRow(rowInfo);
    }

    /**
     * Ignores its argument. rowBreak starts true, which turns off the first-row and tail checks
     * until addRow clears it.
     */
    void reset(Object object) {
        available = true;
        rowBreak = true;
    }

    private void grantIfSecured(RowInfo r) {
        if (r.dataContainer instanceof JetRptTableGroupHeader) {
            List leaves = r.groupInfo.children;
            if (leaves.isEmpty())
                return;
            // Looks only at the first child group's security flag when deciding whether to clear
            // the header's repeat sign.
            if ( ((JetRptTableGroup) ((TableGroupInfo) leaves.get(0)).object).isSecurity()
                 ) {
                clearRepeatSign(r);
            }
        }
    }

    private void checkRow(RowInfo r) {
        this.checkLastRowGrant(r);
        this.checkCascade(r);
    }

    private void checkBeforeAdd(RowInfo r) {
        this.checkFirstRowGrant(r);
        this.checkTailCascade(r);
    }

    private void checkFirstRowGrant(RowInfo r) {
        if (rowBreak)
            return;
        // The first row after the group's start index is the only row this check applies to.
        if (r.index != r.groupInfo.start + 1) {
            return;
        }
        if (r.groupInfo.getGrant() != null) {
            available = false;
        }
    }

    /**
     * At the group's tail row, a non-cascading group makes the row unavailable. A cascading group
     * leaves the flag untouched.
     */
    private void checkTailCascade(RowInfo r) {
        if (r.index != r.groupInfo.tailIndex || rowBreak)
            return;
        if (!r.groupInfo.getCascade()) {
            available = false;
        } else
            return;
    }

    public String getAUL() {
        if (logicPage)
            return null;
        if (currentRow == null)
            return null;
        // Returns a fixed marker string rather than grants when a non-cascading group lies on the
        // path to the root.
        if (isCascadeBroken())
            return "@@%%$$$";
        return collectGrants();
    }

    private boolean isCascadeBroken() {
        boolean result = false;
        TableGroupInfo next = currentGroup;
        while (next != null) {
            if (next.getCascade()) {
                next = next.parent;
                continue;
            } else {
                result = true;
                break;
            }
        }
        // If the first non-cascading group is the current group itself, the break counts only for
        // detail rows.
        if (next == currentGroup && result) {
            if (!(currentRow.dataContainer instanceof JetRptTableDetail))
                result = false;
        }
        return result;
    }

    /**
     * Joins each non-empty grant from the current group up to the root, innermost first. For
     * example, a group grant of A and a parent grant of B give "A|B". No grants gives null.
     */
    private String collectGrants() {
        StringBuffer buffer = new StringBuffer();
        TableGroupInfo next = currentGroup;
        while (next != null) {
            String dispose = next.getGrant();
            if (dispose != null && !dispose.equals(""))
                buffer.append(dispose + "|");
            next = next.parent;
        }
        if (buffer.length() != 0) {
            buffer.deleteCharAt(buffer.length() - 1);
            return buffer.toString();
        } else
            return null;
    }

    private void checkLastRowGrant(RowInfo r) {
        String val = r.groupInfo.getGrant();
        // Treats end minus 2 as the group's last body row.
        if (r.index != r.groupInfo.end - 2)
            return;
        if (val == null)
            return;
        available = false;
    }

    /**
     * Covers the row before the header, the last body row and the row before the tail. At any of
     * these, a non-cascading group clears the repeat sign and blocks the row.
     */
    private void checkCascade(RowInfo r) {
        if (r.index != r.groupInfo.headIndex - 1)
            if (r.index != r.groupInfo.end - 2)
                if (r.index != r.groupInfo.tailIndex - 1)
                    return;
        if (r.groupInfo.getCascade()) {
            return;
        }
        this.clearRepeatSign(r);
        available = false;
    }

    private void clearRepeatSign(RowInfo r) {
        // Integer.MIN_VALUE is the cleared value written into the sign.
        if (r.repeatSign != null)
            r.repeatSign.value = Integer.MIN_VALUE;
    }

    /**
     * Does not examine the list; it returns the flag left by earlier calls.
     */
    boolean isAvailable(List rowInfos) {
        if (logicPage)
            return true;
        return available;
    }

    /**
     * Commits only the last row of the list, so group and row state reflect that row alone.
     */
    void addRows(List rowInfos) {
        this.addRow((RowInfo) rowInfos.get(rowInfos.size() - 1));
    }

    public void setRecord(JRecord record) {
        this.record = record;
    }
}
