/*
 * Holds the parameters of a metrics query: the time window, page size, included and excluded
 * result fields, app and host filters, metric names and the index name prefix. One shared
 * formatter converts dates to and from a UTC text form. getIndices turns the start-to-end window
 * into one index name per calendar day, capped at Constant.SEARCH_RANGE_MAX. Subclasses fill in
 * defaults from their constructors.
 */
package kd.bos.cage.metrics;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import kd.bos.cage.commons.CageException;
import kd.bos.government.Constant;
import kd.bos.util.StringUtils;

public abstract class AbstractMetricsQueryCondition {

	/**
	 * SimpleDateFormat is not thread-safe, so one condition object should be used by only one
	 * thread at a time.
	 */
	private SimpleDateFormat df;
	private int pageSize;
	private String[] includeFieldsResult;
	private String[] excludeFieldsResult;
	private String indexPre;
	private List<String> filterApps;
	private List<String> filterHosts;
	private String metricType;
	private String esFieldNameMetric;
	private String tidFlag;
	private Date start;
	private Date end;

	public AbstractMetricsQueryCondition() {
		// Empty arrays mean the field getters return non-null values until a subclass sets them.
		includeFieldsResult = new String[0];
		excludeFieldsResult = new String[0];
		// The Z is a quoted literal, not a zone pattern, so the zone comes from the formatter's
		// own setting: GMT+0, for both directions.
		this.df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	}

	public List<String> getFilterApps() {
		return filterApps;
	}

	public void setFilterApps(List<String> filterApps) {
		this.filterApps = filterApps;
	}

	public List<String> getFilterHosts() {
		return filterHosts;
	}

	public void setFilterHosts(List<String> filterHosts) {
		this.filterHosts = filterHosts;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setMetricType(String metricType) {
		this.metricType = metricType;
	}

	public void setEsFieldNameMetric(String esFieldNameMetric) {
		this.esFieldNameMetric = esFieldNameMetric;
	}

	public void setTidFlag(String tidFlag) {
		this.tidFlag = tidFlag;
	}

	public Date getStart() {
		return this.start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return this.end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public String getMetricType() {
		return this.metricType;
	}


	public String getIndexPre() {
		return indexPre;
	}

	public void setIndexPre(String indexPre) {
		this.indexPre = indexPre;
	}

	public String[] getIncludeFieldsResult() {
		return includeFieldsResult;
	}

	public void setIncludeFieldsResult(String[] includeFieldsResult) {
		this.includeFieldsResult = includeFieldsResult;
	}

	public String[] getExcludeFieldsResult() {
		return excludeFieldsResult;
	}

	public void setExcludeFieldsResult(String[] excludeFieldsResult) {
		this.excludeFieldsResult = excludeFieldsResult;
	}

	public String getEsFieldNameMetric() {
		return this.esFieldNameMetric;
	}

	public String getTidFlag() {
		return this.tidFlag;
	}

	/**
	 * A null date is rejected with CageException. Otherwise an instant at 08:30:00 in a UTC+8 zone
	 * formats with the time part 00:30:00.000Z.
	 */
	public String dateToString(Date date) {
		if(date==null) {
			throw new CageException("Cage: date is null!");
		}
		return df.format(date);
	}

	/**
	 * Empty input is rejected, and a ParseException is wrapped in CageException, so the declared
	 * ParseException does not reach callers.
	 */
	public Date stringToDate(String date) throws ParseException {
		if(StringUtils.isEmpty(date)) {
			throw new CageException("Cage: date is empty!");
		}
		
		try {
			return df.parse(date);
		} catch (ParseException e) {
			throw new CageException("Cage: parser date error,", e);
		}
	}

	/**
	 * Both start and end must be set; if either is null, setTime throws, and the catch returns the
	 * set built so far, which is empty at that point.
	 */
	public String[] getIndices() {
		Set<String> indexSet = new TreeSet<String>();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar sCalendar = Calendar.getInstance();
			sCalendar.setTime(start);
			int year = sCalendar.get(Calendar.YEAR);
			int month = sCalendar.get(Calendar.MONTH);
			int day = sCalendar.get(Calendar.DAY_OF_MONTH);
			// Truncates to midnight in the JVM default zone, not GMT. Milliseconds are left as
			// they were, but the TreeSet absorbs a day added both in the loop and after it.
			sCalendar.set(year, month, day, 0, 0, 0);

			Calendar eCalendar = Calendar.getInstance();
			eCalendar.setTime(end);
			year = eCalendar.get(Calendar.YEAR);
			month = eCalendar.get(Calendar.MONTH);
			day = eCalendar.get(Calendar.DAY_OF_MONTH);
			eCalendar.set(year, month, day, 0, 0, 0);

			// Example: a start on day D at 22:00 and an end on day D+2 at 01:00 yield the prefix
			// plus D, D+1 and D+2. If start is after end, the loop is skipped and only the end day
			// is returned.
			while(sCalendar.before(eCalendar)) {
				indexSet.add(indexPre + sdf.format(sCalendar.getTime()));
				sCalendar.add(Calendar.DAY_OF_YEAR, 1);
			}

			indexSet.add(indexPre + sdf.format(eCalendar.getTime()));

			// The TreeSet sorts the names ascending, and yyyy-MM-dd with a shared prefix sorts by
			// date, so the cap keeps the earliest days.
			if(indexSet.size() > Constant.SEARCH_RANGE_MAX) {
				indexSet = ImmutableSet.copyOf(Iterables.limit(indexSet, Constant.SEARCH_RANGE_MAX));
			}
		} catch (Exception e) {
			// Any other failure also returns the partial set rather than throwing.
			return indexSet.toArray(new String[0]);
		}
		return indexSet.toArray(new String[0]);
	}
}
