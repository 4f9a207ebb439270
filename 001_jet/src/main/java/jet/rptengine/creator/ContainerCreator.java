/*
 * Base creator for container templates. It holds the template, the current record and the TOC
 * node. On init it sorts the template's children: absolutely positioned ones go to an
 * absolute-position manager, and the rest to the inherited unProcessedChildren list. Its own
 * doLayout builds nothing and returns null, so subclasses such as ChartCreator produce the result.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.rptengine.JReportEngine;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class ContainerCreator extends AbstractCreator
{
	protected Record currentRecord;

	protected JetRptRectangle template;

	// the node representing this container in the TOC tree
	protected TOCNode conNode;

	public ContainerCreator()
	{
		super();
	}

	public ContainerCreator(JetRptRectangle temp)
	{
		super();
		template = temp;
	}

	/**
	 * Needs layoutManager to be a BasicFlowLayoutManager because of the cast. Absolutely
	 * positioned JRObjectTemplate children go to the new ABSCompManager, and all other children go
	 * to unProcessedChildren in template order.
	 */
	public void init() throws JRScheduleException, JRStopEngineException
	{
		this.layoutManager.absManager = new ABSCompManager();
		this.layoutManager.absManager.setLayoutManager((BasicFlowLayoutManager) this.layoutManager);
		this.layoutManager.absManager.init();

		for (int i = 0; i < template.getChildren().size(); i++)
		{
			JetRptObject curobj = (JetRptObject) template.getChildren().get(i);
			if (curobj instanceof JRObjectTemplate)
			{
				JRObjectTemplate tempObj = (JRObjectTemplate) curobj;
				if (FlowPropertyProcessor.isAbsolute(tempObj))
				{
					this.layoutManager.absManager.add(tempObj);
				}
				else
				{
					unProcessedChildren.add(tempObj);
				}
			}
			else
			{
				unProcessedChildren.add(curobj);
			}
		}
	}
	
	public JReportEngine getEngine(){
		return env.engine;
	}

	public Record getCurrentRecord()
	{
		return currentRecord;
	}

	@Override
	public JRVisiableResult doLayout(boolean first) throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		return null;
	}

	@Override
	public void init(LayoutManager layoutmanager) throws JRScheduleException, JRStopEngineException
	{
		// The given manager is ignored; setup uses this creator's own manager.
		init();

	}

	@Override
	public JRObjectTemplate getTemplate()
	{
		return template;
	}
	
	public TOCNode getTOCNode(){
		return this.conNode;
	}

}
