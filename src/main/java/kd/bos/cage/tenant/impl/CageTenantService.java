/*
 * Builds one CageMetric per sub-directory of cage.cgroup.root, named after the directory, from its
 * memory, cpuacct and tasks files. CPU usage needs two meterings: each call stores the tenant's
 * cumulative cpuacct.usage with the time in lastCpuUsages, and the next call divides the growth by
 * the time passed. The singleton shares that map among all callers, so any caller's metering
 * starts a new interval for everyone.
 */
package kd.bos.cage.tenant.impl;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cage.funswitch.CageSwitch;
import kd.bos.cage.metrics.CageMetric;
import kd.bos.cage.metrics.MetricClassify;
import kd.bos.cage.metrics.MetricKey;
import kd.bos.cage.tenant.ICageTenantService;

/**
 * Meters every tenant cage, each sub-directory of cage.cgroup.root, from its cgroup-v1 files.
 */
public class CageTenantService implements ICageTenantService {

	/**
	 * Tenant to its cpuacct.usage and System.nanoTime() at the previous metering.
	 */
	private final Map<String, long[]> lastCpuUsages = new ConcurrentHashMap<>();

	private CageTenantService() {
	}

	private static class CageTenantServiceHolder {
		public static final CageTenantService INSTANCE = new CageTenantService();
	}

	public static CageTenantService getInstance() {
		return CageTenantServiceHolder.INSTANCE;
	}

	/**
	 * A missing file leaves its metric out, as addMetric drops a null value.
	 */
	@Override
	public JSONArray meterTenantsMetrics() {
		JSONArray metrics = new JSONArray();
		String root = System.getProperty(CageSwitch.CAGE_CGROUP_ROOT);
		// listFiles gives null when the root is not a directory or can't be listed; an unset
		// property takes the same path, so all three yield an empty array.
		File[] cages = root == null ? null : new File(root).listFiles(File::isDirectory);
		if(cages == null) {
			return metrics;
		}
		for(File cage : cages) {
			CageMetric metric = new CageMetric();
			metric.setCageTid(cage.getName());
			Long memBytes = readLong(cage, "memory.usage_in_bytes");
			Long memLimit = readLong(cage, "memory.limit_in_bytes");
			metric.addMetric(MetricClassify.mem.name(), MetricKey.bytes.name(), memBytes);
			if(memBytes != null && memLimit != null) {
				// For usage 512 and limit 1024 this gives 0.5.
				metric.addMetric(MetricClassify.mem.name(), MetricKey.usage.name(), (double) memBytes / memLimit);
			}
			metric.addMetric(MetricClassify.cpu.name(), MetricKey.usage.name(), cpuUsage(cage));
			String tasks = readFile(cage, "tasks");
			if(tasks != null) {
				// Splitting an empty string yields one empty element, hence the explicit 0;
				// "11\n12" gives 2 threads.
				metric.addMetric(MetricClassify.thread.name(), MetricKey.usage.name(), tasks.isEmpty() ? 0 : tasks.split("\\s+").length);
			}
			metrics.add(metric);
		}
		return metrics;
	}

	/**
	 * CPU nanoseconds used per nanosecond passed since the tenant's previous metering; null at the first.
	 */
	private Double cpuUsage(File cage) {
		Long cpuNanos = readLong(cage, "cpuacct.usage");
		if(cpuNanos == null) {
			return null;
		}
		long now = System.nanoTime();
		long[] previous = lastCpuUsages.put(cage.getName(), new long[] {cpuNanos, now});
		// Example: a counter of 1000 ns, then 5000000 ns two milliseconds later, gives (5000000 -
		// 1000) / 2000000, about 2.5; above 1 means more than one CPU's worth.
		return previous == null ? null : (double) (cpuNanos - previous[0]) / (now - previous[1]);
	}

	private Long readLong(File cage, String fileName) {
		String value = readFile(cage, fileName);
		return value == null ? null : Long.valueOf(value);
	}

	/**
	 * The file's trimmed text, or null when it can't be read (a cpu-only hierarchy has no memory.* files).
	 */
	private String readFile(File cage, String fileName) {
		try {
			// Trimming drops the kernel's trailing newline, which Long.valueOf would reject.
			return new String(Files.readAllBytes(new File(cage, fileName).toPath()), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			return null;
		}
	}
}
