/*
 * Chooses which buffer implementation to build for a request. A reference cursor yields a
 * reference-backed buffer. The fast-pass flag yields a bounded pipe sized from the environment's
 * pipe length. Otherwise a pooled buffer is built. A single record can also be turned into an
 * empty-data buffer after it is converted into the target model.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;

public class DbBufferDataImplFactory extends DbBufferDataFactory
{

	public JDbBufferData createDbBufferDataRef(JDbBufferCursor refCursor,
			RecordModelInfo realRecordModelInfo, long recordsPerPage, long maxPageNumber) throws DSException
	{
		JDbBufferData dbBufferData = null;
		// Checked only when assertions are enabled; otherwise any cursor type reaches the
		// constructor.
		assert (refCursor instanceof DbBufferCursorAdapterRelation);
        // Non-positive page settings are normalized to 0 for both values before the reference
        // buffer is built.
        if (recordsPerPage <= 0 || maxPageNumber <= 0)
        {
            recordsPerPage = 0;
            maxPageNumber = 0;
        }
		dbBufferData = new DbBufferDataRefImpl(refCursor, realRecordModelInfo,
				recordsPerPage, maxPageNumber);
		return dbBufferData;
	}

	public JDbBufferData createDbBufferData(RecordModelInfo info, long recordsPerPage,
			long maxPageNumber) throws DSException
	{
		JDbBufferData dbBufferData = null;
        // Non-positive values are passed unchanged; DbBufferDataImpl's pool setup treats them as
        // "use the default cache size".
        dbBufferData = new DbBufferDataImpl(info, recordsPerPage, maxPageNumber);
		return dbBufferData;
	}

    public JDbBufferData createDbBufferData(RecordModelInfo info, long recordsPerPage,
            long maxPageNumber,boolean fastFass) throws DSException
    {
		JDbBufferData result;
		if(fastFass)
		{
			// The configured length is later clamped by DbBufferDataFastPast to between 10 and 500
			// slots.
			int fastPassPipeLength = EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getFastPassPipeLength();
			result = new DbBufferDataFastPast(info, fastPassPipeLength);
		}
		else
		{
			if (recordsPerPage <= 0 || maxPageNumber <= 0)
			{
				recordsPerPage = 0;
				maxPageNumber = 0;
			}
			result = new DbBufferDataImpl (info, recordsPerPage, maxPageNumber );
		}
		return result;
    }

	public JDbBufferData createDbBufferDataEmpty(JRecord record, RecordModelInfo info) throws DSException
	{
		
		// Maps the caller's record from its own model into the requested model, so the empty
		// buffer exposes values in the target column layout.
		RecordConvertor convertor = new RecordConvertor(record.getRecordModel(),  new RecordModel(info));
		RecordFake targetRecord = new RecordFake(info);
		convertor.Refresh(record, targetRecord);
		targetRecord.update();
		
		DbBufferDataEmpty dataEmpty = new DbBufferDataEmpty(targetRecord);
		return dataEmpty;
	}

	
    public JDbBufferData createDbBufferData(RecordModelInfo info,GroupQueryOption option,
            boolean fastFass) throws DSException
    {
		JDbBufferData result;
		if(fastFass)
		{
			int fastPassPipeLength = EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getFastPassPipeLength();
			result = new DbBufferDataFastPast(info, fastPassPipeLength);
		}
		else
		{

			// Page settings and cache compression come from the option inside the DbBufferDataImpl
			// constructor.
			result = new DbBufferDataImpl (info,option );
		}
		return result;
    }

    public JDbBufferData createDbBufferDataRef(JDbBufferCursor refCursor, RecordModelInfo info, GroupQueryOption option) throws DSException
    {
        JDbBufferData dbBufferData = null;
		assert (refCursor instanceof DbBufferCursorAdapterRelation);
		dbBufferData = new DbBufferDataRefImpl(refCursor, info,option);
		return dbBufferData;
    }

}
