/*
 * Two read-only getters; the interface offers no way to change either setting.
 */
package jet.dataengine.api;

/**
 * The data engine's settings from its environment: the data cache options and the temporary path.
 */
public interface JEnvironmentProperties {

    DataCacheOption getDataCacheOption();

    String getTemporaryPath();
}
