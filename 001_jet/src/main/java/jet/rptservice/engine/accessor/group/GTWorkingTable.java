/*
 * Keeps, for each data container name, a StatusQueue in a HashMap holding ordered group query ids,
 * component query ids, a status and a cursor index. Registering a query creates the queue as
 * CREATING and moves the index onto the id just added. markAllProviding switches every queue to
 * PROVIDING, where the current ids are read at the index; rewind and advance move that index.
 * prepareReCreating puts a queue back into a mode where the newest ids are current. A queue is
 * dropped once both of its lists become empty.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.rptservice.api.exception.JRScheduleException;

class GTWorkingTable {

	/**
	 * When filled through addQuery, the two lists run in parallel: position i in each comes from
	 * the same registration.
	 */
	private class StatusQueue {

		String containerName;

		private int status;

		private List componentQueryIds;

		private List groupQueryIds;

		// the componentQueryId List,GroupQueryIdList are always
		// filled with the queryIds sequentially
		private int index;

		StatusQueue(String containerName) {
			this.containerName = containerName;
			componentQueryIds = new ArrayList();
			groupQueryIds = new ArrayList();
			status = GTManager.STATUS_CREATING;
			// Starting at -1 means the first added group id leaves index at 0, pointing at it.
			index = -1;
		}

		void setStatus(int status) {
			this.status = status;
		}

		int getStatus() {
			return status;
		}

		/**
		 * @return the current GroupTreeId only relating to the index if the
		 *         status is set to any of GTManager.STATUS_CREATING &
		 *         GTManager.STATUS_RECREATING, return the last groupQueryId in
		 *         the groupQueryIds List
		 */
		int getGroupQueryId() {

			// While creating or recreating, the newest id is current whatever the index is; on an
			// empty list get(-1) throws IndexOutOfBoundsException.
			if (status == GTManager.STATUS_RECREATING
					|| status == GTManager.STATUS_CREATING) {
				return ((Integer) (groupQueryIds.get(groupQueryIds.size() - 1))).intValue();
			} else {
				// In PROVIDING the cursor chooses the id, so the index must lie within 0..size-1.
				return ((Integer) (groupQueryIds.get(index))).intValue();
			}
		}

		void addGroupQueryId(int groupQueryId) throws JRScheduleException {
			Integer id = new Integer(groupQueryId);
			// A duplicate is rejected before the add, so the index is not advanced on error.
			if (groupQueryIds.contains(id)) {
				throw new JRScheduleException(220046, new String[] {"error : " + containerName + " : duplicate group query id in workingTable!!!"}, null);
			}
			groupQueryIds.add(id);
			// On a fresh queue, three adds leave index at 2, the position of the last id.
			index++;

		}

		void addComponentQueryId(int componentQueryId) throws JRScheduleException {
			Integer id = new Integer(componentQueryId);
			if (componentQueryIds.contains(id)) {
				throw new JRScheduleException(220046, new String[] {"error : " + containerName + " : duplicate component query id in workingTable!!!"}, null);
			}
			// The index is not moved here; addQuery advances it through the group id added next.
			componentQueryIds.add(id);
		}

		void removeGroupQueryId(int groupQueryId) {
			Integer id = null;
			// Duplicates are never added, so at most one entry matches; the index is not adjusted,
			// and later ids shift down one position.
			for (int i = 0; i < groupQueryIds.size(); i++) {
				id = (Integer) groupQueryIds.get(i);
				if (id.equals(new Integer(groupQueryId))) {
					groupQueryIds.remove(i);
				}
			}
		}

		void removeComponentQueryId(int componentQueryId) {
			Integer id = null;
			for (int i = 0; i < componentQueryIds.size(); i++) {
				id = (Integer) componentQueryIds.get(i);
				if (id.equals(new Integer(componentQueryId))) {
					componentQueryIds.remove(i);
				}
			}
		}

		boolean isEmpty() {
			// A queue counts as empty only when both lists are empty.
			return groupQueryIds.isEmpty() && componentQueryIds.isEmpty();
		}

		boolean isIndexValid() {
			// Example: with 3 group ids, index 3 is invalid; index -1 still counts as valid.
			if (index > groupQueryIds.size() - 1) {
				return false;
			}
			return true;
		}

		int getComponentQueryId() {
			if (status == GTManager.STATUS_RECREATING
					|| status == GTManager.STATUS_CREATING) {
				// If groups were registered without components, this list can be shorter than the
				// group list, and get(index) can throw.
				return ((Integer) (componentQueryIds.get(componentQueryIds.size() - 1))).intValue();
			} else {
				return ((Integer) (componentQueryIds.get(index))).intValue();
			}
		}

		boolean hasNext() {

			// This is false only once the index is past the end of both lists. For example, with 2
			// group ids and 3 component ids, index 2 still gives true.
			if (index > groupQueryIds.size() - 1
					&& index > componentQueryIds.size() - 1) {
				return false;
			}
			return true;
		}

		void advance() {

			// The index stops one past the longer list: with 2 ids in each list it goes 0, 1, 2
			// and stays at 2.
			if (index <= groupQueryIds.size() - 1
					|| index <= componentQueryIds.size() - 1) {
				index++;
			}
		}

		/**
		 * moves the index back to the first query
		 */
		void reset() {
			// The index is set to 0 even when the lists are empty.
			this.index=0;
		}
		
		/**
		 * Returns the live list; the outer getters hand out copies instead.
		 */
		List getGroupQueryList() {
			return groupQueryIds;
		}
		
		List getComponentQueryList() {
			return componentQueryIds;
		}
	}

	// **************above are the function of statusQueue********************

	// contains all registered containers,[containerName,StatusQueue]
	private HashMap queues = new HashMap();

	/**
	 * @param containerName store the related datacontainer 's name,also the key
	 *            of the containerNameMap
	 * @return the container queue status for the specified container
	 */
	private StatusQueue getQueue(String containerName) {
		// Returns null for a name that is not registered; every caller checks for it.
		return (StatusQueue) (queues.get(containerName));
	}

	/**
	 * 
	 * @param containerName store the related datacontainer 's name,also the key
	 *            of the containerNameMap
	 * @return the current index of the container queue
	 * @throws JRScheduleException
	 */
	int getIndex(String containerName) throws JRScheduleException {
		StatusQueue queue = getQueue(containerName);
		if (queue != null) {
			// GTManager returns this right after registering, so it is the position of the newly
			// added group id.
			return queue.index;
		}
		if (JRLog.isError(2)) {
			JRLog.error(2, "GTWorkingTable error: data container :" + containerName + " does not exist in workingTable!!,you must register it first!!!");
		}
		throw new JRScheduleException(220047, new String[] {"error: data container :" + containerName + " does not exist in workingTable!!,you must register it first!!!"}, null);
	}

	int getStatus(String containerName) {
		StatusQueue queue = getQueue(containerName);
		if (queue != null) {
			return queue.getStatus();
		}
		// An unknown name reports STATUS_NOTEXIST instead of throwing.
		return GTManager.STATUS_NOTEXIST;
	}

	void addGroupQuery(String dataContainer, int groupQueryId) throws JRScheduleException {

		if (dataContainer == null) {
			// HashMap would accept a null key, so a null name is rejected here.
			throw new NullPointerException("error : data container instance name is null");
		}

		StatusQueue queue = null;
		// An existing queue is reused whatever its status, so ids registered later are appended to
		// its lists.
		if (queues.containsKey(dataContainer)) {
			queue = getQueue(dataContainer);
		} else {
			// a new queue starts with status creating
			queue = new StatusQueue(dataContainer);
			queues.put(dataContainer, queue);
		}
		queue.addGroupQueryId(groupQueryId);// queue.index is also be advance
	}

	void addQuery(String dataContainer, int componentQueryId, int groupQueryId) throws JRScheduleException {

		if (dataContainer == null) {
			throw new NullPointerException("error : data container instance name is null");
		}

		StatusQueue queue = null;
		if (queues.containsKey(dataContainer)) {
			queue = getQueue(dataContainer);
		} else {
			queue = new StatusQueue(dataContainer);
			queues.put(dataContainer, queue);
		}
		// The component id is added first; if the group id then proves to be a duplicate, the
		// component id stays and the index is not advanced.
		queue.addComponentQueryId(componentQueryId);
		queue.addGroupQueryId(groupQueryId);// queue index will be advance
	}

	void remove(String dataContainer) {
		// This drops status and index too; a later add starts again at CREATING with index -1.
		queues.remove(dataContainer);
	}

	int getCurrentGroupQueryId(String dataContainer) throws JRScheduleException {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			return queue.getGroupQueryId();
		}
		if (JRLog.isError(2)) {
			JRLog.error(2, "GTWorkingTable error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!");
		}
		throw new JRScheduleException(220047, new String[] {"error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!"}, null);
	}

	int getGroupQueryId(String dataContainer, int index) throws JRScheduleException {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			// The position comes from the caller, not from the queue's cursor; a position out of
			// range throws.
			return ((Integer) (queue.groupQueryIds.get(index))).intValue();
		}
		if (JRLog.isError(2)) {
			JRLog.error(2, "GTWorkingTable error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!");
		}
		throw new JRScheduleException(220047, new String[] {"error: data container :" + dataContainer + " does not exist in workingTable!!,you must register it first!!!"}, null);
	}

	boolean hasNext(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			return queue.hasNext();
		}
		return false;
	}

	void advance(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			queue.advance();
		}
	}

	/**
	 * sets the status of all the data containers to PROVIDING
	 */
	void markAllProviding() {

		// The status changes but the index does not, so it still points at the last id until
		// rewind sets it to 0.
		Iterator itr = queues.keySet().iterator();

		while (itr.hasNext()) {
			StatusQueue queue = getQueue((String) itr.next());
			queue.setStatus(GTManager.STATUS_PROVIDING);
		}
	}

	List getContainerNames() {
		// This returns a snapshot, because GTManager removes queues while looping over these
		// names.
		Set ks = queues.keySet();
		List list = new ArrayList();
		Iterator itr = ks.iterator();
		while (itr.hasNext()) {
			list.add(itr.next());
		}
		return list;
	}

	List getGroupQueryIds(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue == null) {
			return null;
		}
		List groupQueryList = queue.getGroupQueryList();
		if(groupQueryList != null) {
			// Returns a copy, because GTManager iterates this list while removeGroupQuery shrinks
			// the queue's own list.
			List copy = new ArrayList();
			for(int i=0; i<groupQueryList.size(); ++i) {
				copy.add(groupQueryList.get(i));
			}
			return copy;
		}
		return null;
	}

	List getComponentQueryIds(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue == null) {
			return null;
		}
		List qids = queue.getComponentQueryList();
		if(qids != null) {
			// Returns a copy for the same reason, since removeComponentQuery shrinks the live list
			// during iteration.
			List copy = new ArrayList();
			for(int i=0; i<qids.size(); ++i) {
				copy.add(qids.get(i));
			}
			return copy;
		}
		return null;
	}

	void rewind(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			// An unknown name is ignored.
			queue.reset();
		}
	}

	void clear() {
		queues.clear();
	}

	void removeGroupQuery(String dataContainer, int groupQueryId) { //no status is going to be advanced
		// Nothing happens for an unknown container.
		if (queues.containsKey(dataContainer)) {
			StatusQueue queue = getQueue(dataContainer);
			queue.removeGroupQueryId(groupQueryId);
			if (queue.isEmpty()) {
				// Removing an emptied queue makes getStatus report STATUS_NOTEXIST afterwards.
				queues.remove(dataContainer);
			}
		}
	}

	void removeComponentQuery(String dataContainer, int componentQueryId) {
		if (queues.containsKey(dataContainer)) {
			StatusQueue queue = getQueue(dataContainer);
			queue.removeComponentQueryId(componentQueryId);
			if (queue.isEmpty()) {
				queues.remove(dataContainer);
			}
		}
	}
	
	public void prepareReCreating(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			// RECREATING makes the current ids come from the ends of the lists.
			queue.status = GTManager.STATUS_RECREATING;
			// Example: 4 group ids give index 3; an empty list gives -1.
			queue.index = queue.groupQueryIds.size() - 1;
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "GTWorkingTable.prepareReCreating(..).. the Data Container: " + dataContainer + ", adjust status is RECREATING, and current index is " + queue.index);
			}
		}
	}
	
	boolean isIndexValid(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			return queue.isIndexValid();
		}
		return false;
	}
	
	int getComponentQueryId(String dataContainer) {
		StatusQueue queue = getQueue(dataContainer);
		if (queue != null) {
			return queue.getComponentQueryId();
		}
		// Returns -1 for an unknown name, whereas getCurrentGroupQueryId throws.
		return -1;	
	}
}
