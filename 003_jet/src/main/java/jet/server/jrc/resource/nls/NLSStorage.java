/*
 * Editing workspace for one report, holding one content per locale. Removing a locale moves its
 * content to the removed list so that the submitting code can delete it.
 */
package jet.server.jrc.resource.nls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The NLS contents of one report being edited (one per locale), kept under an id until they are
 * submitted; a removed locale's content is kept so that submitting deletes it.
 */
public class NLSStorage {
	private String id;
	private Map contents = new HashMap();
	private Collection removed = new ArrayList();

	public NLSStorage(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public NLSContent getContent(Locale locale) {
		return (NLSContent) contents.get(locale);
	}

	public void setContent(NLSContent content) {
		// Keyed by the content's own locale, so a second content for the same locale replaces the
		// first.
		contents.put(content.getLocale(), content);
	}

	public Set getLocales() {
		// This is the live key view of the map, so removing a key through it also removes that
		// locale's content.
		return contents.keySet();
	}

	public void removeLocale(Locale locale) {
		// Removing a locale that has no content records nothing.
		NLSContent content = (NLSContent) contents.remove(locale);
		if (content != null)
			removed.add(content);
	}

	public Collection getRemovedContents() {
		return removed;
	}
}
