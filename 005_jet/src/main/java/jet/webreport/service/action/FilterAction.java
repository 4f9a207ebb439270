/*
 * Builds a filter request for the DHTML service. The action's parameters are copied, the operation
 * and session ids are set over them, and a nested table of engine parameters carries the report
 * set, sheet, component and optional subreport keyword. A given expression is parsed if needed,
 * translated with the component's column map from the environment, and added to that table.
 */
package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.DHTMLConstant;
import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.beans.Expression;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.ExpressionKit;

/**
 * Filters a component in the current session; the expression may arrive as text or as an Expression.
 */
public final class FilterAction extends AbstractAction {

	@Override
	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl impl = new ActionResultImpl(0);
		// Action parameters
		Properties acParams = param.getAllParameters();
		Hashtable uriParam = new Hashtable(acParams);
		DHTMLService service = (DHTMLService) env.getObject("DHTMLService");
		// filter operation on the data set
		uriParam.put("op", String.valueOf(25));
		uriParam.put(DHTMLConstant.URI_ISDATASET, "true");
		uriParam.put("sessionid", this.channel_id);
		uriParam.put("rptsetid", this.rptset_id);
		uriParam.put("rptname", this.sheet_id);
		// Must be present, since Hashtable rejects null values in the put below.
		String component = acParams.getProperty("jrd.param.component");
		// the engine's parameters, as the DHTML filter scene builds them
		Hashtable engParams = new Hashtable();
		engParams.put("rpt_set_id", this.rptset_id);
		engParams.put("rpt_name", this.sheet_id);
		engParams.put("comp_name", component);
		String subrptkey = acParams.getProperty("jrd.param.subrptkey");
		// Checked because Hashtable rejects null; without a key the engine keyword is left out.
		if (subrptkey != null)
			engParams.put("engine_keyword", subrptkey);

		// filter expression, either as text or as an Expression; none clears the filter
		Object expression = acParams.get("jrd.param.expression");
		Expression exp = null;
		// An absent parameter goes to the else branch and casts null, so exp stays null, as it
		// does for blank text.
		if (expression instanceof String) {
			if (((String) expression).trim().length() > 0)
				exp = Expression.parseExpression((String) expression);
		}
		else
			exp = (Expression) expression;
		if (exp != null) {
			// The map is looked up under "filter_compcolumns" followed by the component name, e.g.
			// "filter_compcolumnsTable1" for Table1.
			IExpression root = ExpressionKit.transExpression(exp, (Map) env.getObject("filter_compcolumns" + component));
			// A null translation leaves the filter expression out, since Hashtable cannot hold
			// null.
			if (root != null)
				engParams.put("filter_expression", root);
		}
		// The engine parameters travel inside the request table under this one key.
		uriParam.put("jrd.param.engparams", engParams);

		try {
			service.dispatch(uriParam);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
			return impl;
		}
		impl.setChannelID(channel_id);
		impl.setErrorCode(0);
		return impl;
	}

}
