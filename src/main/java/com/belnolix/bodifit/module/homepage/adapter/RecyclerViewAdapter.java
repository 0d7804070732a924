/*
 * Shows date entries as tappable text chips and highlights at most one selected entry.
 * setSelectDateTextByIndex records the chosen index and that entry's date string, and
 * onBindViewHolder compares each position against the index to pick the highlighted or plain
 * style. Each chip's position is stored in its TextView tag and parsed back on click before it is
 * passed to OnItemClickLitener. The list must be set before an index is selected, because an index
 * outside the current list is ignored.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.homepage.model.HistoryDateDataInfo;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewViewHolder>{
    private static final String TAG = RecyclerViewAdapter.class.getSimpleName();
    private List<HistoryDateDataInfo> dateArrayLsits = null;
    private Context context = null;
    /**
     * Empty until a valid index is selected; it holds the entry's date string, not the text shown
     * on the chip.
     */
    private String selectDateText = "";

    private OnItemClickLitener onItemClickLitener = null;
    /**
     * Null means no chip is highlighted; the boxed type keeps "no selection" distinct from index
     * 0.
     */
    private Integer currentSelectedIndex = null;

    public RecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replacing the list does not reset currentSelectedIndex, so an earlier selection keeps
     * applying by position to the new entries.
     */
    public void setDateArrayLsits(List<HistoryDateDataInfo> dateArrayLsits) {
        this.dateArrayLsits = dateArrayLsits;
        notifyDataSetChanged();
    }


    public List<HistoryDateDataInfo> getDateArrayLsits() {
        return dateArrayLsits;
    }

    public void setSelectDateTextByIndex(int index){
        // Out-of-range indices leave the selection unchanged: with 7 entries, both -1 and 7 are
        // ignored. A full redraw clears the old highlight and draws the new one.
        if (dateArrayLsits != null && index >= 0 && dateArrayLsits.size() > index){
            selectDateText = dateArrayLsits.get(index).getDateStr();
            currentSelectedIndex = index;
            Log.i(TAG,"setSelectDateTextByIndex index:" + index + " selectDateText:" + selectDateText);
            notifyDataSetChanged();
        }
    }

    public String getSelectDateText() {
        return selectDateText;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.recycler_view_item,parent,false);
        RecyclerViewViewHolder hander = new RecyclerViewViewHolder(view);
        return hander;
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        HistoryDateDataInfo info = dateArrayLsits.get(position);
        // For a null entry, the text, tag and colors are left unset.
        if (info != null){

            holder.tv.setText("" + info.getShowText());
            holder.tv.setTag(position);

            // The null check must come first, because comparing the Integer with an int unboxes
            // it. If index 2 is selected, only position 2 gets white text on the skin's rounded
            // background.
            if (currentSelectedIndex != null && currentSelectedIndex == position){
                holder.tv.setTextColor(Color.WHITE);
                holder.tv.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_5_00c2c0"));
            }else{
                holder.tv.setTextColor(GlobalFunction.getAppSkinColorInt());
                holder.tv.setBackgroundResource(R.drawable.rounded_rectangle_100_ffffff);
            }



        }

        // The listener is attached only if one was set when the row was bound. The reported
        // position is read back from the tag set above, converted to a string and parsed.
        if (onItemClickLitener != null){
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickLitener.onItemClick(view, DigitalChangeUtils.parseInt("" + holder.tv.getTag()));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // An unset list shows no chips.
        return dateArrayLsits == null ? 0 : dateArrayLsits.size();
    }

    class RecyclerViewViewHolder extends RecyclerView.ViewHolder{

        TextView tv;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.recycler_view_item_textview);
        }
    }

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }

}
