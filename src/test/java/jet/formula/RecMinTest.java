package jet.formula;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.sql.Types;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.util.DbValueComparer;

import org.junit.jupiter.api.Test;

class RecMinTest {
    @Test
    void eachGroupAfterResetGetsItsOwnResult() {
        DbColDesc v = new DbColDesc("V", Types.INTEGER, 0, 0, 2);
        Record row = new DbRecordModel(new DbColDesc[] { v }, (Groupable) null).createRecord();
        row.setRecordIndex(1);
        DbValueComparer condition = new DbValueComparer();
        condition.columnName = "V";
        condition.value = new DbInteger(v);
        ((DbInteger) condition.value).set(-5);
        condition.operator = DbValueComparer.GREATEQUALS;
        Aggregation agg = RecAggregation.mapCode("RECMIN", "V", "G", true, condition, true, false)[0];
        assertArrayEquals(new boolean[] { true, false, true },
                new boolean[] { group(agg, row, -5), group(agg, row, -8), group(agg, row, 3) });
    }

    private static boolean group(Aggregation agg, Record row, int value) {
        agg.reset();
        ((DbInteger) row.getCell(0)).set(value);
        agg.exec(row);
        return ((DbBit) agg.getValue()).get();
    }
}
