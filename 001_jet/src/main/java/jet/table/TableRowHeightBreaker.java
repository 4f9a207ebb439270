/*
 * Breaks a table page when accumulated row height would pass maxHeight, which reset sets. A
 * maxHeight of zero or less means no limit. Inline group headers never add to the running height.
 * A single inline header is checked against firstRowHeight instead of its own height.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

public class TableRowHeightBreaker extends TableBreaker
{

    private int maxHeight = -1;
    private int currentHeight = 0;
    private int firstRowHeight;

    TableRowHeightBreaker()
    {
        super();
    }

    void reset( Object property )
    {
        maxHeight = ((Integer)property).intValue();
        currentHeight = 0;
        available = true;
    }

    boolean isAvailable( RowInfo rowInfo )
    {
        // For an inline header, the test adds firstRowHeight, which is 0 until setFirstRowHeight
        // is called.
        if( isInline(rowInfo) )
			available =  currentHeight+firstRowHeight <= maxHeight || maxHeight <=0;
        else
            available =  currentHeight+rowInfo.height <= maxHeight || maxHeight <=0;

        return available;
    }

    /**
     * Works only when maxHeight is positive. It skips DSGroup entries and never sets available
     * back to true. A false value from an earlier check therefore stays until reset. Example: with
     * maxHeight 100, currentHeight 80 and rows of height 15 and 10, the sum reaches 105 and the
     * batch is rejected.
     */
    boolean isAvailable( List rowInfos )
    {
        //通过表格分页而且有层次结构,所以获得行高度时候如果获得是组级的不处理
        int i=0;
        float height;
        RowInfo rowInfo=null;
        if ( maxHeight > 0 ) {
            height = currentHeight;
            for ( i = 0; i < rowInfos.size(); i++ )
			{
                if ( rowInfos.get( i ) instanceof DSGroup )
				{
					// group do not consume height.
                    continue;
				}
    			rowInfo = (RowInfo)rowInfos.get(i);
                if (!isInline(rowInfo))
                    height += rowInfo.height;
                if ( height > maxHeight )
				{
                    available = false;
                }
            }
        }

        return available;
    }

    void addRow( RowInfo rowInfo )
    {
        if (!isInline(rowInfo))
            currentHeight += rowInfo.height;
    }

    /**
     * Unlike the check, this loop casts every element to RowInfo. The float total is narrowed back
     * to int when it is added.
     */
    void addRows( List rowInfos )
    {
        //通过表格分页而且有层次结构,所以获得行高度时候如果获得是组级的不处理
        int i=0;
        float height = 0;
        RowInfo rowInfo = null;
        for ( i = 0; i < rowInfos.size(); i++ )
		{
            rowInfo = (RowInfo) rowInfos.get( i );
            if (!isInline(rowInfo))
                height += rowInfo.height;

        }
        currentHeight += height;
    }

    /**
     * True only for group header rows whose header is marked inline.
     */
    boolean isInline(RowInfo r){
        if (r.dataContainer instanceof JetRptTableGroupHeader) {
            JetRptTableGroupHeader header = (JetRptTableGroupHeader)r.dataContainer;
            if (header.isInline())
                return true;
        }
        return false;
    }

    public void setFirstRowHeight(int firstRowHeight) {
        this.firstRowHeight = firstRowHeight;
    }

}
