/*
 * Picks a cluster member to run a report on, trying members in random order until the cluster
 * service shows one with spare capacity. nextInt and next form its own time-seeded generator.
 */
package jet.server.jrc;

import java.util.Random;
import java.util.Vector;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

public class JRRandomLoadBalancer extends Random implements LoadBalancer{
	protected Member localMember = null;
	protected JRClusterService clusterServ = null;
	long seed = System.currentTimeMillis();
	public JRRandomLoadBalancer(JRClusterService cServ){
		super();		
		this.clusterServ = cServ;		
	}

	/**
	 * Retries random indexes, skipping ones already rejected, until a member qualifies or all have
	 * failed, then picks one without a check. A single member yields localMember with no check.
	 */
	public Member selectMember(Member localMember, Member[] members) {
		this.localMember = localMember;
		int length = members.length;		
		if (length == 1){
			return localMember;
		}else{
			Member selectedMember = null;
			Vector similarSelection = new Vector();
			int retry = 0;
			while (similarSelection.size() < length){
				int pos = nextInt(length);
				if(similarSelection.contains(new Integer(pos))){
					continue;
				}
				selectedMember = members[pos];
				if(canSelectMember(selectedMember)){				
					break;
				}
				similarSelection.addElement(new Integer(pos));
				selectedMember = null;								
			}
			if(selectedMember == null){
				//no member can take the report, select one randomly.
				selectedMember = members[nextInt(length)];
			}			
			return selectedMember;
		}		
	}

	/**
	 * A maximum of 0 means no limit; otherwise the running count must be below the maximum. A
	 * failed count lookup rejects the member.
	 */
	protected boolean canSelectMember(Member selMember){
		int reports = 0;		
		int concurrentReports;
		try{		
			concurrentReports = clusterServ.getConcurrentReports(selMember);	
		}catch(Exception e){
			return false;
		}
		int maxReports = ((ReportMember)selMember).getMaxConcurrentReports();
		if(maxReports == 0){
		 	return true;
		}else if(concurrentReports < maxReports){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int nextInt(int n) {
	    if (n <= 0)
		    throw new IllegalArgumentException("n must be positive");
	
	    if ((n & -n) == n)  // i.e., n is a power of 2
		return (int)((n * (long)next(31)) >> 31);
	
	    int bits, val;
	    // Redraws when bits fall in the incomplete last block of 2^31 values, where the sum
	    // overflows negative, so no remainder is favoured.
	    do {
		bits = next(31);
		val = bits % n;
	    } while(bits - val + (n-1) < 0);
	    return val;
	}
	
	/**
	 * Advances the 48-bit seed field under a lock and returns the top bits of the new seed.
	 */
	protected synchronized int next(int bits){
		seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);       
        return (int)(seed >>> (48 - bits));
	}
}
