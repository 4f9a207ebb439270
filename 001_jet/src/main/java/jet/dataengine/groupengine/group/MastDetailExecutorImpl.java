/*
 * Copies one record per visited group into a buffer, in root order and forward navigation order
 * under each root, numbering them from 1 upward, then browses that buffer by number. The
 * constructor finds the record whose original position equals the given record's position within
 * the selected root. It keeps that record's number in close, which next and prev move by one
 * before rereading from the buffer.
 */
package jet.dataengine.groupengine.group;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MastDetailExecutor;
import jet.dataengine.groupengine.GroupImpl;

public class MastDetailExecutorImpl extends MDImpl implements MastDetailExecutor
{
	/** dbbuffer object to store all details */
	private JDbBufferData buffer;
	
	/** cursor of buffer */
	private JDbBufferCursor addRecord;
	
	/**
	 * close is the 1-based buffer number of the current record, 0 until the starting record is
	 * found; createCursor counts the records added and ends as the total.
	 */
	private int close = 0;
	private int createCursor = 0;

	public MastDetailExecutorImpl(MContextInfo MSeek) throws DSException
	{
		this.groups = MSeek.getGroups();
		this.index = MSeek.getGrpIndex();
		this.type = MSeek.getType();

		this.path = MSeek.getGrpPath();
		build(MSeek.getRecord().getPosition());
		
		// No record in the selected root matched the given position.
		if(this.close == 0)
        {
			throw new DSException(4151);
        }
	}
	
	/**
	 * Fills the buffer with the details of all groups and remembers the
	 * cursor position of the record at the given position.
	 * 
	 * @throws DSException
	 */
	private void build(int index) throws DSException
	{
		if (this.index < 0 || this.index >= groups.length)
		{
			throw new DSException(4149,
					new Object[]{new Integer(this.index), new Integer(groups.length)});
		}
		
		Group group = groups[this.index].peek(this.path,true);		
		if(group == null)
			throw new DSException(4150, new Object[]{ new Integer(this.index),this.path });
		int qState = group.getGroupModel().getGroupIndex();
		buffer = new DbBufferDataFactory().createDbBufferData(group.getGroupModel().getRecordModelInfo(),-1L,-1L,false);
		addRecord = buffer.createCursor();
		
		int length = groups.length;
		for (int i = 0; i < length; i++)
		{
			Group localGroup = groups[i];
			if (localGroup.getGroupType() == 1)
			{
				GroupImpl groupImpl = (GroupImpl) localGroup;
				JRecord record = null;

				switch (type)
				{
					case 0:
						record = groupImpl.getFirstAvailRecord(groupImpl.getBranchIdx());
						break;
					case 1:
						record = groupImpl.getLastAvailRecord(groupImpl.getBranchIdx());
						break;
				}

				createCursor++;
				if(this.close == 0)
				{
					// The match test reads the group's original position before it is overwritten
					// with the buffer number.
					if(this.index == i && index == record.getPosition())
					{
						close = createCursor;
				    }
				}
				record.setPosition(createCursor);
				buffer.addRecord(record);
			} else
			{
				addRecord(localGroup, i,0,qState,index);
			}
		}
		buffer.finish();
	}

	/**
	 * Add all detail to the object buffer
	 * 
	 * @throws DSException
	 */
	private void addRecord(Group group, int index,
			             int branchId,int qState,int gIndex) throws DSException
	{
		JRecord record = null;
		
		// Descends to the first group carrying the model index, then follows navigate forward
		// until it returns null at the end of this root's tree.
		while(!containsIndex(group,qState))
		{
			Vector v = group.getAvailSubgroups();
			group = (Group)(v.firstElement());
		}
			
		while (group != null)
		{
			GroupImpl groupImpl = (GroupImpl) group;
			switch (type)
			{
				case 0:
					record = groupImpl.getFirstAvailRecord(groupImpl.getBranchIdx());
					break;
				case 1:
					record = groupImpl.getLastAvailRecord(groupImpl.getBranchIdx());
					break;
			}
			
			createCursor++;
			if(this.close == 0)
			{
				if(this.index == index && gIndex == record.getPosition())
					close = createCursor;				
		    }
			record.setPosition(createCursor);
			buffer.addRecord(record);
			group = navigate(group,0, false,qState);		
		}
	}
	
	/**
	 * Example: roots yielding 3 and 2 records give numbers 1 to 5. If the match is the second
	 * record of root 1, close is 5, so hasNext is false and prev rereads number 4.
	 */
	@Override
	public boolean hasNext() throws DSException
	{
		return close < createCursor;
	}

	@Override
	public boolean hasPrev() throws DSException
	{
		return close > 1;
	}

	@Override
	public JRecord next() throws DSException
	{
		JRecord buf = addRecord.createRecord();
		buf.setPosition(++close);
		buf.refresh(true);
		return buf;
	}

	@Override
	public JRecord prev() throws DSException
	{
		JRecord buf = addRecord.createRecord();
		buf.setPosition(--close);
		buf.refresh(true);
		return (buf);
	}

	@Override
	public void close() throws DSException
	{
	   // The cursor is closed before the buffer it was created from.
	   addRecord.close();
	   buffer.close();
	   addRecord = null;
	   buffer = null;
	}
}
