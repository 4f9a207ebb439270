package jet.dataengine.groupengine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import jet.connect.DbColDesc;
import jet.dataengine.api.query.JGroupQuery;

import org.junit.jupiter.api.Test;

class GroupImplTest {
    @Test
    void branchPeekReturnsOnceTheServingSiblingIsReady() throws Exception {
        GroupModel model = new GroupModel(new DbColDesc(), null, null, 0, -1, 0, 0, null);
        model.dataBuffer = new DataBuffer((JGroupQuery) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { JGroupQuery.class }, (p, m, a) -> null), null, null, null);
        MidGroup group = new MidGroup(model);
        MidGroup sibling = new MidGroup(model);
        group.addSibling(1, sibling);
        CompletableFuture.runAsync(sibling::markAllReady, CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS));
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> group.peekOut(0, 1));
    }

    @Test
    void firstRecordPeekOfALeafThatBreaksEmptyReturns() throws Exception {
        LeafGroupModel model = new LeafGroupModel(new DbColDesc(), null, null, 0, 0, 0, 0, null);
        model.dataBuffer = new DataBuffer((JGroupQuery) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { JGroupQuery.class }, (p, m, a) -> null), null, null, null);
        LeafGroup leaf = new LeafGroup(model);
        CompletableFuture.runAsync(leaf::markAllReady, CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS));
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> leaf.peekFirstAvailRecord(null)));
    }
}
