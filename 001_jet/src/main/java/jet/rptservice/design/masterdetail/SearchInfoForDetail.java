/*
 * Pairs the cursor to scan with the key record that ActiveForDetailExecutorImpl.search compares
 * each row against.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class SearchInfoForDetail {

	private JDbBufferCursor cursor;

	private JRecord record;

	SearchInfoForDetail(JDbBufferCursor cursor, JRecord record) {
		this.cursor = cursor;
		this.record = record;
	}

	JDbBufferCursor getCursor() {
		return cursor;
	}

	JRecord getRecord() {
		return record;
	}
}
