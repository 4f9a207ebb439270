/*
 * Links the realm's cached security data to event handling. Every event passed to process,
 * whatever its topic, empties the inherited securityCache, and later reads refill it from the
 * providers. securityCache belongs to the superclass, so each clear is guarded by a null check.
 */
package jet.server.jrc.security;

import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;

/**
 * The security data of a realm, cached, that forgets what it holds whenever a security event
 * (a principal or relation added or removed, permissions or privileges changed) reports a change
 * in the providers.
 */
public class ExCachedSecurityDataImpl extends CachedSecurityDataImpl implements EventHandler {

	public ExCachedSecurityDataImpl(String realmName, SecurityProvidersManager securityProvidersManager) {
		super(realmName, securityProvidersManager);
	}

	/**
	 * Any security event may change users, roles, groups and ACLs alike, so the whole cache is
	 * dropped; the entries are read again from the providers when next asked for.
	 */
	public void process(TopicEvent event) {
		if (securityCache != null) {
			securityCache.clear();
		}
	}

	/**
	 * Performs the same clear as process. Nothing else is shut down, so the object stays usable
	 * and refills on later reads.
	 */
	public void destory() {
		if (securityCache != null) {
			securityCache.clear();
		}
	}
}
