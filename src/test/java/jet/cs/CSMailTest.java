/*
 * Stores one mail with two attachments in task properties, marks the task non-bursting and reads
 * the mail back.
 */
package jet.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** A task's mails are stored in its properties by CSMail.toProperties and read back by getMails. */
class CSMailTest {

    @Test
    void theAttachmentsOfANonBurstingMailAreReadBack() {
        CSMail mail = new CSMail("ann@example.com", null, null, "Orders", null, false);
        mail.attachedFiles = new Vector(List.of("terms.pdf", "prices.xls"));
        Properties task = CSMail.toProperties(new Vector(List.of(mail)), null, true);
        task.put("jrs.nonbursting$jrs.to_mail", "true");
        CSMail read = (CSMail) CSMail.getMails(task, true).get(0);
        assertEquals("ann@example.com", read.to);
        // The attachments come back as a Vector; List equality compares elements in order, so the
        // file order must be kept.
        assertEquals(List.of("terms.pdf", "prices.xls"), read.attachedFiles);
    }
}
