/*
 * Lists plans, binding each PlanParentNode's title and cover into a row inflated from the plan
 * home layout. Row views are found once and kept in a PlanHomeViewHolder set as the tag, then
 * reused when the list hands back a convertView. Each bind logs the node, clears any old bitmap,
 * sets a placeholder background, and starts an asynchronous load of the cover file from the coach
 * cover folder when a cover name is present.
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

import util.AdapterUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;

public class PlanHomeAdapter extends BaseAdapter {
	private List<PlanParentNode> data;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	private String mCoverRootPath;
	
	public PlanHomeAdapter(Context ctx, List<PlanParentNode> parm) {
		super();
		data = parm;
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
		// Null is returned only for an empty list; other out-of-range positions throw from
		// List.get.
		return (data.size()>0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void forceRefresh(List<PlanParentNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanHomeViewHolder holder;
		if (convertView == null) {
			holder = new PlanHomeViewHolder();
			convertView = mInflater.inflate(R.layout.plan_home_item, null);
			
			holder.txtTitle = (TextView)convertView.findViewById(R.id.planhome_item_title);
			holder.imgCover = (ImageView)convertView.findViewById(R.id.planhome_item_cover);
			
			convertView.setTag(holder);
		} else {
			holder = (PlanHomeViewHolder)convertView.getTag();
		}
	
		PlanParentNode mNode = data.get(position);
		// The log runs on every bind, so it fires for each row drawn, including each time a row
		// scrolls back into view.
		LogUtil.ShowLog("getView." + mNode.toString());
		holder.txtTitle.setText(mNode.getTitle());
		holder.imgCover.setImageBitmap(null);
		holder.imgCover.setBackgroundResource(R.drawable.img_holder_thin);
		// Null or empty cover names skip loading and leave only the placeholder background behind
		// a cleared image.
		if (!StringUtil.isNullOrEmpty(mNode.getCover())) {
			String mPath = "file://" + mCoverRootPath + mNode.getCover();
			imgLoader.displayImage(mPath, holder.imgCover);
		}
		
		return convertView;
	}

	public class PlanHomeViewHolder {
		public TextView txtTitle;
		public ImageView imgCover;
		public TextView txtDate;
	}
}
