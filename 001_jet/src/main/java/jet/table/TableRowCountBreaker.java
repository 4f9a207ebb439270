/*
 * Breaks a table page once a row count reaches maxRows, which reset sets. A maxRows of zero or
 * less means no limit.
 */
package jet.table;

import java.util.List;

public class TableRowCountBreaker extends TableBreaker
{

    private int maxRows  = -1;
    private int rowCount = 0;

    TableRowCountBreaker()
    {
        super();
    }

    void reset( Object property )
    {
        maxRows = ((Integer)property).intValue();
        rowCount=0;
        available = true;
    }

    boolean isAvailable( RowInfo rowInfo )
    {
		// Example: with maxRows 10 and 9 rows counted, one more fits. At 10 rows counted, it does
		// not.
		available =  rowCount <maxRows || maxRows <=0;
        return available;
    }

    boolean isAvailable( List rowInfos )
    {
		// A batch must fit whole. With maxRows 10 and 8 rows counted, 2 rows fit and 3 do not.
		available =  rowCount+rowInfos.size() <=maxRows || maxRows <=0;
        return available;
    }

    void addRow( RowInfo rowInfo )
    {
        rowCount ++;
    }

    void addRows( List rowInfos )
    {
        rowCount+=rowInfos.size();
    }
}
