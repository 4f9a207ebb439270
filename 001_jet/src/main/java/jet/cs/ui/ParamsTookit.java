/*
 * Sends jrs.get_all_rpt_params to a report server, with the catalog, report and version keys
 * copied from the request table. It parses the reply into Param objects and keeps the parameter
 * engine id that the server returns in a header. The id and the server URL are static and shared
 * by every caller, and removeParamEngine uses them later. setServerURL must be called first, or
 * the removal does nothing. Each getReportParams call replaces the id kept from the one before.
 */
package jet.cs.ui;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.cs.CSUtil;
import jet.cs.Param;

/**
 * Asks the report server for the parameters of a report for the parameter dialog. The server keeps
 * a parameter engine for them, named in the reply; removeParamEngine releases it.
 */
public class ParamsTookit
{
    private static final String[] FORWARDED_KEYS = {"jrs.catalog", "jrs.report", "jrs.cat_version", "jrs.rpt_version"};

    private static String serverURL;
    private static String paramEngineId;

    /** The report URL that later requests (removeParamEngine) are sent to. */
    public static void setServerURL(String url)
    {
        serverURL = url;
    }

    /**
     * The parameters (Param) of the report at server, with their prompts, types and value lists.
     * Catalog, report and versions are taken from parameters when given.
     */
    public static Vector getReportParams(String server, Hashtable parameters) throws IOException, JRResponseException
    {
        Hashtable query = new Hashtable();
        query.put("jrs.cmd", "jrs.get_all_rpt_params");
        // The null test is part of the loop condition, so a null table sends the command alone.
        for (int i = 0; parameters != null && i < FORWARDED_KEYS.length; i++) {
            Object value = parameters.get(FORWARDED_KEYS[i]);
            if (value != null)
                query.put(FORWARDED_KEYS[i], value);
        }
        URLConnection conn = JRClient.openConnection(null, server + CSUtil.makeQuery(query));
        APIUtil.checkResponseOK(conn);
        // The header may be absent, and then removeParamEngine has nothing to release.
        paramEngineId = conn.getHeaderField("jrs.param_engineid");
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        Vector[] descs = Param.parseParamDescStream(reader, null);
        reader.close();
        // Only the first vector of the parsed reply is returned; a missing one gives an empty
        // vector instead of null.
        return (descs == null || descs[0] == null) ? new Vector() : descs[0];
    }

    /** Tells the server that the parameter engine of the last getReportParams is no longer needed. */
    public static void removeParamEngine()
    {
        if (paramEngineId == null || serverURL == null)
            return;
        try {
            URLConnection conn = JRClient.getConnection(new URL(serverURL + "?jrs.cmd=jrs.remove_param_engine"));
            // The engine id travels in a request header, as the server sent it, not in the query
            // string.
            conn.setRequestProperty("jrs.param_engineid", paramEngineId);
            JRClient.close(JRClient.openConnection(null, conn));
        } catch (IOException e) {
            JDebug.WARNING(e);
        }
        // Cleared whether or not the request succeeded, so a second call sends nothing.
        paramEngineId = null;
    }
}
