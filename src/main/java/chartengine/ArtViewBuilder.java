/*
 * Turns a list of body measurement nodes into a single-series line chart inside a given layout.
 * getDataArtGraph fills parallel value, position and date-label arrays, pads the y range, clears
 * the layout, and then runs AverageTemperatureChart's initParms before its addChartToLayout.
 */
package chartengine;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nodemodel.BodyDataNode;

import util.CalendarUtil;
import util.MMathUtil;
import util.StringUtil;

public class ArtViewBuilder {	
	private Context context;
	   
   public ArtViewBuilder(Context ctx) {
  	 context=ctx;
	   
   }

   public void getDataArtGraph(List<BodyDataNode> mDataList, LinearLayout containLayout, 
		   final String xTitle,final String yTitle)
     { 
  	 List<double[]> xList=new ArrayList<double[]>();
  	 int num = mDataList.size();
  	 String[] xLabels=new String[num];
  	 double[] doubleValues = new double[num];
  	 double[] xPositions =new double[num];
	 for(int i = 0; i < num; i++){
		BodyDataNode mNode=mDataList.get(i);
		// The value is stored as a string, so a non-numeric one makes Float.valueOf throw
		// NumberFormatException.
		float value = Float.valueOf(mNode.getDataValue());
		doubleValues[i] = MMathUtil.getLimitDecimalDouble(value,1);
		// X positions run 1..n, matching the text labels placed at i+1 in addChartToLayout.
		xPositions[i] = (i+1);
		xLabels[i]=getDashDate(mNode.getSaveDate(), mNode.getSaveDay());
		}
		xList.add(xPositions);
		// Pads each side by 10 and casts to int, which truncates toward zero: values 62.5 and 70.3
		// give yMin 52 and yMax 80.
		int yMax=(int)(MMathUtil.getMaxDouble(doubleValues)+10);
		int yMin=(int)(MMathUtil.getMinDouble(doubleValues)-10);
        // Clearing first keeps repeated calls from stacking charts in one layout.
        containLayout.removeAllViews();
  	    AverageTemperatureChart chart=new AverageTemperatureChart(context,containLayout);
  	    List<double[]> values=new ArrayList<double[]>();
  	    values.add(doubleValues);
  	    chart.initParms(values, "" ,xTitle,yTitle,xList,yMin,yMax,xLabels);
        chart.addChartToLayout();
	}
   
  private static String getDashDate(int mYearMonth,int mDay){
  	 String mDate=mYearMonth+StringUtil.PadZero(mDay);
  	 // Keeps characters 5 to 9 of the dashed date; a result shaped like 2015-03-07 gives 03-07,
  	 // and one shorter than 10 characters makes substring throw.
  	 return CalendarUtil.padDashDate(mDate).substring(5, 10);
  }
   
}
