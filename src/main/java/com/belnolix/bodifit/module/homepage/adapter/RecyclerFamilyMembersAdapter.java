/*
 * Shows the family members as rows, followed by one extra trailing row that invites the user to
 * create a member. getItemCount reports the list size plus one, and onBindViewHolder fills each
 * position below the list size from the list. The position equal to the size, or position 0 when
 * no list is set, gets a fixed icon and string instead. Taps are passed to the OnItemClickListener
 * with the row's layout position, so a receiver can tell the trailing row apart by comparing that
 * position with the list size. The skin text color and right-hand icon are applied again on every
 * bind.
 */
package com.belnolix.bodifit.module.homepage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.utils.GlideUtils;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.List;

public class RecyclerFamilyMembersAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stays null until setmEntityList is called; while null, only the single create row is shown.
     */
    private List<SingleFamilyMember> mEntityList;

    public RecyclerFamilyMembersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list reference and redraws every row, including the trailing one.
     */
    public void setmEntityList(List<SingleFamilyMember> itemList) {
        this.mEntityList = itemList;
        notifyDataSetChanged();
    }

    /**
     * Optional; while null, tapping a row does nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_numbers_listt_item_layout, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped without a context, because the trailing row needs it to read its
        // string resource.
        if (context == null || !(holder instanceof MyHolder)) return;
        MyHolder myHolder = (MyHolder) holder;
        myHolder.content.setTextColor(GlobalFunction.getAppSkinColorInt());
        myHolder.right_icon.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        // The position equal to the size is the extra row: with 3 members, positions 0 to 2 show
        // members and position 3 shows the create entry; a null list sends position 0 here.
        if (mEntityList != null && position != mEntityList.size()) {
            SingleFamilyMember memberInfo = mEntityList.get(position);
            myHolder.content.setText(memberInfo.getNickname());
            GlideUtils.LoadCircleImage(context, memberInfo.getPhoto(), myHolder.memberIcon,1,R.color.pure_FFFFFF);
        } else {
            myHolder.memberIcon.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon09"));
            String createNumbers = context.getString(R.string.home_menu_create_numbers);
            myHolder.content.setText(createNumbers);
        }
        // A fresh listener is attached on every bind and reads the holder's layout position only
        // at click time, so it reports the row's current place even after rows shift.
        myHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(myHolder.itemView, myHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the member count, to make room for the trailing create row.
        if(mEntityList != null){
            return mEntityList.size() + 1;
        }
        return 1;
    }

    /**
     * Looks up the row's child views once when the holder is built, so binding does not repeat
     * findViewById.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public View rootLayout;
        public ImageView memberIcon = null;
        public TextView content = null;
        public View line = null;
        public ImageView right_icon = null;

        public MyHolder(View itemView) {
            super(itemView);
            init(itemView);
        }

        public void init(View itemView) {
            if (itemView == null) return;
            rootLayout = itemView.findViewById(R.id.root_layout);
            memberIcon = (ImageView) itemView.findViewById(R.id.home_numbers_number_home_numbers);
            content = (TextView) itemView.findViewById(R.id.home_numbers_number_text);
            line = (View) itemView.findViewById(R.id.edit_text_layout_bottom_line);
            right_icon = (ImageView) itemView.findViewById(R.id.home_numbers_right_icon);
        }
    }
}
