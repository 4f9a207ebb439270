/*
 * Tests that replacing a flowing selection that covers only fields leaves a paragraph after it
 * untouched. A report is created and its body found by walking the component tree. Two simple
 * fields and a paragraph holding "hello" are added to the body. A ReplaceFlowingSelectionsBuilder
 * over positions 0 to 4 with empty text then builds an action, which is run at once.
 */
package jet.reportLogic.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import jet.controls.JetContainable;
import jet.report.JetRptReportBody;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.JetRptReport;
import jet.util.TreeIterater;

class ReplaceFlowingSelectionsBuilderTest {
    /** Deleting two fields that stand before a paragraph keeps the paragraph. */
    @Test
    void deletingFieldsBeforeAParagraphKeepsIt() {
        JetRptReport report = ObjectLogicFactory.getReportSetLogic().createReport();
        // The new report's body is found by walking the component tree until the first
        // JetRptReportBody.
        TreeIterater it = new TreeIterater(report, false);
        Object body = it.next();
        while (!(body instanceof JetRptReportBody))
            body = it.next();
        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        ParagraphLogic paragraphs = ObjectLogicFactory.getParagraphLogic();
        logic.add((JetContainable) body, ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("X", 9, 0));
        logic.add((JetContainable) body, ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("Y", 9, 0));
        JetRptParagraph paragraph = paragraphs.createParagraphObject();
        // The paragraph is added to the body before text is inserted into it, so it follows the
        // two fields in the flow.
        logic.add((JetContainable) body, paragraph);
        // "hello" makes the paragraph five positions long.
        paragraphs.insertText(paragraph, 0, "hello");

        // X and Y take positions 0 to 3, the paragraph starts at 4
        new ReplaceFlowingSelectionsBuilder(report, body, 0, 4, "", null, null).build().doAction();

        // Only the paragraph should be left, and still five long, so the replace removed the two
        // fields without cutting into the text.
        Vector children = ((JetContainable) body).getChildren();
        assertEquals(1, children.size());
        assertEquals(5, paragraphs.getParagraphSize((JetRptParagraph) children.get(0)));
    }
}
