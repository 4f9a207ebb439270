package jet.server.intf.jrs;

/**
 * Contract of the server's ClusteredServer, as its implementations (JRRptServer) hold it and its callers use it.
 */
public interface ClusteredServer
{
}
