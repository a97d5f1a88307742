/*
 * A bottom sheet for choosing a province, then a city, then a district. chosen holds the pick for
 * each level. showLevel rebuilds the tabs from the earlier picks plus a final "please choose" tab,
 * then loads that level's list: the provinces, or the children of the previous pick. A list click
 * calls choose with the current level, which clears the deeper picks. choose then either moves
 * down a level or dismisses the sheet, reports the picks and resets to the province list. Tapping
 * an earlier tab reopens that level's list.
 */
package com.renrafen.jjgj.ui.dialog.area;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renrafen.jjgj.databinding.ItemAreaBinding;
import com.renrafen.jjgj.databinding.LayoutBottomSheetDialogBinding;
import com.renrafen.jjgj.utils.RegionUtils;

import java.util.List;

/**
 * 选择省、市、区县的底部弹框：上方 Tab 为已选的各级（点某级回到该级重选），下方列表为当前级的区划；
 * 选到没有下一级的区划时关闭并回调 onResult(省, 市, 区县)，没有的一级为 null
 */
public class AreaDialog extends BottomSheetDialog {

    public interface OnSelectedResultCallBack {
        void onResult(ProvinceCityArea province, ProvinceCityArea city, ProvinceCityArea area);
    }

    /**
     * item_area 的点击
     */
    public interface ItemEventHandler {
        void onItemClick(RecyclerView.ViewHolder viewHolder);
    }


    /**
     * Index 0 is the province, 1 the city and 2 the district. Levels below the one being chosen
     * are null.
     */
    private final ProvinceCityArea[] chosen = new ProvinceCityArea[3];
    private final LayoutBottomSheetDialogBinding binding;
    private final AreaAdapter adapter = new AreaAdapter();
    private OnSelectedResultCallBack resultCallBack;

    /**
     * Selecting tab i shows level i's list again. The picks at that level and below stay in chosen
     * until choose clears them.
     */
    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            showLevel(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public AreaDialog(Context context) {
        super(context);
        binding = LayoutBottomSheetDialogBinding.inflate(getLayoutInflater());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new LineAreaItemDecoration(getContext(), 0.5f));
        binding.recyclerView.setAdapter(adapter);
        setContentView(binding.getRoot());
        showLevel(0);
    }

    public void setResultCallBack(OnSelectedResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    private void showLevel(int level) {
        TabLayout tabs = binding.tabLayout;
        // The listener is detached while the tabs are rebuilt, because adding the selected last
        // tab would otherwise call showLevel again.
        tabs.removeOnTabSelectedListener(tabListener);
        tabs.removeAllTabs();
        for (int i = 0; i < level; i++) {
            // Earlier tabs are added unselected, so only the final tab is selected.
            tabs.addTab(tabs.newTab().setText(chosen[i].getName()), false);
        }
        tabs.addTab(tabs.newTab().setText("请选择"), true);
        tabs.addOnTabSelectedListener(tabListener);
        // For level > 0, the previous pick's children are non-empty, because choose moves down
        // only in that case.
        adapter.data = level == 0 ? RegionUtils.getInstance().getProvinces() : chosen[level - 1].getChildren();
        adapter.notifyDataSetChanged();
    }

    private void choose(int level, ProvinceCityArea area) {
        chosen[level] = area;
        // A pick drops the picks below it. For example, changing the city clears the district.
        for (int i = level + 1; i < chosen.length; i++) {
            chosen[i] = null;
        }
        // The check level + 1 < 3 stops after the district even if it has children.
        if (area.getChildren() != null && !area.getChildren().isEmpty() && level + 1 < chosen.length) {
            showLevel(level + 1);
            return;
        }
        dismiss();
        if (resultCallBack != null) {
            // If the chosen province has no children, city and district are reported as null.
            resultCallBack.onResult(chosen[0], chosen[1], chosen[2]);
        }
        // Resets the tabs and list to the provinces for the next time the sheet is shown.
        showLevel(0);
    }

    private static class BindingHolder extends RecyclerView.ViewHolder {
        final ItemAreaBinding binding;

        BindingHolder(ItemAreaBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class AreaAdapter extends RecyclerView.Adapter<BindingHolder> implements ItemEventHandler {
        private List<ProvinceCityArea> data;

        @Override
        public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingHolder(ItemAreaBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(BindingHolder holder, int position) {
            holder.binding.setModel(data.get(position));
            holder.binding.setViewHolder(holder);
            holder.binding.setItemEventHandler(this);
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            // data is set by showLevel(0) in the constructor, before any layout pass.
            return data.size();
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            ProvinceCityArea area = data.get(viewHolder.getAdapterPosition());
            // The tab count minus one is the current level, since showLevel adds one tab per
            // chosen level plus the final tab.
            choose(binding.tabLayout.getTabCount() - 1, area);
        }
    }
}
