/*
 * Sorts records into user-defined groups by testing a value from each record against an ordered
 * list of conditions, each one an operator code with string operands. setProperties supplies the
 * conditions, group names and operands, and it must run before execOrderValue or execGroupName.
 * Both of those methods walk the conditions in the same order and stop at the first one that
 * holds. They yield that condition's index or name, or the extra trailing "other" entry when no
 * condition holds. The static helpers convert operators between codes, display names and operand
 * strings, and check operand text against an SQL type. Results are written into reused fields
 * rather than new objects.
 */
package jet.dataengine.groupengine;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.util.DSLog;

public class RangGroupBreaker implements GroupBreaker {
    public static final int BETWEEN = 0;
    public static final int IN = 1;
    public static final int GREATER = 2;
    public static final int LESS = 3;
    public static final int EQUAL = 4;
    // High bit flag that negates the operator it is combined with
    public static final int NOT = 0x80000000;

    GroupModel model;

    /**
     * Conditions in evaluation order; the index i of the matching condition becomes the group's
     * order value, so earlier conditions win when several hold.
     */
    int[] operatorCodes;

    /**
     * Holds one name per condition plus one more at index operatorCodes.length for records that no
     * condition accepts.
     */
    String[] groupNames;

    /**
     * Operand strings per condition: low and high for BETWEEN, one for GREATER, LESS and EQUAL,
     * and each listed value for IN.
     */
    String[][] operands;

    /**
     * Reused result of execOrderValue; each call overwrites it, so callers that keep it must clone
     * it.
     */
    DbInteger orderValue = new DbInteger(DbValue.INTEGER_DESC);

    DbChar groupNameValue = new DbChar(DbValue.CHAR_DESC);

    /**
     * Shared holder for the operand being compared; it stays null until compareOperand first runs.
     */
    DbValue comparand = null;

    private static DSLog logger = DSLog.getDSLog(RangGroupBreaker.class.getName());

    public RangGroupBreaker(GroupModel model) {
        this.model = model;
    }

    public static int getDefaultOperator() {
        return EQUAL;
    }

    public static int[] getAvailableOperators() {
        // Each negated code keeps the base operator in its low bits, so GREATER | NOT is
        // 0x80000002.
        return new int[] { BETWEEN, GREATER, LESS, EQUAL, BETWEEN | NOT, GREATER | NOT, LESS | NOT, EQUAL | NOT };
    }

    /**
     * Maps the textual operator to a code. Comparisons without their own code are expressed as
     * negations, so "<=" becomes not-greater (GREATER | NOT) and ">=" becomes not-less (LESS |
     * NOT). Names are matched case-sensitively, and an unknown name throws.
     */
    public static int getOperatorByName(String name) {
        int operatorType;
        if (name.equals("between")) {
            operatorType = BETWEEN;
        } else if (name.equals("in")) {
            operatorType = IN;
        } else if (name.equals(">")) {
            operatorType = GREATER;
        } else if (name.equals("<")) {
            operatorType = LESS;
        } else if (name.equals("=")) {
            operatorType = EQUAL;
        } else if (name.equals("not between")) {
            operatorType = BETWEEN | NOT;
        } else if (name.equals("not in")) {
            operatorType = IN | NOT;
        } else if (name.equals("<=")) {
            operatorType = (GREATER | NOT);
        } else if (name.equals(">=")) {
            operatorType = (LESS | NOT);
        } else if (name.equals("!=")) {
            operatorType = (EQUAL | NOT);
        } else {
            throw new RuntimeException("Illegal operator name:" + name);
        }

        return operatorType;
    }

    /**
     * Inverse of getOperatorByName: a code produced there gives back the same name, and any code
     * not listed throws.
     */
    public static String getPresentationName(int operator) {
        String operatorName;
        switch (operator) {
        case BETWEEN:
            operatorName = "between";
            break;
        case IN:
            operatorName = "in";
            break;
        case GREATER:
            operatorName = ">";
            break;
        case LESS:
            operatorName = "<";
            break;
        case EQUAL:
            operatorName = "=";
            break;
        case BETWEEN | NOT:
            operatorName = "not between";
            break;
        case IN | NOT:
            operatorName = "not in";
            break;
        case LESS | NOT:
            operatorName = ">=";
            break;
        case GREATER | NOT:
            operatorName = "<=";
            break;
        case EQUAL | NOT:
            operatorName = "!=";
            break;
        default:
            throw new RuntimeException("Illegal operator type:" + operator);
        }

        return operatorName;
    }

