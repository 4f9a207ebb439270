/*
 * Builds executors that step through master records for a detail query, choosing the strategy by
 * where the query's panel sits in the report tree: group header, group footer or detail. Header
 * and footer placements delegate to data engine group executors built from an MContextInfo, while
 * detail placements step a record buffer cursor directly. An active executor is created first and
 * can search and seek; an inactive executor is then derived from it, reusing its context info, its
 * current record or a copy of the master cursor. A blocked active executor yields an inactive one
 * that cannot move. SearchInfo objects built here carry the key record that search matches
 * against.
 */
package jet.rptservice.design.masterdetail;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordComparator;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MSInfo;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.api.group.MastDetailExeFactory;
import jet.dataengine.api.group.MastDetailExecutor;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;

public class MasterDetailAPITools {

	/**
	 * Placement codes returned by getDetailPosition and stored in each executor to pick which
	 * delegate handles a call.
	 */
	public static final int DETAIL_POSITION_HEADER = 1;

	public static final int DETAIL_POSITION_FOOTER = 2;

	public static final int DETAIL_POSITION_DETAIL = 3;

	/**
	 * For header or footer, builds an open group executor and reads its first record with next()
	 * so the wrapper starts on it. For detail, wraps the caller's current record without copying,
	 * so moves use that record's own cursor. A placement failure is rethrown as 220063 naming the
	 * panel, or Null when the panel is null.
	 */
	public static final ActiveMastDetailExecutor createActiveExecutor(
		Group[] gts, int groupIndex, int index[][], JetRptObject queryDataPanel,
		JetRptDataContainer queryDC, JRecord currentRecord) throws JRScheduleException {
		int detailPosition = -1;
		ActiveMastDetailExecutor executor = null;

		try {
			detailPosition = getDetailPosition(queryDataPanel, queryDC);
		} catch(JRScheduleException e) {
			throw new JRScheduleException(220063, 
				new String[] { queryDataPanel == null ? "Null" : queryDataPanel.getInstName() }, null);
		}
		switch (detailPosition) {
		case DETAIL_POSITION_HEADER:
		case DETAIL_POSITION_FOOTER:
			// getType maps header to 0 and footer to 1, the same codes SearchInfo uses for header
			// and footer searches.
			int type = getType(detailPosition);
			MContextInfo ci = new MContextInfo(gts, groupIndex, type, index);

			try {
				MOpenExecutor moExe = MastDetailExeFactory.createMOpen(ci);
				JRecord record = moExe.next();
				executor = new ActiveMastDetailExecutorImpl(
					detailPosition, moExe, record);
			} catch (DSException e) {
				throw new JRScheduleException(220064, e);
			}
			break;
		case DETAIL_POSITION_DETAIL:
			ActiveForDetailExecutor detailExe = new ActiveForDetailExecutorImpl(
				currentRecord);
			executor = new ActiveMastDetailExecutorImpl(
				detailPosition, detailExe, currentRecord);
			break;
		}
		return executor;
	}

	/**
	 * A blocked master produces a blocked executor that only reports the master's current record.
	 * Otherwise header or footer placements open a close-style group executor on the master's
	 * context info, and detail placements copy masterCursor's rows into a private buffer
	 * positioned at the master's current record.
	 */
	public static final InactiveMastDetailExecutor createInactiveExecutor(
		Group[] gts, JetRptObject queryDataPanel, JetRptDataContainer queryDC,
		ActiveMastDetailExecutor mastActiveExecutor,
		JDbBufferCursor masterCursor) throws JRScheduleException {
		InactiveMastDetailExecutor executor = null;

		// Checked before the placement is resolved, so a blocked master yields a result even if
		// queryDataPanel cannot be placed.
		if (mastActiveExecutor.isBlockRecord()) {
			JRecord currentRecord = mastActiveExecutor.current();

			executor = new InactiveMastDetailExecutorImpl(currentRecord);
			return executor;
		}

		int detailPosition = -1;

		try {
			detailPosition = getDetailPosition(queryDataPanel, queryDC);
		} catch(JRScheduleException e) {
			throw new JRScheduleException(220063, 
				new String[] { queryDataPanel == null ? "Null" : queryDataPanel.getInstName() }, null);
		}

		switch (detailPosition) {
		case DETAIL_POSITION_HEADER:
		case DETAIL_POSITION_FOOTER:
			// Needs a header or footer master, because getContextInfo returns null for any other
			// placement.
			MContextInfo mci = mastActiveExecutor.getContextInfo().getContextInfo();

			MastDetailExecutor mdExe = null;
			try {
				mdExe = MastDetailExeFactory.createMClose(mci);
			} catch (DSException e) {
				throw new JRScheduleException(220064, 
					new String[] { queryDataPanel.getInstName() }, e);
			}
			executor = new InactiveMastDetailExecutorImpl(
				detailPosition, mdExe, mastActiveExecutor.current());
			break;
		case DETAIL_POSITION_DETAIL:
			try {
				InactiveForDetailExecutor dExe = new InactiveForDetailExecutorImpl(
					masterCursor, mastActiveExecutor.current());
				executor = new InactiveMastDetailExecutorImpl(
					detailPosition, dExe, mastActiveExecutor.current());
			} catch(DSException e) {
				throw new JRScheduleException(e);
			}
		}

		return executor;
	}

