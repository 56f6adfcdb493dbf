package chartengine;

import android.content.Context;
import android.content.Intent;

public interface IDemoChart {
	/** The chart name. */
	String NAME = "name";
	/** The chart description. */
	String DESC = "desc";

	  /**
	   * Implementations may return null, as AverageTemperatureChart does.
	   */
	  Intent execute(Context context);
	  /**
	   * Returns the chart name.
	   * 
	   * @return the chart name
	   */
	   String getName();

	  /**
	   * Returns the chart description.
	   * 
	   * @return the chart description
	   */
	   String getDesc();

}
