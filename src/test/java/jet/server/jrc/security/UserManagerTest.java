/*
 * Checks that UserManager judges user names on their own and refuses a bad name, a colon in a
 * field, a short password or a missing password with a message.
 */
package jet.server.jrc.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The security service adds users through UserManager, which refuses a bad name, field or
 * password with a message before anything reaches the user data (so none is given here).
 */
class UserManagerTest {

    /**
     * Returns the message addNewUser gives. 6 is the minimum password length, as the
     * five-character password refused below shows.
     */
    private static String add(String name, String fullName, String password, boolean enableNullPS) throws Exception {
        Date now = new Date();
        return new UserManager(null).addNewUser(name, fullName, "", "", now, password, enableNullPS, 6, now, true, 30,
                false, false);
    }

    @Test
    void refusesBadNamesFieldsAndShortPasswords() throws Exception {
        // Letters, digits, space, underscore, comma, dot and dollar pass, while a leading space or
        // a hyphen fails.
        assertTrue(UserManager.isValidName("Bob Smith_1,jr.$"));
        assertFalse(UserManager.isValidName(" bob"));
        assertFalse(UserManager.isValidName("bob-smith"));

        assertNotNull(add("bob-smith", "", "secret1", false));
        assertNotNull(add("bob", "Bob: admin", "secret1", false), "':' separates the stored fields");
        // "abc12" has five characters, one fewer than the minimum of 6 that add passes.
        assertNotNull(add("bob", "", "abc12", false), "shorter than the minimum length");
        // With enableNullPS false, a null password is refused.
        assertNotNull(add("bob", "", null, false));
    }
}
