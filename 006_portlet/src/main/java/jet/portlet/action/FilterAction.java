/*
 * Handles a submission from the filter editor of a report component. It either cancels back to the
 * normal view, reopens the maximized editor with column value info, or validates the submitted
 * filter rows and applies them to the report. The form posts index-aligned arrays "logic",
 * "operator", "field" and "field_value", and every helper walks them by the same index, so row i
 * of each array describes one condition. Validation errors and the rebuilt expression are kept in
 * the portlet session under "error" and "error_filter". Each path ends by setting the window
 * state, the portlet mode and a numeric portlet state in the session.
 */
package jet.portlet.action;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import jet.portlet.ReportPortlet;
import jet.portlet.container.ReportToolkit;
import jet.portlet.session.SessionManager;
import jet.portlet.util.ExpressionKit;
import jet.webreport.ActionParameterImpl;
import jet.webreport.ActiveReportService;

/**
* <p>This class is responsible for applying the filter settings of the secondary report content.<BR>
* </p>
*/
public class FilterAction extends AbstractAction implements Action {
    /**
     * State chosen by the most recent process call. getPortletState below returns this field
     * instead of the inherited one.
     */
    private int state = 0;
    /**
     * This method is responsible for applying the filter settings of the secondary report content and refresh the current view.
     */
    public void process(ActionRequest request, ActionResponse response)
            throws WindowStateException, PortletModeException {

        log.debug("Start filter action.");

        // Any non-blank "cancel" value takes priority over every other parameter, so no validation
        // or filtering happens.
        String isCancel = request.getParameter("cancel");//if cancel is not null, then just return to view mode.
        if(isCancel != null && isCancel.trim().length()!=0){
            collectColumnValueInfo(request, response);
            return;
        }
        String portletState = request.getParameter("portlet_state");
        // A non-numeric value makes parseInt throw NumberFormatException out of process. A blank
        // value, or any number other than 11, takes the validate-and-apply path.
        if (portletState != null && portletState.trim().length() != 0 && Integer
                .parseInt(request.getParameter("portlet_state")) == 11) {
            handleEdit(request,response);
        } else {
            // if the filter is not valid, should not go to normal state.
            if (append(request, response)) {
                handleMaximized(request,response);
            }
		}
        log.debug("End filter action.");
	}
    /**
     * Collects the column value info for the filter editor and switches to the maximized edit mode.
     */
    private void handleEdit(ActionRequest request, ActionResponse response) throws WindowStateException, PortletModeException {
        // The expression is rebuilt from the current form rows and passed to ReportToolkit with
        // the field, operator, value and row being edited.
        String expression = getFilterExpression(request);
        String channelId = request.getParameter("channel_id");
        String componentName = request.getParameter("component_name");
        String columnName = request.getParameter("current_field");
        String currentFieldValue = request.getParameter("current_field_value");
        String currentFieldValue2 = request.getParameter("current_field_value");
        String currentOperator = request.getParameter("current_operator");
        
        ReportToolkit.collectColumnValueInfo(channelId,componentName,columnName,0,10,request.getParameter("current_row"), currentFieldValue, currentFieldValue2,expression,currentOperator);
        
        // The same value 11 that process tests for is stored both in this field and in the
        // session.
        state = 11;
        response.setWindowState(WindowState.MAXIMIZED);
        response.setPortletMode(PortletMode.EDIT);
        setPortletState(state, request);
    }
    
    /**
     * 
     * Applies the filter and returns to the normal view.
     */
    private void handleMaximized(ActionRequest request,ActionResponse response) throws PortletModeException, WindowStateException {
        String portletNamespace = request.getParameter("portlet_namespace");
        String channelId = request.getParameter("channel_id");
        String componentName = request.getParameter("component_name");
        
        // Built the same way as in handleEdit, so the applied filter matches what the editor
        // showed.
        String expression = getFilterExpression(request);
        applyFilter(channelId,componentName, expression);
        // Runs after applyFilter returns, whatever error code the service reported.
        SessionManager.addCurrentChannel(channelId,null, request.getPortletSession(),portletNamespace);

        // State 6 goes with VIEW mode and a NORMAL window, the same pairing collectColumnValueInfo
        // uses for cancel.
        state = 6;
        response.setPortletMode(PortletMode.VIEW);
        response.setWindowState(WindowState.NORMAL);
        setPortletState(state, request);
        
    }
    
