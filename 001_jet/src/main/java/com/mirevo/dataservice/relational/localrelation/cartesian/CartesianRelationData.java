package com.mirevo.dataservice.relational.localrelation.cartesian;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;

/**
 * 
 * This data just for local cartesian
 * 
 */
public final class CartesianRelationData extends ARelationData implements JCancelListener
{
	private JRelationMetaData metaData;
	private boolean cancelled;
	private int rowCount;
	private IRelationData leftData;
	private IRelationData rightData;
	private int leftSize;
	private int rightSize;
	private long ioTime;
	/**
	 * Column indexes in this class are 1-based, so loops start at minimumIndex and stored
	 * positions add it back.
	 */
	private DSLog logger = DSLog.getDSLog(CartesianRelationData.class.getName());
	/**
	 * The size that createRowID().size() reports when an input's row count is unknown; the name is
	 * kept as it stands.
	 */
	private final int unknownColumnCount = -1;
	private final int minimumIndex = 1;
	private final int defaultCount = 0;
	/**
	 * Marks sizes and row count not yet computed, and is also what findColumnIndex returns on a
	 * miss.
	 */
	private final int unsetValue = -1;

	/**
	 * 
	 * @param key
	 *            relational identifier
	 * @param leftData
	 *            input data 1
	 * @param rightData
	 *            input data 2
	 * @param metaData
	 *            relational metadata describe data 1 and data 2
	 * @param env
	 *            expression env
	 * @throws DSException
	 */
	public CartesianRelationData(String key, IRelationData leftData, IRelationData rightData,
						JRelationMetaData metaData, IExpressionExecutorEnv env)
					throws DSException
	{
		super(key);
		logger.debug("Cartesian data init start");

		if (leftData == null)
		{
			throw new IllegalArgumentException("input relation data 1 was null");
		}

		this.leftData = leftData;

		if (rightData == null)
		{
			throw new IllegalArgumentException("input relation data 2 was null");
		}

		this.rightData = rightData;

		if (metaData == null)
		{
			throw new IllegalArgumentException("input relation metadata was null");
		}

		// vaildate metadata
		this.validateMetaData(metaData, leftData.getMetaData(), rightData.getMetaData());
		// set metadata
		this.metaData = metaData;
		// unset sizeOf data 1
		this.leftSize = unsetValue;
		// unset sizeOf data 2
		this.rightSize = unsetValue;
		// unset rowCount
		this.rowCount = unsetValue;
		// not cancelled
		this.cancelled = false;
		logger.debug("Cartesian data init end");

	}

	/**
	 * Validate meta data
	 * 
	 * @param outMeta
	 *            output metadata
	 * @param leftMeta
	 *            metadata for left input data
	 * @param rightMeta
	 *            metadata for right input data
	 * @throws DSException
	 *             if reading metadata fails
	 */
	private void validateMetaData(JRelationMetaData outMeta, JRelationMetaData leftMeta,
						JRelationMetaData rightMeta)
					throws DSException
	{
		// check input metadata is empty
		if (leftMeta.getColumnCount() < this.minimumIndex)
		{
			throw new IllegalArgumentException("input relation 1 metadata has no column");
		}

		if (rightMeta.getColumnCount() < this.minimumIndex)
		{
			throw new IllegalArgumentException("input relation 2 metadata has no column");
		}

		if (outMeta.getColumnCount() < this.minimumIndex)
		{
			throw new IllegalArgumentException("end metadata has no column");
		}

		// index of the output column in an input metadata
		int rci = -1;

		String attributeName = null;

		// print debug log
		this.logMetaData("input meta1: ", leftMeta);
		this.logMetaData("input meta2: ", rightMeta);
		this.logMetaData("output meta: ", outMeta);
	
		for (int i = this.minimumIndex; i <= outMeta.getColumnCount(); i++)
		{
			attributeName = outMeta.getAttribute(i).getAliasName();

			// peekup column in the inputMetas, and output debug log
			if (((rci = findColumnIndex(attributeName, leftMeta)) != unsetValue) && ((rci = findColumnIndex(attributeName, rightMeta)) != unsetValue))
			{
				throw new IllegalStateException("attribute : " + attributeName + " exits in input meta1 and meta2");
			}

			if (((rci = findColumnIndex(attributeName, leftMeta)) == unsetValue) && ((rci = findColumnIndex(attributeName, rightMeta)) == unsetValue))
			{
				logger.debug("can not found column : " + attributeName + " in input metadata 1: " + leftMeta.getAliasName());
				logger.debug("can not found column : " + attributeName + " in input metadata 2: " + rightMeta.getAliasName());
			}

			// rci holds the last lookup done in the condition above; a miss leaves it at -1, which
			// fails this check.
			if (rci < this.minimumIndex)
			{
				/* can not found column */
				throw new IllegalArgumentException("can not found column : " + attributeName);
			}
		}
	}

