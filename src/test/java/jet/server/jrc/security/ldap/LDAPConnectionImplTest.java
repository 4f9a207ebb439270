package jet.server.jrc.security.ldap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.ServerSocket;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The LDAP login and import go through the connection's context; no directory answers here. */
class LDAPConnectionImplTest {

    /** Settings of a directory on a local port that nothing listens on. */
    static Hashtable unreachable() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Hashtable props = new Hashtable();
        props.put("enableLDAPSupport", "true");
        props.put("url", "ldap://127.0.0.1");
        props.put("serverPort", String.valueOf(port));
        props.put("rootEntry", "dc=example,dc=com");
        props.put("userDN", "ou=people,dc=example,dc=com");
        props.put("userAN", "uid");
        props.put("socketTime", "1");
        return props;
    }

    @Test
    void givesNoContextWhenTheServerCannotBeReached() throws Exception {
        LDAPConnectionImpl connection = new LDAPConnectionImpl(new LDAPEnvironments(unreachable()));
        assertNull(connection.getLdapContext());
        assertFalse(connection.isValidLDAPUser("alice", "secret"));
    }
}
