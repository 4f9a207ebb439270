/*
 * Streams an exported report to the browser. For the channel named in the request, it asks the
 * active report service to save the result in the requested format. It then reads the saved file
 * back through the file access service in 1024-byte blocks and writes it into the response. Both
 * services come from the XFire factory, configured with the root URL that init builds from context
 * parameters, so init must run before service.
 */
package jet.portlet.servlet;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.portlet.factory.ServiceFactoryManager;
import jet.webreport.ActionParameterBuilder;
import jet.webreport.ActionParameterImpl;
import jet.webreport.ActionResult;
import jet.webreport.ActiveReportService;
import jet.webreport.FileAccessService;

/**
 *  
 *  <p/> This servlet is used by portlet to export report. Call AS methods, use FAS to downLoad
 * 
 */
public class JRPortletExportServlet extends HttpServlet
{

    private static final long serialVersionUID = 1L;

    private String wsRootUrl = null;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        String exportTypeStr = request.getParameter("option_format");
        String channelId = request.getParameter("channel_id");
        // A fresh Properties object and fresh service objects are created for every request.
        Properties extraParams = new Properties();
        extraParams.setProperty("ws.root.url", wsRootUrl);
        ActiveReportService service = null;
        FileAccessService fileAccessService = null;
        try
        {
            service = (ActiveReportService) getService("ActiveReportService",
                    ActiveReportService.class, extraParams);
            fileAccessService = (FileAccessService) getService("FileAccessService",
                    FileAccessService.class, extraParams);
        }
        catch (Exception e)
        {
            System.err.println(e);
        }

        export(service, fileAccessService, channelId, exportTypeStr, response);
    }

    /**
     * 导出指定类型的报表文件，写入响应输出流
     * 
     */
    private void export(ActiveReportService service, FileAccessService fas, String channelId, String type,
            HttpServletResponse response) throws IOException
    {

        // option_format must be an integer string; 2, 5 and 6 select PDF, CSV and XLS export
        // parameters, and each sets the matching response content type.
        int exportType = Integer.parseInt(type);

        ActionParameterImpl actionParameter = null;

        switch (exportType)
        {
            case 2:
                response.setContentType("application/pdf");
                actionParameter = ActionParameterBuilder.getParameterExportPDF();                               
                break;
            case 5:
                response.setContentType("text/plain");
                actionParameter = ActionParameterBuilder.getParameterExportCSV();
                break;
            case 6:
                response.setContentType("application/vnd.ms-excel");
                actionParameter = ActionParameterBuilder.getParameterExportXLS();
                break;
            default:
                System.err.println("Unknown Support Type [" + exportType + "]");
            break;
        }

        // Saving yields a result file name; its full path is the channel's result file folder
        // followed directly by that name.
        ActionResult saveResult_ActionResult = service.saveResult(channelId, actionParameter);
        String fileName = saveResult_ActionResult.getResultFile();

        int fasHandle = fas.open(service.getResultFilePath(channelId) + fileName, "r");
        try
        {
            long fileLength = fas.length(fasHandle);

            int offset = 0;
            int len = 1024;

            ServletOutputStream out = response.getOutputStream();
            // Each pass requests len bytes and advances offset by len, so the loop runs
            // ceil(length/1024) times, e.g. a 2500-byte file takes three reads.
            while (offset < fileLength)
            {
                byte[] output = fas.read(fasHandle, len);
                offset += len;
                out.write(output);
            }
            // The response stream is flushed and closed before the file handle is released in the
            // finally block.
            out.flush();
            out.close();
        }
        finally
        {
            fas.close(fasHandle);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see jet.portlet.factory.ServiceFactory#getService(java.lang.String, java.lang.Class)
     */
    public Object getService(String name, Class clz, Properties params) throws Exception
    {
        return ServiceFactoryManager.getServiceFactory("jet.portlet.factory.impl.XFireServiceFactory", params).getService(name, clz);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.GenericServlet#init()
     */
    public void init() throws ServletException
    {
        super.init();
        String host = this.getServletContext().getInitParameter("jrs.webservice.host");
        String port = this.getServletContext().getInitParameter("jrs.webservice.port");
        String context = this.getServletContext().getInitParameter("jrs.webservice.context");
        String rootURL = "http://" + host + ":" + port + context;
        wsRootUrl = rootURL;
    }

}
