/*
 * Caches property bundles for one directory and locale, and saves and restores groups of those
 * caches as a zip stream. Static methods keep a small shared cache of managers keyed by canonical
 * directory and locale. When the cache is full they evict the least recently used manager and save
 * its bundle prefixes, so a later manager for the same key starts with them. Each manager loads
 * bundles lazily by prefix, keeps up to capacity of them in memory unless unlimited, and records
 * evicted prefixes; a private reader-writer lock guards lookups and changes.
 * writeFieldValueNLSManager merges managers with equal keys and writes a mapping entry plus
 * per-group entries of serialized Properties tables, which readFieldValueNLSManager turns back
 * into managers holding every bundle in memory.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This is the manager for getting and setting NLS property. It can be use while user want to get or set NLS property
 * value of field, it can load all NLS file from a directory, and can load any of those files in any time when using
 * <code>getFieldValueContentUsePrefix</code>.
 */
public class JFieldValueNLSManager
{
    /**
     * Category under which field-value mappings are stored and looked up in a bundle.
     */
    public static final String CATEGORY_FIELD_VALUE = "FIELD_VALUE";

    /**
     * Shared cache of managers keyed by ManagerKey; obtain synchronizes on this map while it
     * reads, evicts and inserts.
     */
    private static Map managers = new Hashtable();

    /**
     * Largest number of managers kept in the cache; below 1 caching is bypassed and every call
     * builds a fresh, untracked manager.
     */
    private static int cacheLimit = 1;

    /**
     * Prefix lists of managers pushed out of the cache, keyed like managers, so a manager rebuilt
     * for the same key starts with them as evicted keys.
     */
    private static Map evictedPrefixes = new Hashtable();

    /**
     * Last obtain time in milliseconds for each cached key, used to pick the manager to evict.
     */
    private static Map lastAccessTimes = new Hashtable();

    /**
     * Class names openObjectInput accepts; Number is listed because reading an Integer also
     * resolves its superclass descriptor, and Hashtable and Properties carry the bundle tables.
     */
    private static final List STREAM_CLASSES = Arrays.asList(new String[] { "java.lang.Integer", "java.lang.Number",
            "java.lang.String", "java.util.Locale", "java.util.Hashtable", "java.util.Properties" });

