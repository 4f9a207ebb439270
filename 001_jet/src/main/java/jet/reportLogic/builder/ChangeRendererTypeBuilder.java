/*
 * Builds a composite Action that switches a report object to another renderer type. The shorter
 * constructors fill in new, empty Hashtables for the tables they lack and then delegate to the
 * full constructor. build() adds a ModeRendererAction for the target, and when getOriginalObject
 * returns a different instance it adds a second one for that original, passing the same renderer
 * type and the same three tables.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;

import jet.report.JRObjectTemplate;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ModeRendererAction;
import jet.reportset.JetRptReport;

public class ChangeRendererTypeBuilder extends EditingActionBuilder
{
	private int rendererType;
	private JetRptReport report;
	private JRObjectTemplate target;
	private Hashtable originalObjects;
	private Hashtable renderers;
	private Hashtable options;
	
	@SuppressWarnings("unchecked")
	public ChangeRendererTypeBuilder(Object report, Object target,
			int rednererType)
	{
		this(report, target, rednererType, new Hashtable(), new Hashtable(),
				new Hashtable());
	}
	
	@SuppressWarnings("unchecked")
	public ChangeRendererTypeBuilder(Object report, Object target,
			int rednererType, Hashtable originalObjects, Hashtable renderers)
	{
		// Only options defaults to an empty table here; the caller's originalObjects and renderers
		// are passed on exactly as given.
		this(report, target, rednererType, originalObjects, renderers,
				new Hashtable());
	}
	
	@SuppressWarnings("unchecked")
	public ChangeRendererTypeBuilder(Object report, Object target,
			int rednererType, Hashtable originalObjects, Hashtable renderers,
			Hashtable options)
	{
		this.report = (JetRptReport) report;
		this.target = (JRObjectTemplate) target;
		this.rendererType = rednererType;
		// The three tables are stored by reference, and build() hands the same instances to both
		// actions rather than copies.
		this.originalObjects = originalObjects;
		this.renderers = renderers;
		this.options = options;
	}
	
	@Override
	public Action build()
	{
		ModeRendererAction modeRenderAction = new ModeRendererAction();
		modeRenderAction.prepareToChangeRenderer(target, rendererType,
				originalObjects, renderers, options);
		getAction().addAtomicAction(modeRenderAction);
		
		// Unlike the table, tabular and paragraph builders, this one looks up the original at
		// build time rather than in the constructor.
		JRObjectTemplate originalTarget = (JRObjectTemplate) getOriginalObject(
				report, target);
		if (originalTarget != target)
		{
			ModeRendererAction originalModeRenderAction = new ModeRendererAction();
			originalModeRenderAction.prepareToChangeRenderer(originalTarget,
					rendererType, originalObjects, renderers, options);
			getAction().addAtomicAction(originalModeRenderAction);
		}
		
		return getAction();
	}
}
