package com.zalvador.trial.charts;

public class ChartConstants {
	/**
	 * Colours are indexed by percentile position, so a chart with more than 20 distinct
	 * percentiles runs past the end; entries 11 to 20 repeat the first ten.
	 */
	public static final String[] CHART_GROWTH_COLOR_LIST = {
			"#FF8300", // Dark Orange #1
		    "#BF7930", // Dark Orange #2
		    "#A65500", // Dark Orange #3
		    "#FFA240", // Dark Orange #4
		    "#FFBB73", // Dark Orange #5
		    "#67C6E6", // Dark Cyan #1
		    "#39BBE6", // Dark Cyan #2
		    "#006485", // Dark Cyan #3
		    "#267C99", // Dark Cyan #4
		    "#0099CC", // Dark Cyan #5
		    "#FF8300", // Dark Orange #1
		    "#BF7930", // Dark Orange #2
		    "#A65500", // Dark Orange #3
		    "#FFA240", // Dark Orange #4
		    "#FFBB73", // Dark Orange #5
		    "#67C6E6", // Dark Cyan #1
		    "#39BBE6", // Dark Cyan #2
		    "#006485", // Dark Cyan #3
		    "#267C99", // Dark Cyan #4
		    "#0099CC"  // Dark Cyan #5
	};
}
