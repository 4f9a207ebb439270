package jet.datasource;

/**
 * A user data source that asks for the server's information; the data engine does not run it.
 */
public interface JRUserServerInfoDataSource extends JRUserDataSource {
}
