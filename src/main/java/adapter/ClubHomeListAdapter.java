/*
 * Shows clubs in a list, one row per ClubParentNode, with its name as the title and its cover
 * image. Rows are inflated once and their views are kept in a ClubHomeViewHolder tag for reuse;
 * getView then rebinds text and image for the position. The cover goes through the shared
 * ImageLoader as a local file URL under the coach cover folder. A thin placeholder background
 * shows when the cover name is null or empty.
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

import nodemodel.ClubParentNode;

import util.AdapterUtil;
import util.StringUtil;
import util.SystemUtil;

public class ClubHomeListAdapter extends BaseAdapter {
	private List<ClubParentNode> data;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	private String mCoverRootPath;
	
	public ClubHomeListAdapter(Context ctx, List<ClubParentNode> parm) {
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
		// Null is returned only when the list is empty; an out-of-range position on a non-empty
		// list throws.
		return (data.size()>0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when forceRefresh moves it to another
		// index.
		return position;
	}

	public void forceRefresh(List<ClubParentNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubHomeViewHolder holder;
		if (convertView == null) {
			holder = new ClubHomeViewHolder();
			convertView = mInflater.inflate(R.layout.club_list_home_item, null);
			
			holder.txtTitle = (TextView)convertView.findViewById(R.id.clubhome_item_title);
			holder.imgCover = (ImageView)convertView.findViewById(R.id.clubhome_item_cover);
			
			convertView.setTag(holder);
		} else {
			holder = (ClubHomeViewHolder)convertView.getTag();
		}
		
		ClubParentNode mNode = data.get(position);
		holder.txtTitle.setText(mNode.getName());
		// Needed because the row may be reused. Without clearing, the previous club's bitmap stays
		// until the new load finishes, or stays for good if this club has no cover.
		holder.imgCover.setImageBitmap(null);
		holder.imgCover.setBackgroundResource(R.drawable.img_holder_thin);
		if (!StringUtil.isNullOrEmpty(mNode.getCover())) {
			String mPath = "file://" + mCoverRootPath + mNode.getCover();
			imgLoader.displayImage(mPath, holder.imgCover);
		}
		
		return convertView;
	}

	public class ClubHomeViewHolder {
		public TextView txtTitle;
		public ImageView imgCover;
	}
}
