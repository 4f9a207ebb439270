package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Generates new temporary files and folders with the given prefix and suffix
 */
public class TempFile {
    private String prefix;

    private int counter = 0;

    private String directory;

    private String suffix;

    private Object lock;

    private static String tempDir; // best effort for temporary directory for
                                    // file i/o

    private boolean useCounterCache = false;

    /**
     * Shared across instances: one lock object per directory and prefix, so instances naming the
     * same files serialize their existence checks.
     */
    private static Hashtable locks = new Hashtable();

    /**
     * Keyed by prefix alone, so cached counters are shared across directories using the same
     * prefix.
     */
    private static Hashtable counters = new Hashtable();

    static {
        try {
            tempDir = System.getProperty("java.io.tmpdir");
        } catch (Throwable t) {
        };
    }

    /**
     * Create the TempFile object
     * 
     * @param dir
     *            the assigned temporary directory.
     * @param prefix
     *            the provided prefix for temp file name.
     */
    public TempFile(String dir, String prefix) {
        this(dir, prefix, "temp");
    }

    public TempFile(String dir, String prefix, String suffix, boolean useCounterCache) {
        this.useCounterCache = useCounterCache;
        this.prefix = prefix;
        this.directory = dir == null ? tempDir : dir;
        this.suffix = suffix;
        String key = this.directory + prefix;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                lock = new Object();
                locks.put(key, lock);
            }
            // On first use of a prefix, seeds the cache with the highest numeric index already on
            // disk, so numbering resumes past existing files.
            if (useCounterCache && counters.get(prefix) == null) {
                int maxIndex = 0;
                File dirFile = new File(this.directory);
                if (dirFile.isDirectory()) {
                    String[] list = dirFile.list();
                    for (int i = 0; i < list.length; i++) {
                        // parseIndex returns -1 for names whose middle part is not a number, so
                        // such files never raise the maximum.
                        if (list[i].startsWith(prefix) && maxIndex < parseIndex(list[i])) {
                            maxIndex = parseIndex(list[i]);
                        }
                    }
                    // A maximum of 0 is not cached, leaving the counter to start from 0 again.
                    if (maxIndex != 0) {
                        counters.put(prefix, new Integer(maxIndex));
                    }
                }
            }
        }
    }

    /**
     * Create the TempFile object
     * 
     * @param dir
     *            the assigned temporary directory.
     * @param prefix
     *            the provided name prefix for temp file name.
     * @param suffix
     *            the provided name suffix for temp file name.
     */
    public TempFile(String dir, String prefix, String suffix) {
        this.prefix = prefix;
        this.directory = dir == null ? tempDir : dir;
        this.suffix = suffix;
        String key = this.directory + prefix;
        synchronized (locks) {
            lock = locks.get(key);
            if (lock == null) {
                lock = new Object();
                locks.put(key, lock);
            }
        }
    }

    /**
     * Takes the text between the prefix and the last dot (or the end), e.g. prefix "rpt" and
     * "rpt17.tmp" give 17.
     */
    private int parseIndex(String filename) {
        int index = 0;
        int result = -1;
        if (filename.indexOf(".") == -1) {
            index = filename.length();
        } else {
            index = filename.lastIndexOf(".");
        }
        String indexString = filename.substring(prefix.length(), index);
        try {
            result = Integer.parseInt(indexString);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Creates a temporary file with the given prefix and suffix in the directory.
     * 
     * @return File
     */
    public File createTempFile() {
        try {
            // Unlike createFile, this uses the platform's random naming and adds a dot before the
            // suffix.
            return File.createTempFile(prefix, "." + suffix, new File(directory));
        } catch (java.io.IOException e) {
            throw new RuntimeException("Failed to create a temporary file into the directory of " + directory + ".", e);
        }
    }

    /**
     * create an empty temporary file with the given prefix.
     * 
     * @throws IOException
     * @return File
     */
    public File createTempFileNoExt() throws IOException {
        return createFile(null, true);
    }

    /**
     * create an empty temporary file with the given prefix and added suffix.
     * 
     * @throws IOException
     * @return File
     */
    public File createTempFileWithExt(String addedSuffix) throws IOException {
        return createFile(addedSuffix, true);
    }

    /**
     * create an empty temporary folder with the given prefix.
     * 
     * @throws IOException
     * @return File
     */
    public File createTempFolder() throws IOException {
        return createFile(null, false);
    }

    /**
     * Generates a file based on the given arguments.
     * 
     * @param ext
     *            extension
     * @param bCreateFile
     *            indicates to create a file or a folder
     * @return File object
     * @throws IOException
     */
    private File createFile(String ext, boolean bCreateFile) throws IOException {
        // Files get a separator inserted only when the directory string lacks a trailing one,
        // while folders get a separator inserted between directory and prefix.
        String separator = "";
        if (bCreateFile) {
            separator = directory.endsWith(java.io.File.separator) ? "" : java.io.File.separator;
        } else {
            separator = java.io.File.separator;
        }
        String path = directory + separator + prefix;
        // Without the cache every call scans upward from 0 until a free name is found.
        counter = 0;
        if (useCounterCache && counters.get(prefix) != null) {
            counter = ((Integer) counters.get(prefix)).intValue();
        }
        File result = null;

        if (ext == null) {
            result = new File(path + (counter++));
        } else {
            result = new File(path + (counter++) + ext);
        }

        // Probing and creating run under the shared lock so two instances with the same key cannot
        // pick the same name.
        synchronized (lock) {
            while (result.exists()) {
                if (ext == null) {
                    result = new File(path + (counter++));
                } else {
                    result = new File(path + (counter++) + ext);
                }
            }

            if (useCounterCache) {
                // Stores the next unused index, so the following call starts its search after the
                // name just taken.
                counters.put(prefix, new Integer(counter));
            }

            if (bCreateFile) {
                // Opening and closing the stream leaves an empty file on disk, reserving the name.
                FileOutputStream fo = new FileOutputStream(result);
                fo.close();
            } else {
                result.mkdirs();
            }
        }

        return result;
    }
}
