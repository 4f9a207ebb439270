package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.dataengine.util.DSLog;
import jet.util.StringTools;

/**
 * A single range: member, operator code and one or two operands, all fixed at construction.
 */
public class RangDescription {
    protected final DSLog log = DSLog.getDSLog(getClass().getName());

    private final String member;
    private final int operator;
    private final String operand1;
    private final String operand2;

    /**
     *
     * @param member String
     * @param operator int
     * @param operand1 String
     * @param operand2 String
     * @throws DSException
     *   1118: member is null or all spaces | operand1 is null or all spaces |
     *         operator is 0 and operand2 is null or all spaces.
     */
    public RangDescription(String member, int operator, String operand1, String operand2)
            throws DSException {
        // The second operand is required only when operator is 0; for any other operator it may be
        // null.
        if (StringTools.nullOrAllSpaces(member) || StringTools.nullOrAllSpaces(operand1) ||
                operator == 0 && StringTools.nullOrAllSpaces(operand2)) {
            throw new DSException(1118); // Invalid range description.
        }

        this.member = member; this.operator = operator;
        this.operand1 = operand1; this.operand2 = operand2;
    }

    /**
     *
     * @param member String
     * @param operator int
     * @param operand1 String
     * @throws DSException
     */
    public RangDescription(String member, int operator, String operand1)
            throws DSException {
        // Leaves operand2 null, so this fails with 1118 when operator is 0.
        this(member, operator, operand1, null);
    }

    public String getMember() {
        return member;
    }

    public int getOperator() {
        return operator;
    }

    public String getOperand1() {
        return operand1;
    }

    public String getOperand2() {
        return operand2;
    }

    public void dump() {
        if (!log.isDebugEnabled()) return;

        log.debug(member + ", " +
                  RangGroupBreaker.getPresentationName(operator) + ", " +
                  operand1 + ", " + operand2);
    }
}
