/*
 * Handles the column-value selection step of the filter editor. A non-blank cancel returns to the
 * filter editor with state 9. Otherwise select_value_model "ok" copies the chosen expression and
 * display value into the channel's FilterInfo with state 9, and any other value pages through
 * column values with state 11. Every path ends in the maximized edit view.
 */
package jet.portlet.action;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import jet.portlet.ReportPortlet;
import jet.portlet.container.FilterInfo;
import jet.portlet.container.ReportToolkit;
import jet.portlet.util.ExpressionKit;

/**
 * This class open column values selection window or apply filter.
 */
public class SelectAction extends AbstractAction implements Action {

    /**
     * Result of the last process call; applyFilter and openColumnValues set it before process
     * records it.
     */
    private int portletState = 0;

    public void process(ActionRequest request, ActionResponse response)
            throws WindowStateException, PortletModeException {
        log.debug("Start select action.");

        // A cancel that is empty or whitespace counts as absent.
        if ((request.getParameter("cancel") != null)
                && (request.getParameter("cancel").trim()
                        .length() != 0)) {
            finishCancel(request, response);

            return;
        }

        String selectValueModel = request
                .getParameter("select_value_model");

        // select_value_model is required: without it equalsIgnoreCase throws a
        // NullPointerException.
        if (selectValueModel.equalsIgnoreCase("ok")) {
            applyFilter(request, response);
        } else {
            openColumnValues(request, response);
        }

        // Open maximized filter editor window.
        response.setWindowState(WindowState.MAXIMIZED);
        response.setPortletMode(PortletMode.EDIT);

        this.setPortletState(this.portletState, request);

        log.debug("End select action.");
    }

    /**
     * Computes the column-value window to show. A blank or missing index defaults to 0 and a blank
     * or missing size to 10.
     */
    private void openColumnValues(ActionRequest request, ActionResponse response) {
        portletState = 11;

        String componentName = request
                .getParameter("component_name");
        String channelId = request.getParameter("channel_id");
        String currentField = request
                .getParameter("current_field");
        String currentRow = request
                .getParameter("current_row");
        String currentOperator = request
                .getParameter("current_operator");
        String selectValueModel = request
                .getParameter("select_value_model");
        String dispValue = request.getParameter("dispValue");
        String filterExpression = request
                .getParameter("filter_expresstion");

        int index = 0;

        if ((request.getParameter("index") != null)
                && (request.getParameter("index").trim()
                        .length() != 0)) {
            index = Integer
                    .parseInt(request.getParameter("index"));
        }

        int size = 10;

        if ((request.getParameter("size") != null)
                && (request.getParameter("size").trim()
                        .length() != 0)) {
            size = Integer
                    .parseInt(request.getParameter("size"));
        }

        // Example with index 20 and size 10: "next" gives 30 and "prev" gives 10. Index 5 with
        // "prev" is clamped to 0, and any other model keeps the index as sent.
        if (selectValueModel.equalsIgnoreCase("next")) {
            index += size;
        } else if (selectValueModel.equalsIgnoreCase("prev")) {
            index = (index - size) < 0 ? 0 : index - size;
        }

        // Fetches up to size values of current_field, starting at index, for the row and operator
        // being edited.
        ReportToolkit.collectColumnValueInfo(channelId, componentName,
                currentField, index, size, currentRow, dispValue, dispValue,
                filterExpression, currentOperator);
    }

    /**
     * Stores the selection on the channel's FilterInfo so the filter editor (state 9) can show it.
     * The channel must already be in the container.
     */
    private void applyFilter(ActionRequest request, ActionResponse response) {
        portletState = 9;

        String channelId = request.getParameter("channel_id");
        String currentRow = request
                .getParameter("current_row");
        String dispValue = request.getParameter("dispValue");
        String filterExpression = request
                .getParameter("filter_expresstion");
        FilterInfo filterInfo = ReportPortlet.container
                .get(channelId).getFilterInfo();

        filterInfo.setCurRow(currentRow);
        // The true flag tells the editor that the expression comes from this selection;
        // RunReportAction sets it to false when the editor is opened directly.
        filterInfo.setFromSelect(true);
        filterInfo.setExpressionFromSelect(filterExpression);
        filterInfo.setDispValue(ExpressionKit.escape(dispValue));
    }

    public int getPortletState() {
        return this.portletState;
    }

    /**
     * Process cancel
     * 
     * @param request
     * @param response
     * @throws WindowStateException
     * @throws PortletModeException
     */
    private void finishCancel(ActionRequest request, ActionResponse response)
            throws WindowStateException, PortletModeException {
        // Records state 9 directly rather than through the field, and process returns straight
        // after this, so the field keeps its earlier value.
        response.setWindowState(WindowState.MAXIMIZED);
        response.setPortletMode(PortletMode.EDIT);

        this.setPortletState(
                9, request);
    }

}
