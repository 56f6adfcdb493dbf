/*
 * Lists students as rows of avatar, real name and nickname, one per BasicInfoNode. Images come
 * from the coach photo folder, and the placeholder is a male avatar drawable. Row views are
 * inflated once and kept in a PlanAssignedViewHolder set as the tag. The list is set only in the
 * constructor, so rows change only if that same list is modified and notifyDataSetChanged is
 * called.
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

public class PlanStudentAdapter extends BaseAdapter {
	private List<BasicInfoNode> data;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	/**
	 * Folder prefix for avatar file names; it is joined to them with no separator added.
	 */
	private String mAvatarPath;
	
	public PlanStudentAdapter(Context ctx, List<BasicInfoNode> parm) {
		super();
		data = parm;
		mInflater = LayoutInflater.from(ctx);
		imgLoader = ImageLoader.getInstance();
		mAvatarPath = SystemUtil.getCoachPhotoPath();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanAssignedViewHolder holder;
		if (convertView == null) {
			holder = new PlanAssignedViewHolder();
			convertView = mInflater.inflate(R.layout.plan_student_assign_item, null);
			holder.imgAvatar = (ImageView)convertView.findViewById(R.id.plan_assigned_avatar);
			holder.txtRealName = (TextView)convertView.findViewById(R.id.plan_assigned_realname);
			holder.txtNickname = (TextView)convertView.findViewById(R.id.plan_assigned_nickname);
			holder.txtStartDate = (TextView)convertView.findViewById(R.id.plan_assigned_date_start);
			holder.txtEndDate = (TextView)convertView.findViewById(R.id.plan_assigned_date_end);
			
			convertView.setTag(holder);
		} else {
			holder = (PlanAssignedViewHolder)convertView.getTag();
		}
	
		BasicInfoNode mUserInfo = data.get(position);
		holder.imgAvatar.setImageBitmap(null);
		// Reset before loading because the row may be reused; a student with no avatar keeps this
		// placeholder.
		holder.imgAvatar.setBackgroundResource(R.drawable.avatar_male);
		
		if (!StringUtil.isNullOrEmpty(mUserInfo.getAvatar())) {
			String mPath = "file://" + mAvatarPath + mUserInfo.getAvatar();
			imgLoader.displayImage(mPath, holder.imgAvatar);
		}
		holder.txtRealName.setText(mUserInfo.getRealName());
		holder.txtNickname.setText(mUserInfo.getNickName());
		
		return convertView;
	}

	public class PlanAssignedViewHolder {
		public ImageView imgAvatar;
		public TextView txtRealName;
		public TextView txtNickname;
		public TextView txtStartDate;
		public TextView txtEndDate;
	}
}
