/*
 * Sorts a component of the current sheet in place with one dispatch to the DHTMLService. The
 * dispatch carries the request parameters, the current session, report set and sheet ids, the
 * component and an optional subreport key. The sort expression, given as text or as an Expression,
 * is turned into an argument array by ExpressionKit using the component's column map from the
 * environment. Without an expression, an array of the component and two nulls is sent.
 */
package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.web.dhtml.DHTMLConstant;
import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.beans.Expression;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.ExpressionKit;

public final class SortAction extends AbstractAction {

	@Override
	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl impl = new ActionResultImpl(0);
		// Action parameters
		Properties acParams = param.getAllParameters();
		Hashtable uriParam = new Hashtable(acParams);
		// adjust parameter to rptParam Table passing necessary parameters.
		DHTMLService service = (DHTMLService) env.getObject("DHTMLService");
		// sort operation
		uriParam.put("op", String.valueOf(12));
		uriParam.put("sessionid", this.channel_id);
		uriParam.put("rptsetid", this.rptset_id);
		uriParam.put("rptname", this.sheet_id);
		String component = acParams.getProperty("jrd.param.component");
		uriParam.put(DHTMLConstant.URI_COMPONENT, component);
		String subrptkey = acParams.getProperty("jrd.param.subrptkey");
		if (subrptkey != null)
			uriParam.put(DHTMLConstant.URI_SUBREPORTKEY, subrptkey);

		// sort expression, either as text or as an Expression
		Object expression = acParams.get("jrd.param.expression");
		Expression exp = null;
		Object[] paramArray = null;
		// A missing expression fails instanceof and reaches the cast below, which yields null. A
		// blank string also leaves exp null, so both cases end in the default array.
		if (expression instanceof String) {
			if (((String) expression).trim().length() > 0) {
				exp = Expression.parseExpression((String) expression);
			}
		}
		else
			exp = (Expression) expression;
		if (exp != null) {
			// The column map is stored per component under "sort_compcolumns" plus its name, for
			// example "sort_compcolumnstable1". Slot 0 of the returned array is then overwritten
			// with the component.
			paramArray = ExpressionKit.transSortExpression(exp, (Map) env.getObject("sort_compcolumns" + component));
			paramArray[0] = component;
		}
		if (paramArray != null)
			uriParam.put("sort_expression", paramArray);
		else
			uriParam.put("sort_expression", new Object[] { component, null, null });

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