    /**
     * IN counts as one operand because getStringForOprands joins its values into a single
     * comma-separated string.
     */
    public static int getOprandCount(int operator) {
        int operandCount;

        switch (operator) {
        case BETWEEN | NOT:
        case BETWEEN:
            operandCount = 2;
            break;
        case GREATER | NOT:
        case LESS | NOT:
        case EQUAL | NOT:
        case IN | NOT:
        case EQUAL:
        case LESS:
        case GREATER:
        case IN:
            operandCount = 1;
            break;
        default:
            throw new RuntimeException("Illegal operator type:" + operator);
        }

        return operandCount;
    }

    private static String separator = ",";

    /**
     * Turns a vector of values into operand strings, sized by getOprandCount. BETWEEN reads the
     * first two elements. IN concatenates every element, so values 1, 2, 3 give "1,2,3", and it
     * leaves result[0] null when values is empty. The single-operand comparisons read only the
     * first element.
     */
    public static String[] getStringForOprands(int operator, Vector values) {
        String[] result = new String[getOprandCount(operator)];
        switch (operator) {
         case BETWEEN | NOT:
         case BETWEEN:
         result[0] = values.elementAt(0).toString();
         result[1] = values.elementAt(1).toString();
         break;
         case IN | NOT:
         case IN:
         for (int j = 0; j < values.size(); j++) {
         result[0] = ((j > 0) ? result[0] + separator : "") + values.elementAt(j).toString();
         }
         break;
         case GREATER | NOT:
         case LESS | NOT:
         case EQUAL | NOT:
         case EQUAL:
         case LESS:
         case GREATER:
         result[0] = values.firstElement().toString();
         break;
         default:
         throw new RuntimeException("Illegal operator type:" + operator);
        }
        return result;
    }

