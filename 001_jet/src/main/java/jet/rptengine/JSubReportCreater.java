/*
 * Holds a delimiter character and owner and readiness state; create accepts the engine, sub
 * report, record, source and container and returns null.
 */
package jet.rptengine;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.report.JetRptSubReport;

class JSubReportCreater
{
    final char delimiter = 0x10;
    private Object owner = null;
    private boolean ready = false;
	
	final JRObjectResult create(JReportEngine te,JetRptSubReport report,
                                       JRecord subRcd,Object source,DSContainable ctn)
		throws UserException
	{
           return null;
	}
    

	
}
