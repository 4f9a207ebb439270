/*
 * Pairs a buffer cursor with an int index, both set once by the package-private constructor and
 * read through package-private getters.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;

public class SeekInfoForDetail
{
	private JDbBufferCursor cursor;
	private int index;

	SeekInfoForDetail(JDbBufferCursor cursor, int index)
	{
		this.cursor = cursor;
		this.index = index;
	}

	JDbBufferCursor getCursor()
	{
		return cursor;
	}

	int getIndex()
	{
		return index;
	}
}
