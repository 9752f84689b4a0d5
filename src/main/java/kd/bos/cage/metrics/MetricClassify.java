package kd.bos.cage.metrics;

/**
 * Constant names are lowercase, so name() returns exactly cpu, mem or thread.
 */
public enum MetricClassify {
	/**
	 * cpu指标
	 */
	cpu,
	/**
	 * 内存指标
	 */
	mem,
	/**
	 * 线程指标
	 */
	thread;
	
}
