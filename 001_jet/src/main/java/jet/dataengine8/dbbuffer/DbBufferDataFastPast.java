/*
 * Passes records from one writer thread to one reader thread through a fixed ring of preallocated
 * records. The same object is both the data and its only cursor, because createCursor returns
 * this. addRecord copies values into the next free slot and blocks while the ring is full. next
 * blocks until a newer record exists or finish has been called. Both sides share one monitor and
 * wake each other only when the other side has flagged that it is waiting. Positioning methods
 * other than moving forward are not supported.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class DbBufferDataFastPast implements JDbBufferData, JDbBufferCursor
{

    /**
     * Clamped to the range 10 to 500 by the constructor.
     */
    private final int capacity;
    private JRecord[] records;
    private RecordModel recordModel;
    private boolean done;

    private Object lock = new Object();
    private int id;

    /**
     * Sequence number of the next record to write; the first record is number 1, and slot n %
     * capacity holds record n.
     */
    private volatile int nextWrite = 1;
    /**
     * Sequence number of the record the reader is on; 0 means before the first record.
     */
    private volatile int readPos = 0;

    private volatile boolean readerWaiting = false;
    private volatile boolean writerWaiting = false;

    public DbBufferDataFastPast(RecordModelInfo info, int pipeLength)
    {
        this.recordModel = new RecordModel(info);
        if(pipeLength < 10)
        {
            capacity = 10;
        }
        else if(pipeLength > 500)
        {
            capacity = 500;
        }
        else
        {
            capacity = pipeLength;
        }
        this.records = new JRecord[capacity];
        // The slots are created once and reused, so addRecord never allocates per record.
        for (int i = 0; i < records.length; i++)
        {
            records[i] = new RecordImpl(recordModel);
        }
    }

    public JRecordModel getRecordModel()
    {
        return this.recordModel;
    }

    public JDbBufferCursor createCursor() throws DSException
    {
        return this;
    }

    public void close() throws DSException
    {
    }

    public void addRecord(JRecord record) throws DSException
    {
        synchronized (lock)
        {
            // Blocks while writing would reuse the slot that the reader is on. Example with
            // capacity 10: while readPos is 0, records 1 to 9 can be written, and record 10 waits
            // until the reader reaches 1.
            while (nextWrite >= readPos + capacity)
            {
                //pipe full
                writerWaiting = true;
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    throw new DSException(6032);
                }
                writerWaiting = false;
            }
            // Values are set into the slot's own DbValue objects, so the caller's record is not
            // kept.
            JRecord legancy = records[nextWrite % capacity];
            DbValue[] valueArray = legancy.getValueArray();
            for (int i = 0; i < valueArray.length; i++)
            {
                valueArray[i].set(record.getCell(i));
            }
            nextWrite++;
            if (readerWaiting)
            {
                lock.notifyAll();
            }
        }
    }

    /**
     * Reads outside the lock. The writer cannot overwrite slot readPos, because addRecord waits
     * until nextWrite is below readPos + capacity.
     */
    public void copyCurrent(JRecord dest)
    {
        JRecord legancy = records[readPos % capacity];
        DbValue[] valueArray = legancy.getValueArray();
        for (int i = 0; i < valueArray.length; i++)
        {
            dest.getCell(i).set(valueArray[i]);
        }
    }

    public void addRecord(JRecord record, int recordWidth) throws DSException
    {
        assert false;
    }

    /**
     * Wakes a blocked reader so that next can return false once every written record has been
     * consumed.
     */
    public void finish()
    {
        synchronized (lock)
        {
            done =  true;
            lock.notifyAll();
        }
    }

    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException
    {
        assert false;
        //not support
        return null;
    }

    public int getType()
    {
        return 5;
    }

    public DataCacheInfo getDataCacheInfo()
    {
        return new DataCacheInfo();
    }

    /**
     * nextWrite starts at 1, so this is the number of records written so far.
     */
    public int size() throws DSException
    {
        return nextWrite -1;
    }

    public boolean previous() throws DSException
    {
        return false;
    }

    public boolean next() throws DSException
    {
        synchronized (lock)
        {
            // The record readPos + 1 is available only after nextWrite has passed it.
            while (readPos + 1 >= nextWrite)
            {
                //pipe empty
                if(done)
                {
                    return false;
                }

                readerWaiting = true;
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    throw new DSException(6033, e);
                }

                readerWaiting = false;
            }
            readPos++;
            if(writerWaiting)
            {
                lock.notifyAll();
            }
        }
        return true;
    }

    public void beforeFirst() throws DSException
    {
        assert false;
    }

    public boolean isBeforeFirst() throws DSException
    {
        return readPos == 0;
    }

    public void afterLast() throws DSException
    {
        assert false;
    }

    public boolean isAfterLast() throws DSException
    {

        assert false;
        return false;
    }

    public boolean first() throws DSException
    {
        assert false;
        return false;
    }

    public boolean isFirst() throws DSException
    {
        // The first record has position 1 because numbering starts after the before-first position
        // 0.
        return readPos == 1;
    }

    public boolean last() throws DSException
    {
        assert false;
        return false;
    }

    public boolean isLast() throws DSException
    {
        assert false;
        return false;
    }

    public void setPosition(int position) throws DSException
    {
        assert false;
    }

    public int getPosition() throws DSException
    {
        return readPos;
    }

    public JRecord createRecord() throws DSException
    {
        return new RecordFastPass(this, this.recordModel);
    }

    public boolean isFastPass()
    {
        return true;
    }

    public boolean finished()
    {
        return done;
    }

    public void nextRecord(JRecord rec) throws DSException
    {
        next();
        copyCurrent(rec);
    }

    public int getCurrentEnd()
    {
        return nextWrite-1;
    }

    public void setID(int id)
    {
       this.id = id;
    }

    public String toString()
    {
        return super.toString()+'@'+id;
    }

    /**
     * Returns 3 once at least two records are written, 2 when exactly one was written and the
     * writer has finished, and 1 otherwise (none yet, or one with more possibly coming).
     */
    public int isNoRecord() throws SQLException, DSException
    {
        if(nextWrite > 2)
        {
            return 3;
        }
        else if( nextWrite == 2 && done)
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    public int getPosition(int type) throws DSException
    {
        assert false;
        return 0;
    }

    public JRecord getFakeRecord()
    {
        assert false;
        return null;
    }
}
