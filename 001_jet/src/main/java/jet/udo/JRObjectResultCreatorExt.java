/*
 * Adds an overload that also takes EngineInfo; an implementation must still provide the
 * two-argument method from JRObjectResultCreator.
 */
package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.EngineInfo;

/**
 * A result creator that is also told about the engine that runs the report.
 */
public interface JRObjectResultCreatorExt extends JRObjectResultCreator {

	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record, EngineInfo engineInfo);
}
