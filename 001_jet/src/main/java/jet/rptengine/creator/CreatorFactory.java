/*
 * Finds the creator that lays out a report template object, reusing one cached per template in the
 * engine's communicator. getCreator first asks the communicator for a cached creator. Only if none
 * is found does it build one through getANewCreator and store it back. getANewCreator chooses the
 * creator class from the template's numeric object type, and an unlisted type throws UserException
 * 300001 carrying the template's text. getFormCreator reads the form creator from the same
 * communicator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.JCommunicator;
import jet.rptengine.SectionPanelCreator;
import jet.table.TableCreator;

public class CreatorFactory
	 {
	public static AbstractCreator getCreator( JRObjectTemplate template , ExecuteEnv env ) throws UserException
	{
		AbstractCreator creator = null;
		try
		{
			// The engine's communicator must be a JCommunicator. Any exception here, including a
			// failed cast, is logged at level 2 and then treated like a cache miss.
			creator = (AbstractCreator)((JCommunicator)env.engine.getCommunicator()).getObjectCreater(template);
		}
		catch(Exception e )
		{
			if( JRLog.isError(2) )
				JRLog.error(2, e);
		}

		if(creator!=null)
			return creator;

		creator = getANewCreator(template,env);

		if ( creator != null )
		{
			((JCommunicator)env.engine.getCommunicator()).setObjectCreater(template, creator);
			return creator;
		}

		throw new UserException(300001,new Object[]{template.toString()},null);
	}

	/**
	 * Returns the form creator held by the engine's communicator.
	 */
	public static FormCreator getFormCreator(ExecuteEnv env)
	{
		return ((JCommunicator)env.engine.getCommunicator()).getFormCreator();
	}




	public static AbstractCreator getANewCreator( JRObjectTemplate template , ExecuteEnv env ) throws UserException
	{
		AbstractCreator creator= null;
		// Cases group the type codes that share a creator, and most casts the template to that
		// creator's class. A template whose type code does not match its class fails with
		// ClassCastException, not UserException.
		switch( template.getObjectType() )
		{
		//Begin of JField
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
			case 261:
			case 262:
			case 263:
			case 264:
			case 265:
			case 266:
			case 393473:
			case 393513:
			case 393514:
				creator = (AbstractCreator)new JFieldCreator((JetRptField) template ,env);
				break;
		//End of JField

		//Begin of Container
			case 262177:
				creator = (AbstractCreator)new ReportBodyCreator((JetRptReportBody) template ,env);
				break;
			case 33:
				creator = (AbstractCreator)new SubReportCreator((JetRptSubReport) template ,env);
				break;
			case 34:
				creator = (AbstractCreator)new CrosstabCreator((JetRptCTCrossTab) template ,env);
				break;
			case 71:
				creator = (AbstractCreator)new ChartCreator((JetRptChartPlatform) template ,env);
				break;
		//End of Container

			case 513:
			case 514:
			case 515:
			case 516:
			case 517:
			case 518:
			case 519:
			case 2561:
			case 2562:
			case 2563:
			case 2564:
				// These two creators take the template uncast, so any template class is accepted
				// for these codes.
				creator = new SectionPanelCreator(template , env);
				break;
			case 128:
			case 4096:
			case 262183:
			case 1048577:
			case 1048578:
                creator = new SimpleComponentCreator(template, env);
				break;
			case 46:
				creator = new TabularCreator( (JetRptTabular) template,env );
				break;
			case 47:
				creator = new TabularCellCreator( (JetRptTabularCell) template,env );
				break;
			case 262181:
				creator = ( AbstractCreator )new TextBoxCreator((JetRptTextBox) template  , env);
				break;
			case 262178:
				creator = (AbstractCreator)new ParagraphCreator( (JetRptParagraph) template,env );
				break;
			case 262179:
				creator = (AbstractCreator)new TableCreator( (JetRptNewTable) template,env );
				break;
			case 40:
				creator = (AbstractCreator)new MapCreator( (JetRptMap) template,env );
				break;
			case 45:
				creator = (AbstractCreator)new JDSSectionObjectCreator( (JetRptSectionObject) template,env );
				break;


		}

		// A type code with no case leaves creator null and falls through to the throw below.
		if ( creator != null )
		{
			return creator;
		}
		throw new UserException(300001,new Object[]{template.toString()},null);
	}
}
