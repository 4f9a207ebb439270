/*
 * Describes a dimension key grouped by range descriptions; it passes 1 to the base class and also
 * holds an other name and a keep-order flag. The range array must hold at least one entry and is
 * cloned both on the way in and on the way out. As a result, neither the caller's array nor a
 * returned array can change the key's list, though the RangDescription objects themselves are
 * shared.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class SpecialOrderKey extends ADimensionKeyDescription {
    private static String logTag = "SpecialOrderKey";

    private final String otherName;
    private final RangDescription[] rangDescriptions;
    private final boolean keepOrder;

    /**
     *
     * @param mappingName String
     * @param otherName String
     * @param rangDescriptions RangDescription[]
     * @throws DSException
     * exceptionID: 1020 <rangDescriptions> is null or length < 1.
     */
    public SpecialOrderKey(String mappingName, String otherName,
                           RangDescription[] rangDescriptions) throws DSException {
        // Defaults keepOrder to false.
        this(mappingName, otherName, rangDescriptions, false);
    }

    /**
     *
     * @param mappingName String
     * @param otherName String
     * @param rangDescriptions RangDescription[]
     * @param keepOrder boolean
     * @throws DSException
     */
    public SpecialOrderKey(String mappingName, String otherName,
                           RangDescription[] rangDescriptions, boolean keepOrder)
            throws DSException {
        super(1, mappingName);
        // A null or empty array throws 1020 before any field is set.
        if (rangDescriptions == null || rangDescriptions.length < 1)
            throw new DSException(1020); //Invalid dimension key.

        this.otherName = otherName;
        this.rangDescriptions = rangDescriptions.clone();
        this.keepOrder = keepOrder;
    }

    public String getOtherName() {
        return otherName;
    }

    public RangDescription[] getRangDescriptions() {
        return rangDescriptions.clone();
    }

    public boolean isKeepOrder() {
        return keepOrder;
    }

    @Override
    public void dump() {
        if (!log.isDebugEnabled()) return;

        log.debug("Dimension key description(SpecialOrderKey)");
        log.indent(logTag);

        log.debug("mappingName = " + mappingName);
        // Range descriptions are logged one level deeper than the mapping name, each through its
        // own dump.
        log.indent(logTag);
        for (int i = 0, len = rangDescriptions.length; i < len; i++) {
            rangDescriptions[i].dump();
        }
        log.deIndent(logTag);
        log.debug("other name = " + otherName);
        log.debug("keepOrder = " + keepOrder);

        log.deIndent(logTag);
        log.debug("End Dimension key description(SpecialOrderKey)");
    }
}
