/*
 * Breaks a table page when accumulated size passes maxWidth, which reset sets. A maxWidth of zero
 * or less means no limit. It measures each row by its recordHeight. Inline group headers never add
 * to the total, and a single inline header is checked against firstRowWidth instead.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

public class TableRowWidthBreaker extends TableBreaker
{

    private int maxWidth = -1;
    private int currentWidth = 0;
    private int firstRowWidth;

    TableRowWidthBreaker()
    {
        super();
    }

    void reset( Object property )
    {
        maxWidth = ((Integer)property).intValue();
        currentWidth = 0;
        available = true;
    }

    boolean isAvailable( RowInfo rowInfo )
    {
        // For an inline header, the test adds firstRowWidth, which is 0 until setFirstRowWidth is
        // called.
        if( isInline(rowInfo) )
			available =  currentWidth+firstRowWidth <= maxWidth || maxWidth <=0;
        else
            available =  currentWidth+rowInfo.recordHeight <= maxWidth || maxWidth <=0;

        return available;
    }

    /**
     * Works only when maxWidth is positive. It skips DSGroup entries and can only set available to
     * false. For example, currentWidth 90, maxWidth 100 and rows of 6 and 6 give 102, which fails.
     */
    boolean isAvailable( List rowInfos )
    {
        //通过表格分页而且有层次结构,所以获得行高度时候如果获得是组级的不处理
        int i=0;
        float width=0;
        RowInfo rowInfo=null;
        if ( maxWidth > 0 ) {
            width = currentWidth;
            for ( i = 0; i < rowInfos.size(); i++ )
			{
                if ( rowInfos.get( i ) instanceof DSGroup )
                    continue;
    			rowInfo = (RowInfo)rowInfos.get(i);
                if (!isInline(rowInfo))
                    width += rowInfo.recordHeight;
                if ( width > maxWidth )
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
            currentWidth += rowInfo.recordHeight;
    }

    /**
     * Casts every element to RowInfo. The float sum is narrowed to int when it is added to
     * currentWidth.
     */
    void addRows( List rowInfos )
    {
        //通过表格分页而且有层次结构,所以获得行高度时候如果获得是组级的不处理
        int i=0;
        float width = 0;
        RowInfo rowInfo = null;
        for ( i = 0; i < rowInfos.size(); i++ )
		{
            rowInfo = (RowInfo) rowInfos.get( i );
            if (!isInline(rowInfo))
                width += rowInfo.recordHeight;

        }
        currentWidth += width;
    }

    boolean isInline(RowInfo r){
        if (r.dataContainer instanceof JetRptTableGroupHeader) {
            JetRptTableGroupHeader header = (JetRptTableGroupHeader)r.dataContainer;
            if (header.isInline())
                return true;
        }
        return false;
    }

    public void setFirstRowWidth(int firstRowWidth) {
        this.firstRowWidth = firstRowWidth;
    }

}
