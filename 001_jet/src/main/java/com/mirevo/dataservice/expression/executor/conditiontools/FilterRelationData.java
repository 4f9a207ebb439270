/*
 * Presents a filtered view of another relation and tests the condition lazily. Matching source row
 * IDs are found only when cursors ask for them, and are cached in one shared list. Each LazyRowID
 * cursor reads that list through a 1-based index, where 0 is before the first row and size + 1 is
 * after the last. When a cursor runs past the cached rows, it tests either the next source rows
 * one at a time (filterOneData) or all the rest at once (fillAll). Both helpers step a single
 * source cursor under one lock, so matches are appended in source order. A cancel sets a flag that
 * stops filtering and makes most cursor calls throw.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.util.IntList;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.Int2DimensionArrayList;

/**
 * Tuples and metadata come straight from the source, so a filtered row is read by initialising a
 * source-shaped tuple with one of the cached row IDs.
 */
public final class FilterRelationData extends ARelationData implements JCancelListener
{
	private DSLog logger;
	/**
	 * Relation being filtered; onClose closes it only when closeSource is true.
	 */
	private IRelationData source;
	private RelationMetaData metaData;
	/**
	 * Single cursor over the source, shared by all LazyRowID instances; its position marks how far
	 * filtering has got, and it is advanced only inside the locked filtering loops.
	 */
	private IRowID sourceRowID;
	private TupleFilterTool filterTool;
	/**
	 * Reusable tuple that each candidate source row is loaded into before the condition is tested.
	 */
	private ITuple sourceTuple;
	/**
	 * Set once the source cursor has been exhausted, meaning rowIDs holds every matching row and
	 * no more filtering is needed.
	 */
	private boolean allFiltered;
	private boolean closeSource;
	/**
	 * Set by cancel; the filtering loops stop at their next row and most cursor methods then throw
	 * a DSException carrying their own code.
	 */
	private boolean canceled;
	/**
	 * Matching source row IDs in source order; cursor position n refers to element n - 1.
	 */
	private IntList rowIDs;
	/**
	 * Monitor guarding rowIDs and the source cursor; Java monitors are reentrant, so locked
	 * methods may call fillAll or afterLast, which take it again.
	 */
	private Object lock;

    public FilterRelationData(String name, IRelationData relationData, ITupleExpression conditionExpression,
		IFormulaExecutor globalFormulaExecutor, AttributeContainer attrContainer, DSLog logger, boolean closeSource)
		throws DSException
	{
		super(name);
		this.lock = new Object();
		this.closeSource = closeSource;
		this.logger = logger;
		this.source = relationData;
		this.metaData = ((RelationMetaData) relationData.getMetaData());
		this.sourceRowID = relationData.createRowID();
		this.sourceTuple = relationData.createTuple();
		this.rowIDs = new Int2DimensionArrayList();
		
		// The condition is prepared against the source's metadata, because the filtered relation
		// keeps the source's column layout.
		this.filterTool = TupleFilterTool.newInstance(conditionExpression, this.metaData, globalFormulaExecutor, attrContainer);
		this.allFiltered = false;
		this.canceled = false;
		
		// Parked before the first row so the first next() in the filtering loops lands on the
		// first source row.
		this.sourceRowID.beforeFirst();
	}
    
    /**
     * Only records the cancel; a running fillAll or filterOneData notices it at its next check,
     * after advancing the source. A null event fails only when assertions are enabled.
     */
    public void cancel(CancelEvent event) throws DSException
    {
    	if (event == null) { assert false : "Cancel Event was null"; }
    	this.canceled = true;
    }

    protected ITuple createTupleReal() throws DSException
    {
        return this.source.createTuple();
    }

	/**
	 * Releases the shared source tuple and, under the lock, the cached row list; the source itself
	 * is closed only when closeSource was passed as true.
	 */
	protected void onClose() throws DSException
	{
		this.sourceRowID = null;
		this.sourceTuple.close();
		this.source.removeTuple(this.sourceTuple);
		synchronized (this.lock)
		{
			this.rowIDs.clear();
			this.rowIDs.close();
		}
		if (this.closeSource)
			this.source.close();
	}

	public JRelationMetaData getMetaData() throws DSException
	{
		return this.metaData;
	}
	
	/**
	 * Each call returns its own cursor, but all cursors share the cache and the source position,
	 * so rows filtered through one are visible to the others.
	 */
	public IRowID createRowID() throws DSException
	{
	    if (this.canceled)
	    	throw new DSException(5103, new Object[] { "action has been canceled, calling error" });
	    return new LazyRowID();
	}

    public int getType() throws DSException
    {
        // Returns a constant type code that does not depend on the source.
        return 67108876;
    }

