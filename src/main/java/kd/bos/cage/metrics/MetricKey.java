/*
 * Lists two metric keys; the constants are lower case, so name() gives the lower-case text
 * directly.
 */
package kd.bos.cage.metrics;

public enum MetricKey {
	/**
	 * cpu/mem使用率
	 */
	usage,
	/**
	 * 内存字节数
	 */
	bytes;

}
