/*
 * An interface only, with no behaviour of its own. Implementations decide how moving, holding and
 * closing work. Only the four moving and testing methods may throw JRScheduleException.
 */
package jet.rptservice.engine.infocenter;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Steps through the records of the master of a master-detail view: the previous and next
 * records, the current one, and whether the current record is held (blocked) while the detail
 * shows it.
 */
public interface InactiveMastDetailExecutor {
	void blockRecord();

	boolean isBlockRecord();

	boolean hasPrev() throws JRScheduleException;

	boolean hasNext() throws JRScheduleException;

	JRecord prev() throws JRScheduleException;

	JRecord next() throws JRScheduleException;

	JRecord current();

	void close();
}
