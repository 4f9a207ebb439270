/*
 * Passes every argument straight to DbPage's refreshRecord and adds nothing else beyond being
 * public and built from a buffer and fPage.
 */
package jet.connect;

import java.io.IOException;

/**
 * A page of a buffer that is read back outside the connect package: it opens refreshRecord to
 * copy one of its rows into a record.
 */
public class NDbPage extends DbPage {

    public NDbPage(DbBuffer buffer, int fPage) throws IOException {
        super(buffer, fPage);
    }

    public void refreshRecord(int row, Record record, boolean isChain) {
        super.refreshRecord(row, record, isChain);
    }
}
