package jet.web.dhtml;

/**
 * The client actions of the DHTML service, as the service hands them to its toolkit and to the
 * server's RMI wrapper (JRRemoteDHTMLAction).
 */
public interface DHTMLAction
{
}
