/*
 * Describes one node of a table's group tree. It links a data-engine Group and its report panel to
 * the row index range the group occupies: start, header, tail and end. The node builds parent and
 * child links through add. getCascade and getGrant read security settings from the panel. When a
 * setting is bound to a field, they read it from the group's first available record. The root
 * node, which has no parent, always cascades, has no grant and never keeps together.
 */
package jet.table;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.security.AncestorPrinciple;

public class TableGroupInfo {
    Group group;
    JetRptObject object;
    int start; //first row index of the group.
    int headIndex; //index of the row(group header) where group start.
    int tailIndex; //index of the row(group tail) where group end.
    int end; //last row index of the group.
    int level; //level of group.
    /**
     * Each sign's value is overwritten with tailIndex by updateRepeatSigns.
     */
    List repeatSigns;
    TableGroupInfo parent;
    List children;

    /**
     * Defaults to true, so keep-together depends only on the panel property until this is turned
     * off.
     */
    private boolean useKeepTogether = true;

    public TableGroupInfo(Group group, JetRptObject object) {
        super();
        this.group = group;
        this.object = object;
        repeatSigns = new ArrayList();
        children = new ArrayList();
        parent = null;
    }

    /**
     * Sets the child's parent link as well, which getCascade, getGrant and isKeepTogether rely on
     * to tell root from non-root.
     */
    void add(TableGroupInfo t) {
        children.add(t);
        t.parent = this;
    }

    void reset() {

    }

    void updateRepeatSigns() {
        for (int i = 0; i < repeatSigns.size(); i++) {
            ((RepeatSign) repeatSigns.get(i)).value = tailIndex;
        }
    }

    /**
     * Non-secured panels always return true. Only secured panels take the value from the cascade
     * property or from a bit field in the record.
     */
    public boolean getCascade() {
        //cascade of the root(0-level) is always true.
        if (this.parent == null) {
            return true;
        }

        boolean val = true;
        JetRptGroupPanel panel = (JetRptGroupPanel) object;
        if (panel.isSecurity()) {
            // The field name is upper-cased before lookup. A missing cell throws
            // NullPointerException, which is swallowed, and val keeps its default of true.
            if (panel.cascade.isChangeByOther()) {
                String field = ( (String) (panel.cascade.getChangeByObject())).
                        toUpperCase();
                JRecord record = group.peekFirstRecord(0);
                group.peekFirstAvailRecord(record);
                record.refresh(false);
                try {
                    val = ( (DbBit) record.getCell(field)).get();
                }
                catch (java.lang.NullPointerException e) {
                }
            }
            else {
                val = panel.cascade.get();
            }
        }
        return val;
    }

    public void setUseKeepTogether(boolean useKeepTogether) {
        this.useKeepTogether = useKeepTogether;
    }

    /**
     * Builds one string of three parts, each added only when non-empty: the grant value, then the
     * groups prefixed with str, then the roles prefixed with role. It returns null when nothing
     * was added, which includes every non-secured panel.
     */
    public String getGrant() {
        StringBuffer buffer = new StringBuffer();
        Object object = null;
        Object result = null;
        Object row = null;
        String str = '|' + AncestorPrinciple.groupPrefix;
        String role = '|' + AncestorPrinciple.rolePrefix;
        //the root(0-level) has no grant.
        if (parent != null) {
            JetRptGroupPanel panel = (JetRptGroupPanel) this.object;
            // Positions a record on the first available row. The record is fetched even for
            // non-secured panels, whose result is null anyway.
            JRecord record = group.peekFirstRecord(0);
            group.peekFirstAvailRecord(record);
            record.refresh(false);
            if ( panel.isSecurity()) {
                String field = null;
                String value = null;
                if (panel.grant.isChangeByOther()) {
                    field = ( (String) (panel.grant.getChangeByObject())).
                            toUpperCase();
                    // 取不到字段值时保留字段名
                    value = field;
                    // If the cell lookup throws NullPointerException, value stays as the
                    // upper-cased field name itself.
                    try {
                        value = record.getCell(field).toString();
                    }
                    catch (java.lang.NullPointerException e) {
                    }
                }
                else {
                    value = panel.grant.get();
                }
                if (value != null && !value.equals(""))
                    buffer.append(value);
                // Unlike the grant lookup, this field read has no NullPointerException guard.
                if (panel.getPropertyByName("Groups").isChangeByOther()) {
                    field = panel.
                               getPropertyByName("Groups").getObject().toString().toUpperCase();
                    value = record.getCell(field).toString();
                }
                else
                    value = panel.getPropertyByName("Groups").
                        toString();
                if (value != null && !value.equals("")) {
                    buffer.append(str);
                    // Each '|' inside the list also gets the prefix. For example, groups "g1|g2"
                    // become str + "g1" + str + "g2".
                    buffer.append(value.replaceAll("[|]", str));
                }
                if (panel.getPropertyByName("Roles").isChangeByOther()) {
                    field = panel.
                             getPropertyByName("Roles").getObject().toString().toUpperCase();
                    value = record.getCell(field).toString();
                }
                else
                    value = panel.getPropertyByName("Roles").toString();
                if (value != null && !value.equals("")) {
                    buffer.append(role);
                    buffer.append(value.replaceAll("[|]", role));
                }
            }
        }

        if (buffer.length() == 0)
            return null;
        else
            return buffer.toString();
    }

    /**
     * Counts rows from start up to but not including end.
     */
    public int length() {
        return (end - start);
    }

    /**
     * Checks the root test before the panel cast, so the root object is never cast.
     */
    public boolean isKeepTogether() {
        return this.useKeepTogether && (this.parent != null) &&
                ( (JetRptGroupPanel) object).keepGroupTogether.get();
    }

}
