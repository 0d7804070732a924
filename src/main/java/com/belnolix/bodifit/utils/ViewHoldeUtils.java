package com.belnolix.bodifit.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHoldeUtils {

    /**
     * Looks up a child view by id, caching the result in the parent's tag.
     */
    public static <T extends View> T get(View view, int id) {
        // The view's tag holds this cache, so any other tag object already on the view makes this
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if(viewHolder == null){
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if(childView == null){
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
