/*
 * Lists daily values as rows of an optional icon, a label, and a value with its unit. Each
 * KeyValueNode's key name carries both label and unit separated by a dash, which getView splits;
 * the value is shown followed by a space and the unit. Holders are cached in the row tag, and
 * forceRefresh swaps the held list and asks the view to redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import coach.immdo.com.R;

import java.util.List;

import nodemodel.KeyValueNode;

import util.AdapterUtil;

public class DailyDataAdapter extends BaseAdapter {

	private List<KeyValueNode> data;
	private LayoutInflater mInflater;
	
	public DailyDataAdapter(Context ctx, List<KeyValueNode> parm) {
		super();
		data = parm;
		mInflater = LayoutInflater.from(ctx);
		AdapterUtil.disableImageLoaderLog(false);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return (data.size()>0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void forceRefresh(List<KeyValueNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyValueViewHolder holder;
		if (convertView == null) {
			holder = new KeyValueViewHolder();
			convertView = mInflater.inflate(R.layout.stud_data_daily_items, null);
			
			holder.imgIcon = (ImageView)convertView.findViewById(R.id.dailydata_icon_img);
		
			holder.txtKey = (TextView)convertView.findViewById(R.id.dailydata_name_txt);
			holder.txtValue = (TextView)convertView.findViewById(R.id.dailydata_value_txt);
			
			convertView.setTag(holder);
		} else {
			holder = (KeyValueViewHolder)convertView.getTag();
		}
		
		KeyValueNode mNode = data.get(position);
		// An icon id of zero or below means no icon. INVISIBLE, unlike GONE, keeps the icon's
		// space in the row layout.
		if (mNode.getIconResID()>0) {
			holder.imgIcon.setVisibility(View.VISIBLE);
			holder.imgIcon.setBackgroundResource(mNode.getIconResID());
		} else {
			holder.imgIcon.setVisibility(View.INVISIBLE);
		}
		
		// key name holds "label-unit"
		int pos = mNode.getKeyName().indexOf("-");
		// The key must contain a dash, because indexOf returns -1 otherwise and substring(0, -1)
		// throws. Only the first dash splits the key; for example, "Weight-kg" with value 70 shows
		// "Weight" and "70 kg".
		holder.txtKey.setText(mNode.getKeyName().substring(0, pos));
		holder.txtValue.setText(mNode.getValue() + " " + mNode.getKeyName().substring(pos + 1)); 
		
		return convertView;
	}

	public class KeyValueViewHolder {
		public ImageView imgIcon;
		public TextView txtKey;
		public TextView txtValue;
	}
}