	/**
	 * 
	 * @param key
	 *            identifier
	 * @param meta
	 *            input meta for seeking
	 * @return index by identifier, or -1 if can not found this identifier
	 * @throws DSException
	 */
	private int findColumnIndex(String key, JRelationMetaData meta)
					throws DSException
	{
		JAttribute[] attrs;
		// Copies attributes into a 0-based array, so a hit at array slot i is returned as column i
		// + 1.
		attrs = new JAttribute[meta.getColumnCount()];

		/* read attribute */
		for (int i = this.minimumIndex; i <= meta.getColumnCount(); i++)
		{
			attrs[i - this.minimumIndex] = meta.getAttribute(i);
		}

		/* seek index */
		for (int i = 0; i < attrs.length; i++)
		{
			if (key.equals(attrs[i].getAliasName()))
				return i + this.minimumIndex;
		}

		return unsetValue;
	}

	/**
	 * Print meta info into log
	 * 
	 * @param info
	 *            label to identify metadata
	 * @param metaData
	 *            JRelation metadata
	 */
	private void logMetaData(String info, JRelationMetaData metaData)
					throws DSException
	{
		StringBuffer sb = new StringBuffer();
		sb.append(info + "[");

		for (int i1 = 1; i1 <= metaData.getColumnCount(); i1++)
		{
			sb.append(metaData.getAttribute(i1).getAliasName());

			if (i1 < metaData.getColumnCount())
				sb.append(",");
		}

		sb.append("]");
		logger.debug(sb.toString());
	}

	protected ITuple createTupleReal()
					throws DSException
	{
		// throw exception if statue was cancelled
		if (cancelled)
			throw new IllegalStateException("cancel happend, calling error");

		return new CartesianTuple();
	}

	@Override
	protected void onClose()
					throws DSException
	{
		if (leftData != null)
		{
			// Each input is closed at most once and the field cleared under its lock, so a second
			// onClose skips it.
			synchronized (leftData)
			{
				if (!leftData.isClosed())
				{
					leftData.close();
				}

				leftData = null;
			}
		}

		if (rightData != null)
		{
			synchronized (rightData)
			{
				if (!rightData.isClosed())
				{
					rightData.close();
				}

				rightData = null;
			}
		}

		this.metaData = null;
	}

	public void cancel(CancelEvent cancelEvent)
					throws DSException
	{
		if (cancelEvent == null)
		{
			throw new IllegalArgumentException("CancelEvent was null");
		}

		this.cancelled = true;
	}

	public JRelationMetaData getMetaData()
					throws DSException
	{
		// throw exception if statue was cancelled
		if (cancelled)
			throw new IllegalStateException("cancel happend, calling error");

		return this.metaData;
	}

	public IRowID createRowID()
					throws DSException
	{
		// throw exception if statue was cancelled
		if (cancelled)
			throw new IllegalStateException("cancel happend, calling error");

		if (rowCount == unsetValue)
		{
			rowCount = this.computeRowCount();
		}

		// rowCount + 1 is passed as the upper bound; an empty product yields bound 1.
		return BaseRowID.createRowID(0, this.rowCount + this.minimumIndex);
	}

	/**
	 * 
	 * @return rowCount of this relation
	 * @throws DSException
	 *             if reading the row ids of left data or right data fails
	 */
	private int computeRowCount()
					throws DSException
	{
		// Sizes are cached after the first call, so each input's createRowID is queried only until
		// its size is known.
		if (leftSize == unsetValue)
		{
			// check what leftData is unknow rows
			if (leftData.createRowID().size() == unknownColumnCount)
			{
				throw new IllegalStateException("can not get first data size, is unknow size");
			}

			leftSize = leftData.createRowID().size();
		}

		if (rightSize == unsetValue)
		{
			// check what rightData is unknown row count
			if (rightData.createRowID().size() == unknownColumnCount)
			{
				throw new IllegalStateException("can not get first data size, is unknow size");
			}

			rightSize = rightData.createRowID().size();
		}

		// either leftData or rightData is empty, return 0
		if ((leftSize == defaultCount) || (rightSize == defaultCount))
			return defaultCount;

		// int multiplication; 50,000 x 50,000 rows exceeds Integer.MAX_VALUE and wraps.
		return leftSize * rightSize;
	}

	public int getType()
					throws DSException
	{
		return 67108879;
	}

	/**
	 * return true if leftData or rightData was empty, or row count is 0
	 */
	public boolean isEmpty()
					throws DSException
	{
		// throw exception if statue was cancelled
		if (cancelled)
			throw new IllegalStateException("cancel happend, calling error");

		// Checking emptiness of the inputs first avoids computeRowCount, which throws when an
		// input size is unknown.
		if ((leftData.isEmpty()) || (rightData.isEmpty()))
			return true;

		if (rowCount == unsetValue)
		{
			rowCount = this.computeRowCount();
		}

		// rowCount is 0 return true
		if (rowCount == defaultCount)
			return true;

		return false;
	}

	public long getIOTime()
	{
		// can't calling after cancelled
		if (cancelled)
			return unsetValue;

		return this.ioTime;
	}