    /**
     * Builds an object stream whose resolveClass rejects any class outside STREAM_CLASSES with
     * InvalidClassException before it is loaded, so only the types this format writes can be read
     * back.
     */
    private static ObjectInputStream openObjectInput(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (false == STREAM_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in NLS manager stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Returns the cached manager for the normalized directory and locale, creating one that keeps
     * up to five bundles in memory.
     */
    public static JFieldValueNLSManager getFieldValueNLSManager(String path, Locale locale) {
        return obtain(path, locale, 5);
    }

    /**
     * Every call, hit or miss, refreshes the key's access time. Example: with cacheLimit 1 and a
     * manager cached for A, asking for B evicts A, stores A's prefix list under A's key and caches
     * B; asking for A again builds a new manager whose evictedKeys holds that list.
     */
    private static JFieldValueNLSManager obtain(String path, Locale locale, int capacity) {
        path = JFieldValueNLSManager.normalizePath(path);
        ManagerKey mgrKey = JFieldValueNLSManager.managerKey(path, locale);
        JFieldValueNLSManager mgr;

        if (JFieldValueNLSManager.cacheLimit < 1) {
            return new JFieldValueNLSManager(path, locale, capacity);
        }

        synchronized (JFieldValueNLSManager.managers) {
            mgr = (JFieldValueNLSManager) JFieldValueNLSManager.managers.get(mgrKey);
            if (null == mgr) {
                // Saved prefixes are used once: they move into the new manager's evictedKeys and
                // are removed from evictedPrefixes.
                List pfs = (List) JFieldValueNLSManager.evictedPrefixes.get(mgrKey);

                if (null == pfs) {
                    mgr = new JFieldValueNLSManager(path, locale, capacity);
                } else {
                    mgr = new JFieldValueNLSManager(path, locale, capacity);
                    mgr.evictedKeys.addAll(pfs);
                    JFieldValueNLSManager.evictedPrefixes.remove(mgrKey);
                }

                // Eviction happens before the insert, so the new key is never its own victim and
                // the cache stays at or under cacheLimit.
                if (JFieldValueNLSManager.managers.size() >= JFieldValueNLSManager.cacheLimit) {
                    Object key = JFieldValueNLSManager.findLeastRecentlyUsedKey();
                    JFieldValueNLSManager evt = (JFieldValueNLSManager) JFieldValueNLSManager.managers.remove(key);
                    // Both loaded and evicted prefixes are kept, since getManagedNLSFilePrefixes
                    // returns the two combined.
                    JFieldValueNLSManager.evictedPrefixes.put(key, evt.getManagedNLSFilePrefixes());
                    JFieldValueNLSManager.lastAccessTimes.remove(key);
                }

                JFieldValueNLSManager.managers.put(mgrKey, mgr);
            }
            JFieldValueNLSManager.lastAccessTimes.put(mgrKey, new Long(System.currentTimeMillis()));
            return mgr;
        }
    }

    /**
     * Finds the key with the oldest access time; among keys sharing it, the one whose manager
     * reports the fewest prefixes wins, and at equal counts the later candidate wins because the
     * test uses <=. Returns null only when lastAccessTimes is empty.
     */
    private static Object findLeastRecentlyUsedKey() {
        long oldst = Long.MAX_VALUE;

        Iterator iter = JFieldValueNLSManager.lastAccessTimes.entrySet().iterator();
        Vector candids = new Vector();
        while (iter.hasNext()) {
            Map.Entry ent = (Map.Entry) iter.next();
            long ltime = ((Long) ent.getValue()).longValue();
            if (ltime < oldst) {
                candids.clear();
                candids.add(ent.getKey());
                oldst = ltime;
            } else if (ltime == oldst) {
                candids.add(ent.getKey());
            }
        }

        int size = candids.size();

        Object removal = null;

        long cnt = Long.MAX_VALUE;

        for (int i = 0; i < size; i++) {
            Object obj = candids.get(i);
            JFieldValueNLSManager man = (JFieldValueNLSManager) JFieldValueNLSManager.managers.get(obj);
            if (man.getManagedNLSFilePrefixes().size() <= cnt) {
                removal = obj;
                cnt = man.getManagedNLSFilePrefixes().size();
            }
        }

        return removal;
    }

    /**
     * Drops the manager and its access time from the cache; unlike eviction, none of this
     * manager's prefixes are saved to evictedPrefixes.
     */
    public static void destoryFieldValueNLSManager(String path, Locale locale) {
        path = JFieldValueNLSManager.normalizePath(path);
        ManagerKey mgrKey = JFieldValueNLSManager.managerKey(path, locale);
        JFieldValueNLSManager.managers.remove(mgrKey);
        JFieldValueNLSManager.lastAccessTimes.remove(mgrKey);
    }

    private static final ManagerKey managerKey(String path, Locale locale) {
        return new ManagerKey(path, locale);
    }

    /**
     * Both fields must be non-null because equals and hashCode dereference them.
     */
    private static class ManagerKey
    {
        private final String path;

        private final Locale locale;

        public ManagerKey(String path, Locale locale) {
            this.path = path;
            this.locale = locale;
        }

        public boolean equals(Object that) {
            if (that instanceof ManagerKey) {
                // Locales match by their string form ignoring case, and paths match through
                // File.equals, whose case handling follows the platform.
                if (false == ((ManagerKey) that).locale.toString().equalsIgnoreCase(this.locale.toString())) {
                    return false;
                }

                return new File(this.path).equals(new File(((ManagerKey) that).path));
            }
            return false;
        }

        public int hashCode() {
            // Lowercasing both parts keeps hashes equal for keys that differ only in case, which
            // equals may treat as the same.
            return path.toLowerCase().concat(locale.toString().toLowerCase()).hashCode();
        }

    }

    /**
     * Returns one list of array indexes per distinct path and locale, in HashMap iteration order,
     * each list in ascending index order. Example: managers at (p, en), (p, en), (q, en) give [0,
     * 1] and [2] in some order.
     */
    private static List groupByKey(JFieldValueNLSManager[] managers) {
        // 1. Group by locale and path

        // Map<Key,List<Integer>>
        Map MnglMap = new HashMap();
        for (int i = 0, Nummgrs = managers.length; i < Nummgrs; i++) {
            JFieldValueNLSManager mgr = managers[i];

            ManagerKey Mankey = new ManagerKey(mgr.path, mgr.locale);
            List list = (List) MnglMap.get(Mankey);
            if (null == list) {
                list = new Vector();
            }

            list.add(new Integer(i));
            MnglMap.put(Mankey, list);
        }

        List<List> grouped = new LinkedList<List>();

        for (Iterator iter = MnglMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry ent = (Map.Entry) iter.next();

            grouped.add((List) ent.getValue());
        }
        MnglMap.clear();
        return grouped;
    }

    /**
     * Picks the group member with the most loaded plus evicted prefixes, or the first member when
     * none has any since the test is strict. Every prefix another member knows and the picked one
     * lacks is added to the picked manager's evictedKeys, so writing that manager alone covers the
     * group. The picked manager is changed in place and its index returned.
     */
    private static int mergeGroupNames(List group, JFieldValueNLSManager[] managers) {
        int limit = 0;
        int mgrPicked = ((Integer) group.get(0)).intValue();

        // 1. Find the longest mgr.
        int cnt;
        for (int j = 0, Numgrps = group.size(); j < Numgrps; j++) {
            int idx = ((Integer) group.get(j)).intValue();

            cnt = managers[idx].bundles.size() + managers[idx].evictedKeys.size();
            if (limit < cnt) {
                limit = cnt;
                mgrPicked = idx;
            }
        }

        // possibles is a fresh list, so additions to it only track what is already covered; the
        // manager itself is extended through evictedKeys.
        List possibles = managers[mgrPicked].getManagedNLSFilePrefixes();

        for (int j = 0, Numgrps = group.size(); j < Numgrps; j++) {
            int idx = ((Integer) group.get(j)).intValue();
            if (idx == mgrPicked) {
                continue;
            }

            List suspects = managers[idx].getManagedNLSFilePrefixes();
            for (int k = 0; k < suspects.size(); k++) {
                if (false == possibles.contains(suspects.get(k))) {
                    managers[mgrPicked].evictedKeys.add(suspects.get(k));
                    possibles.add(suspects.get(k));
                }
            }
        }

        return mgrPicked;
    }

    /**
     * Reads the current zip entry to its end in 1 KB steps; read returns -1 at the entry's end,
     * which stops the loop.
     */
    private static byte[] readAllBytes(ZipInputStream zin) throws IOException {
        ByteArrayOutputStream tmpout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1 << 10];
        int curloc = 0;
        while (0 <= (curloc = zin.read(buffer, 0, buffer.length))) {
            tmpout.write(buffer, 0, curloc);
        }
        tmpout.flush();
        return tmpout.toByteArray();
    }

    /**
     * The mapping entry holds the manager count, each manager's group number and the group count,
     * followed by one set of entries per group, named by group number and written from that
     * group's merged manager. Example: managers (p, en), (p, en), (q, en) grouped as [0, 1] then
     * [2] give mgrid [0, 0, 1] and entries under 0/ and 1/.
     */
    public static void writeFieldValueNLSManager(JFieldValueNLSManager[] managers, OutputStream out) throws IOException {
        // 1. Read instances and group to grouped managers.
        int[] mgrid = new int[managers.length];
        List grouped = JFieldValueNLSManager.groupByKey(managers);
        int[] grpid = new int[grouped.size()];
        for (int i = 0, Numgrps = grouped.size(); i < Numgrps; i++) {
            List group = (List) grouped.get(i);

            grpid[i] = JFieldValueNLSManager.mergeGroupNames(group, managers);

            for (int j = 0; j < group.size(); j++) {
                int idx = ((Integer) group.get(j)).intValue();
                // mgrid maps each input position to its group, so reading can hand the same
                // rebuilt manager to every position of a group.
                mgrid[idx] = i;
            }

        }

        // 2. Write the mapping table
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream oout = new ObjectOutputStream(bout);
        oout.writeObject(new Integer(managers.length));
        for (int i = 0; i < managers.length; i++) {
            oout.writeObject(new Integer(mgrid[i]));
        }

        oout.writeObject(new Integer(grpid.length));
        oout.flush();
        oout.close();
        oout = null;

        byte[] mapbuf = bout.toByteArray();

        ZipOutputStream zout = new ZipOutputStream(out);

        // 3. Save mapping tables.
        ZipEntry e = new ZipEntry("DataMappingNLSManager");
        zout.putNextEntry(e);

        zout.write(mapbuf);
        zout.flush();
        zout.closeEntry();

        // 4. Save all JFieldValueNLSManagers
        for (int i = 0; i < grpid.length; i++) {
            JFieldValueNLSManager.writeManagerEntries(managers[grpid[i]], zout, String.valueOf(i));
        }

        mapbuf = null;
        bout = null;
    }

    /**
     * Writes recname/JFieldValueNLSManager with the locale and path, recname/0 with a table from
     * every loaded prefix to its properties, and recname/1 onward with the evicted prefixes,
     * reloaded from disk in chunks of min(5, capacity) prefixes, or 5 when that is not positive.
     */
    private static void writeManagerEntries(JFieldValueNLSManager mgr, ZipOutputStream zout, String recname)
            throws IOException {
        int bufSize, numChunks, curloc, curidx;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream oout = new ObjectOutputStream(bout);
        // Taken right after the ObjectOutputStream constructor, this holds just the stream header;
        // each later entry restarts with these bytes after bout.reset, so every entry can be read
        // by its own ObjectInputStream.
        byte[] maphbuf = bout.toByteArray();
        bufSize = mgr.evictedKeys.size();

        int chunkSize = Math.min(5, mgr.capacity);
        curidx = (chunkSize <= 0 ? 5 : chunkSize);
        // The loop runs from 1, giving bufSize / curidx + 1 chunk entries. Example: 12 keys in
        // chunks of 5 give entries 1, 2 and 3 with keys 0-4, 5-9 and 10-11; with 10 keys entry 3
        // holds an empty table.
        numChunks = bufSize / curidx + 1 + 1;

        ZipEntry zipEntry = null;

        Hashtable<String, Properties> klist = new Hashtable<String, Properties>(curidx);

        // [0] header information: locale and path
        oout.writeObject(mgr.locale);
        oout.writeObject(mgr.path);

        oout.flush();
        byte[] startBuf = bout.toByteArray();

        zipEntry = new ZipEntry(recname + "/" + "JFieldValueNLSManager");
        zout.putNextEntry(zipEntry);

        zout.write(startBuf);
        zout.flush();
        zout.closeEntry();
        zipEntry = null;

        // [1] first buffer contains all LRU keys.
        {
            for (Iterator iter = mgr.bundles.entrySet().iterator(); iter.hasNext();) {
                Map.Entry ent = (Map.Entry) iter.next();
                NLSResourceBundle nb = (NLSResourceBundle) ent.getValue();

                klist.put((String) ent.getKey(), nb.propResources);
            }
        }

        // oout.reset clears the handle table so the reused klist is written in full rather than as
        // a back reference, and the header bytes are written again because bout.reset dropped
        // them.
        oout.reset();
        bout.reset();
        bout.write(maphbuf);

        oout.writeObject(klist);

        oout.flush();
        startBuf = bout.toByteArray();

        zipEntry = new ZipEntry(recname + "/" + 0);
        zout.putNextEntry(zipEntry);

        zout.write(startBuf);
        zout.flush();
        zout.closeEntry();

        zipEntry = null;

        klist.clear();

        // [2-n] Serialize all managed resources.
        for (int rIdx = 1; rIdx < numChunks; rIdx++) {
            curloc = Math.min(rIdx * curidx, bufSize);
            for (int j = (rIdx - 1) * curidx; j < curloc; j++) {
                Object key = mgr.evictedKeys.get(j);
                NLSResourceBundle klbo = new NLSResourceBundle();
                try {
                    // Evicted prefixes are not in memory, so their properties are read again from
                    // path plus prefix; a load failure is logged and the bundle's properties are
                    // still put in the table.
                    klbo.loadFieldNLS(mgr.path + key, mgr.locale);
                } catch (IOException e) {
                    JRLog.error(2, 2210600, e.getMessage());
                }
                klist.put((String) key, klbo.propResources);
            }

            bout.reset();
            bout.write(maphbuf);

            oout.reset();
            oout.writeObject(klist);

            oout.flush();
            startBuf = bout.toByteArray();

            zipEntry = new ZipEntry(recname + "/" + rIdx);
            zout.putNextEntry(zipEntry);

            zout.write(startBuf);
            zout.flush();
            zout.closeEntry();

            zipEntry = null;

            klist.clear();
        }

        oout.close();
        oout = null;

        bout.close();
        bout = null;
    }

    /**
     * The first entry must be the mapping table or UnsupportedOperationException is thrown.
     * Positions that shared a group come back as the same manager instance, and each rebuilt
     * manager is unlimited, with every prefix loaded.
     */
    public static JFieldValueNLSManager[] readFieldValueNLSManager(InputStream in) throws IOException,
            ClassNotFoundException {
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry mapEntry = zin.getNextEntry();
        if (false == mapEntry.getName().equals("DataMappingNLSManager")) {
            throw new UnsupportedOperationException("This is build on inner-test version. Does not supported now");
        }

        byte[] mapbuf = readAllBytes(zin);
        zin.closeEntry();

        ByteArrayInputStream bin = new ByteArrayInputStream(mapbuf);
        ObjectInputStream oin = JFieldValueNLSManager.openObjectInput(bin);

        int numMgrs = ((Integer) oin.readObject()).intValue();
        int[] mgrids = new int[numMgrs];
        for (int m1 = 0; m1 < numMgrs; m1++) {
            mgrids[m1] = ((Integer) oin.readObject()).intValue();
        }

        // The group count only sizes the list; readManagerEntries appends groups in entry order,
        // which matches the numbers the writer used, so grouped.get(mgrids[m]) finds the right
        // manager.
        int numgrps = ((Integer) oin.readObject()).intValue();
        List grouped = new Vector(numgrps);

        JFieldValueNLSManager.readManagerEntries(zin, grouped);

        JFieldValueNLSManager[] managers = new JFieldValueNLSManager[numMgrs];
        for (int m = 0; m < numMgrs; m++) {
            managers[m] = (JFieldValueNLSManager) grouped.get(mgrids[m]);
        }

        grouped.clear();
        return managers;
    }

    /**
     * An entry whose name before the slash differs from the current group must be that group's
     * header and starts a new manager from its locale and path; every other entry is a table of
     * prefix to Properties loaded into the current manager. The initial lastKey ensures the first
     * entry takes the header branch.
     */
    private static void readManagerEntries(ZipInputStream zin, List grouped) throws IOException, ClassNotFoundException {
        ZipEntry zipEntry = null;
        ObjectInputStream oin = null;
        ByteArrayInputStream bin = null;
        String lastKey = "$DATAMAPPING$";
        byte[] buf = null;
        JFieldValueNLSManager mgrLast = null;
        int curidx = -1;

        while (null != (zipEntry = zin.getNextEntry())) {
            String entName = zipEntry.getName();
            if (false == entName.substring(0, entName.indexOf("/")).equals(lastKey)) {
                int modIdx = entName.indexOf("/" + "JFieldValueNLSManager");
                if (modIdx <= 0) {
                    throw new ClassNotFoundException("Can not create JFieldVauleNLSManager");
                }

                lastKey = entName.substring(0, modIdx);
                buf = JFieldValueNLSManager.readAllBytes(zin);
                zin.closeEntry();

                bin = new ByteArrayInputStream(buf);
                oin = JFieldValueNLSManager.openObjectInput(bin);

                Locale locale = (Locale) oin.readObject();
                String path = (String) oin.readObject();

                // Integer.MAX_VALUE makes the manager unlimited, so it holds all restored bundles
                // and never evicts or records access times.
                mgrLast = new JFieldValueNLSManager(path, locale, Integer.MAX_VALUE);
                grouped.add(mgrLast);

                bin.close();
                bin = null;
                oin.close();
                oin = null;

                continue;
            }

            buf = JFieldValueNLSManager.readAllBytes(zin);
            zin.closeEntry();

            bin = new ByteArrayInputStream(buf);
            oin = JFieldValueNLSManager.openObjectInput(bin);

            // Map<Object,Properties>
            Hashtable klist = (Hashtable) oin.readObject();
            Properties props;
            NLSResourceBundle nlsbuf;

            for (Iterator iter = klist.entrySet().iterator(); iter.hasNext();) {
                Map.Entry e = (Map.Entry) iter.next();
                nlsbuf = new NLSResourceBundle();
                props = (Properties) e.getValue();
                nlsbuf.propResources = props;
                nlsbuf.strEncoding = props.getProperty(NLSResourceBundle.KEY_ENCODING);
                nlsbuf.isNewVersion = props.getProperty("copyright") != null;
                mgrLast.bundles.put(e.getKey(), nlsbuf);
            }

            klist.clear();
            klist = null;
            bin.close();
            bin = null;

            oin.close();
            oin = null;
        }
    }

    /**
     * A capacity below zero or equal to Integer.MAX_VALUE marks the manager unlimited; zero means
     * nothing is cached and each lookup loads afresh.
     */
    private JFieldValueNLSManager(String path, Locale locale, int capacity) {
        this.locale = locale;
        this.path = path;

        this.accessTimes = new HashMap();

        this.capacity = capacity;

        this.evictedKeys = new Vector();

        unlimited = (capacity < 0 || capacity >= Integer.MAX_VALUE);
    }

    /**
     * fieldName is used as the bundle prefix and fileName as the key looked up in the FIELD_VALUE
     * category.
     */
    public String getFieldBindNLSValue(String fieldName, String fileName) {
        return getFieldValueContentUsePrefix(fieldName).get(JFieldValueNLSManager.CATEGORY_FIELD_VALUE, fileName);
    }

    /**
     * Accepts a full file path, which toPrefix turns into a prefix or rejects with IOException.
     */
    public NLSResourceBundle getFieldValueContent(String fileName) throws IOException {
        String prefix = toPrefix(fileName);
        return getFieldValueContentUsePrefix(prefix);
    }

    public NLSResourceBundle getFieldValueContentUsePrefix(String prefix) {
        return getFieldValueContentUsePrefixEx(prefix);
    }

    /**
     * Returns the prefix with the oldest access time, breaking ties by the smallest property count
     * with later candidates winning at equal counts; returns an empty string when no access time
     * is recorded.
     */
    private String leastRecentlyUsedKey() {
        long oldst = Long.MAX_VALUE;
        Iterator iter = this.accessTimes.entrySet().iterator();
        List candids = new Vector();
        while (iter.hasNext()) {
            Map.Entry ent = (Map.Entry) iter.next();
            long ltime = ((Long) ent.getValue()).longValue();
            if (ltime < oldst) {
                candids.clear();
                candids.add(ent.getKey());
                oldst = ltime;
            } else if (ltime == oldst) {
                candids.add(ent.getKey());
            }
        }

        int size = candids.size();

        // Return size small key in suspect keys.
        String removal = "";

        long cnt = Long.MAX_VALUE;

        for (int i = 0; i < size; i++) {
            String obj = (String) candids.get(i);
            NLSResourceBundle res = (NLSResourceBundle) this.bundles.get(obj);
            if (res.propResources.size() <= cnt) {
                removal = obj;
                cnt = res.propResources.size();
            }
        }

        return removal;
    }

    public void setFieldValueContent(String fileName, NLSResourceBundle value) throws IOException {
        setFieldValueContentUsePrefix(toPrefix(fileName), value);
    }

    /**
     * Replaces the bundle's properties in place, loading the bundle first if needed, so code
     * already holding that bundle object sees the new content. The encoding is taken from value's
     * encoding property, else from value.getEncoding(), else the old one is kept, and is then
     * stored back under the encoding key.
     */
    public void setFieldValueContentUsePrefix(String prefix, NLSResourceBundle value) {
        NLSResourceBundle oldval = getFieldValueContentUsePrefix(prefix);
        synchronized (oldval.propResources) {
            oldval.propResources.clear();
            oldval.propResources.putAll(value.propResources);

            String rencoding = value.propResources.getProperty(NLSResourceBundle.KEY_ENCODING);
            if (rencoding == null || rencoding.length() == 0) {
                rencoding = value.getEncoding();
            }
            if (rencoding != null && rencoding.length() > 0) {
                oldval.strEncoding = rencoding;
            }
            oldval.put(NLSResourceBundle.KEY_ENCODING, oldval.strEncoding);
        }
    }

    public void refreshFileValueContent(String fileName) throws IOException {
        refreshFileValueContentUsePrefix(toPrefix(fileName));
    }

    /**
     * Reloads only a prefix currently in memory; evicted or unknown prefixes are left alone, and a
     * load failure is logged after the bundle has already been cleared.
     */
    public void refreshFileValueContentUsePrefix(String prefix) {
        this.lock.acquireRead();
        try {
            NLSResourceBundle oldval = (NLSResourceBundle) this.bundles.get(prefix);
            if (oldval != null) {
                try {
                    oldval.clear();
                    oldval.loadFieldNLS(this.path + prefix, this.locale);
                } catch (IOException e) {
                    JRLog.error(2, 2210600, e.getMessage());
                }
            }
        } finally {
            this.lock.releaseRead();
        }
    }

    public void removeFileValueContent(String fileName) throws IOException {
        removeFileValueContentUsePrefix(toPrefix(fileName));
    }

    /**
     * Takes the write lock so no lookup runs during removal; the prefix stays in evictedKeys if it
     * was there.
     */
    public NLSResourceBundle removeFileValueContentUsePrefix(String prefix) {
        this.lock.acquireWrite();
        try {
            this.accessTimes.remove(prefix);
            return (NLSResourceBundle) this.bundles.remove(prefix);
        } finally {
            this.lock.releaseWrite();
        }
    }

    /**
     * Accepts a path only if, ignoring case, it starts with this manager's directory and ends with
     * the concat character, the locale and the properties extension; the text between is returned
     * as the prefix. Any other path throws IOException.
     */
    private String toPrefix(String fileName) throws IOException {
        String lower = fileName.toLowerCase();
        String ext = NLSResourceBundle.FILENAME_CONCAT_CHAR
                + locale.toString().concat(NLSResourceBundle.PROPS_FILE_EXTENSION);
        if (lower.endsWith(ext.toLowerCase()) && lower.startsWith(this.path.toLowerCase())) {
            return fileName.substring(this.path.length(), fileName.length() - ext.length());
        } else {
            throw new IOException("Synchronize " + fileName + " failed");
        }
    }

    /**
     * Maps a file to its parent directory and a directory to itself, both canonical, and always
     * appends the separator so a prefix can be appended directly; if canonicalization fails the
     * input is kept. Example: an existing file /r/a.properties gives /r/.
     */
    private static String normalizePath(String path) {
        File file = new File(path);
        try {
            if (file.isFile()) {
                path = file.getParentFile().getCanonicalPath();
            } else {
                path = file.getCanonicalPath();
            }
        } catch (IOException ex) {
        }
        return path.concat(File.separator);
    }

    /**
     * Read lock for lookups, refreshes and listing; write lock for removals and self-bound
     * changes.
     */
    private final GetSetLock lock = new GetSetLock();

    private final String path;

    private final Locale locale;

    /**
     * Not final because putSelfDefinedMapping raises it by one when it adds the self-bound bundle.
     */
    private int capacity;

    private final boolean unlimited;

    /**
     * Loaded bundles keyed by prefix; loading and eviction synchronize on this map because they
     * run under the read lock.
     */
    private final Map bundles = new HashMap();

    /**
     * Last lookup time per loaded prefix; stays empty for unlimited managers.
     */
    private final Map accessTimes;

    /**
     * Prefixes requested or loaded earlier but not in memory; with bundles' keys they form
     * getManagedNLSFilePrefixes.
     */
    private final List evictedKeys;

    /**
     * A new reader waits while any writer is active or queued, queued writers are served in
     * arrival order, and a release counts the woken threads as active before they run. Interrupts
     * are ignored and the wait resumes. A thread holding the read lock must not ask for the write
     * lock, as it would wait on itself.
     */
    private final class GetSetLock
    {
        private LinkedList writerQueue = new LinkedList();

        private int activeWriters = 0;

        private int waitingReaders = 0;

        private int activeReaders = 0;

        /**
         * Raised whenever waiting readers are released; each waiting reader remembers the round it
         * joined and leaves only once it changes, so spurious wakeups do not let it through.
         */
        private int readerRound = 0;

        private synchronized void acquireRead() {
            if (this.activeWriters == 0 && writerQueue.size() == 0) { // no
                // writing in progress
                // or no writers waiting. Go right ahead.
                ++this.activeReaders;
            } else {
                // wakeReaders counts waiting readers as active, so they return without
                // incrementing.
                ++this.waitingReaders;
                int round = this.readerRound;
                while (round == this.readerRound) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        /**
         * Each writer queues its own one-element flag and waits on that array, so wakeNext can
         * wake exactly one writer. The flag's monitor is taken before the instance monitor and
         * held until wait, so a wakeNext right after queuing blocks until the writer waits and the
         * signal is not lost.
         */
        private void acquireWrite() {
            final boolean[] lockRef = new boolean[1];
            synchronized (lockRef) {
                synchronized (this) {
                    // Writers must only be blocked if either
                    // 1.There is at least one writer ahead of this one in the queue
                    // 2.There is at least one current reader
                    // 3.There is at least one current writer
                    boolean writeBlocked = (this.writerQueue.size() != 0 || (this.activeReaders != 0) || (this.activeWriters != 0));
                    if (!writeBlocked) {
                        ++this.activeWriters;
                        return;
                    }
                    // we are going to wait. Add ourselves verticly to queue with a
                    // lock
                    this.writerQueue.addLast(lockRef);
                }
                // lock our personal entry in the queue and let go of this instance
                // to let others in
                while (!lockRef[0]) {
                    try {
                        lockRef.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        /**
         * The last reader out admits all waiting readers if any, otherwise the first queued
         * writer.
         */
        private synchronized void releaseRead() {
            if (--this.activeReaders == 0) {
                if (this.waitingReaders > 0) // admit any waiting readers
                {
                    wakeReaders();
                } else // admit next writer
                {
                    wakeNext();
                }
            }
        }

        /**
         * After a write, waiting readers go before queued writers.
         */
        private synchronized void releaseWrite() {
            --this.activeWriters;
            if (this.waitingReaders > 0) // admit any waiting readers
            {
                wakeReaders();
            } else {
                wakeNext();
            }
        }

        /**
         * Called with the instance monitor held, as notifyAll requires; waiting readers become
         * active before they wake.
         */
        private void wakeReaders() {
            this.activeReaders += this.waitingReaders;
            this.waitingReaders = 0;
            ++this.readerRound;
            notifyAll();
        }

        /**
         * activeWriters is raised here for the woken writer, so it can return once its flag is set
         * without retaking the instance monitor.
         */
        private void wakeNext() {
            if (this.writerQueue.size() > 0) {
                Object next = this.writerQueue.removeFirst();
                ++this.activeWriters;
                synchronized (next) // notify exactly one writer
                {
                    ((boolean[]) next)[0] = true;
                    next.notify();
                }
            }
        }
    }

    /**
     * Stores the mapping in a self-bound bundle under a fixed key; on first use the bundle is
     * created and capacity grows by one so it takes no room from file bundles. The bundle is not
     * entered into accessTimes here.
     */
    public void putSelfDefinedMapping(String fromDatasourceName, String toDatasourceName) {
        this.lock.acquireWrite();
        try {
            NLSResourceBundle resBundle = (NLSResourceBundle) this.bundles.get("-_SELF_-^-_BOUND_-");
            if (resBundle == null) {
                resBundle = new NLSResourceBundle();
                resBundle.isNewVersion = true;
                this.bundles.put("-_SELF_-^-_BOUND_-", resBundle);
                this.capacity += 1;
            }
            resBundle.put(CATEGORY_FIELD_VALUE, fromDatasourceName, toDatasourceName);
        } finally {
            this.lock.releaseWrite();
        }
    }

    public boolean isContainSelfDefinedMapping() {
        this.lock.acquireRead();
        try {
            return this.bundles.containsKey("-_SELF_-^-_BOUND_-");
        } finally {
            this.lock.releaseRead();
        }
    }

    public void clearSelfDefinedMapping() {
        this.lock.acquireWrite();
        try {
            this.bundles.remove("-_SELF_-^-_BOUND_-");
        } finally {
            this.lock.releaseWrite();
        }
    }

    /**
     * A blank prefix returns the self-bound bundle or, if none exists, a new empty bundle that is
     * not stored. With capacity 0 the bundle is loaded on every call and only the prefix is
     * recorded in evictedKeys. Otherwise a cached bundle is returned with its time refreshed; on a
     * miss the map is checked again under its monitor so the bundle is loaded once.
     */
    protected NLSResourceBundle getFieldValueContentUsePrefixEx(String prefix) // $JL-EXC$
    {
        if (prefix.trim().length() == 0) {

            lock.acquireRead();
            NLSResourceBundle result = null;
            try {
                result = (NLSResourceBundle) bundles.get("-_SELF_-^-_BOUND_-");
                if (result == null) {
                    result = new NLSResourceBundle();
                }
                return result;
            } finally {
                lock.releaseRead();
            }
        }

        lock.acquireRead();
        NLSResourceBundle result = null;
        try {
            if (capacity == 0) {
                result = new NLSResourceBundle();
                try {
                    result.loadFieldNLS(path + prefix, locale);
                } catch (IOException e) {
                    JRLog.error(2, 2210600, e.getMessage());
                }
                if (!evictedKeys.contains(prefix)) {
                    evictedKeys.add(prefix);
                }
            } else {
                synchronized (bundles) {
                    result = (NLSResourceBundle) bundles.get(prefix);
                    if (result != null && !unlimited) {
                        accessTimes.put(prefix, new Long(System.currentTimeMillis()));
                    }
                }
                if (result == null) {
                    synchronized (bundles) {
                        result = (NLSResourceBundle) bundles.get(prefix);
                        if (result == null) {
                            // size > capacity - 1 means the map is full; with capacity 5, a sixth
                            // prefix evicts the oldest. The evicted bundle object is cleared and
                            // reused, so a reference still held to it then shows the new prefix's
                            // properties.
                            if (!unlimited && bundles.size() > capacity - 1) {
                                String lrKey = leastRecentlyUsedKey();
                                result = (NLSResourceBundle) bundles.remove(lrKey);
                                accessTimes.remove(lrKey);
                                evictedKeys.add(lrKey);
                                result.propResources.clear();
                            } else {
                                result = new NLSResourceBundle();
                            }

                            // A failed load is logged and the bundle is cached anyway.
                            try {
                                result.loadFieldNLS(path + prefix, locale);
                            } catch (IOException e) {
                                JRLog.error(2, 2210600, e.getMessage());
                            }
                            bundles.put(prefix, result);
                            // Once loaded, the prefix no longer counts as evicted.
                            evictedKeys.remove(prefix);
                        }
                        if (!unlimited) {
                            accessTimes.put(prefix, new Long(System.currentTimeMillis()));
                        }
                    }
                }
            }
            return result;
        } finally {
            lock.releaseRead();
        }
    }

    /**
     * Returns a new list of loaded prefixes followed by evicted ones, which callers may change
     * without affecting the manager; the keys are copied under the bundles monitor because lookups
     * change the map while holding only the read lock.
     */
    protected List getManagedNLSFilePrefixes() {
        this.lock.acquireRead();
        try {
            List list = new Vector();
            Object[] kys;
            synchronized (this.bundles) {
                kys = this.bundles.keySet().toArray();
            }
            for (int i = 0; i < kys.length; i++) {
                list.add(kys[i]);
            }
            list.addAll(this.evictedKeys);
            return list;
        } finally {
            this.lock.releaseRead();
        }
    }

}
