/*
 * Builds and serves a cube over the rows of a raw data task. doTask runs that task and narrows its
 * relation with the record level filter when there is one. It then gets a cube instance from the
 * shared manager using the metadata buildCube makes, fills it and wraps it in the view that
 * getCrroectResult hands out. onClose can run while doTask is still working, so the closed flag
 * and cubeInstance are handed over under the task's lock, and whichever side runs second releases
 * the instance.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RIDRelationData;

import java.util.HashMap;
import java.util.Map;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.MeasureImpl;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.query.CubeQuery;

/**
 * Runs a cube query: builds the cube of the query's dimensions and measures over the relation of
 * the raw data task it depends on (the rows meeting the record level filter, when there is one),
 * and gives a view of it.
 */
public class CubeQueryTask extends ADependentQueryTask
{
	private final JCubeQuery query;
	private final CubeInstanceManager manager;
	/**
	 * Set inside the synchronized block only while closed is still false, so either onClose sees
	 * it and releases it or doTask releases it itself.
	 */
	private CubeInstance cubeInstance;
	private CubeViewImpl cubeView;
	/**
	 * Non-null only when a record level filter was applied; it is this task's own relation and is
	 * closed in onClose, unlike the raw relation under it.
	 */
	private IRelationData filtered;
	private boolean closed;

	public CubeQueryTask(JCubeQuery query, DataEngineOption engineOption, RawDataQueryTask dependTask,
		CubeInstanceManager manager) throws DSException
	{
		super("CubeQueryTask[" + query.hashCode() + "] id = " + query.getQueryId(), query, engineOption,
			dependTask);
		this.query = query;
		this.manager = manager;
	}

	protected void doTask() throws DSException, JRStopEngineException
	{
		long startTime = System.currentTimeMillis();
		String queryId = String.valueOf(query.getQueryId());
		try
		{
			if (log.isOutlineEnabled())
				log.outline(1002, new Object[] { "CubeQueryTask", queryId });
			// The raw task must finish before its result is read; a cancel during it returns early
			// and leaves cubeView null.
			dependTask.execute();
			if (isCanceled())
				return;
			IRelationData relation = (IRelationData) dependTask.getResult();
			IExpression filter = query instanceof CubeQuery ? ((CubeQuery) query).getRecordLevelFilter() : null;
			if (filter != null)
			{
				// The raw relation stays open for the other tasks of its query.
				AQueryInfo info = ((RawDataQueryTask) dependTask).getQueryinfo();
				// The filter runs over a RIDRelationData named after this task rather than over
				// the raw relation itself, and its rows become the cube's source.
				relation = RelationConditionTool.getInstance(filter, info.getAttributeContainer(),
					info.getJavaFormula(), info.getSpecialFields()).doAction(
					new RIDRelationData(taskName, relation));
				filtered = relation;
			}
			CubeInstance instance = manager.getCubeInstance(buildCube(relation.getMetaData()), relation, query);
			synchronized (this)
			{
				if (closed)
				{
					// onClose already ran and found no instance to free, so this thread frees the
					// one it just got and gives it back to the manager.
					instance.destroy();
					manager.removeCubeInstance(instance);
					return;
				}
				cubeInstance = instance;
			}
			if (isCanceled())
				return;
			// A cancel between the lock and here returns with no view, leaving the stored instance
			// for onClose to destroy.
			cubeInstance.createIfNeeded();
			cubeView = new CubeViewImpl(cubeInstance);
		}
		finally
		{
			log.outline(1003, new Object[] { "CubeQueryTask", queryId,
				String.valueOf(System.currentTimeMillis() - startTime) });
		}
	}

	/**
	 * One dimension per query dimension on the column of its key's mapping name, and one measure
	 * per measured column, with the aggregations its measure members ask for.
	 */
	private JCube buildCube(JRelationMetaData metaData) throws DSException
	{
		CubeImpl cube = new CubeImpl("CubeQuery" + query.getCubeQueryId());
		Dimension[] dimensions = query.getDimensions();
		for (int i = 0; i < dimensions.length; i++)
		{
			DimensionImpl dimension = new DimensionImpl(dimensions[i].getName());
			String mappingName = dimensions[i].getKeyDescription().getMappingName();
			dimension.setDefaultAttribute(metaData.getAttribute(metaData.findColumn(mappingName)));
			dimension.setDimensionKeyDescription(dimensions[i].getKeyDescription());
			dimension.setDetails(dimensions[i].getDetailMappingNames());
			cube.addCubeMetaData(dimension);
		}
		MeasureMember[] members = query.getMeasureMembers();
		// A HashMap keyed by mapping name merges measure members of one column, and order keeps
		// first appearance because the map has none. For members (A, sum), (B, count), (A, max),
		// the loop gives measure A with sum and max and measure B with count, order [A, B] and
		// count 2.
		Map measures = new HashMap();
		String[] order = new String[members.length];
		int count = 0;
		for (int i = 0; i < members.length; i++)
		{
			String mappingName = members[i].getMappingName();
			MeasureImpl measure = (MeasureImpl) measures.get(mappingName);
			if (measure == null)
			{
				measure = new MeasureImpl(mappingName);
				measure.setDefaultAttribute(metaData.getAttribute(metaData.findColumn(mappingName)));
				measures.put(mappingName, measure);
				order[count++] = mappingName;
			}
			measure.addAggregationType(members[i].getAggregationType());
		}
		for (int i = 0; i < count; i++)
			cube.addCubeMetaData((MeasureImpl) measures.get(order[i]));
		return cube;
	}

	public synchronized Object getCrroectResult() throws DSException
	{
		return cubeView;
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		if (cubeInstance != null)
			cubeInstance.cancel();
	}

	protected void onClose() throws DSException
	{
		super.onClose();
		synchronized (this)
		{
			// Set before anything is released, so a doTask already past getCubeInstance frees its
			// instance itself.
			closed = true;
		}
		if (cubeInstance != null)
		{
			cubeInstance.destroy();
			manager.removeCubeInstance(cubeInstance);
			cubeInstance = null;
		}
		cubeView = null;
		if (filtered != null)
		{
			filtered.close();
			filtered = null;
		}
	}

	protected int getQueryId() throws DSException
	{
		return query.getQueryId();
	}
}
