/*
 * Binds each door-open record to a row showing its time and open type, a success or failure state,
 * the device name and a head image. A failure is flagged both by a visible badge and by the time
 * text colour. A head image, when present, carries its record under a keyed tag and forwards taps
 * to the shared click listener. The layout id doubles as the view type.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.DoorOpenRecord;
import com.renrafen.jjgj.tools.ParamsTool;

import java.util.ArrayList;
import java.util.List;

public class DoorOpenRecordAdapter extends RecyclerView.Adapter<DoorOpenRecordAdapter.DoorOpenRecordViewHolder> {
    private List<DoorOpenRecord> dataList;
    private Context mContext;
    private View.OnClickListener onClickListener;

    public DoorOpenRecordAdapter(Context mContext, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.onClickListener = onClickListener;
    }

    public void setData(List<DoorOpenRecord> list) {
        if (list == null)
            list = new ArrayList<>();
        dataList = list;
    }

    @Override
    public DoorOpenRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new DoorOpenRecordViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DoorOpenRecordViewHolder holder, int position) {
        DoorOpenRecord doorOpenRecord = dataList.get(position);
        String time = doorOpenRecord.openDoorDate;
        // openDoorDate must be non-null. Splitting on spaces keeps the time part: a date followed
        // by "08:30" gives two parts and shows "08:30", a lone "08:30" is kept whole, and any
        // other count, such as three parts, shows nothing.
        String[] timeStr = time.split(" ");
        if (timeStr.length == 1) // 只有时间部分
            time = timeStr[0];
        else if (timeStr.length == 2) {// 日期加时间，只取时间部分
            time = timeStr[1];
        } else // 两者都不是
            time = "";

        // The open type, when present, is appended after a space, so "08:30" with type X becomes
        // "08:30 X".
        if (!TextUtils.isEmpty(doorOpenRecord.openType))
            time += " " + doorOpenRecord.openType;

        holder.date.setText(time);

        boolean failToOpen = false;
        // Only a status of exactly 0 counts as success; null or any other value is treated as not
        // opened.
        if (doorOpenRecord.status != null && doorOpenRecord.status == 0) { // 开门成功
            holder.result.setText("开门成功");
            holder.result.setBackgroundDrawable(null);
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout is the same
            // for both outcomes; the background is cleared because a recycled holder may still
            // carry the failure drawable.
            holder.result.setVisibility(View.INVISIBLE);
        } else { // 未开门
            holder.result.setText("未开门");
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.open_door_result_bg));
            failToOpen = true;
        }


        // Both branches set a colour, so a recycled row does not keep the failure colour.
        if (failToOpen)
            holder.date.setTextColor(Color.parseColor("#ca3535"));
        else
            holder.date.setTextColor(Color.parseColor("#444444"));

        if (!TextUtils.isEmpty(doorOpenRecord.deviceName))
            holder.door.setText(doorOpenRecord.deviceName);

        // The complete URL wins over pic, which needs a suffix; with neither, the image goes back
        // to the layout's default head and tag and listener are cleared.
        if (!StringUtils.isTrimEmpty(doorOpenRecord.completePicUrl)) {
            ImagManager.loadImg(mContext, doorOpenRecord.completePicUrl, holder.head);
            // The click listener receives the head view and can read the record back from this
            // keyed tag.
            holder.head.setTag(R.id.glideIndexTag, doorOpenRecord);
            holder.head.setOnClickListener(onClickListener);
        } else if (!StringUtils.isTrimEmpty(doorOpenRecord.pic)) {
            ImagManager.loadImg(mContext, ParamsTool.addSuffixOpendoorHead(doorOpenRecord.pic), holder.head);
            holder.head.setTag(R.id.glideIndexTag, doorOpenRecord);
            holder.head.setOnClickListener(onClickListener);

        } else {
            holder.head.setImageResource(R.mipmap.default_head);
            holder.head.setTag(R.id.glideIndexTag, null);
            holder.head.setOnClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.door_record_item;
    }

    class DoorOpenRecordViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView result;
        TextView door;
        ImageView head;
        View bottomLine;

        DoorOpenRecordViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.open_door_time);
            result = itemView.findViewById(R.id.open_door_result);
            door = itemView.findViewById(R.id.open_door_order);
            head = itemView.findViewById(R.id.guest_head);
            bottomLine = itemView.findViewById(R.id.bottom_line);

        }
    }
}
