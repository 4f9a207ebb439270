package jet.server.jrc;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

/*******************************************************************************
 * 描述： 轮替队列负载均衡器实现
 * 
 *         This implementation of LoadBalancer will distribute reports to
 *         cluster members in a round robin manner. The reports will be evenly
 *         distributed amongst the members in the cluster.
 ******************************************************************************/

public class JRRoundLoadBalancer implements LoadBalancer
{
    /**
     * iCur is the index of the next member to try, and iCount is the member count from the last
     * call.
     */
    protected int iCur = 0, iCount = 1;
	protected Member localMember = null ;
	protected JRClusterService clusterServ = null;

    
    /***************************************************************************
     * 构造函数
     * 
     * @param repServ
     *                The cluster service used to query the number of reports
     *                currently running on each member.
     **************************************************************************/
    public JRRoundLoadBalancer(JRClusterService repServ)
    {
    	clusterServ = repServ ;
    }

    /**
     * 方法说明：选择执行服务器
     * 
     */
    public Member selectMember(Member localHost, Member[] members)
    {
		localMember = localHost;
    	// With a single member, the local host is returned without a load check and without
    	// advancing.
    	if(members.length == 1)
    		return localHost ;
    	
    	iCount = members.length;
    	
		// Clamps iCur in case the member list shrank since the last call.
		if (iCur >= iCount)
			iCur = 0 ;
		if(iCur < 0)
			iCur = 0 ;
    		
		Member s = null;

        boolean flag;
        // ok, now lets find the next eligible member within the threshold.
		flag = false;
		int nAttempt = 1 ;
		// Each member is tried once starting at iCur. If all are at their limit, the loop ends
		// back at the starting member, which is still returned, so a report is never refused.
		while (flag == false) {
			s = members[iCur];
			if (canSelectMember(s) ){
				flag = true ;
				break ;
			}
			advance();
			nAttempt ++ ;
			if( nAttempt > iCount){
				s = null ;
				flag = true ;
				break ;
			}
		}
		if(s == null)
			s = members[iCur];
		
		//nxt staet
		advance();
        return s;
    }

    /**
     * 方法说明：判断服务器是否超负荷 
     */
    public boolean canSelectMember(Member m)
    {
        int nThreadCount = 0;
        try
        {
            nThreadCount = clusterServ.getConcurrentReports(m);
        } catch (Exception ex)
        {
            // Any failure to query the load makes the member ineligible.
            return false;
        }
        
		// Assumes every member is a ReportMember; any other type throws ClassCastException.
		ReportMember repMem = (ReportMember)m ;
		int maxConCurReports = repMem.getMaxConcurrentReports();
		
		// 0 => Always true
		if(maxConCurReports == 0)
			return true ;
		
		if( nThreadCount < maxConCurReports )
			return true ;
		
		return false ;
	}

    /**
     * 方法说明：Bookkeep the count. This is used to round robin from one member to
     * the next member.
     */
    private int advance()
    {
		if (iCur < iCount - 1)
			iCur++;
		else
    	   iCur = 0 ;
		
        return iCur;
    }

}
