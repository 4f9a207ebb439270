package jet.export.excel.v7x.xlsAffix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Types;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;
import jet.export.excel.ExcelCache;
import jet.report.xls.BLabel;
import jet.report.xls.GlobalWorksheet;

class ColumnTest {

    /** A template with an empty format: Arial, black, and zero or null for the rest. */
    private static Object plain(Method m) {
        Class<?> r = m.getReturnType();
        return m.getName().equals("getFontFace") ? "Arial" : m.getName().equals("getFormat") ? ""
                : r == Color.class ? Color.BLACK
                : r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
    }

    private static Object cell(DbValue value, String text) throws Exception {
        DSDBField field = new DSDBField();
        field.setTemplate((DSTemplatible) Proxy.newProxyInstance(DSTemplatible.class.getClassLoader(),
                new Class[] { DSTemplatible.class }, (p, m, a) -> plain(m)));
        field.setValue(value);
        Column column = new Column(0, text, null, field, "UTF-8", Locale.US, null, false,
                new ExcelCache(false, null, null));
        column.setIsTextField(true);
        return column.getField(0, new GlobalWorksheet("UTF-8"));
    }

    @Test
    void aSmallIntOrDateWithoutFormatIsWrittenAsItsText() throws Exception {
        DbSmallInt number = new DbSmallInt(new DbColDesc("QTY", Types.SMALLINT, 5, 0, 1));
        number.set((short) 7);
        assertTrue(cell(number, "7") instanceof BLabel);
        DbDate date = new DbDate(new DbColDesc("SHIPPED", Types.DATE, 10, 0, 1));
        date.setValue("2024-03-05");
        assertTrue(cell(date, "2024-03-05") instanceof BLabel);
    }
}
