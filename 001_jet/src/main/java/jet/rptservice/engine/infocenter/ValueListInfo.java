/*
 * Pairs a data buffer with a cursor created from it once at construction, and with an initially
 * empty list that callers get by reference and fill.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;

public class ValueListInfo {

    private JDbBufferData dataBuffer = null;

    private JDbBufferCursor createCursor = null;

    private List listBuffer = new ArrayList();

    public ValueListInfo(JDbBufferData dataBuffer) {

        this.dataBuffer = dataBuffer;

        try {
            // If creating the cursor throws DSException, the stack trace is printed and the cursor
            // stays null, so getCursor can return null.
            createCursor = dataBuffer.createCursor();
        } catch (DSException e) {
            e.printStackTrace();
        }

    }

    public JDbBufferCursor getCursor() {
        return createCursor;
    }

    public List getListBuffer() {
        return listBuffer;
    }

}
