/*
 * The contract that CageMetricDaoFactory loads through ServiceLoader: run a query condition and
 * return a FatMetric list.
 */
package kd.bos.cage.metrics;

import java.util.List;

public interface ICageMetricDao {

    List<FatMetric> queryData(AbstractMetricsQueryCondition condition);

}
