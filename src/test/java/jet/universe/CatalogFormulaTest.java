/*
 * Each test builds a default catalog in its own temporary directory and points the static
 * ReportEnv.temporaryPath there. It then adds formulas to the catalog database. The formulas are
 * either loaded as a JavaFormula and run by index through schedule, or parsed with the parse
 * expected to fail.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JavaFormula;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A catalog's formulas are turned into Java, compiled with the JDK's javac and run, as the engine loads them. */
class CatalogFormulaTest {
    @Test
    void compilesAndRunsTheCatalogFormulas(@TempDir Path dir) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "calc.cat").getPath());
        JetUDatabase db = universe.getDatabase();
        db.addFormula("Total", "", "2 + 3 * 4");
        db.addFormula("Era", "", "if (Year(ToDate(2024, 5, 17)) > 2000) return \"new\" else return \"old\"");

        JavaFormula formulas = universe.loadJavaFormula();
        // schedule takes the formulas in the order they were added. 2 + 3 * 4 multiplies first,
        // giving 14. The year 2024 is over 2000, giving "new".
        assertEquals("14", formulas.schedule(0).toString());
        assertEquals("new", formulas.schedule(1).toString());
    }

    @Test
    void runsABlockThatStartsWithAnEmptyStatement(@TempDir Path dir) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "block.cat").getPath());
        // The block's value is its last expression, 1, despite the leading empty statement.
        universe.getDatabase().addFormula("Block", "", "{ ; 1 }");
        assertEquals("1", universe.loadJavaFormula().schedule(0).toString());
    }

    @Test
    void raisesAnIntegerToACurrencyPower(@TempDir Path dir) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "power.cat").getPath());
        // 2 ^ 3 + 3 = 8 + 3 = 11, with c a currency.
        universe.getDatabase().addFormula("Power", "", "currency c = 3; return 2 ^ c + c");
        assertEquals("11", universe.loadJavaFormula().schedule(0).toString());
    }

    @Test
    void reportsAFormulaWithASyntaxError(@TempDir Path dir) {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "bad.cat").getPath());
        universe.getDatabase().addFormula("Broken", "", "2 + * 3");
        // parseFormulas(false) must throw for an operator that has no left operand.
        assertThrows(ParseFormulaFailedException.class, () -> universe.getDatabase().parseFormulas(false));
    }
}
