/*
 * Plain dimension key identified only by its mapping name; it passes 0 to the base class, where
 * the special order and special function keys pass 1 and 2.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class NormalKey extends ADimensionKeyDescription {
    private static String logTag = "NormalKey";

    public NormalKey(String mappingName) throws DSException {
        super(0, mappingName);
    }

    @Override
    public void dump() {
        if (!log.isDebugEnabled()) return;
        log.debug("Dimension key description(Normal)");
        log.indent(logTag);

        log.debug("mappingName = " + mappingName);

        log.deIndent(logTag);
        log.debug("End Dimension key description(Normal)");
    }
}
