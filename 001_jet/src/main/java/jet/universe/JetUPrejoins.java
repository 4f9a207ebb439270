/*
 * Keeps a table diagram as a list of children: JetUTableInfo boxes with a rectangle and column
 * names, JetUPrejoin joins between tables, and JetUPath groups of joins, plus the diagram's own
 * position and size. add accepts only those three types and bumps a per-class counter in
 * namingCount, which getPrejoins, getPaths and mergePrejoin read to size their vectors. update
 * loads joins and rectangles from plain structures, and getTables and getPrejoins turn them back,
 * both sides using the same ten-slot join array order. removeTableView and addTableView keep
 * boxes, joins and paths consistent when a table leaves or joins the diagram. It also keeps a
 * synchronized reference count for JetRootable and reports itself as never cached.
 */
package jet.universe;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;

/**
 * 
 * JetUPrejoins is used to save the table diagram info.<br>
 * 
 * @see JetUTableInfo
 * @see JetUColumnInfo
 * @see JetUPrejoin
 * @see JetUPath
 * 
 */
public class JetUPrejoins  extends JetUResourceContainer implements JetRootable {

    /** File version. */
    private int   version = 65553;

    /** Position info. */
    public JetNumber x = new JetNumber(this, "X");

    public JetNumber y = new JetNumber(this, "Y");

    public JetNumber width = new JetNumber(this, "Width");

    public JetNumber height = new JetNumber(this, "Height");

    /** Count of children per class name. */
    Hashtable        namingCount = new Hashtable();

    /**
     * setNamingTable ignores null, so within this class the table starts non-null and stays
     * non-null.
     */
    Hashtable        namingTable = new Hashtable();

    /**
     * These three class names are the keys of namingCount; each is read by building one throwaway
     * instance when the class loads.
     */
    private static final String prejoinClassName   = new JetUPrejoin().getClass().getName();

    private static final String tableInfoClassName = new JetUTableInfo().getClass().getName();

    private static final String pathClassName      = new JetUPath().getClass().getName();

    /**
     * Starts at 0 and changes only through the synchronized refer and free.
     */
    int               refCount          ;

    /**
     * constructor
     */
    public JetUPrejoins() {
        // Each key must be seeded with 0, because add and the getters unbox the stored Integer
        // directly, and a missing key would throw NullPointerException. In this class the counts
        // only ever grow: removals leave them unchanged.
        namingCount.put(prejoinClassName, new Integer(0));
        namingCount.put(tableInfoClassName, new Integer(0));
        namingCount.put(pathClassName, new Integer(0));
    }

    /**
     * Overridden to count the new child by its type; objects of other types
     * are not added.<br>
     */
    @Override
	public JetObject add(JetObject obj) {
        // A null argument or any other type is handed back without being added, and no counter
        // changes.
        if (obj != null) {
            if (obj instanceof JetUPrejoin) {
                // Reads the stored count, adds one and stores a new Integer, so a count of 2
                // becomes 3 before the child is added.
                namingCount.put(prejoinClassName, new Integer(((Integer) namingCount.get(prejoinClassName)).intValue() + 1));
                return super.add(obj);
            } else if (obj instanceof JetUTableInfo) {
                namingCount.put(tableInfoClassName, new Integer(((Integer) namingCount.get(tableInfoClassName)).intValue() + 1));
                return super.add(obj);
            } else if (obj instanceof JetUPath) {
                namingCount.put(pathClassName, new Integer(((Integer) namingCount.get(pathClassName)).intValue() + 1));
                return super.add(obj);
            }
        }
        return obj;
    }

