package kd.bos.cage.metrics;

/**
 * One row of the metrics that an ICageMetricDao queries; the caller's DAO fills it.
 */
public class FatMetric {
}
