/*
 * Chooses which cluster member runs a report by comparing concurrent report counts. It first keeps
 * members below their maximum concurrent reports, falling back to all members when none qualify.
 * Among the candidates it keeps those with the lowest count. From those it prefers the local
 * member, then the first non-admin member, then the first one.
 */
package jet.server.jrc;

import java.util.Vector;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.log.ServiceLogger;

public class JRLoadBalancer implements LoadBalancer
{
	/**
	 * Overwritten by each selectMember call and read by getBestMembers, so it is shared state
	 * between calls.
	 */
	protected Member localMember = null;
	public JRLoadBalancer() {
	}

	/**
	 * Select target member from group members.
	 */
	public Member selectMember(Member lMember, Member[] members)
	{
		localMember = lMember;
		
		// A single-member group returns the local member, not members[0].
		if(members.length == 1) // one member return local member
		{
			return localMember;
		}
		
		Member[] eMembers = getEligibleMembers(members);
		
		// When every member is at its limit, selection still runs over all members instead of
		// returning none.
		if(eMembers.length == 0)
		{
			return select(members);
		}
		
		if(eMembers.length == 1)
		{
			return eMembers[0];
		}
		
		return select(eMembers);
	}

	protected float[] make(Member[] members)
	{
		float[] loads = new float[members.length];
		for (int i=0;i<members.length;i++)
		{
			loads[i] = ((ReportMember)members[i]).getConcurrentReports();
			ServiceLogger.logDebug(6650028, new String[]{members[i].getServerName(), "" + loads[i]}, 6);
		}
		return loads;
	}

	protected Member select(Member[] members)
	{
		return getBestMembers(getGoodMembers(members));
	}

	protected Member[] getGoodMembers(Member[] members)
	{
		float[] loads = make(members);
		if (loads.length == 0)
		{
			return new Member[0];
		}
		// Keeps every member tied at the lowest load: loads [3, 1, 1] leave the second and third
		// members.
		float low = loads[0];
		Vector goodMembers = new Vector();
		goodMembers.addElement(members[0]);
		for (int i=1;i<loads.length;i++)
		{
			if (loads[i] < low)
			{
				goodMembers.removeAllElements();
				goodMembers.add(members[i]);
				low = loads[i];
			}
			else if (loads[i] == low)
			{
				goodMembers.addElement(members[i]);
			}
		}
		return getMembers(goodMembers.toArray());
	}

	protected Member getBestMembers(Member[] members)
	{
		if (members.length == 1) 
		{
			return members[0];
		}
		for (int i=0;i<members.length;i++)
		{
			// Compared by identity, so only the same object passed as lMember counts as local.
			if (members[i] == localMember)
			{
				return localMember;
			}
		}
		for (int i=0;i<members.length;i++)
		{
			if (!members[i].isAdmin())
			{
				return members[i];
			}
		}
		if (members.length >= 1)
		{
			// all members are admin servers: take the first one
			return members[0];
		}
		return null;
	}

	protected Member[] getEligibleMembers(Member[] members)
	{
		Vector eligibleMembers = new Vector();
		for (int i=0;i<members.length;i++) 
		{
			if (canSelectMember(members[i])) 
			{
				eligibleMembers.addElement(members[i]);
			}
		}
		return getMembers(eligibleMembers.toArray());
	}

	protected Member[] getMembers(Object[] objs)
	{
		if (objs != null)
		{
			Member[] members = new Member[objs.length];
			for (int i=0;i<objs.length;i++)
			{
				members[i] = (Member)objs[i];
			}
			return members;
		}
		return new Member[0];
	}

	protected boolean canSelectMember(Member member)
	{
		int currReportTask = ((ReportMember)member).getConcurrentReports();
		int maxReportTask =((ReportMember)member).getMaxConcurrentReports();
		// A maximum of zero or less means no limit, so the member is always eligible.
		if (maxReportTask <= 0) {
			return true;
		}
		if (currReportTask < maxReportTask) 
		{
			return true;
		} else {
			ServiceLogger.logDebug(6650029, new String[]{member.getServerName(), "" + currReportTask, "" + maxReportTask}, 6);
		}
		return false;
	}
}
