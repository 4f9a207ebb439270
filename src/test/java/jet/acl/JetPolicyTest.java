package jet.acl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import jet.universe.psql.JetPsqlAndCondition;

class JetPolicyTest {

    @Test
    void aCopyKeepsAnAndConditionHeldDirectly() {
        JetPolicy policy = new JetPolicy();
        policy.setLogic("END");
        policy.add(new JetPsqlAndCondition("END", "region", "=", "'East'"));
        JetPolicy copy = policy.copy();
        assertEquals("((region='East')END)END", copy.toString());
        assertEquals(policy, copy);
    }
}
