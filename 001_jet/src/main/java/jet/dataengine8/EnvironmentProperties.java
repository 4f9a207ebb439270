/*
 * Supplies the data engine's environment: a temporary directory taken from the report environment,
 * or from the JVM when that is unset, and a cache option built from fixed defaults.
 * getDataCacheOption calls getTemporaryPath, so both of the option's paths are the same directory
 * and always end in the file separator.
 */
package jet.dataengine8;

import java.io.File;

import jet.ReportEnv;
import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.JEnvironmentProperties;

/**
 * The data engine's environment, loaded by name by EnvironmentPropertiesFactory. Temporary and
 * buffer files go to the report environment's temporary path (the JVM's when that is not set);
 * the cache sizes are the engine's defaults.
 */
public class EnvironmentProperties implements JEnvironmentProperties {

    /** Pages the first-level (memory) cache keeps. */
    private static final int DEFAULT_MEMORY_CACHE = 1024;
    /** Pages the second-level cache keeps; 0 leaves it out. */
    private static final int DEFAULT_LEVEL2_CACHE = 0;
    /** Records a buffer page holds. */
    private static final int DEFAULT_PAGE_SIZE = 64;
    /** Records a fast-pass buffer keeps in its pipe. */
    private static final int DEFAULT_FAST_PASS_PIPE_LENGTH = 1024;
    /** Largest length of one buffer file (32MB). */
    private static final long DEFAULT_MAX_FILE_LENGTH = 32L * 1024 * 1024;

    public EnvironmentProperties() {
    }

    public String getTemporaryPath() {
        String path = ReportEnv.temporaryPath;
        // An empty path counts as unset, just like null.
        if (path == null || path.length() == 0)
            path = System.getProperty("java.io.tmpdir");
        // The trailing separator lets callers append a file name directly; for example "/tmp"
        // becomes "/tmp/", and "/tmp/" is kept as it is.
        if (!path.endsWith(File.separator))
            path = path + File.separator;
        return path;
    }

    public DataCacheOption getDataCacheOption() {
        String path = getTemporaryPath();
        // The same directory is passed for both of the option's path arguments.
        return new DataCacheOption(path, path, DEFAULT_MEMORY_CACHE, DEFAULT_LEVEL2_CACHE,
                DEFAULT_PAGE_SIZE, DEFAULT_FAST_PASS_PIPE_LENGTH, DEFAULT_MAX_FILE_LENGTH);
    }
}