	/**
	 * Header and footer placements get a group-based SearchInfo; detail placements get a
	 * cursor-based one whose dCursor is the buffer that search scans row by row.
	 */
	public static final SearchInfo createSearchInfo(Group[] gts,
		JetRptObject queryDataPanel, JetRptDataContainer queryDC,
		JDbBufferCursor dCursor, JRecord record) throws JRScheduleException {
		SearchInfo sInfo = null;

		int detailPosition = -1;

		try {
			detailPosition = getDetailPosition(queryDataPanel, queryDC);
		} catch(JRScheduleException e) {
			throw new JRScheduleException(220063, 
				new String[] { queryDataPanel == null ? "Null" : queryDataPanel.getInstName() }, null);
		}

		switch (detailPosition) {
		case DETAIL_POSITION_HEADER:
		case DETAIL_POSITION_FOOTER:
			sInfo = new SearchInfo(gts, queryDataPanel, queryDC, record);
			break;
		case DETAIL_POSITION_DETAIL:
			sInfo = new SearchInfo(dCursor, record);
		}

		return sInfo;
	}

	/**
	 * Walks up the parent chain from obj: reaching the query container itself counts as detail,
	 * otherwise the nearest header, footer or detail panel type decides. For example, a field
	 * inside a group header panel resolves to HEADER on the second step. The identity check
	 * against queryDC runs before the type checks at every level.
	 */
	public static final int getDetailPosition(JetRptObject obj, JetRptDataContainer queryDC)
		throws JRScheduleException {
		if (obj == queryDC) {
			return DETAIL_POSITION_DETAIL;
		}

		if (obj instanceof JetRptGroupHeaderPanel 
			|| obj instanceof JetRptTableHeader) {
			return DETAIL_POSITION_HEADER;
		} else if (obj instanceof JetRptGroupFooterPanel 
			|| obj instanceof JetRptTableFooter) {
			return DETAIL_POSITION_FOOTER;
		} else if (obj instanceof JetRptDetailPanel
			|| obj instanceof JetRptTableDetail
			|| obj instanceof JetRptParallelDetailPanel) {
			return DETAIL_POSITION_DETAIL;
		}

		return getDetailPosition((JetRptObject) obj.getParent(), queryDC);
	}

	/**
	 * Any position other than header or footer is logged as an error and returns -1.
	 */
	private static final int getType(int position) {
		int type = -1;

		switch (position) {
		case DETAIL_POSITION_HEADER:
			type = 0;
			break;
		case DETAIL_POSITION_FOOTER:
			type = 1;
			break;
		default:
			JRLog.error(1, 
				"invalid detail position to get type, position: " + position);
		}

		return type;
	}

	/**
	 * Stepping in both directions over detail-placed master records; the implementation throws
	 * from next and prev when no row lies that way, so callers check hasNext or hasPrev first.
	 */
	private interface InactiveForDetailExecutor {

		boolean hasPrev() throws JRScheduleException;

		boolean hasNext() throws JRScheduleException;

		JRecord prev() throws JRScheduleException;

		JRecord next() throws JRScheduleException;

		JRecord current();

		void close();
	}

	/**
	 * Adds search, which locates a key record in a cursor, and seek, which jumps to the located
	 * position.
	 */
	private interface ActiveForDetailExecutor extends InactiveForDetailExecutor {

		SeekInfoForDetail search(SearchInfoForDetail searchInfo);

		boolean seek(SeekInfoForDetail seekInfo);

	}

