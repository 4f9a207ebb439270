package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;
import jet.util.RandomInputable;

public class RSTRecord implements JRecord
{
	/** 定义error,warn,info,debug的日志操作类. */
	private static DSLog logger = DSLog.getDSLog(RSTRecord.class.getName());
	
	/** 引用RSTDbBufferCursor数据库游标对象.
	 * @see #RSTRecord(cursor,buffer,values)
	 * @see #RSTRecord(cursor,info,input,offset,dataOffset,constantCells,format,includeSize4)
	 * @see #getDependCursor()*/
	private final RSTDbBufferCursor cursor;

	/** DbValue类型的数组,用于存储字段值.
	 * @see #RSTRecord(cursor,buffer,values)
	 * @see #RSTRecord(cursor,info,input,offset,dataOffset,constantCells,format,includeSize4)
	 * @see #getCell(index)
	 * @see #getCell(desc)
	 * @see #getValueArray()
	 * @see #getCell(columnName)
	 * @see #columnIndex(columnName)
	 * @see #columnCount()
	 * @see #refresh(boolean)
	 * @see #getValue(index)
	 * @see #getValue(columnName)
	 * @see #resetConstants()*/
	private final DbValue[] cells;	 

	/** DbValue类型的数组,用于临时变量.
	 * @see #RSTRecord(cursor,buffer,values)
	 * @see #RSTRecord(cursor,info,input,offset,dataOffset,constantCells,format,includeSize4)*/
	private final DbValue[] scratchCells;

	/** DbValue类型的数组,用于存放常值.
	 * @see #RSTRecord(cursor,buffer,values)
	 * @see #getConstantValue()
	 * @see #close()*/
	private DbValue[] constants;

	/** 缓存区对象RSTDbBuffer.
	 * @see #RSTRecord(cursor,buffer,values)
	 * @see #close()*/
	private RSTDbBuffer dbBuffer;

	/** 数据库记录对象.
	 * @see #RSTRecord(cursor,buffer,values)
	 * @see #refresh(force)*/
	private Record sourceRecord;

	/** 记录模型.
	 * @see #RSTRecord(cursor,buffer,values)
	 * @see #RSTRecord(cursor,info,input,offset,dataOffset,constantCells,format,includeSize4)
	 * @see #getRecordModel() */
	private JRecordModel recordModel;

	/** 记录的当前位置.
	 * @see #setPosition(index)
	 * @see #setRecordIndex(index)
	 * @see #getPosition()
	 * @see #refresh(force)
	 * @see #getRecordIndex()*/
	private int position = 0;

	/** RecordDataTool访问字段的类,可以根据字段索引取得相应值.
	 * @see #RSTRecord(cursor,info,input,offset,dataOffset,constantCells,format,includeSize4)
	 * @see #assignValue(sqlType, value, column)
	 * @see #refresh(force)
	 * @see #close()*/
	private RecordDataTool dataTool;





	/**
	 * Creates a new RSTRecord object.
	 * 构造方法。
	 * @param cursor 数据库游标对象
	 * @param buff rst文件缓存器
	 * @param values 初始值
	 */
	public RSTRecord(RSTDbBufferCursor cursor, RSTDbBuffer buff,
		DBBufferConstantValues values)
	{
		this.cursor = cursor;

		//构建新的字段定义
		DbColDesc[] descs = buff.getColDescs();
		RecordModelInfo info = new RecordModelInfo(descs);

		//初始化记录值
		cells = new DbValue[descs.length];

		for (int i = 0; i < descs.length; i++)
		{
			//按照字段定义构造
			cells[i] = DbValue.makeDbValue(descs[i]);
		}
		
		//初始化临时变量
		scratchCells = new DbValue[descs.length];

		for (int i = 0; i < descs.length; i++)
		{
			//按照字段定义构造
			scratchCells[i] = DbValue.makeDbValue(descs[i]);
		}
		
		//赋值
		dbBuffer = buff;
		constants = values.values; //初始化常值
		recordCount = buff.getRecordCount();
		oneBased = true;
		recordModel = new RstRecordModel(info);
		recordModel.setGroupable(buff.getRecordModel().getGroupable()); //设置记录模型分组属性

		// A private inner record with its own cells; the cursor's non-constant cells below are
		// taken from it, so refreshing sourceRecord also fills this record.
		sourceRecord = new RSTRecord(info);

		for (int i = 0; i < descs.length; i++)
		{
			//如果字段为常量则取其值
			if (descs[i].isConstant()) {
				// Constant columns copy the value once at construction; their cell objects stay
				// separate from sourceRecord.
				cells[i].set(values.values[i]);
			}
			else {
				cells[i] = sourceRecord.getCell(i);
			}
		}
	}

