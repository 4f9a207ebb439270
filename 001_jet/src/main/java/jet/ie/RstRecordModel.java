package jet.ie;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.RecordTool;

/**
 * Record model built from column descriptions, with lookup by column name and debug logging of the
 * columns.
 */
public class RstRecordModel implements JRecordModel
{
    private static String modelTag = "RecordModel";

    private Groupable groupable;

    private DbColDesc[] countColumns;

    static DSLog log = DSLog.getDSLog(RstRecordModel.class.getName());

    /**
     * When set, setGroupable also forwards to this buffer's record model.
     */
    private DbBuffer debug;

    /**
     * constructs one JRecodModel with recordmodel information
     */

    public RstRecordModel(RecordModelInfo rmi)
    {
        super();
        countColumns = rmi.getColDescs();
        // This runs before any debug buffer can be set, so the groupable goes only to this model
        // here.
        setGroupable(rmi.getGroupable());
        dump();
    }

    /**
     * constructs one JRecordModel with the given column descriptions
     */
    public RstRecordModel(DbColDesc[] cn)
    {
        super();
        countColumns = cn;
        dump();
    }

    /**
     * Sets the buffer whose record model also receives the groupable.
     */
    void setDebugBuffer(DbBuffer buf)
    {
        this.debug = buf;
    }

    /**
     * Gets the colDesc attribute of the JRecordModel object
     * 
     * @param col The column index
     * @return The colDesc value
     */
    public DbColDesc getColDesc(int col)
    {
        return countColumns[col];
    }

    /**
     * Gets the colDescs attribute of the DefaultRecordModel object
     * 
     * @return The colDescs value
     */
    public DbColDesc[] getColDescs()
    {
        return countColumns;
    }

    /**
     * Finds the column with the given name, ignoring case.
     * 
     * @param cellName The column name
     * @return The column index, or -1 if not found
     */
    public int indexOfCell(String cellName)
    {
        for (int i = 0; i < countColumns.length; i++)
        {
            String colName = countColumns[i].getColName();
            // A null name matches only a null query, and the match returns 0, not the loop index
            // i.
            if (colName == null && cellName == null)
            {
                return 0;
            }
            else if (colName == null)
            {
                continue;
            }
            else if (colName.equalsIgnoreCase(cellName))
            {
                return i;
            }
        }
        // A failed lookup logs every column to help trace the missing name.
        dump();
        return -1;
    }

    /**
     * Gets the groupable attribute of the JRecordModel object
     * 
     * @return The groupable value.
     */
    public Groupable getGroupable()
    {
        return groupable;
    }

    /**
     * sets the Groupable, also on the debug buffer's record model if present.
     * 
     * @param groupable The new groupable value
     */
    public void setGroupable(Groupable groupable)
    {
        this.groupable = groupable;
        if (debug != null)
            debug.getRecordModel().setGroupable(groupable);

    }

    /**
     * Gets the fetchTime attribute of the JRecordModel object
     * Always returns 0.
     * @return The fetchTime value
     */
    public int getFetchTime()
    {
        return 0;
    }

    /**
     * Gets the recordSize attribute of the JRecordModel object
     * 
     * @return The recordSize value
     */
    public int getRecordSize()
    {
        // Computed on every call from the current column descriptions.
        return RecordTool.getRecordLen(countColumns);
    }

    /**
     * Gets the columnCount attribute of the DefaultRecordModel object
     * 
     * @return The columnCount value
     */
    public int countColumns()
    {
        return countColumns.length;
    }

    /**
     * Logs the column information.
     */
    public void dump()
    {
        log.indent(modelTag);
        log.debug("Begin RecordModel");
        log.debug("the Column count = " + countColumns());
        int size = countColumns();
        for (int j = 0; j < size; j++)
        {
            log.debug(countColumns[j].toString());
        }
        log.deIndent(modelTag);
        log.debug("End RecordModel");
    }

    /**
     * Logs the column information; the level is ignored.
     */
    public void dump(int print_level)
    {
        dump();
    }

}
