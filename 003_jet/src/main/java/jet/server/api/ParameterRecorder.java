/*
 * Keeps parameter records as DOM Documents keyed by user id. A record can be added, changed or
 * removed one at a time, and records can be deleted for a whole user or a whole report name.
 */
package jet.server.api;

import org.w3c.dom.Document;

public interface ParameterRecorder
{

	Document getUserParameterRecords( String userId );
	
	/**
	 * Takes a user id and an int count, not a Document.
	 */
	void decreaseUserParameterRecordSize(String userId, int count);
	
	void appendUsedParameter(String userId, Document parameterRecord);
	
	void modifyUsedParameter(String userId, Document parameterRecord);
	
	void removeUsedParameter( String userId , Document parameterRecord ) ;
	
	void deleteRptParameterRecords( String reportName ) ;
	
	void deleteUserParameterRecord( String userId ) ;
}