    /**
     * This utility method is responsible for applying the filter action.
     * @param channelId,the channelId that is used by the underlying report server to process report.
     * @param componentName, the component to filter.
     * @param expression, the filter info.
     */
    private void applyFilter(String channelId,String componentName,String expression){
        ActiveReportService ars = ReportPortlet.getDHTMLService();
        ActionParameterImpl apimpl = new ActionParameterImpl("FilterAction");
        apimpl.setParameter("jrd.param.component",componentName);
        apimpl.setParameter("jrd.param.expression", expression);
        // Only a zero error code is logged. Any other code is ignored, and handleMaximized still
        // returns to the view.
        if(ars.doAction(channelId, apimpl).getErrorCode() == 0){
            log.debug("filter successfully ..........");  
        }
    }

    /**
     * This method is responsible for returning the portlet state for this action.
     * @return the Portlet state.
     */
    public int getPortletState() {
        return state;
    }
    
    /**
     * This utility method is used to get the filter info from the request and turn it into the filter expression.
     * @param request, the current request.
     * @return the filter expression.
     */
    private String  getFilterExpression(ActionRequest request) {
        // The arrays pass through unchanged except field_value, whose entries are first wrapped by
        // addCurrentChannel. ExpressionKit combines row i of each array into one condition.
        return ExpressionKit.collectFilterInfo(request.getParameterValues("logic"), request.getParameterValues("operator"), request.getParameterValues("field"), addCurrentChannel(request.getParameterValues("field_value")));
    }

    /**
     * Validate whether the values from the form are appropriate to insert to database or not.
     * @param filterValues,  the real filter value. 
     * @param fieldTypes,    the field's SQL data type. 
     * @param operators,     the user specified operators.      
     * @return error,        if found some invalid values, then it will return correspond information.
     *                       the information should be shown to the user.
     */
    private List validateFieldValues(String[] filterValues,int[] fieldTypes,String[] operators) {
        // Returns null rather than an empty list when there is nothing to check. append treats
        // null and an empty list alike.
        if (filterValues == null || filterValues.length == 0 || fieldTypes == null)
            return null;
            
        List error = new ArrayList();
            
        int len = filterValues.length;
        for (int i=0;i<len;i++) {
            if (filterValues[i] == null )
                continue;
            // ISNULL and NOT ISNULL take no operand, so their value is not checked against the
            // column type.
            if (operators[i].equalsIgnoreCase("ISNULL") || operators[i].equalsIgnoreCase("NOT ISNULL"))
            	continue;
            // The value is checked against the JDBC type at the same index, so fieldTypes must be
            // at least as long as filterValues.
            String formatMessage = ExpressionKit.validateValueWithFormat(filterValues[i],fieldTypes[i],',','\'',new String[]{"'","'"});
            if (formatMessage != null && formatMessage.trim().length() > 0) {
                // Each message is prefixed with the quoted value, so the user can tell which row
                // failed.
                error.add("'"+filterValues[i]+"' is an "+formatMessage);
            }
        }
        return error;
    }
    
    /**
     * Checks whether the operators are supported by the SQL types of the fields.
     */
    private List checkOperatorSupport(String[] fieldValues, int[] fieldTypes,String[] operators) {
        if (fieldValues == null || fieldValues.length == 0 || operators == null || fieldTypes == null)
            return null;
        
        List error = new ArrayList();
        
        // Callers pass the field names here, so the messages name the column rather than its
        // value.
        int len = fieldValues.length;
        for (int i=0;i<len;i++) {
            Object format = null;
            // Only the numeric, date/time and boolean JDBC types listed are checked. Character and
            // all other types fall through with no limit on operators.
            switch (fieldTypes[i]) {
                case Types.INTEGER  :
                case Types.FLOAT    :
                case Types.DECIMAL  :
                case Types.DATE     :
                case Types.BIGINT   :
                case Types.TIME     :
                case Types.TIMESTAMP:
                case Types.DOUBLE   :
                case Types.REAL     :
                case Types.TINYINT	:
                case Types.NUMERIC	:
                case Types.BOOLEAN	:
                case Types.BIT		:
                case Types.SMALLINT : {
                    if (operators[i].equalsIgnoreCase("LIKE") || operators[i].equalsIgnoreCase("NOT LIKE")) {
                        error.add("'"+fieldValues[i] + "' doesn't support '"+operators[i] + "' operator.");
                    }
                    // BIT and BOOLEAN get a second, narrower check. A BOOLEAN row using LIKE
                    // therefore yields two messages: one from the LIKE test above, and one because
                    // LIKE is not among EQUALS, NOT EQUALS, ISNULL and NOT ISNULL.
                    if (fieldTypes[i] == Types.BIT || fieldTypes[i] == Types.BOOLEAN) {
                        if (!( operators[i].equalsIgnoreCase("EQUALS") || operators[i].equalsIgnoreCase("NOT EQUALS") || operators[i].equalsIgnoreCase("ISNULL") || operators[i].equalsIgnoreCase("NOT ISNULL")) )
                            error.add("'"+fieldValues[i] + "' doesn't support '"+operators[i] + "' operator.");
                    }
                    
                    break;
                }
            }
        }
        return error;
    }
    /**
     * Validates each field value against its operator.
     * @param fieldValues, the field values.
     * @param operators, the user specified operators.
     * @return the error messages, or null if there is nothing to validate.
     */
    private List validateOperators(String[] fieldValues,String[] operators) {
        if (fieldValues == null || fieldValues.length == 0 || operators == null)
            return null;
        
        List error = new ArrayList();
        
        int len = fieldValues.length;
        for (int i=0;i<len;i++) {
            // Rows with a null value are skipped. Each remaining value is checked against the
            // operator in the same row.
            if (fieldValues[i] == null)
                continue;
            String operatorMessage = ExpressionKit.validateValueWithOperator(operators[i],fieldValues[i],',',new String[]{"'","'"});
            if (operatorMessage != null && operatorMessage.trim().length() > 0) {
                error.add("'"+fieldValues[i]+"' is an "+operatorMessage);
            }
        }
        return error;
    }
    /**
     * This utility method is used to turn the field values into their real format values that can be inserted in the filter
     * expression.
     * @param fieldValues, the field values.
     * @return the real field values.
     */
    private String[] addCurrentChannel(String[] fieldValues) {
        // A null input yields null, which lets the validators return early.
        if (fieldValues == null)
            return null;
        int len = fieldValues.length;
        // The result keeps the input's length, so indexes still line up with the operator and
        // field arrays.
        String[] realFieldValues = new String[len];
        for (int i=0;i<len;i++) {
            realFieldValues[i] = ExpressionKit.wrapString(fieldValues[i],'\'',',',new String[]{"'","'"});
        }
        return realFieldValues;
    }

