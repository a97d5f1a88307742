/*
 * Keeps the single TextView with id name from an item view, so adapters in this package can set it
 * without repeated lookups.
 */
package com.renrafen.jjgj.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrafen.jjgj.R;

public class SingleTextViewHolder extends RecyclerView.ViewHolder {
    TextView name;

    SingleTextViewHolder(View v) {
        super(v);
        name = v.findViewById(R.id.name);
    }
}
