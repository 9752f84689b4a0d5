/*
 * Lays out two tenant cages in a temporary folder: t1 with every file, t2 with only an empty tasks
 * file. The expected values follow CageTenantService's rules: mem usage 512 / 1024 = 0.5, two task
 * ids, no cpu at the first metering and no mem where those files are missing. The cpu history is
 * kept by that service's singleton and keyed by tenant name, so a second, new supplier still sees
 * the first reading.
 */
package kd.bos.cage.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CageMetricSupplierTest {
	@Rule
	public TemporaryFolder cageRoot = new TemporaryFolder();

	@Before
	public void setUp() throws IOException {
		System.setProperty("cage.enable", "true");
		System.setProperty("cage.cgroup.root", cageRoot.getRoot().getPath());
		write("t1/cpuacct.usage", "1000\n");
		write("t1/memory.usage_in_bytes", "512\n");
		write("t1/memory.limit_in_bytes", "1024\n");
		write("t1/tasks", "11\n12\n");
		// An empty tasks file still yields a thread count of 0, so t2 appears even without other
		// metrics.
		write("t2/tasks", "");
	}

	private void write(String path, String text) throws IOException {
		File file = new File(cageRoot.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject tenant(JSONArray metrics, String cageTid) {
		for(int i = 0; i < metrics.size(); i++) {
			if(cageTid.equals(metrics.getJSONObject(i).getString("cageTid"))) {
				return metrics.getJSONObject(i).getJSONObject("classify");
			}
		}
		throw new AssertionError(cageTid + " missing in " + metrics);
	}

	@Test
	public void getReportsEveryTenantCage() throws IOException {
		String text = new CageMetricSupplier().get();
		// The supplier quotes with single quotes, which fastjson still parses below.
		assertTrue(text.contains("'") && !text.contains("\""));
		JSONArray metrics = JSON.parseArray(text);
		assertEquals(2, metrics.size());
		JSONObject t1 = tenant(metrics, "t1");
		assertEquals(512L, t1.getJSONObject("mem").getJSONObject("metric").getLongValue("bytes"));
		assertEquals(0.5, t1.getJSONObject("mem").getJSONObject("metric").getDoubleValue("usage"), 0);
		assertEquals(2, t1.getJSONObject("thread").getJSONObject("metric").getIntValue("usage"));
		assertFalse(t1.containsKey("cpu"));
		assertFalse(tenant(metrics, "t2").containsKey("mem"));

		// Raising the counter before metering again gives a positive usage, since both the counter
		// and nanoTime have grown.
		write("t1/cpuacct.usage", "5000000\n");
		t1 = tenant(JSON.parseArray(new CageMetricSupplier().get()), "t1");
		assertTrue(t1.getJSONObject("cpu").getJSONObject("metric").getDoubleValue("usage") > 0);
	}

	@Test
	public void getIsNullWhileTheSwitchIsOff() {
		System.setProperty("cage.enable", "false");
		assertNull(new CageMetricSupplier().get());
	}
}