	/**
	 * Cartesian tuple
	 * 
	 */
	private class CartesianTuple extends ATuple
	{
		// source tuple of each output column
		private ITuple[] tuples;
		// indexies of column
		private int[] columnIndexes;
		// row position in left data
		private int leftRowPos;
		// row position in right data
		private int rightRowPos;
		// 
		private int leftQuotient;
		// column read last, used by wasNull
		private int lastColumn;

		private ITuple leftTuple;

		private ITuple rightTuple;
		
		private IRowID leftRowId;
		
		private IRowID rightRowId;

		/**
		 * create Cartesion core tuple , recoding left and right tuple
		 * 
		 * @throws DSException
		 */
		public CartesianTuple()
						throws DSException
		{
			super();
			// create left and right tuple
			leftTuple = leftData.createTuple();
			rightTuple = rightData.createTuple();
			// create left and right rowIDs
			leftRowId = leftData.createRowID();
			rightRowId = rightData.createRowID();
			// create source tuple and column index for each output column
			tuples = new ITuple[metaData.getColumnCount() + minimumIndex];
			columnIndexes = new int[metaData.getColumnCount() + minimumIndex];

			for (int i = minimumIndex; i <= metaData.getColumnCount(); i++)
			{
				String alias = metaData.getAttribute(i).getAliasName();
				int ri = -1;

				// find tuple and index
				if ((ri = findColumnIndex(alias, leftData.getMetaData())) == unsetValue)
				{
					if ((ri = findColumnIndex(alias, rightData.getMetaData())) == unsetValue)
					{
						throw new DSException(12001, new Object[] { "can not found column: " + alias + " in input relation" });
					}
					else
					{
						tuples[i] = rightTuple;
						columnIndexes[i] = ri;
					}
				}
				else
				{
					tuples[i] = leftTuple;
					columnIndexes[i] = ri;
				}
			}
		}

		public void init(int rowIndex)
						throws DSException
		{
			this.checkRowId(rowIndex);
			// Maps a 1-based output row to 1-based left and right rows, right varying fastest.
			// With rightSize 3: row 5 gives quotient 1, remainder 2, so left 2, right 2; row 6
			// gives quotient 2, remainder 0, so left 2, right 3. Relies on rightSize being set by
			// an earlier createRowID or isEmpty call.
			leftQuotient = rowIndex / rightSize;

			if (rowIndex % rightSize != 0)
			{
				leftRowPos = leftQuotient + minimumIndex;
				rightRowPos = rowIndex - rightSize * leftQuotient;
			}
			else
			{
				leftRowPos = leftQuotient;
				rightRowPos = rowIndex - rightSize * (leftQuotient - minimumIndex);
			}

			// Positions move before the tuples are re-initialized so each tuple reads the current
			// row id of its side.
			leftRowId.setPosition(leftRowPos);
			rightRowId.setPosition(rightRowPos);
			leftTuple.init(leftRowId.getCurrentRowID());
			rightTuple.init(rightRowId.getCurrentRowID());
		}

		private void checkRowId(int rid)
						throws DSException
		{
			if ((rid < minimumIndex) && (rid > rowCount))
			{
				throw new DSException(12002, new Object[] { "input row id out of bounds : " + rid });
			}
		}

		public void close()
						throws DSException
		{
			tuples = null;
			columnIndexes = null;
			leftRowId = null;
			rightRowId = null;
			leftTuple=null;
			rightTuple=null;
		}

		public JRelationMetaData getMetaData()
						throws DSException
		{
			return metaData;
		}

		public int dataType(int i)
						throws DSException
		{
			return metaData.getColumnType(i);
		}

		public BigDecimal getBigDecimal(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getBigDecimal(columnIndexes[i]);
		}

		public Blob getBlob(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getBlob(columnIndexes[i]);
		}

		public boolean getBoolean(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getBoolean(columnIndexes[i]);
		}

		public byte getByte(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getByte(columnIndexes[i]);
		}

		public byte[] getBytes(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getBytes(columnIndexes[i]);
		}

		public Clob getClob(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getClob(columnIndexes[i]);
		}

		public Date getDate(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getDate(columnIndexes[i]);
		}

		public double getDouble(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getDouble(columnIndexes[i]);
		}

		public float getFloat(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getFloat(columnIndexes[i]);
		}

		public int getInt(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getInt(columnIndexes[i]);
		}

		public long getLong(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getLong(columnIndexes[i]);
		}

		public Object getObject(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getObject(columnIndexes[i]);
		}

		public short getShort(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getShort(columnIndexes[i]);
		}

		public String getString(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getString(columnIndexes[i]);
		}

		public Time getTime(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getTime(columnIndexes[i]);
		}

		public Timestamp getTimeStamp(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getTimeStamp(columnIndexes[i]);
		}

		public boolean isNull(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].isNull(columnIndexes[i]);
		}

		public boolean wasNull()
						throws DSException
		{
			// Delegates to whichever input tuple served the most recent getter or isNull, so it
			// must follow such a call.
			return tuples[lastColumn].wasNull();
		}

		public IRelationData getRelationData(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getRelationData(columnIndexes[i]);
		}

		public Array getArray(int i)
						throws DSException
		{
			lastColumn = i;
			return tuples[i].getArray(columnIndexes[i]);
		}
	}
}
