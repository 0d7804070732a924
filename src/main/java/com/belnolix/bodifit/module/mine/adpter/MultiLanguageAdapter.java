/*
 * Supplies rows for a language-choice list. Each row shows an item's text and shows a check icon
 * only on the item whose own index matches selectIndex; the text, icon and divider line take their
 * colours and image from the current app skin. The selection starts from the stored language index
 * and redraws whenever the list or the selection changes.
 */
package com.belnolix.bodifit.module.mine.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseAdapter;
import com.belnolix.bodifit.module.mine.model.MultiLanguageDataInfo;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.utils.DataStorageUtils;

import java.util.List;

public class MultiLanguageAdapter extends BaseAdapter {

    private List<MultiLanguageDataInfo> dataInfoList = null;
    /**
     * Compared with each item's getIndex(), not with its row position.
     */
    private int selectIndex = 0;

    /**
     * Caches the row's child views in the row tag, so recycled rows skip the id lookups.
     */
    class ViewHander {
        private TextView textView = null;
        private ImageView imageView = null;
        private View lineView = null;
    }

    public MultiLanguageAdapter(Context context) {
        super(context);
        selectIndex = DataStorageUtils.readInteger("app_language_index");
        // Negative stored values are clamped to 0, so the item with index 0 is marked.
        selectIndex = selectIndex < 0 ? 0 : selectIndex;
    }

    public void setDataInfoList(List<MultiLanguageDataInfo> dataInfoList) {
        this.dataInfoList = dataInfoList;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        // For example, setSelectIndex(2) marks the item whose getIndex() returns 2 and hides the
        // icon on every other row.
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public int getCount() {
        return dataInfoList == null ? 0 : dataInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataInfoList == null ? null : dataInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void emptyData() {
        super.emptyData();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHander hander = null;
        if (view == null) {
            hander = new ViewHander();
            // Inflated without a parent, so the row is not attached here; the ListView attaches
            // it.
            view = View.inflate(context, R.layout.multi_language_item,null);
            hander.textView = (TextView)view.findViewById(R.id.multi_language_item_textview);
            hander.imageView = (ImageView)view.findViewById(R.id.multi_language_item_imageview);
            hander.lineView = view.findViewById(R.id.multi_language_item_view);
            view.setTag(hander);
        } else {
            hander = (ViewHander)view.getTag();
        }

        MultiLanguageDataInfo dataInfo = dataInfoList.get(i);
        hander.textView.setText(dataInfo.getShowText());
        // INVISIBLE rather than GONE keeps the icon's space, so the text lines up on every row.
        hander.imageView.setVisibility(selectIndex == dataInfo.getIndex() ? View.VISIBLE :  View.INVISIBLE);
        hander.imageView.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon06"));
        hander.textView.setTextColor(GlobalFunction.getAppSkinColorInt());
        hander.lineView.setBackgroundColor(GlobalFunction.getAppSkinColorInt());
        return view;
    }
}
