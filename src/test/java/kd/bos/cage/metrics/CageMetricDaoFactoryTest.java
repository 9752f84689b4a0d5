/*
 * Checks that buildDao finds the DAO through its service registration and hands back the same
 * instance on every call.
 */
package kd.bos.cage.metrics;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CageMetricDaoFactoryTest {

	/**
	 * Registered in META-INF/services/kd.bos.cage.metrics.ICageMetricDao.
	 */
	public static class RegisteredDao implements ICageMetricDao {
		@Override
		public List<FatMetric> queryData(AbstractMetricsQueryCondition condition) {
			// The result is never used; the class only has to be found.
			return Collections.emptyList();
		}
	}

	@Test
	public void buildDaoReturnsTheRegisteredDaoEveryCall() {
		ICageMetricDao dao = CageMetricDaoFactory.buildDao();
		assertTrue(dao instanceof RegisteredDao);
		assertSame(dao, CageMetricDaoFactory.buildDao());
	}
}
