/*
 * Turns the public RawDataQueryOption into the engine's own QueryOption by copying its settings
 * field by field, so the engine never reads the raw option after this point.
 */
package jet.dataengine8.core.queryengine.atapter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RawDataQueryOption;

public class QueryOptionAtapter {

    /**
     * Builds a fresh QueryOption on each call. It copies engine info, fetch support, fast pass,
     * lazy run, duration, page and record limits, threading, no-record, JDBC driver config and
     * cache zip.
     */
    public static QueryOption getOption(final RawDataQueryOption rawDataQueryOption) throws DSException {
        final QueryOption qo = new QueryOption();

        qo.setEngSInfo(rawDataQueryOption.getEngineInfo());
        qo.setFetchSupportInfo(rawDataQueryOption.isUseFetchSupportInfo());
        qo.setIsFastPass(rawDataQueryOption.isFastPass());
        qo.setLazyRun(rawDataQueryOption.isLazyRun());
        qo.setMaxDuration(rawDataQueryOption.getMaxDuration());
        qo.setMaxPageNumber(rawDataQueryOption.getMaxPageNumber());
        qo.setMaxRecords(rawDataQueryOption.getMaxRecords());
        qo.setRecordsPerPage(rawDataQueryOption.getRecordsPerPage());
        qo.setSingleThread(rawDataQueryOption.isSingleThread());
        qo.setIsNoRecrod(rawDataQueryOption.isNoRecord());
        qo.setJdbcDriversConfig(rawDataQueryOption.getjdbcDriversConfig());
        qo.setCacheZip(rawDataQueryOption.isCacheZip());
        return qo;
    }

}
