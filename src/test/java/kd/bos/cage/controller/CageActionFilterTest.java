/*
 * Runs CageActionFilter with a temporary folder as cage.cgroup.root, where tasks are plain files
 * that every write appends to, so the test can read back each id written. With the switch on, the
 * thread's id must be in t1/tasks while the chain runs and in the root tasks afterwards, even when
 * the chain throws; with the switch off, nothing may be written.
 */
package kd.bos.cage.controller;

import static kd.bos.cage.jni.NativeExecutorTest.osThreadId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CageActionFilterTest {
	@Rule
	public TemporaryFolder cageRoot = new TemporaryFolder();

	private final CageActionFilter filter = new CageActionFilter();

	@Before
	public void setUp() {
		System.setProperty("cage.enable", "true");
		System.setProperty("cage.cgroup.root", cageRoot.getRoot().getPath());
		System.setProperty("cage.tenant", "t1");
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(cageRoot.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void requestThreadIsCagedWhileTheChainRuns() throws Exception {
		String threadId = osThreadId() + "\n";
		StringBuilder tenantTasks = new StringBuilder();
		// Reading inside the chain proves the bind happened before the chain was called.
		filter.doFilter(null, null, (request, response) -> tenantTasks.append(read("t1/tasks")));
		assertEquals(threadId, tenantTasks.toString());
		assertEquals(threadId, read("tasks"));

		ServletException failure = new ServletException("action failed");
		ServletException thrown = assertThrows(ServletException.class, () -> filter.doFilter(null, null, (request, response) -> {
			throw failure;
		}));
		// The filter must rethrow the chain's own exception, not a wrapper.
		assertSame(failure, thrown);
		// Two ids, one per request's unbind; the second comes despite the exception.
		assertEquals(threadId + threadId, read("tasks"));
	}

	@Test
	public void switchOffRunsTheChainUntouched() throws Exception {
		System.setProperty("cage.enable", "false");
		boolean[] ran = {false};
		filter.doFilter(null, null, (request, response) -> ran[0] = true);
		assertTrue(ran[0]);
		// Not even the tenant directory may be created.
		assertArrayEquals(new String[0], cageRoot.getRoot().list());
	}
}
