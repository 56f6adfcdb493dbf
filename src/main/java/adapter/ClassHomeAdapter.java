/*
 * Fills a list of classes, each row showing a ClassParentNode's name and cover image. getView
 * inflates a row and caches its views in a ClassHomeViewHolder stored as the view tag, so reused
 * rows skip the lookups. Each draw first resets the cover to a placeholder, then hands a file URL
 * built from the coach cover folder to the shared ImageLoader, which fills the image
 * asynchronously. forceRefresh replaces the held list and triggers a redraw.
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

import nodemodel.ClassParentNode;

import util.AdapterUtil;
import util.StringUtil;
import util.SystemUtil;

public class ClassHomeAdapter extends BaseAdapter {

	private List<ClassParentNode> data;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	private String mCoverRootPath;
	
	public ClassHomeAdapter(Context ctx, List<ClassParentNode> mList) {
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
		return (data.size()>0) ? data.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void forceRefresh(List<ClassParentNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassHomeViewHolder holder;
		if (convertView == null) {
			holder = new ClassHomeViewHolder();
			convertView = mInflater.inflate(R.layout.class_home_item, null);
			
			holder.imgCover = (ImageView)convertView.findViewById(R.id.class_home_item_cover);
			holder.txtName = (TextView)convertView.findViewById(R.id.class_home_item_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ClassHomeViewHolder)convertView.getTag();
		}
		
		ClassParentNode mNode = data.get(position);
		holder.txtName.setText(mNode.getName());
		holder.imgCover.setImageBitmap(null);
		// The placeholder is set as the background, so it stays visible behind the image until the
		// loader sets a bitmap, and it remains when the node has no cover.
		holder.imgCover.setBackgroundResource(R.drawable.img_holder_thin);
		if (!StringUtil.isNullOrEmpty(mNode.getCover())) {
			String mFile = "file://" + mCoverRootPath + mNode.getCover();
			imgLoader.displayImage(mFile, holder.imgCover);
		}
		
		return convertView;
	}
	
	public class ClassHomeViewHolder {
		public ImageView imgCover;
		public TextView txtName;
	}

}