    /**
     * Checks the cheap source emptiness first; otherwise a fresh cursor's first() filters only
     * until one match is found or the source runs out.
     */
    public boolean isEmpty() throws DSException
    {
        if (!this.source.isEmpty())
        {
            LazyRowID rowID = new LazyRowID();
            if (rowID.first())
            {
                rowID.beforeFirst();
                return false;
            }
        }
        return true;
    }

    public long getIOTime()
    {
        return 0;
    }

	/**
	 * Cursor whose only own state is its index into the shared rowIDs list; all filtering it
	 * triggers goes through the enclosing relation.
	 */
	private class LazyRowID implements IRowID
	{
		private int index;

		public LazyRowID() throws DSException
		{
			FilterRelationData.this.allFiltered = false;
			this.index = 0;
		}
		
		public int getCurrentRowID() throws DSException
		{
			// Precondition: index is 1 through rowIDs.size(); e.g. index 3 returns list element 2,
			// the third matching source row ID.
			return FilterRelationData.this.rowIDs.get(this.index - 1);
		}

		public boolean currentRowIDIsAvailable() throws DSException
		{
			boolean ret = true;

		    if (FilterRelationData.this.canceled)
		    	return false;

			// Before-first, or a negative index, counts as unavailable and is normalised to 0.
			if (this.index <= 0)
			{
				ret = false;
				beforeFirst();
				return ret;
			}

			synchronized (FilterRelationData.this.lock)
			{
			  // Past the cached rows: if filtering is incomplete it is finished and the cursor
			  // moved to size + 1, so the result is false either way; e.g. with 3 cached rows,
			  // index 4 gives false.
			  if (this.index > FilterRelationData.this.rowIDs.size())
			  {
			    if (FilterRelationData.this.allFiltered);
			    else
			    {
				      fillAll();
				      afterLast();
			    }
			    ret = false;
			  }
			}

			return ret;
		}

