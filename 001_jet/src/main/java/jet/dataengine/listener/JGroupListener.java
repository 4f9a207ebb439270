/*
 * Callback that receives the good and bad record counts once fetching ends.
 */
package jet.dataengine.listener;

/**
 * Told how many records a group fetched once fetching ends.
 */
public interface JGroupListener {

    void endFectchingRecords(int nGoodRecordCount, int nBadRecordCount);
}
