/*
 * Fills a list of family members followed by one extra final row that offers creating a new
 * member. getView picks the row kind from the position. The index just past the member list, or
 * any row when no list is set, shows the create icon and label. Other rows show the nickname, a
 * circular photo and a right icon that is visible only when isSelect() is true. A new view is
 * inflated on every call and convertView is not reused.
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
public class DistributeFamilysAdapter extends BaseAdapter {
	
    private Context mContext;
    private List<SingleFamilyMember> mEntityList;
    
    public DistributeFamilysAdapter(Context context) {
        this.mContext = context;
	}

    @Override
    public int getCount() {
        // One extra slot is kept for the create row: 3 members give a count of 4, and a null list
        // still gives 1.
        return mEntityList != null ? mEntityList.size() + 1 : 1;
    }

    @Override
    public SingleFamilyMember getItem(int position) {
        return mEntityList == null ? null : mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, with nothing taken from the member data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = LayoutInflater.from(mContext).inflate(R.layout.home_distrbute_numbers_item_layout, null);
        ImageView icon = ViewHoldeUtils.get(cv, R.id.home_distribute_numbers_portrait);
        TextView tv = ViewHoldeUtils.get(cv, R.id.home_numbers_number_text);
        ImageView rightIcon = ViewHoldeUtils.get(cv, R.id.home_distribute_numbers_right_icon);

        /*select item*/
        if (mEntityList == null || position == mEntityList.size()) {
            // On the create row the right icon is hidden, so only real members can show the
            // selected mark.
            icon.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon09"));
            rightIcon.setVisibility(View.INVISIBLE);
            tv.setText(mContext.getString(R.string.home_menu_create_numbers));
        } else {
            SingleFamilyMember familyMember = mEntityList.get(position);
            tv.setText(familyMember.getNickname());

            GlideUtils.LoadCircleImage(mContext, familyMember.getPhoto(), icon);
            rightIcon.setVisibility(familyMember.isSelect() ? View.VISIBLE : View.INVISIBLE);
        }
        
        tv.setTextColor(GlobalFunction.getAppSkinColorInt());
        // This runs after both branches, so the right icon image follows the current skin whether
        // or not the icon is visible.
        rightIcon.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon06"));
        return cv;
    }
	
	public List<SingleFamilyMember> getEntityList() {
		return mEntityList;
	}

    /**
     * The list is held by reference, so isSelect() changes made elsewhere show after the next
     * notifyDataSetChanged.
     */
    public void setEntityList(List<SingleFamilyMember> mEntityList) {
        this.mEntityList = mEntityList;
        this.notifyDataSetChanged();
    }
}
