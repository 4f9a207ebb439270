/*
 * Holds one named grouping condition: a comparison code and two string operands, stored both as
 * separate fields and inside a Vector. Each constructor fills both forms once. setOperands later
 * replaces only the Vector, so getOperand keeps returning the operands given at construction.
 */
package jet.api;

import java.util.Vector;

/**
 * 报表生成的参数.如:BETWEEN,GREATER等
 * 对外API暂不用
 */
public class SpecifiedDes implements Cloneable {

    String groupName;

    int operator;

    String operand1;

    String operand2;

    private Vector operands;
    public static final int BETWEEN = 0;
    public static final int GREATER = 2;
    public static final int LESS = 3;
    public static final int EQUAL = 4;
    /**
     * Each NOT_ code is its base code with the top bit set, which makes it negative. Clearing that
     * bit gives the base back, e.g. NOT_LESS & 0x7FFFFFFF is 3.
     */
    public static final int NOT_BETWEEN = 0 | 0x80000000;
    public static final int NOT_GREATER = 2 | 0x80000000;
    public static final int NOT_LESS = 3 | 0x80000000;
    public static final int NOT_EQUAL = 4 | 0x80000000;

    public SpecifiedDes(String groupName, int operator, String operand1, String operand2) {
        this.groupName = groupName;
        this.operator = operator;
        this.operand1 = operand1;
        this.operand2 = operand2;
        // The Vector always gets exactly two entries, nulls included, so the other constructor's
        // reads of positions 0 and 1 would work on it.
        this.operands = new Vector();
        this.operands.add(operand1);
        this.operands.add(operand2);
    }

    public SpecifiedDes(String groupName, int operator, Vector operands) {
        this.groupName = groupName;
        this.operator = operator;
        this.operands = operands;
        // The Vector is kept by reference and must hold at least two elements, each null or a
        // String; a null entry leaves the matching operand field null.
        if (operands.get(0) != null) {
            this.operand1 = (String) operands.get(0);
        }
        if (operands.get(1) != null) {
            this.operand2 = (String) operands.get(1);
        }
    }

    /**
     * 设置操作数集
     *
     * @param operands
     */
    public void setOperands(Vector operands) {
        this.operands = operands;
    }

    /**
     * 返回操作数集
     *
     * @return Vector
     */
    public Vector getOperands() {
        return operands;
    }

    /**
     * 得到 参数数据列的列名
     *
     * @return String
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 得到 比较运算符
     *
     * @return int
     */
    public int getOperator() {
        return operator;
    }

    /**
     * 得到 操作数，index为2时返回第二个，否则返回第一个
     *
     * @param int index
     * @return String
     */
    public String getOperand(int index) {
        // Only 2 selects the second operand; 0, 1 or any other value returns the first.
        if (index == 0x2) {
            return operand2;
        } else {
            return operand1;
        }
    }


    public String toString() {
        return "SpecifiedDes[" + "GroupName:" + groupName + ", operator:"
            + operator + ",operand1:" + operand1 + ",operand2:"
            + operand2 + "]";
    }


}
