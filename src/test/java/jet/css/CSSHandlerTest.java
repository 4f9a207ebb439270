/*
 * Creates a label through the field action, applies a style sheet given as text and reads the
 * resulting properties back in unit-string form. The tests fix which rules match the label and how
 * specificity, order and !important rank them. They also check that lower-ranked rules still fill
 * properties that no higher rule sets. A last test parses a pseudo-element selector directly.
 */
package jet.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import jet.report.JetRptTextField;
import jet.reportLogic.action.FieldAction;

import org.junit.jupiter.api.Test;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Applies a style sheet to a label the way ViewLogicImpl.applyStyle does: the style manager's sheet
 * manager parses it into a handler, which resolves the rules matching the object and sets its
 * properties. A label is tagged "TextField" (UpgradeName.getInstancePrefixTag).
 */
class CSSHandlerTest {

    private static JetRptTextField styled(String css) {
        FieldAction action = new FieldAction();
        action.prepareToCreate(FieldAction.OBJECT_TYPE_LABEL, null, "Total", 0);
        action.create();
        JetRptTextField label = (JetRptTextField) action.getCreation();
        CSSHandler handler = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager()
                .getHandlerOfReader(new StringReader(css));
        // applyCSS changes the label in place, and the same object is returned.
        handler.applyCSS(label, false);
        return label;
    }

    @Test
    void rulesMatchingTheObjectAreAppliedInCascadeOrder() {
        // the universal rule applies, the type rule overrides it, a later rule of the same weight
        // wins, and a rule for another type is not applied
        JetRptTextField label = styled("* { Foreground: #0000ff; Bold: true } TextField { Foreground: #ff0000 }"
                + " TextField { Foreground: #00ff00 } DBField { Bold: false; Foreground: #123456 }");
        assertEquals("0x00FF00", label.nameToProperty("Foreground").toUnitString());
        // Bold stays true because only the universal rule sets it; the DBField rule that sets it
        // false does not match a TextField.
        assertEquals("true", label.nameToProperty("Bold").toUnitString());

        // an important declaration beats a later normal one
        label = styled("TextField { Foreground: #00ff00 !important; Bold: true } TextField { Foreground: #ff0000 }");
        // The important declaration comes first yet beats the later red one, and Bold from the
        // same rule is still applied.
        assertEquals("0x00FF00", label.nameToProperty("Foreground").toUnitString());
        assertEquals("true", label.nameToProperty("Bold").toUnitString());
    }

    @Test
    void aLaterUniversalRuleOnlyFillsWhatTheTypeRuleLeavesOpen() {
        JetRptTextField label = styled("TextField { Foreground: #ff0000 } * { Foreground: #0000ff; Bold: true }");
        // The type selector outranks the universal one even though it comes first, so red stays;
        // no other rule sets Bold, so it comes from the universal rule.
        assertEquals("0xFF0000", label.nameToProperty("Foreground").toUnitString());
        assertEquals("true", label.nameToProperty("Bold").toUnitString());
    }

    @Test
    void aPseudoElementRuleKeepsItsSelectorText() throws Exception {
        CSSStyleSheet sheet = JCSSDOMParser.newInstance().parseStyleSheet(
                new InputSource(new StringReader("TextField:first-line { Bold: true }")));
        // The pseudo-element must survive in the selector text rather than be dropped.
        assertEquals("TextField:first-line", ((CSSStyleRule) sheet.getCssRules().item(0)).getSelectorText());
    }
}
