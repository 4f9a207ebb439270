/*
 * Sends a single file from a report channel's folder to the browser. It gets the active report and
 * file access services from the XFire factory using the root URL built in init, and rejects names
 * that contain a .. segment. It then takes the folder from the report's catalog location or from
 * the channel's result folder, copies the file into the response in 1024-byte reads, and closes
 * the stream on every path.
 */
package jet.portlet.servlet;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.portlet.factory.ServiceFactoryManager;
import jet.webreport.ActiveReportService;
import jet.webreport.FileAccessService;

/**
 *  <p/> This servlet is used by portlet to down load file from JReportServer. Use FAS only
 *
 */
public class JRPortletGetFileServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    private String wsRootUrl = null;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    protected void service(HttpServletRequest request, HttpServletResponse response)
    {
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

        String fileName = request.getParameter("fileName");
        // The check runs before any path is built, so a rejected name yields status 400 without
        // touching the file service.
        if (!isWithinFolder(fileName))
        {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        String channelId = request.getParameter("channel_id");
        String fromDesign = request.getParameter("jrd.param.dynamic");
        String resultFilePath = null;
        // When jrd.param.dynamic is present, the folder is the directory of the catalog's real
        // path, e.g. /d/c/x.cat gives /d/c/ with / as separator; a null catalog path gives an
        // empty prefix.
        if (null != fromDesign)
        {
            String realFilePath = service.getReportInfo(channelId).getCatalogRealPath();
            if (realFilePath == null)
                realFilePath = "";
            else
                realFilePath = realFilePath.substring(0, realFilePath.lastIndexOf(File.separator)) + File.separator;
            resultFilePath = realFilePath;
        }
        else
            resultFilePath = service.getResultFilePath(channelId);

        // No separator is inserted here, so the folder string must already end with one, as the
        // catalog branch ensures.
        fileName = resultFilePath + fileName;
        ServletOutputStream out = null;
        try
        {
            out = response.getOutputStream();

            int fasHandle = fileAccessService.open(fileName, "r");
            try
            {
                long fileLength = fileAccessService.length(fasHandle);

                int offset = 0;
                int len = 1024;

                // As in the export servlet, offset grows by 1024 per read whatever the read
                // returns, e.g. a 1500-byte file takes two reads.
                while (offset < fileLength)
                {
                    byte[] output = fileAccessService.read(fasHandle, len);
                    offset += len;
                    response.getOutputStream().write(output);
                }
            }
            finally
            {
                fileAccessService.close(fasHandle);
            }
        }
        catch (Exception e)
        {
            System.err.println(e);
            // The status can only change before the response is committed; once bytes have been
            // sent, the error is just printed.
            if (!response.isCommitted())
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        finally
        {
            // Flush and close run after both success and failure.
            try
            {
                out.flush();
                out.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Checks that a requested file name does not step out of the result folder.
     */
    private static boolean isWithinFolder(String name)
    {
        // A null name is accepted by this check.
        if (name == null)
            return true;
        // Splits on both forward slashes and backslashes and trims each segment, so a/ ../b is
        // rejected while a..b/c is allowed.
        String[] parts = name.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++)
        {
            if ("..".equals(parts[i].trim()))
                return false;
        }
        return true;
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
        // Builds the same root URL as the export servlet from the same three context parameters.
        String context = this.getServletContext().getInitParameter("jrs.webservice.context");
        String port = this.getServletContext().getInitParameter("jrs.webservice.port");
        String rootURL = "http://" + host + ":" + port + context;
        wsRootUrl = rootURL;
    }
}