    /**
     * remove prejoin corresponing to tableName.
     * 
     * @param tableName
     */
    public void removeTableView(String tableName) {
        // A null name does nothing. Otherwise there are two phases: first remove the table's box
        // and every join touching it, then strip those joins out of the paths.
        if (tableName != null) {
            int count = childList.size();
            Vector old_prejoins = new Vector();
            Vector old_paths = new Vector();
            Vector prejoins = new Vector();

            // Walks backwards so that removing the current element does not shift the indexes
            // still to be visited.
            while (--count >= 0) {
                Object obj = childList.elementAt(count);

                if (obj instanceof JetUTableInfo) {
                    JetUTableInfo tableInfo = (JetUTableInfo) obj;
                    if (tableInfo.tableName.get().equals(tableName)) {
                        childList.removeElement(obj);
                    }
                } else if (obj instanceof JetUPrejoin) {
                    JetUPrejoin prejoin = (JetUPrejoin) obj;
                    // A join is dropped if the table is at either end of it, and it is remembered
                    // so that it can also be purged from paths.
                    if (prejoin.tableFrom.get().equals(tableName) || prejoin.tableTo.get().equals(tableName)) {
                        childList.removeElement(obj);
                        old_prejoins.addElement(obj);
                    }
                    else {
                        prejoins.addElement(obj);
                    }
                    
                } else if (obj instanceof JetUPath) {
                    // Paths are only collected here; whether they lose members depends on the
                    // joins removed in this same scan.
                    old_paths.addElement(obj);
                }
            }

            count = old_paths.size();
            // The second phase runs only when at least one join was removed and at least one path
            // exists.
            if (old_prejoins.size() > 0 && count > 0) {
                for (int i = 0; i < old_prejoins.size(); ++i) {
                    JetUPrejoin prejoin = (JetUPrejoin) old_prejoins.elementAt(i);

                    int pathsCount = count;
                    // For each removed join, every path is checked, and at most one matching
                    // member (by match) is taken out of each path. A path left with no members is
                    // removed from the diagram, and break moves on to the next path.
                    for (int j = pathsCount; --j >= 0;) {
                        JetUPath path = (JetUPath) old_paths.elementAt(j);
                        Vector paths = path.getChildren();
                        for (int k = 0; k < paths.size(); ++k) {
                            // The cast requires every child of a path to be a JetUPrejoin.
                            JetUPrejoin subPrejoin = (JetUPrejoin) paths.elementAt(k);
                            if (subPrejoin.match(prejoin)) {
                                path.remove(subPrejoin);
                                if(path.getChildren().size()<=0)
                                {
                                    childList.removeElement(path);
                                    
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * add a table info for the table view, offset from an existing table info
     * so that it does not cover it.
     * 
     * @param tableView
     */
    public void addTableView(JetUTableView tableView) {
        JetUTableInfo tableInfo = new JetUTableInfo();
        tableInfo.tableName.set(tableView.tableName.get());
        int count = childList.size();
        // The fallback anchor is the new box itself at (10,10), so in an empty diagram the new box
        // lands at (34,34).
        JetUTableInfo lastInfo = tableInfo;
        lastInfo.x.set(10);
        lastInfo.y.set(10);
        int maxY = 0;
        // Scans backwards, keeping a running maximum y; a box becomes the anchor when its y
        // reaches that maximum and its x is greater than the anchor's. Example: a single box at
        // (100,40) gives maxY 40, 40>=40 and 100>10, so it is the anchor and the new box goes to
        // (124,64).
        while (--count >= 0) {
            Object obj = childList.elementAt(count);
            if (obj instanceof JetUTableInfo) {
                JetUTableInfo info = (JetUTableInfo) obj;
                maxY = Math.max(info.y.get(), maxY);
                if (info.y.get() >= maxY && info.x.get() > lastInfo.x.get()) {
                    lastInfo = info;
                }
            }
        }
        tableInfo.x.set(lastInfo.x.get() + 24);
        tableInfo.y.set(lastInfo.y.get() + 24);
        // New boxes always start at a fixed 100 by 100 size.
        tableInfo.width.set(100);
        tableInfo.height.set(100);

        // Adds one column entry per field of the view, in field order, named after the field's
        // colName.
        Vector fields = tableView.getFields();
        for (int i = 0; i < fields.size(); ++i) {
            JetUField field = (JetUField) fields.elementAt(i);
            JetUColumnInfo columnInfo = new JetUColumnInfo();
            columnInfo.columnName.set(field.colName.get());
            tableInfo.add(columnInfo);
        }
        // Going through add increments the table info counter.
        add(tableInfo);
    }

    /**
     * doing nothing
     */
    @Override
    public void setNamingCount(Hashtable count) {

    }

    /**
     * return the count of children per class name
     */
    @Override
    public Hashtable getNamingCount() {
        // Returns the live table rather than a copy, so callers see later counts and any change
        // they make lands here.
        return namingCount;
    }

    /**
     * save mem status(cached or not
     * doing nothing
     */
    @Override
    public void setCached(boolean ischeched) {

    }

    /**
     * Special for JetRootable. Increase the reference count
     */
    @Override
    public synchronized void refer() {
        refCount++;
    }

    /**
     * Special for JetRootable. Return false means don't cache it
     */
    @Override
    public boolean isCached() {

        // Always false.
        return false;
    }

    /**
     * Special for JetRootable. Return the reference counter
     */
    @Override
    public synchronized int getRefCount() {

        return refCount;
    }

    /**
     * clear mem
     * 
     */
    @Override
    public void clearMem() {
        // Empties the child list but leaves the counters in namingCount as they were.
        childList.removeAllElements();
    }

    /**
     * Special for JetRootable. Decrease the reference count
     */
    public synchronized void free() {

        refCount--;
    }

    /**
     * save the object'name table
     * 
     * @param aTable
     */
    public void setNamingTable(Hashtable aTable) {
        if (aTable != null) {
            namingTable = aTable;
        }
    }

    /**
     * return the object;s name table.
     * 
     * @return
     */
    @Override
    public Hashtable getNamingTable() {
        return namingTable;
    }

    /**
     * udpates the entire table sources.
     * 
     * @param tableRects
     * @param tableJoins
     * @return true means success, otherwise false;
     */
    public boolean update(Hashtable tableRects, Vector tableJoins) {
        // Succeeds when at least one argument is non-null; when both are null it returns false and
        // changes nothing.
        boolean success = (tableRects != null) || (tableJoins != null);
        if (success) {

            int count = childList.size();
            if (tableJoins != null) {
                // A given join list replaces all existing joins rather than merging with them;
                // boxes and paths are kept.
                while (--count >= 0) {
                    Object obj = childList.elementAt(count);
                    if (obj instanceof JetUPrejoin) {
                        childList.removeElement(obj);
                    }

                }

                int tableJoinCount = tableJoins.size();
                for (int i = 0; i < tableJoinCount; ++i) {
                    JetUPrejoin prejoin = new JetUPrejoin();

                    Prejoin prejoinStruct = (Prejoin) tableJoins.elementAt(i);
                    // Slot order is 0 tableFrom, 1 columnFrom, 2 tableTo, 3 columnTo, 4 operator,
                    // 5 isSQL92, 6 outerJoin, 7 opX, 8 opY, 9 moved. getPrejoins writes the same
                    // order, so the array needs at least ten entries.
                    String[] joinInfo = prejoinStruct.getJoinInfo();

                    prejoin.tableFrom.set(joinInfo[0]);
                    prejoin.columnFrom.set(joinInfo[1]);

                    prejoin.tableTo.set(joinInfo[2]);
                    prejoin.columnTo.set(joinInfo[3]);

                    prejoin.operator.set(joinInfo[4]);
                    prejoin.isSQL92.set(joinInfo[5]);

                    prejoin.outerJoin.set(joinInfo[6]);
                    prejoin.opX.set(joinInfo[7]);
                    prejoin.opY.set(joinInfo[8]);

                    prejoin.moved.set(joinInfo[9]);

                    prejoin.setJoinCondition(prejoinStruct.getJoinCondition());

                    // Each join goes through add, so the prejoin counter grows once per entry.
                    add(prejoin);
                }
            }

            if (tableRects != null) {
                // Every box's table name must have an entry in tableRects whose first element is
                // its Rectangle, the layout getTables produces. A null rectangle leaves that box
                // unchanged.
                int tableViewCount = childList.size();
                for (int i = 0; i < tableViewCount; ++i) {
                    Object obj = childList.elementAt(i);
                    if (obj instanceof JetUTableInfo) {
                        JetUTableInfo tableViewInfo = (JetUTableInfo) obj;
                        Vector vValue = (Vector) tableRects.get(tableViewInfo.tableName.get());
                        Rectangle rect = (Rectangle) vValue.elementAt(0);
                        if (rect != null) {
                            tableViewInfo.x.set(rect.x);
                            tableViewInfo.y.set(rect.y);
                            tableViewInfo.width.set(rect.width);
                            tableViewInfo.height.set(rect.height);
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * return hashtable containning tables.<br>
     * vTables: key=tableName value=vector 1. rectangle 2. vector of column
     * names
     * 
     * @return
     */
    public Hashtable getTables() {
        // Key is the table name; the value holds the Rectangle at index 0 followed by the column
        // names in child order. If two boxes share a name, the later one overwrites the earlier.
        Hashtable vTables = new Hashtable();
        int count = childList.size();
        for (int i = 0; i < count; ++i) {
            Object obj = childList.elementAt(i);
            if (obj instanceof JetUTableInfo) {
                JetUTableInfo tableViewInfo = (JetUTableInfo) obj;
                Vector vValue = new Vector();
                vValue.addElement(new Rectangle(tableViewInfo.x.get(), tableViewInfo.y.get(), tableViewInfo.width.get(),
                        tableViewInfo.height.get()));
                Vector children = tableViewInfo.getChildren();
                for (int k = 0; k < children.size(); ++k) {
                    // The cast requires every child of a box to be a JetUColumnInfo.
                    JetUColumnInfo columnInfo = (JetUColumnInfo) children.elementAt(k);
                    vValue.addElement(columnInfo.columnName.get());
                }
                vTables.put(tableViewInfo.tableName.get(), vValue);
            }
        }

        return vTables;
    }

    /**
     * return Vector of corresponding struct.
     * 
     * @return
     */
    public Vector getPrejoins() {

        // The counter only sets the initial capacity; the contents come from the scan below.
        Vector prejoins = new Vector(((Integer) namingCount.get(prejoinClassName)).intValue());
        int count = childList.size();
        for (int i = 0; i < count; ++i) {
            Object obj = childList.elementAt(i);
            if (obj instanceof JetUPrejoin) {
                JetUPrejoin prejoin = (JetUPrejoin) obj;
                Prejoin prejoinStruct = new Prejoin();

                // Booleans become "true"/"false" and numbers become decimal strings, in the same
                // slot order that update reads.
                String[] joinInfo = { prejoin.tableFrom.get(), prejoin.columnFrom.get(), prejoin.tableTo.get(),
                        prejoin.columnTo.get(), prejoin.operator.get(), (new Boolean(prejoin.isSQL92.get())).toString(),
                         String.valueOf(prejoin.outerJoin.get()), String.valueOf(prejoin.opX.get()),
                         String.valueOf(prejoin.opY.get()),
                        (new Boolean(prejoin.moved.get())).toString() };
                prejoinStruct.setJoinInfo(joinInfo);
                // The join condition travels outside the string array and is copied separately.
                prejoinStruct.setJoinCondition(prejoin.getJoinCondition());

                prejoins.add(prejoinStruct);
            }
        }

        return prejoins;
    }

    /**
     * return Vector of the paths.
     * 
     * @return
     */
    public Vector getPaths() {

        // Returns the path objects themselves, in child order.
        Vector paths = new Vector(((Integer) namingCount.get(pathClassName)).intValue());
        int count = childList.size();
        for (int i = 0; i < count; ++i) {
            Object obj = childList.elementAt(i);
            if (obj instanceof JetUPath) {
                paths.addElement(obj);
            }
        }

        return paths;
    }

    /**
     * @param aValue
     */
    public void setPaths(Vector aValue) {

        // Existing paths are removed and detached from this parent before the new ones go in, so
        // the call replaces the whole set. aValue must be non-null.
        int count = childList.size();
        while (--count >= 0) {
            Object obj = childList.elementAt(count);
            if (obj instanceof JetUPath) {
                childList.removeElement(obj);
                ((JetUPath)obj).setParent(null);
            }
        }

        int pathCount = aValue.size();
        for (int i = 0; i < pathCount; ++i) {
            // Every element must be a JetUPath, and each one increments the path counter through
            // add.
            add((JetUPath) aValue.elementAt(i));
        }
    }

    /**
     * Gernerate the print information(debug use)
     */
    @Override
	public String toString() {
        // Each child's text is followed by " | "; with no children the result is an empty string.
        StringBuffer sbInfo = new StringBuffer();
        int count = childList.size();
        for (int i = 0; i < count; ++i) {
            Object obj = childList.elementAt(i);
            sbInfo.append(obj.toString()).append(" | ");
        }
        return sbInfo.toString();
    }

    /*---------------------------------------------------*
     * For class definition:
     *---------------------------------------------------*/

    /**
     * Return instanceNamePrefix.
     */
    @Override
    public String getInstancePrefix() {
        return "UPrejoins";
    }

    /**
     * @param i
     */
    @Override
    public void setVersion(int i) {
        this.version = i;
    }

    /**
     * @return version (int)
     */
    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void afterInit() {
        // Runs after the superclass init and overwrites any version set while loading with the
        // fixed value.
        super.afterInit();
        version=65553;
    }

    public void mergePrejoin(JetUPrejoin[] join) {

        // Snapshots the current joins before anything is added, so new joins are compared only
        // with this snapshot and not with each other.
        Vector prejoins = new Vector(((Integer) namingCount.get(prejoinClassName)).intValue());
        int count = childList.size();
        for (int i = 0; i < count; ++i) {
            Object obj = childList.elementAt(i);
            if (obj instanceof JetUPrejoin) {
                prejoins.add(obj);
            }
        }
        
        for(int i=0;i<join.length;i++)
        {
            // A join is added only when no existing join matches it.
            if(!(containsPrejoin(prejoins,join[i])))
            this.add(join[i]);
        }
    }
    
    /**
     * Linear scan using match that returns true at the first hit; an empty vector or one holding
     * no JetUPrejoin gives false.
     */
    private boolean containsPrejoin(Vector prejoinMap, JetUPrejoin prejoin) {

        boolean ret=false;
        int count = prejoinMap.size();
        if(count<=0)
            return false;
        else {
            for(int i=0;i<count;i++)
            {
                Object o=prejoinMap.elementAt(i);
                if(o instanceof JetUPrejoin)
                {
                    if(((JetUPrejoin)o).match(prejoin))
                    {
                        return true;
                    }
                    
                }
                
            }
        }
        return ret;
    }
    
    /**
     * Maps each property name to a fixed position; the one static map is shared by all instances
     * through getIndecialMap.
     */
    private static final HashMap indexMap = new HashMap(6);
    static {
		indexMap.put( "Y", new Integer(0));
		indexMap.put( "X", new Integer(1));
		indexMap.put( "Description", new Integer(2));
		indexMap.put( "Name", new Integer(3));
		indexMap.put( "Height", new Integer(4));
		indexMap.put( "Width", new Integer(5));
	}
    
    @Override
    public HashMap getIndecialMap() {
		return indexMap;
	}
}
