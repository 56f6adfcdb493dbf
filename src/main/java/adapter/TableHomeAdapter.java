/*
 * Lists courses as rows showing month, year, club, venue and a date range. Dates come from each
 * CourseParentNode as numbers, where zero or less means unset, and CalendarUtil turns them into
 * month, year and date text. Holders cached in the row tag spare repeated view lookups. The
 * Context is kept to read the month format string, and forceRefresh replaces the held list and
 * triggers a redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coach.immdo.com.R;

import java.util.List;

import nodemodel.CourseParentNode;

import util.CalendarUtil;

public class TableHomeAdapter extends BaseAdapter {
	private List<CourseParentNode> data;
	private Context context;
	private LayoutInflater mInflater;
	
	public TableHomeAdapter(Context ctx, List<CourseParentNode> parm) {
		super();
		
		data = parm;
		context = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned only for an empty list; other out-of-range positions throw.
		return (data.size()>0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void forceRefresh(List<CourseParentNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TableHomeViewHolder holder;
		if (convertView == null) {
			holder = new TableHomeViewHolder();
			convertView = mInflater.inflate(R.layout.tab_home_list_item, null);
			
			holder.txtMonth = (TextView)convertView.findViewById(R.id.tablehome_item_month);
			holder.txtYear = (TextView)convertView.findViewById(R.id.tablehome_item_year);
			holder.txtClub = (TextView)convertView.findViewById(R.id.tablehome_item_club);
			holder.txtVenue = (TextView)convertView.findViewById(R.id.tablehome_item_venue);
			holder.txtDate = (TextView)convertView.findViewById(R.id.tablehome_item_date);
			
			convertView.setTag(holder);
		} else {
			holder = (TableHomeViewHolder)convertView.getTag();
		}
		
		CourseParentNode mNode = data.get(position);
		String	mStart = "",
				mMonth = "",
				mYear = "";
		// With no start date, month, year and start text stay empty, so the month label shows the
		// format with an empty value and the year is blank.
		if (mNode.getStartDate()>0) {
			mMonth = String.valueOf(CalendarUtil.getMonth(mNode.getStartDate()));
			mYear = String.valueOf(CalendarUtil.getYear(mNode.getStartDate()));
			mStart = CalendarUtil.getYmdString(mNode.getStartDate(), true);
		}
		
		String mEnd = "";
		// The end is appended after a dash only when set. Start and end give "start - end", start
		// alone gives just the start text, and end alone gives " - end".
		if (mNode.getEndDate()>0) {
			mEnd = " - " + CalendarUtil.getYmdString(mNode.getEndDate(), false);
		}
		
		holder.txtMonth.setText(context.getResources().getString(R.string.ui_demo_month, mMonth));
		holder.txtYear.setText(mYear);
		holder.txtClub.setText(mNode.getClubName());
		holder.txtVenue.setText(mNode.getVenueName());
		holder.txtDate.setText(mStart + mEnd);
		
		return convertView;
	}

	public class TableHomeViewHolder {
		public TextView txtMonth;
		public TextView txtYear;
		public TextView txtClub;
		public TextView txtVenue;
		public TextView txtDate;
	}
}
