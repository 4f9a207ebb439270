/*
 * Holds one named grouping condition: a comparison code and two string operands, kept as fields
 * and in a Vector. It has the same members as SpecifiedDes and adds a clone, which
 * TableSpecifieldOption.clone uses to copy each list entry. Operand fields are read once at
 * construction, so later setOperands calls do not change what getOperand returns.
 */
package jet.api;

import java.util.Vector;

/**
 * 报表定时生成的参数类。
 * 对外API暂不用！
 */
public class SpecifieldDes implements Cloneable{

    String groupName;

    int operator;

    String operand1;

    String operand2;

    private Vector operands;

    public static final int BETWEEN = 0;
/**
 * 表示大于
 */
    public static final int GREATER = 2;

    public static final int LESS = 3;

    public static final int EQUAL = 4;

    /**
     * Each NOT_ code is its base code with the top bit set, so it is negative and masking with
     * 0x7FFFFFFF restores the base, e.g. NOT_GREATER gives 2.
     */
    public static final int NOT_BETWEEN = 0 | 0x80000000;

    public static final int NOT_GREATER = 2 | 0x80000000;

    public static final int NOT_LESS = 3 | 0x80000000;

    public static final int NOT_EQUAL = 4 | 0x80000000;

    public SpecifieldDes(String groupName, int operator, String operand1, String operand2) {
        this.groupName = groupName;
        this.operator = operator;
        this.operand1 = operand1;
        this.operand2 = operand2;
        // Both operands go into the Vector even when null, so it always starts with two entries.
        this.operands = new Vector();
        this.operands.add(operand1);
        this.operands.add(operand2);
    }

    public SpecifieldDes(String groupName, int operator, Vector operands) {
        this.groupName = groupName;
        this.operator = operator;
        this.operands = operands;
        // The Vector is kept by reference and needs at least two elements, each null or a String,
        // or the reads here throw.
        if (operands.get(0) != null) {
            this.operand1 = (String) operands.get(0);
        }
        if (operands.get(1) != null) {
            this.operand2 = (String) operands.get(1);
        }
    }

    /**
     * 设置操作数集
     * @param operands Vector
     */
    public void setOperands(Vector operands){
        this.operands = operands;
    }
/**
 * 返回操作数集
 * @return Vector
 */
    public Vector getOperands(){
        return operands;
    }

    /**
     * 得到 参数数据列的列名
     * @return String
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 得到 比较运算符
     * @return int
     */
    public int getOperator() {
        return operator;
    }

    /**
     * 得到 操作数，index为2时返回第二个，否则返回第一个
     * @param int index
     * @return String
     */
    public String getOperand(int index) {
        // Only 2 picks the second operand; any other index, 0 and 1 included, returns the first.
        if (index == 0x2){
            return operand2;
        }else{
            return operand1;
        }
    }

    public Object clone(){
        try {
            // super.clone copies the fields, so the copy shares the original's operands Vector.
            // Because the class implements Cloneable, the null-returning catch branch is not
            // reached.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String toString(){
        return "SpecifiedDes[" + "GroupName:" + groupName + ", operator:"
                               + operator + ",operand1:" + operand1 + ",operand2:"
                               + operand2 + "]";
    }



}
