/*
 * Feeds a list widget with rows built from a list of PersonSettingItemEntity. Rows whose data type
 * is DATATYPE_PERSONINFO_MODIFY use view type 0 and the modify layout, and every other row uses
 * type 1 and the setting layout with a check icon. Both paths reuse recycled views through a
 * holder kept in the view's tag. Both paths also color their text and lines with the skin color
 * read on every bind. The list is assigned only through setEntityList, which also triggers a
 * refresh.
 */
package com.belnolix.bodifit.module.login.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.login.entity.PersonSettingItemEntity;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.List;

public class PersonSettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<PersonSettingItemEntity> mEntityList;
    private TextWatcher mWatcher = null;

    public PersonSettingAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows before setEntityList is
        // called.
        return mEntityList == null ? 0 : mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityList == null ? null : mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType returns, 0 and 1, so the widget keeps a separate
        // recycle pool for each layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        PersonSettingItemEntity entity = mEntityList.get(position);
        // A null entry falls into type 1, and getView then returns the recycled view unchanged for
        // it.
        return entity != null && entity.getDataType() == PersonSettingItemEntity.DATATYPE_PERSONINFO_MODIFY ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonSettingItemEntity mPersonSettingItemEntity = mEntityList.get(position);
        if (mPersonSettingItemEntity == null) {
            return convertView;
        }
        if (mPersonSettingItemEntity.getDataType() == PersonSettingItemEntity.DATATYPE_PERSONINFO_MODIFY) {
            return getPersoninfoModifyView(position, convertView);
        }
        PersonSettingViewHolder personSettingViewHolder = null;
        // Inflate and tag once, then read the holder back from the tag. The cast holds because
        // type 1 views are only handed back for type 1 rows.
        if (null == convertView) {
            // With a null parent, layout parameters on the layout's root element are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_setting_item_layout, null);
            personSettingViewHolder = new PersonSettingViewHolder(convertView);
            convertView.setTag(personSettingViewHolder);
        } else {
            personSettingViewHolder = (PersonSettingViewHolder) convertView.getTag();
        }
        TextView personSettingItemLayoutContent = personSettingViewHolder.personSettingItemLayoutContent;
        ImageView personSettingItemLayoutImageview = personSettingViewHolder.personSettingItemLayoutImageview;
        View personSettingItemLayoutBottomLine = personSettingViewHolder.personSettingItemLayoutBottomLine;
        boolean isChecked = mPersonSettingItemEntity.isChecked();
        // Each visual property is set on every bind because a recycled view still carries the
        // state of the row it showed before. For example, an unchecked row drawn into a view that
        // last showed a checked row must hide the icon again.
        personSettingItemLayoutImageview.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        int mAppSkinColor = GlobalFunction.getAppSkinColorInt();
        personSettingItemLayoutContent.setVisibility(View.VISIBLE);
        personSettingItemLayoutContent.setGravity(mPersonSettingItemEntity.getTextGravity());
        personSettingItemLayoutContent.setTextColor(mAppSkinColor);
        personSettingItemLayoutContent.setText(mPersonSettingItemEntity.getShowText(mContext));
        personSettingItemLayoutBottomLine.setBackgroundColor(mAppSkinColor);
        // The icon comes from a skin lookup by name, so it follows the current skin like the color
        // above.
        personSettingItemLayoutImageview.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon06"));
        return convertView;
    }

    private View getPersoninfoModifyView(int position, View convertView) {
        ModifyViewHolder modifyViewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_info_modify_item_layout, null);
            modifyViewHolder = new ModifyViewHolder(convertView);
            convertView.setTag(modifyViewHolder);
        } else {
            // The cast holds for the same reason as in getView: only modify rows, type 0, receive
            // these views.
            modifyViewHolder = (ModifyViewHolder) convertView.getTag();
        }
        TextView personinfoModifyItemLayoutContent = modifyViewHolder.personinfoModifyItemLayoutContent;
        View personinfoModifyItemLine = modifyViewHolder.personinfoModifyItemLine;
        int mAppSkinColor = GlobalFunction.getAppSkinColorInt();
        personinfoModifyItemLine.setBackgroundColor(mAppSkinColor);
        personinfoModifyItemLayoutContent.setTextColor(mAppSkinColor);
        PersonSettingItemEntity mPersonSettingItemEntity = mEntityList.get(position);
        String showText = mPersonSettingItemEntity.getShowText(mContext);
        personinfoModifyItemLayoutContent.setText(showText);
        // Falls back to the raw content when the formatted text is null or empty. One case is an
        // entry that shows initial data while its initData is null.
        if (TextUtils.isEmpty(showText)) {
            personinfoModifyItemLayoutContent.setText(mPersonSettingItemEntity.getContent());
        }
        return convertView;
    }


    public List<PersonSettingItemEntity> getEntityList() {
        return this.mEntityList;
    }

    public void setEntityList(List<PersonSettingItemEntity> entityList) {
        this.mEntityList = entityList;
        // The list is kept by reference, so later changes made through getEntityList also need
        // notifyDataSetChanged to reach the screen.
        this.notifyDataSetChanged();
    }

    public TextWatcher getWatcher() {
        return mWatcher;
    }

    public void setWatcher(TextWatcher mWatcher) {
        this.mWatcher = mWatcher;
    }

    /**
     * Holder for type 1 rows, filled by ButterKnife from its BindView fields when constructed.
     */
    static class PersonSettingViewHolder {
        @BindView(R.id.person_setting_item_layout_content)
        TextView personSettingItemLayoutContent;
        @BindView(R.id.person_setting_item_layout_edittext)
        EditText personSettingItemLayoutEdittext;
        @BindView(R.id.person_setting_item_layout_imageview)
        ImageView personSettingItemLayoutImageview;
        @BindView(R.id.person_setting_item_layout_bottom_line)
        View personSettingItemLayoutBottomLine;

        PersonSettingViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for type 0 rows, bound the same way.
     */
    static class ModifyViewHolder {
        @BindView(R.id.personinfo_modify_item_layout_content)
        TextView personinfoModifyItemLayoutContent;
        @BindView(R.id.personinfo_modify_item_line)
        View personinfoModifyItemLine;

        ModifyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