    /*
     * if success, the return is true else false.
     */
    private boolean append(ActionRequest request,ActionResponse response)
            throws WindowStateException, PortletModeException {
        
        // Errors from an earlier submission are cleared first, so a now-valid filter does not
        // leave stale messages for the editor.
        request.getPortletSession().removeAttribute("error",PortletSession.PORTLET_SCOPE);
        request.getPortletSession().removeAttribute("error_filter",PortletSession.PORTLET_SCOPE);
        
        String[] operators = request.getParameterValues("operator");
        String[] fieldValues = addCurrentChannel(request.getParameterValues("field_value"));
        String[] fields = request.getParameterValues("field");
        String channelId = request.getParameter("channel_id");
        
        // Column types are looked up for this channel in the shared container. The returned array
        // is aligned with fields.
        int[] fieldTypes = ReportToolkit.getSQLType(fields,
                        ReportPortlet.container.get(channelId));
        
        //set the error message in the parameter of the response,let the value still exist.
        List error = null;
        // do usual validation.
        List error1 = validateOperators(fieldValues,operators);
        // Messages are merged in a fixed order: operator checks, then format checks, then type
        // support. error stays null when no check fires.
        if (error1 != null && error1.size() > 0) {
            error = new ArrayList();
            error.addAll(error1);
        }
        List error2 = validateFieldValues(fieldValues,fieldTypes,operators);
        if (error2 != null && error2.size() > 0) {
            if (error == null)
                error = new ArrayList();
            error.addAll(error2);
        }
        // Is this operator work for the returned data type.
        List error3 = checkOperatorSupport(fields,fieldTypes,operators);
        if (error3 != null && error3.size() > 0) {
            if (error == null)
                error = new ArrayList();
            error.addAll(error3);
        }
        if (error != null && error.size() > 0) {// if error exist
            request.getPortletSession().setAttribute("error",error,PortletSession.PORTLET_SCOPE);
            // The expression is rebuilt from the rejected rows and saved, so the editor can show
            // what the user entered.
            String expression = getFilterExpression(request);

            request.getPortletSession().setAttribute("error_filter",expression,PortletSession.PORTLET_SCOPE);
            // State 9 goes with this return to the maximized editor and is written to the session
            // as well as the field.
            this.state = 9;
            setPortletState(state, request);
            response.setWindowState(WindowState.MAXIMIZED);
            response.setPortletMode(PortletMode.EDIT);
            setPortletState(state, request);
            return false;
        }
        return true;
    }
    /**
     * Returns to the normal view without applying the filter.
     * 
     */
    private void collectColumnValueInfo(ActionRequest request,ActionResponse response)
    		throws WindowStateException, PortletModeException {

        // Only switches back to the normal view and stores state 6 in the session. No column info
        // is collected and no filter is applied.
        response.setPortletMode(PortletMode.VIEW);
        response.setWindowState(WindowState.NORMAL);
        setPortletState(6, request);
    }
}
