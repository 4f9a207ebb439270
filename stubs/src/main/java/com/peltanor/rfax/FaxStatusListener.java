/*
 * Stand-in for com.peltanor.rfax.FaxStatusListener of the RFax fax-modem library (not served by
 * the registry): told of the steps of a send (1 opening the port, 2 initializing the modem,
 * 3 dialing, 4 sending a page, 5 closing, 6 converting the pages).
 */
package com.peltanor.rfax;

public interface FaxStatusListener {
    void faxProgress(int progress, int curPage);
}
