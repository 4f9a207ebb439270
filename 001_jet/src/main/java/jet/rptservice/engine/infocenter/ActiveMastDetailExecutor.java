/*
 * Extends the inactive master-detail executor with search, which takes a SearchInfo and returns a
 * SeekInfo; seek, which takes a SeekInfo and returns a boolean; and access to the master-detail
 * context.
 */
package jet.rptservice.engine.infocenter;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailContext;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;

public interface ActiveMastDetailExecutor extends InactiveMastDetailExecutor{

	public SeekInfo search(SearchInfo searchInfo) throws JRScheduleException;
	
	public boolean seek(SeekInfo seekInfo) throws JRScheduleException;

	public MasterDetailContext getContextInfo();
	
}
