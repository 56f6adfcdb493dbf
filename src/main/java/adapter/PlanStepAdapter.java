/*
 * Shows the steps of a plan, each row with a PlanStepNode's brief text and cover image. getView
 * inflates the step row once per new view, keeps its two views in a PlanStepViewHolder tag, and
 * rebinds them on every call. The cover is cleared, given a placeholder background and, when
 * named, loaded asynchronously by the shared ImageLoader from a file URL under the coach cover
 * folder. forceRefresh replaces the held list by reference and triggers a redraw.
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

import nodemodel.PlanStepNode;

import util.AdapterUtil;
import util.StringUtil;
import util.SystemUtil;

public class PlanStepAdapter extends BaseAdapter {
	private List<PlanStepNode> data;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	private String mCoverRootPath;
	
	public PlanStepAdapter(Context ctx, List<PlanStepNode> parm) {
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
		// Null is returned only for an empty list; any other out-of-range position throws.
		return (data.size()>0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void forceRefresh(List<PlanStepNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanStepViewHolder holder = new PlanStepViewHolder();
		if (convertView == null) {
			holder = new PlanStepViewHolder();
			convertView= mInflater.inflate(R.layout.plan_step_list_item, null);
			
			holder.txtBrief = (TextView)convertView.findViewById(R.id.planstep_item_brief);
			holder.imgCover = (ImageView)convertView.findViewById(R.id.planstep_item_cover);
			
			convertView.setTag(holder);
		} else {
			holder = (PlanStepViewHolder)convertView.getTag();
		}
		
		PlanStepNode mNode = data.get(position);
		holder.txtBrief.setText(mNode.getBrief());
		// Clearing first matters for reused rows: a step with no cover would otherwise keep
		// showing the previous step's image.
		holder.imgCover.setImageBitmap(null);
		holder.imgCover.setBackgroundResource(R.drawable.img_holder_thin);
		
		if (!StringUtil.isNullOrEmpty(mNode.getCover())) {
			String mPath = "file://" + mCoverRootPath + mNode.getCover();
			imgLoader.displayImage(mPath, holder.imgCover);
		}
		return convertView;
	}

	public class PlanStepViewHolder {
		public TextView txtBrief;
		public ImageView imgCover;
	}
}
