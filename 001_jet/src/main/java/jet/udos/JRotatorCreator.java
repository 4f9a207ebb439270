/*
 * Creates a JRotatorResult for a rotator template and links it to that template; the record
 * argument is not used.
 */
package jet.udos;

public class JRotatorCreator implements jet.udo.JRObjectResultCreator {
	 public jet.datastream.JRObjectResult createJRObjectResult(jet.report.JRObjectTemplate reportPeer, jet.connect.Record model) {
	    	jet.datastream.JRVisiableResult result = new JRotatorResult();
	    	result.setTemplate(reportPeer);
	    	return result;
	    }

}
