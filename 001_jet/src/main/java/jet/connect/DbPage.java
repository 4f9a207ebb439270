/*
 * Holds one page of a record buffer as a set of column objects created by the owning DbBuffer, and
 * moves that page between the columns and a file. Records go in through updateValues or
 * updateValue2 and come back out through refreshRecord or refreshValue2, by row within the page.
 * The page's file position is derived from the buffer's start offset, record size, records per
 * page and page number, so every page sits in a fixed slot. A dirty flag lets refreshToFile skip
 * writing a page that was just read and not changed since.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/** Базовый класс страницы набора записей. **/
public class DbPage { 
	/** Номер страницы. **/
	int pageNumber = -1;


	/** Колонки, занимаемые страницей. **/
	DbColumn[] columns;
	private DbBuffer buffer;
	public DbColumn[] getColumns() {
		return columns;
	}
	public DbColumn[] getBlobColumns() {
		// Returns null when the buffer reports no blob columns; otherwise the array size comes
		// from the buffer's count, and the loop fills it with columns implementing DbLongVariable.
		int num = buffer.getBlobCount();
		DbColumn[] list = null;
		if (num != 0) {
			list = new DbColumn[num];
			int j = 0;
			for (int i = 0; i < columns.length; i++) {
				if (columns[i] instanceof DbLongVariable) {
					list[j++] = columns[i];
				}
			}
		}
		return list;
	}
	/**
	 * Конструктор.
	 * @param buffer буфер, которому принадлежит страница
	 * @param fPage номер страницы
	 */
	public DbPage( DbBuffer buffer, int fPage) throws IOException {
		pageNumber = fPage;
		this.buffer = buffer;
		// The columns are created by the buffer, so the layout of a page follows the buffer's
		// record model.
		columns = buffer.createColumns(this);
	}

	/**
	 * Получить номер страницы.
	 * @return номер страницы
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Установить номер страницы.
	 * @param pageNumber номер страницы
	 */
	public void setPageNumber( int pageNumber ) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Starts true so a new page is written on its first flush; only readFromFile clears it.
	 */
	private boolean dirty = true;
	
	/**
	 * Занести данные из заданной записи.
	 * @param row строка
	 * @param record запись
	 */
	void updateValues(int row, Record record) {
		DbValue[] values = record.getValueArray();
		for( int i = 0; i < columns.length; i++ )
			columns[i].updateValue( row, values[i] );
		dirty = true;
	}
	
	void updateValue2(int row, Record record, int n) {
		DbValue[] values = record.getValueArray();
		columns[n].updateValue(row, values[n]);
		dirty = true;
	}
	
	void refreshValue2(int row, Record record, int n) {
		DbValue[] values = record.getValueArray();
		columns[n].refreshValue(row, values[n]);
	}
	
	void refreshRecord(int row, Record record, boolean isChain) {
		DbValue[] values = record.getValueArray();
		for( int i = 0; i < columns.length; i++ )
			columns[i].refreshValue( row, values[i] );
		// Unless the record is read as part of a chain, grouped values are filled in as well: by
		// record number when the first field is null, otherwise by that field's integer value.
		if( !isChain && buffer.recordModel.groupable != null ) {
			if( values[0].isNull() )
				buffer.recordModel.groupable.getValuesByRecordNumber( record );
			else
				buffer.recordModel.groupable.getValues( ((DbInteger)values[0]).value, record );
			}
		}
	
	int memIndex = -1;
	void reset2() {
		// A page number of -1 marks the page as not bound to any page slot.
		pageNumber = -1;
		blobValues = null;
		for( int i = 0; i < columns.length; i++ )
			columns[i].reset();
		}
	
	public void refreshToFile(RandomOutputable file) throws IOException {
		if(!dirty) return;
		synchronized (file) {
			// Long arithmetic avoids int overflow. Example: start 16, record size 40, 100 records
			// per page, page 3 gives 16 + 40*100*3 = 12016.
			long pos = buffer.offsetBegine + (long)buffer.recordSize * buffer.recordPerPage * pageNumber;
			long fl = file.length();
			// When the file ends before the slot, the gap is filled with zero bytes, so the page
			// lands at its computed offset.
			if(fl < pos) {
				long dx = pos - fl;
				file.seek(fl);
				file.write(new byte[(int)dx]);
			} else {
				file.seek(pos);
			}
			write(file);
		}
	}

	public void write(RandomOutputable file, long pos) throws IOException {
		synchronized (file) {
			file.seek(buffer.offsetBegine + (long)buffer.recordSize * buffer.recordPerPage * pageNumber + pos);
			write(file);
		}
	}
	
	public void write(DataOutput file) throws IOException {
		// All columns are written into a memory buffer first, then passed to the file in a single
		// write.
		RandomByteArrayOutputStream bt = new RandomByteArrayOutputStream(128);
		PJFDataOutput of = new PJFDataOutput(bt);
		for(int i = 0; i < columns.length; i++){
			columns[i].writeToFile( of);
		}
		file.write(bt.toByteArray());
		bt.close();
		of.close();
	}

	public void readFromFile(RandomInputable file) throws IOException {
		synchronized (file) {
			long pos = buffer.offsetBegine + (long)buffer.recordSize * buffer.recordPerPage * pageNumber;
			if(file.length() >= pos) {
				file.seek(pos);
			}
			read(file);
			dirty = false;
		}
	}

	public void read(DataInput file) throws IOException {
		// Columns are read in the same order that write uses to store them, so the two must stay
		// in step.
		for(int i = 0; i < columns.length; i++)
			columns[i].readFromFile(file);
	}

	/**
	 * Переопределение метода finalize.
	 */
	@Override
	public void finalize() {
		releaseColumns();
		}

	/**
	 * Frees each column's memory and drops the array; the page has no columns after this.
	 */
	void releaseColumns(){
		if( columns != null ) {
			for( int i = 0; i < columns.length; i++ ) {
				if( columns[i] != null )
					columns[i].clearMem();
				}
			columns = null;
			}
		blobValues = null;
		}
	
	DbValue[] blobValues;
	}