	/**
	 * Creates a new RSTRecord object.
	 * 构造方法。
	 * @param cursor 数据库游标对象
	 * @param info 记录模型
	 * @param input 随机数据输入类对象
	 * @param recordCount 记录数
	 * @param dataOffset 第一个数据偏移量
	 * @param constantCells 常量值
	 * @param format RST格式
	 * @param includeSize4 传给Buffered4ReadRst的标志
	 */
	public RSTRecord(RSTDbBufferCursor cursor, RecordModelInfo info,
		RandomInputable input, int recordCount, long dataOffset,
		HashMap constantCells, int format, boolean includeSize4)
	{
		//游标对象
		this.cursor = cursor;
		// File-backed mode: positions are used as they are, with no shift, and position 0 is the
		// empty record.
		oneBased = false;
		//记录数
		this.recordCount = recordCount;
		//常量值
		this.constantCells = constantCells;
		this.in = input;
		//RST格式
		this.format = format;
		//偏移量
		blockOffsets = new long[blockSize];
		
		try {
			//构建输入类型对象
			reader = new Buffered4ReadRst(this.in, dataOffset,includeSize4);
		} catch (IOException e) {
			logger.debug(" occur error ." + e.getMessage());
			// Only the message is kept; the original IOException is not passed on as the cause.
			throw new RuntimeException(e.getMessage());
		}
		
		//获取记录模型
		recordModel = cursor.getRecordModel();

		//获取字段定义
		DbColDesc[] descs = recordModel.getColDescs();

		//初始化记录值
		cells = new DbValue[descs.length];

		for (int i = 0; i < descs.length; i++)
		{
			cells[i] = DbValue.makeDbValue(descs[i]);
			if (descs[i].isConstant()) {
				// Constants are looked up by their DbColDesc; a descriptor missing from the map
				// gives a null value.
				cells[i].setValue((DbValue) constantCells.get(descs[i]));
			}
		}

		//初始化临时变量
		scratchCells = new DbValue[descs.length];

		for (int i = 0; i < descs.length; i++)
		{
			scratchCells[i] = DbValue.makeDbValue(descs[i]);
		}

		//构建记录数据访问工具类对象
		dataTool = new RecordDataTool(info);
		recordBytes = dataTool.getRecordData();
		
		try {
			//定义偏移量
			this.dataOffset = dataOffset;

			//载入第一个缓存块
			loadBlock(1);
		} catch (IOException e) {
			logger.debug(" occur error ." + e.getMessage());
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Creates a new RSTRecord object.
	 * 构造方法。
	 * @param info 记录模型
	 */
	private RSTRecord(RecordModelInfo info)
	{
		DbColDesc[] descs = info.getColDescs();

		//初始化记录值
		cells = new DbValue[descs.length];

		for (int i = 0; i < descs.length; i++)
		{
			//按照字段定义构造
			cells[i] = DbValue.makeDbValue(descs[i]);
		}	

		//初始化临时变量
		scratchCells = new DbValue[descs.length];

		for (int i = 0; i < descs.length; i++)
		{
			//按照字段定义构造
			scratchCells[i] = DbValue.makeDbValue(descs[i]);
		}
		
		recordModel = new RstRecordModel(info);
		cursor = null;
	}

	/**
	 * 在循环读取rst文件时使用,载入从指定记录开始的一块记录索引。
	 * @param firstIndex 读取的记录开始位置
	 * @throws IOException 发生错误时的异常
	 */
	private void loadBlock(int firstIndex) throws IOException {
		// Seek and read share the stream with refresh, so both lock on the same input object to
		// keep another seek from running between them.
		synchronized (in) {
			if (format < 262176) {
				//每条索引为4字节的相对偏移量
				blockStart = firstIndex;
				// Old-format index entries are 4-byte offsets relative to dataOffset, so record n
				// (1-based) sits at dataOffset + 4*(n-1); record 3 with dataOffset 100 is read
				// from 108.
				long loffset = dataOffset + 4 * (firstIndex - 1);
				in.seek(loffset);

				// When the block would pass recordCount, it is cut short; the loop below reads
				// recordCount - firstIndex + 1 entries, e.g. firstIndex 1000 and recordCount 1500
				// reads 501 entries, which fits blockSize 1024.
				if (firstIndex + blockSize > recordCount) {
					int recoubt = recordCount - firstIndex;

					blockEnd = recordCount;

					for (int i = 0; i <= recoubt; i++) {
						// Stored offsets are relative, so dataOffset is added to get the absolute
						// file position used by seek.
						blockOffsets[i] = (in.readInt() + dataOffset);
					}
				} else {
					blockEnd = firstIndex + blockSize - 1;
					for (int i = 0; i < blockSize; i++) {
						blockOffsets[i] = (in.readInt() + dataOffset);
					}
				}
			}
			else if (format >= 262176) 
			{
				//每条索引为8字节的偏移量加4字节的记录大小
				recordSizes.clear();
				blockStart = firstIndex;
				// New-format index entries are 12 bytes each (8-byte offset plus 4-byte size), so
				// record n starts at dataOffset + 12*(n-1).
				long loffset = dataOffset + 12 * (firstIndex - 1);
				in.seek(loffset);

				if (firstIndex + blockSize > recordCount) {
					int recoubt = recordCount - firstIndex;

					blockEnd = recordCount;

					for (int i = 0; i <= recoubt; i++) {
						// In this format the offset is stored as an absolute value, so dataOffset
						// is not added.
						blockOffsets[i] = in.readLong();
						recordSizes.add(new Integer(in.readInt()));
					}
				} else {
					blockEnd = firstIndex + blockSize - 1;

					for (int i = 0; i < blockSize; i++) {
						blockOffsets[i] = in.readLong();
						recordSizes.add(new Integer(in.readInt()));
					}
				}
			}
		}
	}

	/**
	 * Define a method to return the record offset
	 * according the record index.
	 * 在循环读取rst文件时使用,返回对应记录的偏移量。
	 * @param index 记录位置
	 * @return 记录偏移量
	 * @throws IOException 发生错误时的异常
	 */
	private long offsetAt(int index) throws IOException
	{
		// offsetAt may reload the block, which moves blockStart; sizeAt does no such check and
		// must only be called after offsetAt for the same index.
		if (outsideBlock(index)) {
			loadBlock(index);
		}

		int blockIndex = index - blockStart;

		return blockOffsets[blockIndex];
	}

	/**
	 * Define a method to return the record-size
	 * according get the record index.
	 * 在循环读取rst文件时使用,返回对应的记录大小。
	 * @param index 记录位置
	 * @return  返回对应的记录大小
	 */
	private int sizeAt(int index)
	{
		// Valid only while index lies in the loaded block; refresh makes sure of this by calling
		// offsetAt first.
		int blockIndex = index - blockStart;

		return ((Integer) recordSizes.get(blockIndex)).intValue();
	}

	/**
	 * Judge whether the request option is in the loaded record-data or not.
	 * 在循环读取rst文件时使用,判断请求的offsets index是否在缓存区中。
	 * @param index 记录位置
	 * @return 判断请求的记录是否在缓存区中
	 */
	private boolean outsideBlock(int index)
	{
		// blockEnd is inclusive, so index == blockEnd is still inside the block.
		if ((index < blockStart) || (index > blockEnd)) {
			return true;
		}
		return false;
	}

	/**
	 * 设置记录位置。
	 * @param index 记录位置
	 */
	@Override
	public void setPosition(int index)
	{
		setRecordIndex(index);
	}

	/**
	 * 设置记录位置,负数表示从末尾开始计数。
	 * @param index 记录位置
	 */
	@Override
	public void setRecordIndex(int index)
	{
		int pos = 0;

		if (index >= 0) {
			pos = index;
		} else {
			// Negative indexes count back from the end: with recordCount 10, index -1 gives
			// position 10 and -10 gives position 1.
			pos = recordCount - Math.abs(index);
			pos = pos + 1;
		}

		position = pos;
	}

	/**
	 * 返回当前记录的位置。
	 * @return 返回当前记录的位置
	 */
	@Override
	public int getPosition()
	{
		//如果记录从1开始计数
		if (oneBased) {
			// In the buffer-backed mode, position 0 stays 0 and every other position is moved down
			// by one, so both 0 and 1 map to 0.
			if (position == 0) {
				return 0;
			}
			return position - 1;
		} else {
			return position;
		}
	}

	/**
	 * 根据列位置获取字段的值。
	 * @param index 字段位置
	 * @return 字段值
	 * @see #cells
	 */
	@Override
	public DbValue getCell(int index)
	{
		return cells[index];
	}

	/**
	 * 根据字段说明获取字段的值。
	 * @param desc 字段说明
	 * @return 字段值
	 * @see #recordModel
	 * @see #cells
	 */
	@Override
	public DbValue getCell(DbColDesc desc)
	{
		//判断索引
		if (desc.getColIndex() == -1) {
			//获取索引
			String columnName = desc.getColName();
			// The resolved index is cached on the descriptor itself, so later lookups with the
			// same desc do not search by name again.
			desc.setColIndex(recordModel.indexOfCell(columnName));
		}

		return getCell(desc.getColIndex());
	}

	/**
	 * 返回该记录包含的所有字段的数组。
	 * @return 字段的数组
	 * @see #cells
	 */
	@Override
	public DbValue[] getValueArray()
	{
		return cells;
	}

	/**
	 * 根据列名称获取字段的值。
	 * @param columnName 列名称
	 * @return 字段值
	 * @see #cells
	 */
	@Override
	public DbValue getCell(String columnName)
	{
		return getCell(columnIndex(columnName));
	}

	/**
	 * 返回指定字段的索引位置。
	 * @param columnName 列名称
	 * @return 字段索引位置
	 * @see #cells
	 */
	private int columnIndex(String columnName)
	{
		for (int i = 0; i < cells.length; i++) {
			String name = cells[i].getColDesc().getColName();

			// When both names are null the match returns 0, not i, so only the first column can be
			// found this way.
			if ((name == null) && (columnName == null)) {
				return 0;
			}

			if ((name != null) && name.equalsIgnoreCase(columnName)) {
				return i;
			}
		}

		// -1 is passed on to getCell, which then throws ArrayIndexOutOfBoundsException for an
		// unknown name.
		return -1;
	}

	/**
	 * 列的个数。
	 * @return 列的个数
	 * @see #cells
	 */
	@Override
	public int columnCount()
	{
		return cells.length;
	}

	/**
	 * 记录模型。
	 * @return 记录模型
	 * @see #recordModel
	 */
	@Override
	public JRecordModel getRecordModel()
	{
		return recordModel;
	}

	/**
	 * 得到数据库游标对象。
	 * @return 数据库游标对象
	 */
	@Override
	public JDbBufferCursor getDependCursor()
	{
		return cursor;
	}

	/**
	 * 刷新记录,同refresh(false)。
	 */
	@Override
	public void refresh()
	{
		refresh(false);
	}

	/**
	 * 从记录数据中读取指定列的值并赋给value。
	 * @param sqlType 字段值的类型
	 * @param column 列的位置(从1开始)
	 * @param value 列的值
	 * @throws DSException 读取错误异常
	 * @see #dataTool
	 */
	private void assignValue(int sqlType, DbValue value, int column)
		throws DSException
	{
		// column is 1-based, as refresh passes i + 1 for cells[i].
		if (dataTool.isNull(column))
		{
			value.setNull();

			return;
		}

		// Array columns are checked before the SQL type switch, so their sqlType is never looked
		// at.
		if (value.desc.isArray())
		{
			Array array = dataTool.getArray(column);
			((DbArray) value).set(array.getBaseType(), array.getArray());

			return;
		}

		switch (sqlType) {
		case Types.BIGINT:
			((DbBigInt) value).set(dataTool.getLong(column));

			break;

		case Types.DECIMAL:
		case Types.NUMERIC:

			BigDecimal bd = null;
			
			bd = dataTool.getBigDecimal(column);

			if (bd == null) {
				((DbDecimal) value).bNull = true;
			} else {
				((DbDecimal) value).set(bd);
			}

			break;

		case Types.REAL:
			((DbReal) value).set(dataTool.getFloat(column));

			break;

		case Types.DOUBLE:
			((DbDouble) value).set(dataTool.getDouble(column));

			break;

		case Types.LONGVARBINARY:
		case Types.BINARY:
			((DbBinary) value).set(dataTool.getBytes(column));

			break;

		case Types.BIT:
			((DbBit) value).set(dataTool.getBoolean(column));

			break;

		case Types.TINYINT:
			((DbTinyInt) value).set(dataTool.getByte(column));

			break;

		// FLOAT is read as a 4-byte float into a DbReal, the same as REAL, not as a double.
		case Types.FLOAT:
			((DbReal) value).set(dataTool.getFloat(column));

			break;

		case Types.SMALLINT:
			((DbSmallInt) value).set(dataTool.getShort(column));

			break;

		case Types.INTEGER:
			((DbInteger) value).set(dataTool.getInt(column));

			break;

		case Types.CHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
			((DbChar) value).set(dataTool.getString(column));

			break;

		case Types.CLOB:
			Clob clob = null;
			clob = dataTool.getClob(column);

			if (clob == null) {
				((DbChar) value).bNull = true;
			} else {
				((DbChar) value).set(clob.getSubString(1L, (int) clob.length()));
			}

			break;

		case Types.BLOB:
			Blob blob = null;
			blob = dataTool.getBlob(column);

			if (blob == null) {
				((DbBinary) value).bNull = true;
			} else {
				 ((DbBinary) value).set(blob.getBytes(1L, (int) blob.length()));
			}

			break;

		case Types.TIMESTAMP:
			((DbTimestamp) value).set(dataTool.getTimeStamp(column).getTime());

			break;

		case Types.DATE:
			((DbDate) value).set(dataTool.getDate(column).getTime());

			break;

		case Types.TIME:
			((DbTime) value).set(dataTool.getTime(column).getTime());

			break;
		}
	}

	/**
	 * Refreshes from original data source.
	 * @param useDefaults 为false时计算分组值
	 * @see #oneBased
	 * @see #dbBuffer
	 * @see #sourceRecord
	 * @see #getPosition()
	 * @see #resetConstants()
	 * @see #needsReset
	 * @see #reader
	 * @see #dataLength
	 * @see #dataTool
	 * @see #recordBytes
	 * @see #in
	 * @see #format
	 * @see #sizeAt(index)
	 * @see #offsetAt(index)
	 * @see #assignValue(sqlType, value, column)
	 */
	@Override
	public void refresh(boolean useDefaults)
	{
		// Buffer-backed records hand the reading to RSTDbBuffer; the file-backed path below reads
		// the bytes by itself.
		if (oneBased) {
			sourceRecord.setRecordIndex(getPosition());
			dbBuffer.refreshRecord(sourceRecord, useDefaults); //更新记录值
		} else {
			//position 0 is empty record
			if (getPosition() == 0) {
				// Position 0 is the empty record: every cell, including the constants, is set to
				// null, so needsReset makes the next real read put the constants back first.
				for (int i = 0; i < cells.length; i++) {
					cells[i].setNull(); //for zero,empty record
					needsReset = true;
				}

				return;
			}

			//reset the constants
			if (needsReset) {
				resetConstants();
				needsReset = false;
			}

			synchronized (in) {
				if (format < 262176)
				{
					try
					{
						//获取文件偏移量
						in.seek(offsetAt(getPosition()));

						//读入记录长度
						dataLength = in.readInt();
					} catch (IOException e) {
						logger.debug("when refresh record occur error:" +
							e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}

					dataTool.setDataLength(dataLength);

					// The buffer only grows, and is fetched again from dataTool after a resize so
					// both keep pointing at the same array.
					if (recordBytes.length < dataLength) {
						dataTool.resetRecordSize(dataLength);

						recordBytes = dataTool.getRecordData();
					}

					try
					{
						in.readFully(recordBytes, 0, dataLength);
					} catch (IOException e) {
						logger.debug("when refresh record occur error:" +
							e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}
				}
				else if (format >= 262176) 
				{
					long loffset = -1;
					int osize = -1;

					try
					{
						//获取文件偏移量
						loffset = offsetAt(getPosition());

						osize = sizeAt(getPosition());

						// The stored size may differ from the data length (for example compressed
						// data), so the reader works out the real length from the offset and
						// stored size.
						dataLength = reader.getRecordDataSize(loffset, osize);
					} catch (IOException e) {
						logger.debug("when refresh record occur error:" +
							e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}
					dataTool.setDataLength(dataLength);

					if (recordBytes.length < dataLength) {
						dataTool.resetRecordSize(dataLength);

						recordBytes = dataTool.getRecordData();
					}

					try
					{
						reader.stuffRecordData(recordBytes, osize, dataLength,
							loffset);
					} catch (IOException e) {
						logger.debug("when refresh record occur error:" +
							e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}
				}

				// Constant cells are skipped so the values put in by resetConstants or the
				// constructor stay as they are.
				for (int i = 0; i < cells.length; i++) {
					try
					{
						int type = cells[i].getColDesc().sqlType;

						//取非常量字段值
						if (!cells[i].getColDesc().isConstant()) {
							assignValue(type, cells[i], i + 1);
						}
					} catch (DSException e) {
						logger.debug("when refresh record occur error:" +
							e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}
				}
			}

			if ((!useDefaults) && (cells.length > 0)) {
				//get the groupable (breaks)
				Groupable groupable = getDependCursor().getRecordModel()
										   .getGroupable();

				if (groupable != null) {
					//peforms calculations according to record pointer
					if (cells[0].isNull()) {
						groupable.getValuesByRecordNumber(this);
					} else {
						groupable.getValues(((DbInteger) cells[0]).value, this);
					}
				} else {
					logger.warn(6104);
				}
			}
		}
	}

	/**
	 * resets constant cells.
	 * @see #constantCells
	 * @see #cells
	 * @see #recordModel
	 * @see #refresh(boolean)
	 */
	private void resetConstants()
	{
		DbColDesc[] descs = recordModel.getColDescs();

		for (int i = 0; i < descs.length; i++) {
			if (descs[i].isConstant()) {
				cells[i].setValue((DbValue) constantCells.get(descs[i]));
			}
		}
	}

	/**
	 * UnsupportedOperationException.
	 * @param index 记录位置
	 */
	@Override
	public void refresh(int index)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @param columnName 列名称
	 */
	@Override
	public void refresh(String columnName)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * UnsupportedOperationException.
	 * @param coldesc 字段说明
	 */
	@Override
	public void refresh(DbColDesc coldesc)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * UnsupportedOperationException.
	 */
	@Override
	public void update()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * UnsupportedOperationException.
	 * @param index 列的位置
	 */
	@Override
	public void update(int index)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * UnsupportedOperationException.
	 * @param columnName 列名称
	 */
	@Override
	public void update(String columnName)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * UnsupportedOperationException.
	 * @param coldesc 字段说明
	 */
	@Override
	public void update(DbColDesc coldesc)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * 返回当前记录的位置（initialized to 0）
	 * @return 返回当前记录的位置
	 * @see #position
	 */
	@Override
	public int getRecordIndex()
	{
		return position;
	}

	/**
	 * 列的个数。
	 * @return 列的个数
	 * @see #cells
	 */
	@Override
	public int size()
	{
		return columnCount();
	}

	/**
	 * 获取指定索引位置的字段的值。
	 * @param index 列的位置
	 * @return 字段的值
	 * @see #cells
	 */
	@Override
	public DbValueable getValue(int index)
	{
		return getCell(index);
	}

	/**
	 * 获取指定列名称的字段的值。
	 * @param columnName 列名称
	 * @return 字段的值
	 * @see #cells
	 */
	@Override
	public DbValueable getValue(String columnName)
	{
		return getCell(columnName);
	}

	/**
	 * 获取指定列的索引。
	 * @param columnName 列名称
	 * @return 列的索引
	 * @see #recordModel
	 */
	@Override
	public int indexOfCell(String columnName)
	{
		return recordModel.indexOfCell(columnName);
	}

	/**
	 * 获取常量字段的值。
	 * @return 常量字段值
	 */
	public DbValue[] getConstantValue()
	{
		// Only the buffer-backed mode keeps a constants array; the file-backed mode keeps
		// constants in constantCells.
		if (oneBased) {
			return constants;
		} else {
			return null;
		}		
	}

	/**
	 * UnsupportedOperationException.
	 * @param rowId 字段的值
	 * @throws DSException DS 异常
	 */
	@Override
	public void setRowID(int rowId)
		throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * UnsupportedOperationException.
	 * @return int类型RowID
	 * @throws DSException DS 异常
	 */
	@Override
	public int getRowID()
		throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Closes the record.
	 * @see #blockOffsets
	 * @see #recordBytes
	 * @see #oneBased
	 * @see #dbBuffer
	 * @see #constants
	 * @see #dataTool
	 * @see #constantCells
	 */
	public void close()
	{
		// After close, blockOffsets and recordBytes are null, so any refresh on this record will
		// fail.
		blockOffsets = null;
		recordBytes = null;
		
		if (oneBased) {
			if (dbBuffer != null) {
				try
				{
					dbBuffer.close();
				} catch (SQLException e) {
					logger.debug("when close db occur error:" + e.getMessage());
				}
				constants = null;
			}
		}
		if (dataTool != null) {
			dataTool.close();
		}
		if (constantCells != null) {
			constantCells.clear();
			constantCells = null;
		}
	}

	private long[] blockOffsets; //记录初始位置集合
	private byte[] recordBytes; //RECORD CONTENTS

	private int dataLength; //长度
	private int recordCount; //记录条数

	//table of offsets must be accessed synchronously
	public RandomInputable in;
	//为true时数据来自RSTDbBuffer,位置从1开始计数
	private boolean oneBased;
	private int blockStart; //块的起始位置
	private int blockEnd; //块的截止位置
	private int blockSize = 1024;

	private HashMap constantCells; //key:DbColDesc-value:DbValue value
	private boolean needsReset = false;

	/**
	 * One Integer per record in the loaded block, filled only for new-format files.
	 */
	private ArrayList recordSizes = new ArrayList();

	private Buffered4ReadRst reader;
	private long dataOffset;
	/**
	 * Formats below this value use the 4-byte relative index; this value and above use the 12-byte
	 * index.
	 */
	private int format = 262176;

}
