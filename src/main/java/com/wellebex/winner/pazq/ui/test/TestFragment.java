/*
 * Fragment form of the placeholder page: it reuses the developing_activity layout and fills
 * page_title from the "name" argument.
 */
package com.wellebex.winner.pazq.ui.test;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;

public class TestFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.developing_activity;
    }

    @Override
    protected void initViews() {
        TextView titleTV = (TextView) rootView.findViewById(R.id.page_title);
        Bundle bundle = getArguments();
        // With no arguments, the layout's text stays. A missing "name" key gives null, which
        // TextView shows as empty text.
        if (bundle != null) {
            String title = bundle.getString("name");
            titleTV.setText(title);
        }
    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {

    }

    protected void onDataRefresh() {

    }
}
