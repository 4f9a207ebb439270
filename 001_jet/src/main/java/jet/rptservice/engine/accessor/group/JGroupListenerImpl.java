/*
 * Forwards end-of-fetch record counts to a JCommunicator under the id given at construction,
 * sending the good and bad counts as two separate calls.
 */
package jet.rptservice.engine.accessor.group;

import jet.dataengine.listener.JGroupListener;
import jet.rptengine.JCommunicator;

public class JGroupListenerImpl implements JGroupListener{
	
	private JCommunicator m_communicator;
	private int m_storeTotalRecords;
	
	/**
	 * nGroupId becomes the key passed with every stored total.
	 */
	public JGroupListenerImpl(int nGroupId, JCommunicator communicator){
		m_storeTotalRecords = nGroupId;
		m_communicator = communicator;
	}
	
	/**
	 * The good count is stored with the true flag and the bad count with false.
	 */
	public void endFectchingRecords(int nGoodRecordCount, int nBadRecordCount) {
		m_communicator.storeTotalRecords(m_storeTotalRecords, true, nGoodRecordCount);
		m_communicator.storeTotalRecords(m_storeTotalRecords, false, nBadRecordCount);
	}

}
