/*
 * Binds a list of VenueNode items to list rows that show each venue's name and a cover image
 * loaded from local storage. The constructor reads the cover directory once. getView reuses
 * recycled rows through a holder kept as the row's tag, and hands cover loading to the shared
 * image loader. forceRefresh swaps in a new list and triggers a redraw, so later getCount and
 * getView calls read that list.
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

import nodemodel.VenueNode;

import util.AdapterUtil;
import util.StringUtil;
import util.SystemUtil;

public class VenueHomeAdapter extends BaseAdapter{
	 private LayoutInflater mInflater;
	 private ImageLoader imgLoader;
	private List<VenueNode> data;
	/**
	 * Directory prefix read once at construction; each cover file name is appended to it in
	 * getView.
	 */
	private String mCoverPath;
		
	public VenueHomeAdapter(Context ctx, List<VenueNode> list) {
		data=list;
        mInflater = LayoutInflater.from(ctx);
        imgLoader = ImageLoader.getInstance();
        mCoverPath=SystemUtil.getCoachCoverPath();
        AdapterUtil.disableImageLoaderLog(false);
    }
		
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; an out-of-range position on a non-empty list still
		// throws from List.get.
		if(data.size()>0)return data.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void forceRefresh(List<VenueNode> data) {
		this.data=data;
        this.notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VenueHomeViewHolder holder;
		
        // With no recycled row, a new row is inflated and its two views are cached in a holder
        // stored as the tag; recycled rows get the holder back from the tag instead of searching
        // for the views again.
        if (convertView == null) {
        	holder=new VenueHomeViewHolder();
            convertView = mInflater.inflate(R.layout.club_venue_list_item, null);
            holder.txtTitle=(TextView)convertView.findViewById(R.id.club_list_item_title);
	        holder.imgCover=(ImageView)convertView.findViewById(R.id.club_list_item_cover);
            convertView.setTag(holder);
        } else {
        	holder = (VenueHomeViewHolder) convertView.getTag();
        }
       
        VenueNode mNode=data.get(position);
        holder.txtTitle.setText(mNode.getName());
        // Clearing the bitmap and restoring the placeholder first stops a recycled row from
        // showing the previous venue's cover when this venue has none.
        holder.imgCover.setImageBitmap(null);
        holder.imgCover.setBackgroundResource(R.drawable.img_holder_thin);
        if(!StringUtil.isNullOrEmpty(mNode.getCover())){
        	String mPath="file://"+mCoverPath+mNode.getCover();
        	imgLoader.displayImage(mPath, holder.imgCover);
        }        
        return convertView;

	}
	
    public class VenueHomeViewHolder {	
    	public ImageView imgCover;
		public TextView txtTitle;
    } 

}
