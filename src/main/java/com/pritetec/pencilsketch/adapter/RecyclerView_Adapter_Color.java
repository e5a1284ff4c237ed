package com.pritetec.pencilsketch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pritetec.pencilsketch.Data_Model_Color;
import com.pritetec.pencilsketch.R;
import com.pritetec.pencilsketch.RecyclerViewHolder;

import java.util.ArrayList;

public class RecyclerView_Adapter_Color extends RecyclerView.Adapter<RecyclerViewHolder> {
    int color;
    private Context context;
    private ArrayList<Data_Model_Color> arrayList;


    public RecyclerView_Adapter_Color(Context context, ArrayList<Data_Model_Color> arrayList)
    {
        this.context=context;
        this.arrayList=arrayList;

    }
    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return (arrayList!=null)? arrayList.size():0;
    }

    //this method is binding the data on the list
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Data_Model_Color model  = arrayList.get(position);

       // color is overwritten on each bind, so it holds only the most recently bound row's color.
       color= model.getColor();
       holder.imageview.setColorFilter(color);



    }





    @Override
    public RecyclerViewHolder onCreateViewHolder( final ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new RecyclerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false));
    }



}
