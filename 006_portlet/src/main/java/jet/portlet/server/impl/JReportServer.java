/*
 * Adapts the ReportServer interface onto a web service stub passed in at construction, forwarding
 * most calls unchanged. Two methods reshape results: folder and report listings are merged into
 * one collection, and the parameter panel stream is read fully and returned as text. Nothing is
 * cached, so every call reaches the service.
 */
package jet.portlet.server.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import jet.portlet.server.intf.ReportServer;
import jet.ws.xfire.server.service.JReportServerWs;

import org.apache.log4j.Logger;

/**
 *  <p/> Implementation for accessing the WS of JReport Server.
 *
 */
public class JReportServer implements ReportServer
{
    protected static final Logger log = Logger.getLogger(JReportServer.class);

    /**
     * Used by every method and only assigned in the constructor.
     */
    private JReportServerWs ws;

    public JReportServer(JReportServerWs ws)
    {
        this.ws = ws;
    }

    /*
     * (non-Javadoc)
     * @see jet.portlet.server.intf.ReportServer#copyReport(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    public void copyReport(String user, String sourcePath, String targetPath)
    {
        ws.copyReport(user, sourcePath, targetPath);
    }

    /* (non-Javadoc)
        * @see jet.portlet.server.intf.ReportServer#getFoldersAndReports(java.lang.String, java.lang.String)
        */
    public Collection getFoldersAndReports(String user, String path)
    {
        Collection collection = null;
        // Both listings are fetched before either is inspected, so two service calls are always
        // made.
        Collection folders = ws.getFoldersInPath(user, path);
        Collection reports = ws.getReportsInPath(user, path);
        log.debug("getFoldersAndReports(), user: " + user + ", path: " + path);
        log.debug("folders: " + folders);
        log.debug("reports: " + reports);
        // Reports are appended to the folders collection itself, folders first; if folders is null
        // the reports collection, possibly also null, is returned as is. E.g. folders [a] and
        // reports [r1] give [a, r1].
        if (folders != null)
        {
            if (reports != null)
                folders.addAll(reports);
            collection = folders;
        }
        else
            collection = reports;
        return collection;
    }

    /*
     * (non-Javadoc)
     * @see jet.portlet.server.intf.ReportServer#renameReport(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    public void renameReport(String user, String path, String name)
    {
        ws.renameNode(user, path, name);
    }

    /*
     * (non-Javadoc)
     * @see jet.portlet.server.intf.ReportServer#removeReport(java.lang.String,
     * java.lang.String)
     */
    public void removeReport(String user, String path)
    {
        ws.removeNode(user, path);
    }

    /* (non-Javadoc)
        * @see jet.portlet.server.intf.ReportServer#getParameterPanel(java.lang.String, java.util.Map)
        */
    public String getParameterPanel(String user, Map properties)
    {
        try
        {
            // Reads the whole panel into memory in 4096-byte chunks, then decodes it with the
            // platform default charset.
            InputStream inputStream = ws.getParameterPanel(user, properties).getInputStream();
            int count = 0;
            byte[] content = new byte[4096];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            while ((count = inputStream.read(content)) != -1)
            {
                buffer.write(content, 0, count);
            }
            return new String(buffer.toByteArray());
        }
        catch (IOException e)
        {
            // On a read failure the trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /* (non-Javadoc)
        * @see jet.portlet.server.intf.ReportServer#hasReportParam(java.lang.String, java.util.Map)
        */
    public boolean hasReportParam(String user, Map properties)
    {
        return ws.hasReportParam(user, properties);
    }

    /* (non-Javadoc)
        * @see jet.portlet.server.intf.ReportServer#validateParameter(java.lang.String, java.util.Map)
        */
    public String validateParameter(String user, Map properties)
    {
        return ws.validateParameter(user, properties);
    }

    public boolean isReportExist(String user, String path)
    {
       return ws.isNodeExist(user, path);
    }

    /* (non-Javadoc)
    * @see jet.portlet.server.intf.ReportServer#getAllUsers()
    */
    public String[] getAllUsers()
    {
        // Converts the collection returned by the service into a String array of the same size.
        return ((String[]) ws.getAllUsers().toArray(new String[0]));
    }
}
