/*
 * Presets a metrics query for per-tenant cage usage. It sets the gauge metric field, the field
 * that holds the tenant id, the five fields a search returns, a page size of 100, and an index
 * prefix built from the cluster name.
 */
package kd.bos.cage.metrics;

import kd.bos.instance.Instance;

public class MetricsTenantCondition extends AbstractMetricsQueryCondition {
    public static final String CAGE_TENANT_ID_FLAG_METRIC = "cageTid";
    public static final String CAGE_FIELD_METRIC = "kd.metrics.cage.usage";
    public static final String CAGE_GAUGE_TYPE_METRIC = "gauge";
    public static final String METRIC_QUERY_INCLUDE_FILED_TIMESTAMP = "timestamp";
    public static final String METRIC_QUERY_INCLUDE_FILED_IP = "ip";
    public static final String METRIC_QUERY_INCLUDE_FILED_APP_NAME = "appName";
    public static final String METRIC_QUERY_INCLUDE_FILED_XAXIS = "xAxis";
    public static final String METRIC_INDEX_KEYWORD = "-metrics-";
    public static final int METRIC_DEFAULT_PAGE_SIZE = 100;

    public MetricsTenantCondition() {
        setEsFieldNameMetric(CAGE_FIELD_METRIC);
        setMetricType(CAGE_GAUGE_TYPE_METRIC);
        setTidFlag(CAGE_TENANT_ID_FLAG_METRIC);
        setIncludeFieldsResult(new String[]{CAGE_FIELD_METRIC, METRIC_QUERY_INCLUDE_FILED_TIMESTAMP, METRIC_QUERY_INCLUDE_FILED_IP, METRIC_QUERY_INCLUDE_FILED_APP_NAME, METRIC_QUERY_INCLUDE_FILED_XAXIS});
        // Example: a cluster named Prod gives the prefix prod-metrics-, so getIndices produces
        // names of that prefix followed by yyyy-MM-dd. Lower-casing matters because Elasticsearch
        // index names must be lower case.
        setIndexPre(Instance.getClusterName().toLowerCase().concat(METRIC_INDEX_KEYWORD));
        setPageSize(METRIC_DEFAULT_PAGE_SIZE);
    }
}
