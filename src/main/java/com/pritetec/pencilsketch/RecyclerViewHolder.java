/*
 * Looks up the row's ImageView with id imageview once per inflated row, so binding can set its
 * picture without another lookup.
 */
package com.pritetec.pencilsketch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageview;

    public RecyclerViewHolder(View view)
    {
        super(view);
        this.imageview = view.findViewById(R.id.imageview);
    }
}
