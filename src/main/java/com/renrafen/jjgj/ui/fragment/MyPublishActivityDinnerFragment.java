/*
 * A publish list fragment that differs from its parent only by returning board sign 2.
 */
package com.renrafen.jjgj.ui.fragment;

import com.renrafen.jjgj.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_general_data)
public class MyPublishActivityDinnerFragment extends MyPublishNeighboarFragment {

    @Override
    protected int getBoardSign() {
        return 2;
    }

}
