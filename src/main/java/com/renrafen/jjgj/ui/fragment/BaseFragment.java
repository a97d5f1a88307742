/*
 * Base for fragments: it offers an overridable updateUI hook that does nothing here, and helpers
 * that fill the header title and reveal the add button inside a given root view.
 */
package com.renrafen.jjgj.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;

public abstract class BaseFragment extends Fragment {

    public void updateUI() {

    }

    protected void setTitle(View view, String titleStr) {
        TextView title = (TextView) view.findViewById(R.id.header_title_tv);
        if (title != null) {
            title.setText(titleStr);
        }
    }

    protected void setAddListener(View view, View.OnClickListener listener) {
        if (view == null)
            return;
        // The add view must be a RelativeLayout or the cast throws; it is made visible only when
        // the view is found, together with attaching the listener.
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.add);
        if (rl != null) {
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(listener);
        }
    }
}
