/*
 * Lists measurement entries, each with an icon, a label and a value followed by its modify text.
 * The entry whose type equals selectType is highlighted. The context comes from the base class
 * constructor. setDataInfoArrayLists and setSelectType each trigger a redraw, so changing either
 * the data or the selected type restyles every row. getView follows the holder pattern: child
 * views found on first inflation are cached in a ViewHander stored as the row's tag.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseAdapter;
import com.belnolix.bodifit.module.homepage.model.HomePageDataInfo;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.ArrayList;

public class WeightHistoryAdapter extends BaseAdapter {

    private ArrayList<HomePageDataInfo> dataInfoArrayLists = null;
    /**
     * Rows of type 1 are highlighted until setSelectType is called.
     */
    private int selectType  = 1;
    private String unitStr = GlobalFunction.getUnitString(context);
    public WeightHistoryAdapter(Context context) {
        super(context);
    }

    public ArrayList<HomePageDataInfo> getDataInfoArrayLists() {
        return dataInfoArrayLists;
    }

    public void setDataInfoArrayLists(ArrayList<HomePageDataInfo> dataInfoArrayLists) {
        this.dataInfoArrayLists = dataInfoArrayLists;
        notifyDataSetChanged();
    }

    public void setSelectType(int selectType){
        this.selectType = selectType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataInfoArrayLists == null ? 0 : dataInfoArrayLists.size();
    }

    @Override
    public Object getItem(int position) {
        return dataInfoArrayLists == null ? null : dataInfoArrayLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only calls the base class version; dataInfoArrayLists is not cleared here.
     */
    @Override
    public void emptyData() {
        super.emptyData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHander hander = null;
        // On first use the row is inflated and its three children are cached in a ViewHander kept
        // as the tag. Recycled rows fetch that holder back instead of searching again.
        if (convertView == null) {
            hander = new ViewHander();
            convertView = View.inflate(context, R.layout.weight_history_item, null);
            hander.imageView = (ImageView) convertView.findViewById(R.id.weight_history_item_imageview);
            hander.title_text = (TextView) convertView.findViewById(R.id.weight_history_item_title_text);
            hander.valuer_text = (TextView) convertView.findViewById(R.id.weight_history_item_valuer_text);
            convertView.setTag(hander);
         }else{
            hander = (ViewHander) convertView.getTag();
        }

        HomePageDataInfo info = dataInfoArrayLists.get(position);
        if (info != null){
            hander.title_text.setText(info.getUnitText());
            // GlobalFunction formats the entry's value string, and the entry's modify text is
            // appended directly after it.
            String valuerStr = GlobalFunction.getTargetValuerStr(context,info);
            hander.valuer_text.setText(valuerStr + info.getModifyText());

            // Both branches set the icon and both text colors, because a recycled row may still
            // carry the other style. With selectType 1, every type-1 entry shows its select icon
            // in the skin color, and all other entries show their plain icon in opaque light gray.
            if (info.getType() == selectType){
                hander.imageView.setImageResource(info.getSelectIconId());
                hander.title_text.setTextColor(GlobalFunction.getAppSkinColorInt());
                hander.valuer_text.setTextColor(GlobalFunction.getAppSkinColorInt());
            }else{
                hander.imageView.setImageResource(info.getIconId());
                hander.title_text.setTextColor(0xffCCCCCC);
                hander.valuer_text.setTextColor(0xffCCCCCC);
            }
        }
        return convertView;
    }

    class ViewHander{

        private ImageView imageView = null;
        private TextView title_text = null;
        private TextView valuer_text = null;
    }

}
