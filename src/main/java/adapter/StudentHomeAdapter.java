/*
 * Lists students on a home screen, each row with avatar, real name, and a line of plan, class and
 * course counts. getView reuses a row through the StudHomeViewHolder tag, resets the avatar to a
 * placeholder, and loads a named avatar asynchronously from the coach photo folder. It then
 * formats the counts through a string resource. The Context is kept to reach those resources, and
 * forceRefresh swaps the held list and redraws.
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

import nodemodel.BasicInfoNode;

import util.AdapterUtil;
import util.StringUtil;
import util.SystemUtil;

public class StudentHomeAdapter extends BaseAdapter {
	private List<BasicInfoNode> data;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	private String mPhotoPath;
	
	public StudentHomeAdapter(Context ctx, List<BasicInfoNode> parm) {
		super();
		
		data = parm;
		context = ctx;
		mInflater = LayoutInflater.from(ctx);
		imgLoader = ImageLoader.getInstance();
		mPhotoPath = SystemUtil.getCoachPhotoPath();
		AdapterUtil.disableImageLoaderLog(false);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned only for an empty list; any other position outside the range throws.
		return (data.size()>0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void forceRefresh(List<BasicInfoNode> mParm) {
		data = mParm;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudHomeViewHolder holder;
		if (convertView == null) {
			holder = new StudHomeViewHolder();
			convertView = mInflater.inflate(R.layout.stud_member_home_item, null);
			
			holder.imgAvatar = (ImageView)convertView.findViewById(R.id.stud_homeitem_avatar);
			holder.txtName = (TextView)convertView.findViewById(R.id.stud_homeitem_nickname);
			holder.txtCount = (TextView)convertView.findViewById(R.id.stud_homeitem_count);
			
			convertView.setTag(holder);
		} else {
			holder = (StudHomeViewHolder)convertView.getTag();
		}
		
		BasicInfoNode mNode = data.get(position);
		holder.imgAvatar.setImageBitmap(null);
		// Reset on every bind so a reused row never keeps another student's avatar; it stays the
		// placeholder when the avatar name is null or empty.
		holder.imgAvatar.setBackgroundResource(R.drawable.avatar_male);
		if (!StringUtil.isNullOrEmpty(mNode.getAvatar())) {
			String mPath = "file://" + mPhotoPath + mNode.getAvatar();
			imgLoader.displayImage(mPath, holder.imgAvatar);
		}
		
		holder.txtName.setText(mNode.getRealName());
		// The three counts fill the stu_stat format in this order, so the resource's placeholders
		// must expect the plan count, then the class count, then the course count.
		holder.txtCount.setText(context.getResources().getString(R.string.stu_stat, 
				mNode.getPlanCount(), mNode.getClassCount(), mNode.getCourseCount()));
		
		return convertView;
	}

	public class StudHomeViewHolder {
		public ImageView imgAvatar;
		public TextView txtName;
		public TextView txtCount;
	}
}