    /**
     * Reports whether operand text suits the column's SQL type; parse failures are logged and give
     * false, while an unlisted type throws.
     */
    public static boolean checkString(int sqlType, String value) {
        boolean ok = false;
        switch (sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            // Text operands must be wrapped in double quotes with no quote between them: "\"ab\""
            // passes, while "\"a\"b\"" fails because its second quote is not the last character.
            ok = (value.length() > 1 && value.indexOf('\"') == 0 && value.indexOf('\"', 1) == (value.length() - 1));
            break;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            try {
                Integer.parseInt(value);
                ok = true;
            } catch (NumberFormatException e) {
                logger.error(4072, e);
            }
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            try {
                Double.valueOf(value);
                ok = true;
            } catch (NumberFormatException e) {
                logger.error(4073, e);
            }
            break;
        case Types.BIT:
            // BIT accepts only true or false, ignoring case.
            ok = (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
            break;
        case Types.DATE:
            try {
                ok = (new SimpleDateFormat("yyyy-MM-dd").parse(value) != null);
            } catch (ParseException e) {
                logger.error(4074, e);
            }
            break;
        case Types.TIME:
            try {
                ok = (new SimpleDateFormat("hh:mm:ss").parse(value) != null);
            } catch (ParseException e) {
                logger.error(4075, e);
            }
            break;
        case Types.TIMESTAMP:
            try {
                ok = (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(value) != null);
            } catch (ParseException e) {
                logger.error(4076, e);
            }
            break;
        default:
            throw new RuntimeException("Unknown sqlType : " + sqlType);
        }
        return ok;
    }

    @Override
    public DbValue execOrderValue(Record record) {
        DbValue cell;
        // The compared cell comes from the cube level column for dumped data, otherwise from
        // specFunc if it is set, otherwise from colDesc.
        if (model.dataBuffer.fromDump) {
            int[] mdCol = (int[]) model.dataBuffer.cubeInfo.levelIndexes.get(model.level);
            cell = record.getCell(mdCol[1]);
        } else if (model.specFunc != null) {
            cell = record.getCell(model.specFunc);
        } else {
            cell = record.getCell(model.colDesc);
        }

        // Preset to the "other" index so that falling out of the loop returns it.
        orderValue.set(operatorCodes.length);
        for (int i = 0; i < operatorCodes.length; i++) {
            boolean negative = false;
            // Clearing the NOT bit leaves the base operator for the switch; the bit itself only
            // flips which outcome assigns the group.
            int operateType = operatorCodes[i] & ~NOT;
            if ((operatorCodes[i] & NOT) != 0) {
                negative = true;
            }

            int compareResult1;
            int compareResult2;
            // A break inside this switch leaves only the switch, so a condition that does not hold
            // moves on to the next condition.
            switch (operateType) {
            case BETWEEN:
                // Inclusive range: with operands 10 and 20, a cell of 15 compares as 1 and then -1
                // and matches. A cell of 20 also matches because equality is accepted at both
                // ends, while 25 fails the upper test.
                compareResult1 = compareOperand(i, 0, cell);
                // Only exactly 1 and -1 are read as greater and less, so the cell's compareTo is
                // expected to return -1, 0 or 1.
                if (compareResult1 == 0 || compareResult1 == 1) {
                    compareResult2 = compareOperand(i, 1, cell);
                    if (compareResult2 == 0 || compareResult2 == -1) {
                        if (!negative) {
                            orderValue.set(i);
                            return orderValue;
                        }
                        break;
                    }
                }
                if (negative) {
                    orderValue.set(i);
                    return orderValue;
                }
                break;
            case IN:
                boolean matched = false;
                for (int j = 0; j < operands[i].length; j++) {
                    // With NOT IN, a matching operand ends the loop and the record is not
                    // assigned to this group.
                    if (compareOperand(i, j, cell) == 0) {
                        matched = true;
                        if (!negative) {
                            orderValue.set(i);
                            return orderValue;
                        }
                        break;
                    }
                }

                // NOT IN assigns the group only after every operand was compared without a match.
                if (negative && !matched) {
                    orderValue.set(i);
                    return orderValue;
                }
                break;
            case GREATER:
                compareResult1 = compareOperand(i, 0, cell);
                if (compareResult1 == 1) {
                    if (!negative) {
                        orderValue.set(i);
                        return orderValue;
                    }
                    break;
                }
                // Reached when the cell is not greater, so GREATER | NOT (written "<=") holds for
                // equal and smaller values.
                if (negative) {
                    orderValue.set(i);
                    return orderValue;
                }

                break;
            case LESS:
                compareResult1 = compareOperand(i, 0, cell);
                if (compareResult1 == -1) {
                    if (!negative) {
                        orderValue.set(i);
                        return orderValue;
                    }
                    break;
                }
                if (negative) {
                    orderValue.set(i);
                    return orderValue;
                }
                break;
            case EQUAL:
                compareResult1 = compareOperand(i, 0, cell);
                if (compareResult1 == 0) {
                    if (!negative) {
                        orderValue.set(i);
                        return orderValue;
                    }
                    break;
                }
                // EQUAL | NOT holds for any nonzero comparison.
                if (negative) {
                    orderValue.set(i);
                    return orderValue;
                }
                break;
            default:
                throw new RuntimeException("Error operator : " + operatorCodes[i]);
            }
        }
        return orderValue;
    }

    @Override
    public DbValue execGroupName(Record record) {
        DbValue cell;
        if (model.dataBuffer.fromDump) {
            int[] mdCol = (int[]) model.dataBuffer.cubeInfo.levelIndexes.get(model.level);
            cell = record.getCell(mdCol[1]);
        } else if (model.specFunc != null) {
            cell = record.getCell(model.specFunc);
        } else {
            cell = record.getCell(model.colDesc);
        }

        // Requires groupNames to hold operatorCodes.length + 1 entries; the last one is the
        // default.
        groupNameValue.set(groupNames[operatorCodes.length]);
        for (int i = 0; i < operatorCodes.length; i++) {
            boolean negative = false;
            int operateType = operatorCodes[i] & ~NOT;
            if ((operatorCodes[i] & NOT) != 0) {
                negative = true;
            }

            int compareResult1;
            int compareResult2;
            switch (operateType) {
            case BETWEEN:
                compareResult1 = compareOperand(i, 0, cell);
                if (compareResult1 == 0 || compareResult1 == 1) {
                    compareResult2 = compareOperand(i, 1, cell);
                    if (compareResult2 == 0 || compareResult2 == -1) {
                        if (!negative) {
                            groupNameValue.set(groupNames[i]);
                            return groupNameValue;
                        }
                        break;
                    }
                }
                if (negative) {
                    groupNameValue.set(groupNames[i]);
                    return groupNameValue;
                }
                break;
            case IN:
                boolean matched = false;
                for (int j = 0; j < operands[i].length; j++) {
                    if (compareOperand(i, j, cell) == 0) {
                        matched = true;
                        if (!negative) {
                            groupNameValue.set(groupNames[i]);
                            return groupNameValue;
                        }
                        break;
                    }
                }

                if (negative && !matched) {
                    groupNameValue.set(groupNames[i]);
                    return groupNameValue;
                }
                break;
            case GREATER:
                compareResult1 = compareOperand(i, 0, cell);
                if (compareResult1 == 1) {
                    if (!negative) {
                        groupNameValue.set(groupNames[i]);
                        return groupNameValue;
                    }
                    break;
                }
                if (negative) {
                    groupNameValue.set(groupNames[i]);
                    return groupNameValue;
                }

                break;
            case LESS:
                compareResult1 = compareOperand(i, 0, cell);
                if (compareResult1 == -1) {
                    if (!negative) {
                        groupNameValue.set(groupNames[i]);
                        return groupNameValue;
                    }
                    break;
                }
                if (negative) {
                    groupNameValue.set(groupNames[i]);
                    return groupNameValue;
                }
                break;
            case EQUAL:
                compareResult1 = compareOperand(i, 0, cell);
                if (compareResult1 == 0) {
                    if (!negative) {
                        groupNameValue.set(groupNames[i]);
                        return groupNameValue;
                    }
                    break;
                }
                if (negative) {
                    groupNameValue.set(groupNames[i]);
                    return groupNameValue;
                }
                break;
            default:
                throw new RuntimeException("Error operator : " + operatorCodes[i]);
            }
        }
        return groupNameValue;
    }
    
    @Override
    public DbValue getLastOrderValue() {
        return orderValue;
    }

    @Override
    public String otherName() {
        return groupNames[operatorCodes.length];
    }

    /**
     * Because names are compared as strings, a condition whose group name equals the trailing name
     * also has its records dropped.
     */
    @Override
    public boolean isDiscard(Record record) {
        // When keepSpecOther is false, records that would land in the "other" group are dropped; this
        // costs an extra pass over the conditions for each record.
        if (!model.keepSpecOther && groupNames[operatorCodes.length].equals(execGroupName(record).toString())) {
            return true;
        }
        return false;
    }

    // The comparand is created lazily as a clone of the first cell so it has the cell's type
    private final synchronized int compareOperand(int opIndex, int valueIndex, DbValue value) {
        // The first call hits null and takes the catch branch, which clones the incoming cell.
        // Later calls reuse that clone, so it keeps the type of the first cell seen. Every call
        // overwrites this one shared object, which is why the method is synchronized.
        try {
            comparand.setValue(operands[opIndex][valueIndex]);
        } catch (NullPointerException e) {
            comparand = (DbValue) value.clone();
            comparand.setValue(operands[opIndex][valueIndex]);
        }
        // Compares the record's value against the operand, so 1 means the cell is greater than the
        // operand.
        return value.compareTo(comparand);
    }

    /**
     * Stores the arrays as given. It has to run before either exec method, since those index all
     * three arrays, and operatorCodes and operands are read in parallel by condition index.
     */
    public void setProperties(int[] ops, String[] names, String[][] values) {
        operatorCodes = ops;
        groupNames = names;
        operands = values;
    }
}
