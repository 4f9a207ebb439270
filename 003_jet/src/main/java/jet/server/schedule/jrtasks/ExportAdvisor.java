/*
 * Items are keyed by publish type, format and an optional extra key, so adding the same export
 * twice returns the first item. getSortedExportItems groups the items greedily on a copy of the
 * context. The initContext methods then set the real context to the state the first sorted item
 * needs, so the run starts in that state.
 */
package jet.server.schedule.jrtasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Collects what a report task exports (publish type, format) and orders it so that exports
 * needing the same run state (precision and style group) follow each other, because changing
 * that state makes the engine lay the report out again.
 */
class ExportAdvisor {
	/** key -> item, in the order the items were added */
	private final LinkedHashMap items = new LinkedHashMap();

	/** Adds an export, or gives the one already added with the same publish type and format. */
	public ExportItem addExportItem(int publishType, int format) {
		// The same as passing a null additive key.
		return addExportItem(publishType, format, null);
	}

	/** Adds an export, or gives the one already added with the same publish type, format and key. */
	public ExportItem addExportItem(int publishType, int format, String additiveKey) {
		String key = ExportItem.getKey(publishType, format, additiveKey);
		ExportItem item = (ExportItem) items.get(key);
		if (item == null) {
			item = new ExportItem(publishType, format, additiveKey);
			items.put(key, item);
		}
		return item;
	}

	/** Sets the context to the state the first export of the sorted order needs. */
	public void initContext(ExportContext context) {
		List sorted = getSortedExportItems(context);
		// With no items the context is left as it is.
		if (!sorted.isEmpty())
			context.matchToExport((ExportItem) sorted.get(0));
	}

	/**
	 * Like initContext, starting from the precision the mail formats need, so the report is laid
	 * out once for both the mails and the other exports when they agree.
	 */
	public void initContext(ExportContext context, ExportContext mailContext) {
		// The mail precision is copied in before sorting, so exports needing that precision come
		// first in the order.
		if (mailContext != null)
			context.setPrecision(mailContext.getPrecision());
		initContext(context);
	}

	/**
	 * The exports, those that fit the context's current state first, then group by group of
	 * exports that fit the same state. The context itself is not changed.
	 */
	public List getSortedExportItems(ExportContext context) {
		// Each round takes, in the order they were added, every remaining item the copied state
		// fits. When none fits, the state moves to the first remaining item, which the next round
		// then takes. Example: with items A and C needing state X, B needing Y, and the context in
		// Y, the result is B, A, C.
		List rest = new ArrayList(items.values());
		List sorted = new ArrayList(rest.size());
		// The sort works on a copy, so the caller's context keeps its state.
		ExportContext state = new ExportContext(context);
		while (!rest.isEmpty()) {
			boolean found = false;
			for (int i = 0; i < rest.size();) {
				ExportItem item = (ExportItem) rest.get(i);
				if (state.isMatchExport(item)) {
					sorted.add(item);
					rest.remove(i);
					found = true;
				} else {
					i++;
				}
			}
			// The loop ends only if matchToExport leaves the state so that isMatchExport holds for
			// that same item.
			if (!found)
				state.matchToExport((ExportItem) rest.get(0));
		}
		return sorted;
	}
}
