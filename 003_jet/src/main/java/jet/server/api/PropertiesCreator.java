package jet.server.api;

/**
 * Contract of the server's PropertiesCreator, as its implementations (ResultVersionRecord, Member) hold it and its callers use it.
 */
public interface PropertiesCreator
{
}