	/**
	 * Returns one shared record object that each move repositions and refreshes, so a record
	 * returned earlier changes on the next move.
	 */
	private static class InactiveForDetailExecutorImpl
		implements InactiveForDetailExecutor {

		protected JRecord record = null;

		private JDbBufferData dbBufferData = null;

		/**
		 * Null in the active subclass until seek supplies one; canMove and move then fall back to
		 * the record's dependent cursor.
		 */
		protected JDbBufferCursor cursor = null;

		/**
		 * Every move first resets the cursor to this position, so another user moving the same
		 * cursor does not shift this executor.
		 */
		protected int recPosition;

		InactiveForDetailExecutorImpl() {
		}

		/**
		 * Copies every row of the source cursor, from its first row through its current end, into
		 * a new buffer with the same columns. It then positions the copy at the source record's
		 * position, which relies on copied rows keeping the positions they had in the source.
		 */
		InactiveForDetailExecutorImpl(JDbBufferCursor cursor, JRecord record)
			throws DSException {
			JRecordModel rMd = record.getRecordModel();

			dbBufferData = new DbBufferDataFactory().createDbBufferData(
				new RecordModelInfo(rMd.getColDescs()));

			this.cursor = dbBufferData.createCursor();
			this.record = this.cursor.createRecord();

			recPosition = record.getPosition();

			// An empty source returns here, before finish, leaving the executor's record
			// unpositioned.
			if (!cursor.first()) {
				return;
			}

			JRecord copyRecord = cursor.createRecord();
			copyRecord.setPosition(cursor.getPosition());
			copyRecord.refresh();

			while (true) {
				dbBufferData.addRecord(copyRecord);

				int currentPos = cursor.getPosition();
				int endPos = cursor.getCurrentEnd();

				// The row at the current end is added before this check stops the loop; if first
				// is position 0 and the end is 4, rows 0, 1, 2, 3 and 4 are copied.
				if (currentPos == endPos) {
					break;
				}

				cursor.next();
				copyRecord.setPosition(cursor.getPosition());
				copyRecord.refresh();
			}

			dbBufferData.finish();

			this.cursor.setPosition(recPosition);
			this.record.setPosition(recPosition);
			this.record.refresh();
		}

		/**
		 * Forward is judged only by comparing recPosition with the current end, without moving.
		 * Backward repositions the cursor at recPosition and asks whether it is first, so it
		 * leaves the cursor moved. Errors become 220070.
		 */
		private final boolean canMove(boolean forward)
			throws JRScheduleException {
			JDbBufferCursor tCursor = cursor == null ? record.getDependCursor()
				: cursor;

			try {
				if (forward) {
					return recPosition < tCursor.getCurrentEnd();
				} else {
					tCursor.setPosition(recPosition);
					return !tCursor.isFirst();
				}
			} catch (DSException e) {
				throw new JRScheduleException(220070, e);
			}
		}

		/**
		 * Steps from recPosition rather than from wherever the cursor was left, and throws 220065
		 * when the step fails or no row exists that way. On success recPosition, the shared record
		 * and the cursor all point at the new row.
		 */
		private final JRecord move(boolean forward)
			throws JRScheduleException {
			JDbBufferCursor tCursor = cursor == null ? record.getDependCursor()
				: cursor;
			boolean canMove;
			try {
				tCursor.setPosition(recPosition);
				canMove = forward ? tCursor.next() : tCursor.previous();
			} catch (DSException e) {
				throw new JRScheduleException(220065, e);
			}

			if (!canMove) {
				throw new JRScheduleException(220065);
			}

			try {
				recPosition = tCursor.getPosition();
				record.setPosition(recPosition);
			} catch (DSException e) {
				throw new JRScheduleException(220065, e);
			}

			record.refresh();

			return record;
		}

		public boolean hasPrev() throws JRScheduleException {
			return canMove(false);
		}

		public boolean hasNext() throws JRScheduleException {
			return canMove(true);
		}

		public JRecord prev() throws JRScheduleException {
			return move(false);
		}

		public JRecord next() throws JRScheduleException {
			return move(true);
		}

		public JRecord current() {
			return record;
		}

		/**
		 * Failures are only traced, so the buffer is still closed when closing the cursor fails.
		 */
		public void close() {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (DSException e) {
					JRLog.trace(5, e);
					// ignore
				}
			}
			if (dbBufferData != null) {
				try {
					dbBufferData.close();
				} catch (DSException e) {
					JRLog.trace(5, e);
					// ignore
				}
			}

		}
	}

	/**
	 * Starts on the caller's live record with no cursor or buffer of its own, so moves act on that
	 * record's dependent cursor until a seek switches to another cursor.
	 */
	private static class ActiveForDetailExecutorImpl extends
		InactiveForDetailExecutorImpl implements ActiveForDetailExecutor {

		ActiveForDetailExecutorImpl(JRecord currentRecord) {
			record = currentRecord;
			recPosition = record.getPosition();
		}

		/**
		 * Scans the search cursor from its first row, comparing each row with the key through a
		 * RecordComparator built from both record models, and pairs the first match's position
		 * with that cursor. Returns null when the cursor is empty, nothing matches, or a
		 * DSException occurs before a match. The scan leaves the search cursor on the match or the
		 * last row.
		 */
		public SeekInfoForDetail search(SearchInfoForDetail searchInfo) {
			JRLog.trace(5, "ActiveForDetailExecutorImpl.search()..., searchInfo: " + searchInfo);

			JRecord record = searchInfo.getRecord();
			JRecordModel masterRecordModel = record.getRecordModel();
			JRecordModel detailRecordModel = searchInfo.getCursor()
				.getRecordModel();

			RecordComparator comparator = new RecordComparator(masterRecordModel,
				detailRecordModel);

			int index = -1;
			JDbBufferCursor cursor = searchInfo.getCursor();
			SeekInfoForDetail seekInfo = null;
			try {
				JRecord cursorRecord = cursor.createRecord();

				if (!cursor.first()) {
					JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), " +
						"can't move cursor to first, return null.");
					return null;
				}

				cursorRecord.setPosition(cursor.getPosition());
				cursorRecord.refresh();

				while (true) {
					if (comparator.equal(record, cursorRecord)) {
						index = cursorRecord.getPosition();
						JRLog.trace(5, "exists match record, position: " + index);
						seekInfo = new SeekInfoForDetail(cursor, index);
						break;
					}

					// Checked after the comparison, so the last row is still compared; with three
					// rows and a match only in the third, the third position is returned.
					if (cursor.isLast()) {
						JRLog.trace(5, "no match record.");
						break;
					}

					cursor.next();
					cursorRecord.setPosition(cursor.getPosition());
					cursorRecord.refresh();
				}
			} catch (DSException e) {
				JRLog.trace(5, e);
				JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), return -1.");
				return seekInfo;
			}

			JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), return " + seekInfo);			
			
			return seekInfo;
		}

		/**
		 * Replaces cursor, position and record with a new record created on the sought cursor, so
		 * the record object held before is no longer updated. A DSException returns false after
		 * recPosition and cursor have already been replaced.
		 */
		public boolean seek(SeekInfoForDetail seekInfo) {
			JRLog.trace(5, "ActiveForDetailExecutorImpl.seek()..., seekInfo: " + seekInfo);

			if (seekInfo == null) {
				JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), seek info is null, return false.");
				return false;
			}

			recPosition = seekInfo.getIndex();
			cursor = seekInfo.getCursor();

			try {
				record = cursor.createRecord();
				cursor.setPosition(recPosition);
				record.setPosition(recPosition);
				record.refresh();
			} catch (DSException e) {
				JRLog.trace(5, e);
				JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), return: false.");
				return false;
			}

			JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), return: true" );
			return true;
		}

		/**
		 * Left empty, so neither the caller's record cursor nor a cursor adopted through seek is
		 * closed by this executor.
		 */
		public void close() {
		}
	};

	/**
	 * Routes each call to executorHF for header or footer placements or to executorD for detail,
	 * turning DSException into 220068 for has checks and 220065 for moves. While blocked, hasPrev
	 * and hasNext return false and prev and next return null without touching either delegate.
	 */
	private static class InactiveMastDetailExecutorImpl implements
		InactiveMastDetailExecutor {

		protected MastDetailExecutor executorHF;

		protected InactiveForDetailExecutor executorD;

		/**
		 * Stays -1 for the record-only constructor, so close falls into the logged default case
		 * and closes nothing.
		 */
		protected int detailPosition = -1;

		/**
		 * Overwritten by every prev and next, including with null when no record comes back.
		 */
		protected JRecord currentRecord = null;

		/**
		 * Set only by blockRecord and cleared only by unblockRecord, which the active subclass
		 * calls after a successful seek.
		 */
		private boolean blocked = false;

		public InactiveMastDetailExecutorImpl(int detailPosition,
				MastDetailExecutor executorHF, JRecord currentRecord) {
			set(detailPosition, currentRecord);
			this.executorHF = executorHF;
		}

		public InactiveMastDetailExecutorImpl(int detailPosition,
				InactiveForDetailExecutor executorD, JRecord currentRecord) {
			set(detailPosition, currentRecord);
			this.executorD = executorD;
		}

		/**
		 * Holds only currentRecord and starts blocked, with no delegate.
		 */
		public InactiveMastDetailExecutorImpl(JRecord currentRecord) {
			this.currentRecord = currentRecord;
			blockRecord();
		}

		protected void set(int detailPosition, JRecord currentRecord) {
			this.detailPosition = detailPosition;
			this.currentRecord = currentRecord;
		}

		public void blockRecord() {
			blocked = true;
		}

		public boolean isBlockRecord() {
			return blocked;
		}

		protected void unblockRecord() {
			blocked = false;
		}

		public boolean hasPrev() throws JRScheduleException {
			boolean isExists = false;

			if (blocked) {
				return isExists;
			}

			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
			case DETAIL_POSITION_FOOTER:
				try {
					isExists = executorHF.hasPrev();
				} catch (DSException e) {
					throw new JRScheduleException(220068, e);
				}
				break;
			case DETAIL_POSITION_DETAIL:
				isExists = executorD.hasPrev();
				break;
			default:
				JRLog.trace(1, "invalid detail position: "
						+ detailPosition);
			}

			return isExists;
		}

		public boolean hasNext() throws JRScheduleException {
			boolean isExists = false;

			if (blocked) {
				return isExists;
			}

			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
			case DETAIL_POSITION_FOOTER:
				try {
					isExists = executorHF.hasNext();
				} catch (DSException e) {
					throw new JRScheduleException(220068, e);
				}
				break;
			case DETAIL_POSITION_DETAIL:
				isExists = executorD.hasNext();
				break;
			default:
				JRLog.trace(1, "invalid detail position: "
						+ detailPosition);
			}

			return isExists;
		}

		public JRecord prev() throws JRScheduleException {
			JRecord record = null;

			if (blocked) {
				return record;
			}
			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
			case DETAIL_POSITION_FOOTER:
				try {
					record = executorHF.prev();
				} catch (DSException e) {
					throw new JRScheduleException(220065, e);
				}
				break;
			case DETAIL_POSITION_DETAIL:
				record = executorD.prev();
				break;
			default:
				JRLog.trace(1, "invalid detail position: "
						+ detailPosition);
			}

			currentRecord = record;
			return record;
		}

		public JRecord next() throws JRScheduleException {
			JRecord record = null;

			if (blocked) {
				return record;
			}

			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
			case DETAIL_POSITION_FOOTER:
				try {
					record = executorHF.next();
				} catch (DSException e) {
					throw new JRScheduleException(220065, e);
				}
				break;
			case DETAIL_POSITION_DETAIL:
				record = executorD.next();
				break;
			default:
				JRLog.trace(1, "invalid detail position: "
						+ detailPosition);
			}

			currentRecord = record;
			return record;
		}

		public JRecord current() {
			return currentRecord;
		}

		/**
		 * Closes only the delegate for the placement; errors from the header or footer delegate
		 * are traced and ignored.
		 */
		public void close() {
			JRLog.trace(1, "InactiveMastDetailExecutorImpl.close()...");
			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
			case DETAIL_POSITION_FOOTER:
				JRLog.trace(1, "for header/footer executor.");
				try {
					executorHF.close();
				} catch (DSException e) {
					JRLog.trace(5, e);
					// ignore
				}
				break;
			case DETAIL_POSITION_DETAIL:
				JRLog.trace(1, "for detail executor.");
				executorD.close();
				break;
			default:
				JRLog.trace(1, "invalid detail position: "
					+ detailPosition);
			}

			JRLog.trace(1, "End of InactiveMastDetailExecutorImpl.close().");
		}

	}

	/**
	 * The constructors accept only MOpenExecutor and ActiveForDetailExecutor delegates, which is
	 * what lets search, seek and getContextInfo cast executorHF and executorD to those types.
	 */
	private static class ActiveMastDetailExecutorImpl extends
		InactiveMastDetailExecutorImpl implements ActiveMastDetailExecutor {

		public ActiveMastDetailExecutorImpl(int detailPosition,
				MOpenExecutor executorHF, JRecord currentRecord) {
			super(detailPosition, executorHF, currentRecord);
		}

		public ActiveMastDetailExecutorImpl(int detailPosition,
				ActiveForDetailExecutor executorD, JRecord currentRecord) {
			super(detailPosition, executorD, currentRecord);
		}

		/**
		 * Header and footer searches build group search info from the SearchInfo and run it
		 * through the open group executor; detail searches scan the cursor carried in the
		 * SearchInfo. Returns null when nothing matches.
		 */
		public SeekInfo search(SearchInfo sInfo) throws JRScheduleException {
			JRLog.trace(6, "ActiveMastDetailExecutorImpl.search()..., searchInfo: "
						+ sInfo);
			MSchInfo mdSInfo = null;
			boolean searchHF = false;
			SeekInfo seekInfo = null;

			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
				JRLog.trace(1, "search in header executor.");
				searchHF = true;
				mdSInfo = sInfo.getHFSearchInfo(true);
				break;
			case DETAIL_POSITION_FOOTER:
				JRLog.trace(1, "search in footer executor.");
				searchHF = true;
				mdSInfo = sInfo.getHFSearchInfo(false);
				break;
			case DETAIL_POSITION_DETAIL:
				JRLog.trace(1, "search in detail executor.");
				SearchInfoForDetail dsInfo = sInfo.getDSearchInfo();
				SeekInfoForDetail dseekInfo = ((ActiveForDetailExecutor) executorD)
					.search(dsInfo);
				if (dseekInfo != null) {
					JRLog.trace(1, "create seek info for: " + dseekInfo);
					seekInfo = new SeekInfo(dseekInfo);
				} else {
					JRLog.trace(1, "no match record.");
				}

				break;
			default:
				JRLog.trace(1, "invalid detail position: "
					+ detailPosition);
			}

			if (searchHF) {
				JRLog.trace(1, "create seek info for header/footer executor.");
				MOpenExecutor moExe = (MOpenExecutor) executorHF;
				MSInfo mdSeekInfo = null;
				try {
					mdSeekInfo = moExe.search(mdSInfo);
				} catch (DSException e) {
					throw new JRScheduleException(220069,
						e);
				}
				if (mdSeekInfo != null) {
					JRLog.trace(1, "create seek info for: " + mdSeekInfo);
					seekInfo = new SeekInfo(mdSeekInfo);
				} else {
					JRLog.trace(1, "no match record.");
				}
			}

			JRLog.trace(6, "End of ActiveMastDetailExecutorImpl.search(), return: " + seekInfo);
			
			return seekInfo;
		}

		/**
		 * Unblocks on success. Only the detail branch refreshes currentRecord from the delegate;
		 * after a header or footer seek, current() still returns the record held before.
		 */
		public boolean seek(SeekInfo seekInfo) throws JRScheduleException {
			JRLog.trace(6, "ActiveMastDetailExecutorImpl.seek()..., seekInfo: " + seekInfo);
			boolean success = false;
			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
			case DETAIL_POSITION_FOOTER:
				JRLog.trace(1, "seek in header/footer executor.");
				MOpenExecutor executor = (MOpenExecutor) executorHF;
				try {
					success = executor.seek(seekInfo.getHeaderFooterInfo());
				} catch (DSException e) {
					throw new JRScheduleException(220066, e);
				}
				break;
			case DETAIL_POSITION_DETAIL:
				JRLog.trace(1, "seek in detail executor.");
				success = ((ActiveForDetailExecutor) executorD).seek(seekInfo.getDetailInfo());
				if (success) {
					currentRecord = executorD.current();
				}
				break;
			default:
				JRLog.trace(1, "invalid detail position: "
					+ detailPosition);
			}

			if (success) {
				unblockRecord();
			}

			JRLog.trace(6, "End of ActiveMastDetailExecutorImpl.seek(), return: " + success);			
		
			return success;
		}

		/**
		 * Only header and footer placements have a group context; detail placements return null.
		 */
		public MasterDetailContext getContextInfo() {
			MasterDetailContext context = null;
			switch (detailPosition) {
			case DETAIL_POSITION_HEADER:
			case DETAIL_POSITION_FOOTER:
				MContextInfo mci = ((MOpenExecutor) executorHF)
					.getContextInfo();
				context = new MasterDetailContext(mci);
				break;
			default:
			}

			return context;
		}

	}

}
