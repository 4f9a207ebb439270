/*
 * Steps forward and backward through the groups of one model index across an array of root groups,
 * returning each group's first or last available record. The constructor copies the position from
 * an MContextInfo, validates it and loads the starting record, and search and seek reposition the
 * cursor. next and prev call add with commit set, which moves into the neighbouring root when
 * navigate finds nothing under the current one. hasNext and hasPrev call add without commit and
 * change no state.
 */
package jet.dataengine.groupengine.group;

import java.util.ArrayList;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordComparator;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MSInfo;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.groupengine.GroupImpl;

public class MOpenExecutorImpl extends MDImpl implements MOpenExecutor
{
	private MContextInfo context;
	
	/** the group the executor is currently positioned on */
	private Group add;
	/**
	 * Record where the cursor was placed by initCursor or search; getContextInfo passes it on.
	 */
	private JRecord equal;
	
	/**
	 * @param context
	 * @throws DSException
	 */
	public MOpenExecutorImpl(MContextInfo context) throws DSException
	{	
		this.context = context;
		
		groups = context.getGroups();
		index = context.getGrpIndex();
		type = context.getType();
		path = context.getGrpPath();
		
		check();
		
		initCursor();	
	}
	
	private void initCursor() throws DSException
	{
		GroupImpl group = (GroupImpl)groups[index].peek(path,true);
		switch(type)
		{
			case 0://the start of available group of the group
				equal = group.getFirstAvailRecord(group.getBranchIdx());
				break;
			case 1://the last of available group of the group
				equal = group.getLastAvailRecord(group.getBranchIdx());
				break;
			default:
				break;
		}
	}
	
	private void check() throws DSException
	{
		// The checks run in order: root index in range, path resolvable under that root, then
		// every root reporting isBreak. Each failure raises its own DSException code.
		if(index >= groups.length || index < 0)
			throw new DSException(4147,
								new Object[]{new Integer(index),new Integer(groups.length)});
		else if(groups[index].peek(path,true) == null)
			throw new DSException(4148);
		else
			for(int i = 0; i < groups.length;i++)
				if(!groups[i].isBreak())
					throw new DSException(4149);
	}
	
	@Override
	public MContextInfo getContextInfo()
	{
		return new MContextInfo(groups,index,type,equal,path);
	}

	@Override
	public MSInfo search(MSchInfo MSch) throws DSException
	{
		MSInfo mSearch = null;
		Group[] groups = MSch.getGroups();
		// The request's index is a group model index passed down to containsIndex, while
		// this.index is set to i, the position of the matching root in the array.
		int index = MSch.getGrpIndex();
		int type = MSch.getType();
		JRecord referRecord = MSch.getRecord();
	
		ArrayList back = null;
		RecordComparator comparator = null;
		for(int i = 0; i < groups.length;i++)
		{
			Group group = groups[i];
			if(group.getGroupType() == 1) 
			{
				GroupImpl groupImpl = (GroupImpl)group;
				JRecord record = null;
				switch(type)
				{
					case 0:
						record = groupImpl.getFirstAvailRecord(groupImpl.getBranchIdx());
						break;
					case 1:
						record = groupImpl.getLastAvailRecord(groupImpl.getBranchIdx());
						break;
					default:
						break;
				}
				
				// One comparator is built from the first record pair and reused for every later
				// comparison, including the recursive search.
				if(comparator == null)
					comparator = new RecordComparator(referRecord.getRecordModel(),
												  record.getRecordModel());
				if(comparator.equal(referRecord,record))
				{					
					back = new ArrayList();
					back.add(0,group);
					back.add(1,record);
					this.index = i;
					break;
				}
			}
			else
			{
				back = search(group,index,type,referRecord,comparator);
			}
			
			if(back != null)
			{
				this.index = i;
				break;
			}
		}
		
		// On a hit the executor adopts the searched groups array and the found group's path, so
		// later next and prev continue from there. On a miss all state is kept and null is
		// returned.
		if(back != null)
		{
			this.add = (Group)back.get(0);
			JRecord backRecord = (JRecord)back.get(1);
			this.equal = backRecord;
			this.path = ((GroupImpl)add).getGroupPath();
			this.groups = groups;
			mSearch = new MSInfo(this.index,this.path,backRecord);
		}
		
		return mSearch;
	}

