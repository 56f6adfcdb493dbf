/*
 * Backs a list where each row shows the title and cover of the plan wrapped by a SchemeNode. The
 * list given to the constructor or to forceRefresh is held by reference. getView reads that list
 * by position on each draw, inflating a row and its holder once and reusing them after. Covers
 * load asynchronously through the shared ImageLoader from a file URL under the coach cover folder.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nodemodel.PlanParentNode;
import nodemodel.SchemeNode;

import util.AdapterUtil;
import util.StringUtil;
import util.SystemUtil;

public class ClassEditAdapter extends BaseAdapter {
	private List<SchemeNode> data;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	private String mCoverRootPath;
	
	public ClassEditAdapter(Context ctx, List<SchemeNode> mList) {
		super();
		data = mList;
		mInflater = LayoutInflater.from(ctx);
		imgLoader = ImageLoader.getInstance();
		mCoverRootPath = SystemUtil.getCoachCoverPath();
		AdapterUtil.disableImageLoaderLog(false);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; any other position outside the range throws from
		// List.get.
		return (data.size()>0) ? data.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Swaps in the new list by reference, not a copy. notifyDataSetChanged then makes the attached
	 * view call getCount and getView again.
	 */
	public void forceRefresh(List<SchemeNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassInfoItemViewHolder holder = new ClassInfoItemViewHolder();
		if (convertView == null) {
			holder = new ClassInfoItemViewHolder();
			convertView = mInflater.inflate(R.layout.class_info_item, null);
			holder.txtName = (TextView)convertView.findViewById(R.id.class_infoitem_plan_name);
			holder.imgCover = (ImageView)convertView.findViewById(R.id.class_infoitem_cover);
			convertView.setTag(holder);
		} else {
			holder = (ClassInfoItemViewHolder)convertView.getTag();
		}
		
		PlanParentNode mPlanNode = data.get(position).getPlanNode();
		holder.txtName.setText(mPlanNode.getTitle());
		// Clears any bitmap a reused row still shows from an earlier item, so a plan without a
		// cover shows nothing instead of another plan's image.
		holder.imgCover.setImageBitmap(null);
		if (!StringUtil.isNullOrEmpty(mPlanNode.getCover())) {
			String mFile = "file://" + mCoverRootPath + mPlanNode.getCover();
			imgLoader.displayImage(mFile, holder.imgCover);
		}
		
		return convertView;
	}

	public class ClassInfoItemViewHolder {
		public TextView txtName;
		public ImageView imgCover;
	}
}
