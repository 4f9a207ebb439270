/*
 * Sets up a DataStream that keeps one page in memory and caches three small pages, so the earlier
 * pages are moved to the temporary file. Page 1 is then fetched, made longer and saved back with
 * savePageIfInDisk. Caching page 4 pushes pages out again, and both the grown page 1 and its
 * neighbour, page 2, must read back intact.
 */
package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import jet.ReportEnv;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.util.IntKeyHashtable;
import jet.util.intChain;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A report keeps cacheSize pages in memory and moves the others to a temporary file. */
class DataStreamTest {
    private static DbChar text(String s) {
        DbChar value = new DbChar(s);
        value.setColDesc(new DbColDesc("C", java.sql.Types.VARCHAR, 0, 0, 2));
        return value;
    }

    @Test
    void aPageThatGrewOnDiskIsSavedWithoutHarmingTheNextPage(@TempDir Path dir) throws Exception {
        ReportEnv.temporaryPath = dir.toString() + File.separator;
        DataStream stream = new DataStream();
        // Every Communicator call returns null.
        stream.communicator = (Communicator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Communicator.class}, (p, m, a) -> null);
        // Cache size, page table and LRU chain are set together for a capacity of one page.
        stream.cacheSize = 1;
        stream.cachedPages = new IntKeyHashtable(1);
        stream.LRU = new intChain(1);
        for (int n = 1; n <= 3; n++) {
            DSPage page = new DSPage(stream, n);
            page.addHLevelValue("page", text("page " + n));
            stream.cachePage(page);
        }
        DSPage first = stream.getPage(1);
        first.addHLevelValue("total", text("a value that makes the first page longer"));
        // Page 1 now needs more bytes than its first write on disk, and page 2 was moved out after
        // it.
        stream.savePageIfInDisk(1, first);
        // Adding page 4 evicts from memory once more before the reads below.
        stream.cachePage(new DSPage(stream, 4));

        assertEquals("a value that makes the first page longer", stream.getPage(1).getHLevelValue("total").toString());
        // Page 2 reading back correctly shows that the longer page 1 did not overwrite the bytes
        // that follow it.
        assertEquals("page 2", stream.getPage(2).getHLevelValue("page").toString());
    }
}
