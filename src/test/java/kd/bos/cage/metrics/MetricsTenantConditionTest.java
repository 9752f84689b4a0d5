/*
 * The index prefix is the cluster name lower-cased plus metrics-, with one index per calendar day
 * from start to end, both ends counted, capped at the earliest Constant.SEARCH_RANGE_MAX days and
 * empty without a start. Dates read and write as UTC text with milliseconds and a Z, whatever the
 * default zone, and bad text or a null date raises CageException.
 */
package kd.bos.cage.metrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import kd.bos.cage.commons.CageException;
import kd.bos.government.Constant;

public class MetricsTenantConditionTest {
	/**
	 * Local-time parser used only to build start and end.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private MetricsTenantCondition condition;

	@Before
	public void setUp() {
		// Set before each new condition, since the prefix comes from the cluster name.
		System.setProperty("clusterName", "Prod");
		condition = new MetricsTenantCondition();
	}

	@Test
	public void presetsTheTenantUsageQuery() {
		assertEquals("prod-metrics-", condition.getIndexPre());
		assertEquals(100, condition.getPageSize());
		assertArrayEquals(new String[] {"kd.metrics.cage.usage", "timestamp", "ip", "appName", "xAxis"}, condition.getIncludeFieldsResult());
	}

	@Test
	public void indicesNameEachDayFromStartToEnd() throws Exception {
		condition.setStart(day.parse("2026-12-01 10:00"));
		condition.setEnd(day.parse("2026-12-03 08:00"));
		// A 10:00 start and an 08:00 end still count the first and last day, so days go by date,
		// not by 24-hour spans.
		assertArrayEquals(new String[] {"prod-metrics-2026-12-01", "prod-metrics-2026-12-02", "prod-metrics-2026-12-03"}, condition.getIndices());
	}

	@Test
	public void indicesKeepTheEarliestDaysUpToTheRangeMax() throws Exception {
		condition.setStart(day.parse("2026-01-01 00:00"));
		condition.setEnd(day.parse("2026-12-31 00:00"));
		String[] indices = condition.getIndices();
		// January 1 to December 31 spans 365 days, cut to the first 30, so the last index kept is
		// January 30.
		assertEquals(Constant.SEARCH_RANGE_MAX, indices.length);
		assertEquals("prod-metrics-2026-01-01", indices[0]);
		assertEquals("prod-metrics-2026-01-30", indices[29]);

		condition.setStart(null);
		assertEquals(0, condition.getIndices().length);
	}

	@Test
	public void datesConvertBothWaysAndRejectBadInput() throws Exception {
		String text = "2026-12-15T03:46:59.123Z";
		assertEquals(text, condition.dateToString(condition.stringToDate(text)));
		assertThrows(CageException.class, () -> condition.stringToDate(""));
		assertThrows(CageException.class, () -> condition.stringToDate("15/12/2026"));
		assertThrows(CageException.class, () -> condition.dateToString(null));
	}

	@Test
	public void datesFormatInGmtBeforeAndAfterAParse() throws Exception {
		TimeZone local = TimeZone.getDefault();
		// Under GMT+8 the epoch reads 08:00 locally, so 00:00 shows the formatter works in GMT.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			MetricsTenantCondition fresh = new MetricsTenantCondition();
			assertEquals("1970-01-01T00:00:00.000Z", fresh.dateToString(new Date(0)));
			fresh.stringToDate("2026-12-15T03:46:59.123Z");
			assertEquals("1970-01-01T00:00:00.000Z", fresh.dateToString(new Date(0)));
		} finally {
			// Restores the default so later tests see the machine's zone.
			TimeZone.setDefault(local);
		}
	}
}