		public IntList getRowIDs() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5104, new Object[] { "action has been canceled, calling error" });
            // Returns the live shared list, which may still grow while filtering is incomplete.
            return FilterRelationData.this.rowIDs;
		}
		
		public int size() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5105, new Object[] { "action has been canceled, calling error" });
            // The size needs the whole filtered result, so filtering is finished first.
            if (!FilterRelationData.this.allFiltered)
              fillAll();
            return FilterRelationData.this.rowIDs.size();
		}
		
		public boolean next() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5106, new Object[] { "action has been canceled, calling error" });
			synchronized (FilterRelationData.this.lock)
			{
			  // Cached rows beyond the current position are served without touching the source.
			  if (this.index < FilterRelationData.this.rowIDs.size())
			  {
			    this.index += 1;
			    return true;
			  }

			  if (FilterRelationData.this.allFiltered) {
			    return false;
			  }
			  // At the end of the cache, source rows are tested until one matches; the match is
			  // appended, so index + 1 points at it.
			  if (filterOneData())
			  {
			    this.index += 1;
			    return true;
			  }

			  return false;
			}
		}

		public void beforeFirst() throws DSException
		{
	        if (FilterRelationData.this.canceled)
	            throw new DSException(5107, new Object[] { "action has been canceled, calling error" });
			this.index = 0;
		}

		public void afterLast() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5108, new Object[] { "action has been canceled, calling error" });
            if (!FilterRelationData.this.allFiltered)
                fillAll();
			// One past the last filtered row, the value isAfterLast tests for.
			this.index = (FilterRelationData.this.rowIDs.size() + 1);
		}

		public boolean first() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5109, new Object[] { "action has been canceled, calling error" });
			synchronized (FilterRelationData.this.lock)
			{
			  // Reuses the first cached match if there is one; otherwise filters just far enough
			  // to find one.
			  if (FilterRelationData.this.rowIDs.size() >= 1)
			  {
			    this.index = 1;
			    return true;
			  }

			  if (FilterRelationData.this.allFiltered) {
			    return false;
			  }
			  if (filterOneData())
			  {
			    this.index = 1;
			    return true;
			  }
			  return false;
			}
		}

		public boolean isAfterLast() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5120, new Object[] { "action has been canceled, calling error" });
			synchronized (FilterRelationData.this.lock)
			{
			  // Compared with the cache size as it stands; filtering is not advanced here.
			  if (this.index == FilterRelationData.this.rowIDs.size() + 1) {
			    return true;
			  }
			  return false;
			}
		}

		public boolean isBeforeFirst() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5121, new Object[] { "action has been canceled, calling error" });
			return this.index == 0;
		}

		public boolean isFirst() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5122, new Object[] { "action has been canceled, calling error" });
			return this.index == 1;
		}

		public boolean isLast() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5123, new Object[] { "action has been canceled, calling error" });
            // Filtering is finished first so that the last cached row is not mistaken for the last
            // matching row.
            if (!FilterRelationData.this.allFiltered)
                fillAll();
			synchronized (FilterRelationData.this.lock)
			{
			  if (this.index == FilterRelationData.this.rowIDs.size()) {
			    return true;
			  }
			  return false;
			}
		}

		public boolean last() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5124, new Object[] { "action has been canceled, calling error" });
            // The last row is only known once every source row has been tested.
            if (!FilterRelationData.this.allFiltered)
                fillAll();
			synchronized (FilterRelationData.this.lock)
			{
			  if (FilterRelationData.this.rowIDs.size() > 0)
			  {
			    this.index = FilterRelationData.this.rowIDs.size();
			    return true;
			  }
			  return false;
			}
		}

		public boolean previous() throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5125, new Object[] { "action has been canceled, calling error" });
            if (!FilterRelationData.this.allFiltered)
            {
                // While filtering is incomplete this steps back no further than 0; true means a
                // valid row remains.
                if (this.index > 0)
                {
                    this.index -= 1;
                    return this.index > 0;
                }
                else
                {
                    return false;
                }
            }
            else
            {
            	// With the full list known, true means a valid row remains; stepping from 1 gives
            	// 0 and false; from 0 it stays at 0.
            	if (this.index > 0)
            		this.index -= 1;
                if (this.index > 0)
                	return true;
                else
                	return false;
            }
		}

		public boolean relative(int offset) throws DSException
		{
            if (FilterRelationData.this.canceled)
                throw new DSException(5126, new Object[] { "action has been canceled, calling error" });
			// Negative offsets may go back as far as 0 (before first) and otherwise fail without
			// moving; e.g. index 2 with offset -2 gives 0 and true, while offset -3 gives false.
			if (offset < 0)
			{
				if (this.index + offset >= 0)
				{
					this.index += offset;
					return true;
				}

				return false;
			}

			if (offset > 0)
			{
				synchronized (FilterRelationData.this.lock)
				{
				  // Positive moves stay within the cache when they can; otherwise filtering is
				  // finished and the test repeated. E.g. index 2, 5 cached rows, offset 4: 6 < 6
				  // fails, fillAll runs, and with 7 rows the cursor moves to 6.
				  if (this.index + offset < FilterRelationData.this.rowIDs.size() + 1)
				  {
				    this.index += offset;
				    return true;
				  }

				  if (FilterRelationData.this.allFiltered);
				  else {
				    fillAll();
				  }if (this.index + offset < FilterRelationData.this.rowIDs.size() + 1)
				  {
				    this.index += offset;
				    return true;
				  }

				  return false;
				}
			}

			// An offset of 0 leaves the cursor in place and reports success.
			return true;
		}

        public int getPosition(int rowID)
        {
            if (FilterRelationData.this.canceled)
                throw new RuntimeException("5030 cancel happened, calling error");
            // Searches the list for rowID and returns its 1-based position, or a negative value if absent.
            int listIndex = FilterRelationData.this.rowIDs.indexOf(rowID);
            return listIndex < 0 ? listIndex : listIndex + 1;
        }
        
        /**
         * Fetch tuning, warnings, extent and isFinished are not supported by this cursor; each
         * such call throws UnsupportedOperationException.
         */
        public void setFetchDirection(int direction) throws DSException
        {
            throw new UnsupportedOperationException();
        }

        public void setFetchSize(int fetchSize) throws DSException
        {
            throw new UnsupportedOperationException();
        }

        public void clearWarnings() throws DSException
        {
            throw new UnsupportedOperationException();
        }

        public void getWarnings() throws DSException
        {
            throw new UnsupportedOperationException(); 
        }

        public int getFetchDirection() throws DSException
        {
            throw new UnsupportedOperationException();          
        }

        public int getFetchSize() throws DSException
        {
            throw new UnsupportedOperationException();
        }

        public long getExtent() throws DSException
        {
            throw new UnsupportedOperationException();
        }

        public void setPosition(long pos) throws DSException
        {
            if (FilterRelationData.this.canceled)
                throw new DSException(5127, new Object[] { "action has been canceled, calling error" });
			synchronized (FilterRelationData.this.lock)
			{
			  // A target beyond the cache finishes filtering; if it is still beyond the last match
			  // the cursor goes after-last, e.g. pos 9 with 7 matches gives index 8.
			  if (pos > FilterRelationData.this.rowIDs.size())
			  {
			    if (!FilterRelationData.this.allFiltered)
			      fillAll();
			    if (pos > FilterRelationData.this.rowIDs.size())
			      afterLast();
			    else
			      this.index = (int)pos;
			  }
			  else if (pos < 0L)
			  {
			    // Negative positions clamp to before-first.
			    beforeFirst();
			  }
			  else
			  {
			    this.index = (int)pos;
			  }
			}
        }

        public long getPosition() throws DSException
        {
            if (FilterRelationData.this.canceled)
                throw new DSException(5128, new Object[] { "action has been canceled, calling error" });
            return this.index;
        }

        public int getRowID(int pos) throws DSException
        {
            if (FilterRelationData.this.canceled)
                throw new DSException(5129, new Object[] { "action has been canceled, calling error" });
            synchronized (FilterRelationData.this.lock)
            {
            	// Positions past the end return the last matching row ID and negative positions
            	// the first, rather than failing; positions 1 to size map to element pos - 1.
            	if (pos > FilterRelationData.this.rowIDs.size())
            	{
					if (!FilterRelationData.this.allFiltered)
						fillAll();
					if (pos > FilterRelationData.this.rowIDs.size())
						return FilterRelationData.this.rowIDs.get(FilterRelationData.this.rowIDs.size() - 1);
					else
						return FilterRelationData.this.rowIDs.get(pos - 1);
            	}
            	else if (pos < 0)
            	{
            		return FilterRelationData.this.rowIDs.get(0);
            	}
            	else
            	{
            		return FilterRelationData.this.rowIDs.get(pos - 1);
            	}
            }
        }

        public boolean isFinished()
        {
            throw new UnsupportedOperationException();
        }

        // Filters all remaining source rows into the row ID list.
        private void fillAll() throws DSException
        {
            if (!FilterRelationData.this.allFiltered)
            {
                synchronized (FilterRelationData.this.lock)
                {
                    // Each source row reached is loaded into the shared tuple by its row ID and
                    // kept only if the condition accepts it.
                    while (FilterRelationData.this.sourceRowID.next())
                    {
                        if (FilterRelationData.this.canceled)
                        {
                            FilterRelationData.this.logger.info(5120, new Object[] { "cancel happend, filter stop at " + new Date(System.currentTimeMillis()) });
                            // Returning here leaves allFiltered false, so a later call would
                            // resume from the current source position.
                            return;
                        }
                        // The source cursor's own position is turned back into a source row ID,
                        // which is what rowIDs stores.
                        int sourceRowID = FilterRelationData.this.sourceRowID.getRowID((int) FilterRelationData.this.sourceRowID.getPosition());
                        FilterRelationData.this.sourceTuple.init(sourceRowID);
                        if (FilterRelationData.this.filterTool.filteTuple(FilterRelationData.this.sourceTuple))
                            FilterRelationData.this.rowIDs.add(sourceRowID);
                    }
                    // Reached only when the source cursor is exhausted.
                    FilterRelationData.this.allFiltered = true;
                }
                FilterRelationData.this.logger.debug("filteAllData() Filtered record size: " + FilterRelationData.this.rowIDs.size());
            }
        }

        // Advances the source until the next matching row is found; returns false when none is left.
        private boolean filterOneData() throws DSException
        {
            if (!FilterRelationData.this.allFiltered)
            {
                    synchronized (FilterRelationData.this.lock)
                    {
                        while (true)
                        {
                            // Source exhausted: filtering is marked complete and the method falls
                            // through to return false.
                            if (!FilterRelationData.this.sourceRowID.next())
                            {
                                FilterRelationData.this.allFiltered = true;
                                break;
                            }
                            // The cancel check comes after next(), so the row just reached is left
                            // untested.
                            if (FilterRelationData.this.canceled)
                            {
                                FilterRelationData.this.logger.info(5121, new Object[] { "cancel happend, filter stop at " + new Date(System.currentTimeMillis()) });
                                return false;
                            }
                            int sourceRowID = FilterRelationData.this.sourceRowID.getRowID((int) FilterRelationData.this.sourceRowID.getPosition());
                            FilterRelationData.this.sourceTuple.init(sourceRowID);
                            if (FilterRelationData.this.filterTool.filteTuple(FilterRelationData.this.sourceTuple))
                            {
                                // Stops at the first match; the caller's index + 1 now refers to
                                // it.
                                FilterRelationData.this.rowIDs.add(sourceRowID);
                                return true;
                            }
                        }
                    }
                // Logged only when the source ran out without another match.
                FilterRelationData.this.logger.debug("filterOneData() Filtered record size: " + FilterRelationData.this.rowIDs.size());
                return false;
            }
            return false;
        }
    }
}
