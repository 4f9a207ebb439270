/*
 * Describes a dimension key computed by a special function and passes 2 to the base class. The key
 * either takes a ready SpecFormulaInfo or builds a SpecFormulaDateTime from a numeric function
 * type, and that type picks the date-time unit.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;

public class SpecialFunctionKey extends ADimensionKeyDescription {
    private static String logTag = "SpecialFunctionKey";

    private final SpecFormulaInfo specialFunction;
    /**
     * Set only by the type-based constructor; keys built from a SpecFormulaInfo keep 0, and both
     * dump and getSpecialFunctionType report that.
     */
    private int specialFunctionType;

    /**
     *
     * @param mappingName String
     * @param specialFunctionType int
     * @throws DSException
     */
    public SpecialFunctionKey(String mappingName, int specialFunctionType) throws DSException {
        super(2, mappingName);
        this.specialFunctionType = specialFunctionType;
        SpecFormulaDateTime specFormulaDateTime = new SpecFormulaDateTime();
        // map the special function type to the date-time unit
        switch (specialFunctionType) {
        case 0:
            specFormulaDateTime.setUnit(13);
            break;
        case 1:
            specFormulaDateTime.setUnit(12);
            break;
        case 2:
            specFormulaDateTime.setUnit(10);
            break;
        case 10:
            specFormulaDateTime.setUnit(5);
            break;
        case 11:
            specFormulaDateTime.setUnit(24);
            break;
        case 12:
            specFormulaDateTime.setUnit(21);
            break;
        case 13:
            specFormulaDateTime.setUnit(2);
            break;
        case 14:
            specFormulaDateTime.setUnit(22);
            break;
        case 15:
            specFormulaDateTime.setUnit(20);
            break;
        case 16:
            specFormulaDateTime.setUnit(1);
            break;
        case 17:
            specFormulaDateTime.setUnit(23);
            break;
        // Types without a case, such as 3, leave setUnit uncalled.
        default:
            break;
        }
        // Every type-built key gets the same benchmark point 0, interval 1 and zone offset 0; only
        // the unit varies with the type.
        specFormulaDateTime.setBenchmarkPoint(0L);
        specFormulaDateTime.setInterval(1);
        specFormulaDateTime.setZoneOffset(0);

        this.specialFunction = specFormulaDateTime;
    }

    /**
     *
     * @param mappingName String
     * @param specialFunction SpecFormulaInfo
     * @throws DSException
     */
    public SpecialFunctionKey(String mappingName, SpecFormulaInfo specialFunction)
            throws DSException {
        super(2, mappingName);
        this.specialFunction = specialFunction;
    }

    public SpecFormulaInfo getSpecialFunction() {
        return specialFunction;
    }

    @Override
    public void dump() {
        if (!log.isDebugEnabled()) return;

        log.debug("Dimension key description(SpecialOrderKey)");
        log.indent(logTag);

        // Names the function from the stored type, not from specialFunction, so a key built from a
        // SpecFormulaInfo shows the name for type 0.
        log.debug("specialFunction = " + Functions.getSpecFuncName(specialFunctionType));

        log.deIndent(logTag);
        log.debug("End Dimension key description(SpecialOrderKey)");
    }
    public int getSpecialFunctionType() {
        return specialFunctionType;
    }
}
