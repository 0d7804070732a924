/*
 * Lists family members plus a trailing create row, in one of two row layouts chosen by the int
 * passed to the constructor. With LAYOUT_POSITION_RIGHT, rows use a layout whose views are cached
 * in a FamilyMemberViewHolder and reused through convertView. Any other value uses a second layout
 * that is inflated anew on every getView call. Both branches only hand back an icon and a text
 * view, which the shared code then fills: the create icon and label at the position just past the
 * list, or the member's nickname and circular photo otherwise.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.utils.GlideUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.ViewHoldeUtils;

import java.util.List;

/**
 * 添加健康数据的到：编辑配比
 * 
 *
 */
public class FamilysAdapter extends BaseAdapter {
	public static final int LAYOUT_POSITION_LEFT = 1;
	public static final int LAYOUT_POSITION_RIGHT = 2;
	
	/**
	 * Overwritten by the constructor, so this default never takes effect.
	 */
	private int layoutPosition = LAYOUT_POSITION_RIGHT;
    private Context mContext;
    private List<SingleFamilyMember> mEntityList;
    
    public FamilysAdapter(Context context, int position) {
        this.mContext = context;
        this.layoutPosition = position;
	}

    @Override
    public int getCount() {
        // 2 members give 3 rows: positions 0 and 1 are members and 2 is the create row. A null
        // list gives only the create row.
        return mEntityList != null ? mEntityList.size() + 1 : 1;
    }

    @Override
    public SingleFamilyMember getItem(int position) {
        return mEntityList == null ? null : mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = null;
    	TextView content = null;
        if(layoutPosition == LAYOUT_POSITION_RIGHT) {
	        FamilyMemberViewHolder holder = null;
	        // The layout mode is fixed per instance, so a recycled view here always carries the
	        // holder set below, and its tag can be cast back directly.
	        if(convertView == null) {
	        	convertView = LayoutInflater.from(mContext).inflate(R.layout.home_numbers_listt_item_layout, null);
	        	holder = new FamilyMemberViewHolder(convertView);
	        	convertView.setTag(holder);
	        } else {
	        	holder = (FamilyMemberViewHolder) convertView.getTag();
	        }
	        icon = holder.memberIcon;
	        content = holder.content;
	        View line = holder.line;
	        // Refreshed on each bind so reused rows keep the current skin icon.
	        holder.right_icon.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        } else {
        	// This branch ignores convertView and looks up both views in a fresh inflation each
        	// time.
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.home_left_merbers_item_layout, null);
	        icon = ViewHoldeUtils.get(convertView, R.id.home_left_menbers_item_layout_icon);
	        content = ViewHoldeUtils.get(convertView, R.id.home_left_menbers_item_layout_content);
        }
        
        /*select item*/
        content.setTextColor(GlobalFunction.getAppSkinColorInt());
        // Icon and text are rewritten in both cases. This matters in the recycling branch, where a
        // view that showed a member may be reused for the create row and the reverse.
        if (mEntityList == null || position == mEntityList.size()) {
        	icon.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon09"));
        	content.setText(mContext.getString(R.string.home_menu_create_numbers));
        } else {
            SingleFamilyMember familyMember = mEntityList.get(position);
            content.setText(familyMember.getNickname());
            
            GlideUtils.LoadCircleImage(mContext, familyMember.getPhoto(), icon, 1, R.color.pure_FFFFFF);
        }
        
        return convertView;
    }

    private static class FamilyMemberViewHolder {
        public ImageView memberIcon = null;
        public TextView content = null;
        public View line = null;
        public ImageView right_icon = null;
    	
    	/**
    	 * All four views are looked up once at construction, so later binds need no findViewById
    	 * calls.
    	 */
    	public FamilyMemberViewHolder(View convertView) {
    		init(convertView);
    	}
    	
    	public void init(View convertView) {
    		// With a null view the lookups are skipped and every field stays null.
    		if(convertView == null) {
    			return;
    		}
			memberIcon = (ImageView) convertView.findViewById(R.id.home_numbers_number_home_numbers);
			content = (TextView) convertView.findViewById(R.id.home_numbers_number_text);
			line = convertView.findViewById(R.id.edit_text_layout_bottom_line);
			right_icon = (ImageView) convertView.findViewById(R.id.home_numbers_right_icon);
    	}
    }
	
	public List<SingleFamilyMember> getEntityList() {
		return mEntityList;
	}

    /**
     * Stores the caller's list without copying and refreshes the rows.
     */
    public void setEntityList(List<SingleFamilyMember> mEntityList) {
        this.mEntityList = mEntityList;
        this.notifyDataSetChanged();
    }
}
