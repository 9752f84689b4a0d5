/*
 * Checks that getCurrentThreadPid returns the kernel id of the calling thread, not of the process,
 * by comparing it with the id /proc reports; it runs only where /proc/thread-self exists, as on
 * Linux.
 */
package kd.bos.cage.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeExecutorTest {
	@Rule
	public TemporaryFolder cageRoot = new TemporaryFolder();

	/**
	 * The calling thread's OS id, as /proc/thread-self names it.
	 */
	public static int osThreadId() throws IOException {
		// The link points to <pid>/task/<tid>, so its last element is the thread id.
		return Integer.parseInt(Files.readSymbolicLink(Paths.get("/proc/thread-self")).getFileName().toString());
	}

	@Test
	public void currentThreadPidIsTheOsThreadId() throws Exception {
		System.setProperty("cage.enable", "true");
		System.setProperty("cage.cgroup.root", cageRoot.getRoot().getPath());
		int pid = NativeExecutor.getInstance().getCurrentThreadPid();
		assertEquals(osThreadId(), pid);

		AtomicInteger otherPid = new AtomicInteger();
		Thread other = new Thread(() -> otherPid.set(NativeExecutor.getInstance().getCurrentThreadPid()));
		other.start();
		other.join();
		// A second thread must get a different id, which a process id would not.
		assertNotEquals(pid, otherPid.get());
	}
}
