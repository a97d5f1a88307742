/*
 * Shows Person entries in the order given, each as a row with its title. The row layout id doubles
 * as the view type, which onCreateViewHolder inflates directly. Every row's item view carries its
 * Person as tag and shares one click listener, so the listener identifies the tapped contact from
 * the view's tag.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Person;

import java.util.ArrayList;
import java.util.List;

public class ContactServiceAdapter extends RecyclerView.Adapter<ContactServiceAdapter.ContactServiceViewHolder> {
    private List<Person> dataList;
    private Context mContext;
    private View.OnClickListener onItemClickListener;

    public ContactServiceAdapter(Context mContext,  View.OnClickListener onItemClickListener) {
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
        
    }

    public void setData(List<Person> list) {
        // A null list becomes empty so getItemCount and binding still work; no sorting or change
        // notification happens here.
        if (list == null)
            list = new ArrayList<Person>();
        this.dataList = list;

    }

    @NonNull
    @Override
    public ContactServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactServiceViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactServiceViewHolder holder, int position) {
        Person person = dataList.get(position);
        holder.name.setText(person.title);
        // The tag is rewritten on every bind because holders are recycled; otherwise a reused row
        // would report the previous contact to the click listener.
        holder.itemView.setTag(person);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return R.layout.contact_service_item;
    }
    
    class ContactServiceViewHolder extends RecyclerView.ViewHolder
    {
        TextView name;
        ImageView tel;
        
        ContactServiceViewHolder(View itemView)
        {
            super(itemView);
            
            name = itemView.findViewById(R.id.name);
            tel = itemView.findViewById(R.id.tel);
        }
    }
    

}