	private ArrayList search(Group group, int index, int type, JRecord record, RecordComparator comparator) throws DSException
	{	
		ArrayList arRecord = null;
		
		// Descends through first available subgroups until the model index is present, then
		// compares that group's first or last record.
		while(!containsIndex(group,index))
		{
			group = (Group)(group.getAvailSubgroups().firstElement());
		}
		GroupImpl groupImpl = (GroupImpl)group;
		JRecord compareRecord = null;
		switch(type)
		{
		case 0:
			compareRecord = groupImpl.getFirstAvailRecord(groupImpl.getBranchIdx());
			break;
		case 1:
			compareRecord = groupImpl.getLastAvailRecord(groupImpl.getBranchIdx());
			break;
		default:
			break;
		}
		
		if(comparator == null && compareRecord != null)
			comparator = new RecordComparator(record.getRecordModel(),
								  compareRecord.getRecordModel());

	    // On a mismatch each following group with the model is searched in turn; the first hit is
	    // returned, otherwise null.
	    if(!comparator.equal(record,compareRecord))
	    {
			Group gChild = navigate(group,0,false,index);
			while(gChild != null)
			{				
				arRecord = search(gChild,index,type,record,comparator);
				if(arRecord != null)
					return arRecord;
				gChild = navigate(gChild,0,false,index);
			} 
	    }	
	    else
	    {
	    	arRecord = new ArrayList();
			arRecord.add(0,group);
			arRecord.add(1,compareRecord);
	    	return arRecord; 
	    }
		
		return arRecord;
	}

	@Override
	public boolean seek(MSInfo MSeek) throws DSException
	{
		int index = MSeek.getGrpIndex();
		int[][] groupPath = MSeek.getGrpPath();
		if(index < 0 ||index >= groups.length)
			throw new DSException(4148, new Object[]{ new Integer(index) });
		Group group = groups[index].peek(groupPath,true);
		if(group != null)
		{
			this.add = group;
			this.index = index;
			this.path = groupPath;
		}
		// seek moves only when the path resolves, and it leaves equal unchanged.
		return group != null;
	}

	@Override
	public boolean hasNext() throws DSException
	{
		return add(0,false) != null;
	}

	@Override
	public boolean hasPrev() throws DSException
	{
		return add(1,false) != null;
	}

	@Override
	public JRecord next() throws DSException
	{
		return advance(0);
	}

	@Override
	public JRecord prev() throws DSException
	{
		return advance(1);
	}

	/**
	 * moves to the next (0) or previous (1) group and returns its record
	 * 
	 * @throws DSException
	 */
	private JRecord advance(int direct) throws DSException
	{
		JRecord record = null;
		
		add = add(direct,true);
		
		if(add == null)
			if(direct == 0)
				throw new DSException(4144);
			else
				throw new DSException(4145);
		
		switch(type)
		{
			case 0:
				record = ((GroupImpl)add).getFirstAvailRecord(add.getBranchIdx());
				break;
			case 1:
				record = ((GroupImpl)add).getLastAvailRecord(add.getBranchIdx());
				break;
		}
		
		return record;
	}

	/**
	 * finds the neighbouring group in the given direction (0 forward, 1 backward);
	 * the moved group index is stored only when commit is set
	 */
	private Group add(int direct, boolean commit) throws DSException
	{
		int closeRel = 0;
		int index = this.index;
		Group parent = null;
		Group th = add;
		
		// Before the first move the cursor has no group, so the group at path is resolved. Forward
		// motion returns it as the first result, while backward motion navigates from it.
		if(th == null)
		{
			if(groups[index].isBreak())
			{
				th = groups[index].peek(path,true);
				if(th == null)
					throw new DSException(4143, 
							new Object[]{new Integer(index),path});
				else
					if(direct == 0)
						return th;
			}
			else
			{
				throw new DSException(4142, 
									new Object[]{new Integer(index)});
			}
		}
			
		// A group of type 1 with no parent has nothing to navigate under, so the step goes to the
		// adjacent root in the array, or gives null at either end.
		if(th.getGroupType() == 1 && th.getParent() == null)
		{
			if(direct == 0)
			{
				if(index < groups.length - 1)
					parent = groups[++index];
			}
			else
			{
				if(index > 0)	
					parent = groups[--index];
			}
			
			if(commit)
				this.index = index;
			return parent;
		}
		
		int qState = th.getGroupModel().getGroupIndex();
		parent = navigate(th,direct,false,qState);
		
		// Example: moving forward with nothing left under root 1 of 3 goes to root 2. It descends
		// to the first available subgroup carrying the model and navigates with isTprtnum true, so
		// that subgroup counts. Past the last root the loop ends with null.
		while(parent == null)
		{
			if(direct == 0)
			{
				if(index >= groups.length - 1)
					break;
				
				index++;
			}
			else
			{
				if(index <= 0)
					break;
				
				index--;
			}
			
			th = groups[index];
			if(th.isBreak() == false)
				throw new DSException(4146,new Object[]{ new Integer(index)});
			
			while(!containsIndex(th,qState))
			{
				Vector v = th.getAvailSubgroups();
				th = (direct == 0)?
					(Group)v.firstElement() : (Group)v.lastElement();
			}
			parent = navigate(th,direct,true,qState);
		}
		
		if(commit)
			this.index = index;

		return parent;
	}

	@Override
	public void close() throws DSException
	{
	    context = null;
	    add = null;
	    equal = null;
	}
}
