/*
 * Encodes the server actions bound to a report control's events as element attributes, and later
 * runs one of them. buildActionList writes each event's expanded atomic actions in order, with the
 * names of their reference arguments. action finds the same list by dsid and event and picks the
 * atomic action by index. It resolves each argument against the client's name=value inputs, groups
 * them by action type, and passes them to a FilterWebAction, SortWebAction or ParameterWebAction.
 * The index links the two methods, so both depend on expandAndGetAllAtomicAction returning the
 * same order.
 */
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;

/**
 * Runs the actions that the web controls of a report sheet bind to their events.
 * buildActionList writes, as attributes of a control's element, the events its renderer answers
 * and the input names each action reads (in a portlet, also the namespace and the action URL);
 * the client sends back the event, the index of the atomic action and the input values
 * ("name=value,name=value"), and action runs it.
 */
public class DHTMLWebAction
{
	/** the DHTML service whose sessions hold the sheets the actions run on */
	private DHTMLService service = null;
	/** the portlet namespace of the page, written on each control; empty outside a portlet */
	private String namespace = null;
	/** the portlet URL the client sends the actions to; null outside a portlet */
	private String portletActionPath = null;

	/** binds to the DHTML service; called before each export of the sheet */
	public void init()
	{
		service = DHTMLService.getInstance();
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public void setPortletActionPath(String portletActionPath)
	{
		this.portletActionPath = portletActionPath;
	}

	/**
	 * Attribute name/value pairs for the element of a web control: its render type, its position,
	 * and for each bound event "jrevt" + event type, the atomic actions as "index:ref,ref" (or
	 * "index:js:function" for a script action) separated by ";".
	 */
	public String[][] buildActionList(RptRenderer rpt, String position)
	{
		// Pairs are kept in insertion order, so render type and position always come first; a null
		// renderer yields an empty array with neither.
		Vector list = new Vector();
		if (rpt == null)
			return new String[0][];
		list.add(new String[]{"jrrender", String.valueOf(rpt.getRenderType())});
		list.add(new String[]{"jrpos", position});
		// The namespace is written only when non-empty, but the action path whenever it is set,
		// even if empty.
		if (namespace != null && namespace.length() > 0)
			list.add(new String[]{"jrns", namespace});
		if (portletActionPath != null)
			list.add(new String[]{"jraction", portletActionPath});
		Vector events = rpt.getSupportEvents();
		// A renderer with no event list still returns the base attributes.
		for (int i = 0; events != null && i < events.size(); i++) {
			RptEventToActionItem item = (RptEventToActionItem)events.get(i);
			RptAction act = item.getRefAction();
			// An event with no action gets no jrevt attribute at all.
			if (act == null)
				continue;
			RptAtomicAction[] atoms = act.expandAndGetAllAtomicAction();
			StringBuffer spec = new StringBuffer();
			// The position j written here is the idx the client later sends to action.
			for (int j = 0; j < atoms.length; j++) {
				if (j > 0)
					spec.append(';');
				spec.append(j).append(':');
				// A script action needs no server inputs, so its parameters are not scanned.
				if (atoms[j] instanceof JSAction) {
					spec.append("js:").append(((JSAction)atoms[j]).getFunctionName());
					continue;
				}
				List params = atoms[j].getAtomicParams();
				boolean first = true;
				// Only reference arguments are listed, since only those need client values; first
				// restarts for each atom, so commas separate names within one atom. Example: atom
				// 0 refers to col1 and val, atom 1 is script f, giving "0:col1,val;1:js:f".
				for (int k = 0; params != null && k < params.size(); k++) {
					AtomicParamArgExp[] exps = argExpsOf(params.get(k));
					for (int m = 0; m < exps.length; m++) {
						if (exps[m] instanceof AtomicParamRefArgExp) {
							if (!first)
								spec.append(',');
							spec.append(getAtomicParamArgExpValue(exps[m]));
							first = false;
						}
					}
				}
			}
			// The attribute name carries the numeric event type, e.g. event 3 gives "jrevt3".
			list.add(new String[]{"jrevt" + item.getEventType(), spec.toString()});
		}
		String[][] ret = new String[list.size()][];
		list.copyInto(ret);
		return ret;
	}

	/**
	 * Runs the idx-th atomic action bound to eventType on the web control dsid of the sheet, with
	 * the input values in params, and returns what the client is to refresh.
	 */
	public Hashtable action(String dsid, String eventType, int idx, String params,
			String sessionId, String rptSetId, String rptName) throws JDException
	{
		// Binds the service lazily when init has not been called.
		if (service == null)
			init();
		DHTMLRptSheet sheet = service.getDHTMLSession(sessionId)
				.getDHTMLRptSet(rptSetId).getDHTMLRptSheet(rptName);
		JRObjectResult obj = sheet.getRstObj(dsid);
		if (obj == null)
			throw new JDException(new IllegalArgumentException("no web control " + dsid));
		// The current renderer is the one whose events were written by buildActionList.
		RptRenderer rpt = ((JRObjectTemplate)obj.getTemplate()).getJetRptMode().getCurrentRender();
		// eventType must be a decimal string; anything else throws NumberFormatException.
		int event = Integer.parseInt(eventType);
		RptAction act = null;
		Vector events = rpt.getSupportEvents();
		// The first item with a matching event type wins.
		for (int i = 0; act == null && i < events.size(); i++) {
			RptEventToActionItem item = (RptEventToActionItem)events.get(i);
			if (item.getEventType() == event)
				act = item.getRefAction();
		}
		if (act == null)
			throw new JDException(new IllegalArgumentException("no action on event " + eventType + " of " + dsid));
		// idx must lie within the expanded list, or ArrayIndexOutOfBoundsException is thrown.
		RptAtomicAction atom = act.expandAndGetAllAtomicAction()[idx];
		// Script and other non-custom actions have no server side, so they are rejected here.
		if (!(atom instanceof CustomAtomicAction))
			throw new JDException(new IllegalArgumentException("not a server action: " + idx));

		Hashtable inputs = new Hashtable();
		// The appended comma keeps the last pair. Example: "a=1,b=2" becomes "a=1,b=2,", which
		// splits into "a=1" and "b=2"; an empty params string gives one empty piece.
		Object[] pairs = params == null ? new Object[0] : splitStr(params + ",", ",");
		for (int i = 0; i < pairs.length; i++) {
			String pair = (String)pairs[i];
			int eq = pair.indexOf('=');
			// Pieces without '=' or with an empty name are skipped. Only the first '=' splits, so
			// "a=b=c" maps a to "b=c". A later duplicate name overwrites an earlier one.
			if (eq > 0)
				inputs.put(pair.substring(0, eq), pair.substring(eq + 1));
		}

		CustomAtomicAction cus = (CustomAtomicAction)atom;
		Vector groups = new Vector();
		WebAction webAction;
		// Each case builds one Hashtable per atomic parameter, in parameter order.
		switch (cus.getCustomizeActionType()) {
		case CustomAtomicAction.CUS_DOFILTER_ACTION:
			webAction = new FilterWebAction();
			for (int i = 0; i < atom.getAtomicParamsSize(); i++) {
				CusDoFilterActionParam p = (CusDoFilterActionParam)atom.getAtomicParamAt(i);
				Hashtable g = new Hashtable();
				g.put("col", paramInfo(p.getParamName(), inputs));
				// The operator and logic codes are wrapped as constant-typed infos and never
				// resolved against the inputs.
				g.put("operate", new AtomicParamInfo(String.valueOf(p.getRelationOperator()), AtomicParamArgExp.CONSANT_PARAMEXP));
				g.put("value", paramInfo(p.getParamValue(), inputs));
				g.put("logic", new AtomicParamInfo(String.valueOf(p.getLogicOperator()), AtomicParamArgExp.CONSANT_PARAMEXP));
				groups.add(g);
			}
			break;
		case CustomAtomicAction.CUS_DOSORT_ACTION:
			webAction = new SortWebAction();
			for (int i = 0; i < atom.getAtomicParamsSize(); i++) {
				CusDoSortActionParam p = (CusDoSortActionParam)atom.getAtomicParamAt(i);
				Hashtable g = new Hashtable();
				g.put("col", paramInfo(p.getParamName(), inputs));
				g.put("ord", paramInfo(p.getParamValue(), inputs));
				groups.add(g);
			}
			break;
		case CustomAtomicAction.CUS_SETPARAM_ACTION:
			webAction = new ParameterWebAction();
			// a report other than this one comes first: its path, then the target to open it in
			if (!((CusBatchSetParameterAction)cus).isApplyToSelf()) {
				Hashtable rptGroup = new Hashtable();
				rptGroup.put("value", paramInfo(cus.getApplyTo(), inputs));
				groups.add(rptGroup);
				Hashtable targetGroup = new Hashtable();
				targetGroup.put("name", new AtomicParamInfo("target", AtomicParamArgExp.CONSANT_PARAMEXP));
				targetGroup.put("value", paramInfo(cus.getApplyToTarget(), inputs));
				groups.add(targetGroup);
			}
			for (int i = 0; i < atom.getAtomicParamsSize(); i++) {
				CusBatchSetParameterActionParam p = (CusBatchSetParameterActionParam)atom.getAtomicParamAt(i);
				Hashtable g = new Hashtable();
				g.put("name", paramInfo(p.getParameterName(), inputs));
				g.put("value", paramInfo(p.getParameterValue(), inputs));
				groups.add(g);
			}
			break;
		default:
			throw new JDException(new IllegalArgumentException("no web action of type " + cus.getCustomizeActionType()));
		}
		// The chosen action is initialised before it runs.
		webAction.init();
		// The groups array keeps the order built above.
		return webAction.doAction(dsid, new WebActionInfo(atom, groups.toArray()), sessionId, rptSetId, rptName);
	}

	/**
	 * The pieces of s that each end with delim; text after the last delim is dropped, so callers
	 * append delim to keep the last piece.
	 */
	public static Object[] splitStr(String s, String delim)
	{
		// Example: "a,,b," split on "," gives "a", "" and "b"; empty pieces are kept.
		Vector ret = new Vector();
		int from = 0;
		int at;
		while ((at = s.indexOf(delim, from)) >= 0) {
			ret.add(s.substring(from, at));
			from = at + delim.length();
		}
		return ret.toArray();
	}

	/**
	 * The value a constant argument holds, or the name a reference argument points at; null for
	 * an argument that holds no value.
	 */
	public static Object getAtomicParamArgExpValue(AtomicParamArgExp exp)
	{
		// A value comes only from AtomicParamValueArgExp.getValue(); every other argument type
		// yields null.
		if (exp instanceof AtomicParamValueArgExp)
			return ((AtomicParamValueArgExp)exp).getValue();
		return null;
	}

	/** a reference takes the value the client sent under its name, a constant its own value */
	private static AtomicParamInfo paramInfo(AtomicParamArgExp exp, Hashtable inputs)
	{
		// A missing argument gives a null value with type 0.
		if (exp == null)
			return new AtomicParamInfo(null, 0);
		Object value = getAtomicParamArgExpValue(exp);
		// For a reference, the argument's value is used as a key into the client inputs, so an
		// unsent name resolves to null.
		if (exp instanceof AtomicParamRefArgExp)
			value = value == null ? null : inputs.get(value);
		// The argument's own type is kept, so receivers can tell constants from references.
		return new AtomicParamInfo(value, exp.getArgumentExpType());
	}

	private static AtomicParamArgExp[] argExpsOf(Object param)
	{
		// Each of the three parameter kinds yields its name argument and then its value argument.
		// Any other parameter yields nothing, so buildActionList lists no names for it.
		if (param instanceof CusDoFilterActionParam)
			return new AtomicParamArgExp[]{((CusDoFilterActionParam)param).getParamName(), ((CusDoFilterActionParam)param).getParamValue()};
		if (param instanceof CusDoSortActionParam)
			return new AtomicParamArgExp[]{((CusDoSortActionParam)param).getParamName(), ((CusDoSortActionParam)param).getParamValue()};
		if (param instanceof CusBatchSetParameterActionParam)
			return new AtomicParamArgExp[]{((CusBatchSetParameterActionParam)param).getParameterName(), ((CusBatchSetParameterActionParam)param).getParameterValue()};
		return new AtomicParamArgExp[0];
	}

	/**
	 * The atomic action to run and its parameter groups, each a Hashtable from the parameter's
	 * key to its AtomicParamInfo.
	 */
	public static class WebActionInfo
	{
		private RptAtomicAction action;
		private Object[] actParams;

		public WebActionInfo(RptAtomicAction action, Object[] actParams)
		{
			this.action = action;
			this.actParams = actParams;
		}

		public RptAtomicAction getAction()
		{
			return action;
		}

		public Object[] getActParams()
		{
			return actParams;
		}
	}

	/** one parameter's value and the type of the argument it came from */
	public static class AtomicParamInfo
	{
		private Object value;
		private int paramType;

		public AtomicParamInfo(Object value, int paramType)
		{
			this.value = value;
			this.paramType = paramType;
		}

		public Object getValue()
		{
			return value;
		}

		public int getParamType()
		{
			return paramType;
		}
	}
}
