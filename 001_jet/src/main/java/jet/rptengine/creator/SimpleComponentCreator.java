/*
 * Produces the visible result for one template. init stores the layout manager and sets up formula
 * value storage, and it must run before doLayout, which reads the current record and current
 * result from that manager. doLayout builds the result through JRObjectResultCreater, stamps it
 * with the template and its index, prepares its formula values and, for object type 128, sets a
 * link report.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class SimpleComponentCreator extends AbstractCreator {
	private JRObjectTemplate template;
	private JRVisiableResult result = null;
	private LayoutManager layoutManager;
	private boolean enabled = true;

	/**
	 * Constructor of Creator
	 * 
	 */
	public SimpleComponentCreator(JRObjectTemplate template, ExecuteEnv env) {
		this.template = template;
		this.env = env;
	}

	/**
	 * do layout.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bd) throws UserException,

	JRScheduleException, DSException, JRStopEngineException {
		JRLog.indent("simpleComponentCreator");
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300048, template);
		}

		// A null result from the factory is returned at once, with no template or formula values
		// set.
		result = (JRVisiableResult) JRObjectResultCreater.createJRObjectResult(env.engine,
						template, layoutManager.getCurrentRecord(),
						layoutManager.currentResult, layoutManager);
		if (result == null) {
			return null;
		}
		result.setTemplate(template);
		// The template index is narrowed to a short.
		result.setTemplateIndex((short) template
				.getTemplateIndex());
		env.prepareFormulaValue(this, result, layoutManager
				.getCurrentRecord());
		JRLog.deIndent("simpleComponentCreator");
		if (template.getObjectType() == 128) {
			setLinkReport(result, env, layoutManager.getCurrentRecord());
		}
		return result;
	}

	/**
	 * initialize data if creator need it.
	 */
	@Override
	public void init(LayoutManager result) throws JRScheduleException, JRStopEngineException {
		// doLayout reads the record and current result from this manager, so init must come first.
		layoutManager = result;
		env.initialFormulaValueStorage(this, result);
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return template;
	}

}
