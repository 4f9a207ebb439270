/*
 * Stand-in for com.peltanor.rfax.FaxProducer of the RFax fax-modem library (not served by the
 * registry): what hands the modem the pages to send.
 */
package com.peltanor.rfax;

import java.awt.Image;

public interface FaxProducer {
    /** The page pageNum (from 0), or null after the last page. */
    Image getFaxPage(int pageNum);
}
