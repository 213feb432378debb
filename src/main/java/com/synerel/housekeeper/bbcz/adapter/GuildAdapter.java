/*
 * Pages through a fixed set of guide views, putting the image at the same index of the image array
 * into each one and wiring its login button. Tapping login opens the phone-number login screen,
 * stores FIRST_LOGIN as true in preferences and finishes the hosting screen, so the context must
 * be an Activity. Views and images are matched by index, so the array needs at least as many
 * entries as the view list.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.PhoneNumberLoginActivity;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.util.List;

/**
 * 功能：启动引导页
 */

public class GuildAdapter extends PagerAdapter {

    private List<View> _views;
    private Context _context;
    private int[] _dataSource;

    public GuildAdapter(Context context, int[] viewImages, List<View> views) {
        _context = context;
        _dataSource = viewImages;
        _views = views;
    }

    @Override
    public int getCount() {
        // A null view list makes size() throw; the exception is caught and the count becomes 0, so
        // the pager shows no pages.
        try {
            return _views.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView(_views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = _views.get(position);
        ImageView tempView = (ImageView) item.findViewById(R.id.imbt_temp1);
        LinearLayout welcomeLayout = (LinearLayout) item.findViewById(R.id.li_welcome);
        TextView loginButton = (TextView) item.findViewById(R.id.btn_login);

        // The position indexes both the view list and the image array.
        tempView.setImageResource(_dataSource[position]);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, PhoneNumberLoginActivity.class);
                _context.startActivity(intent);
                // The flag is written after the login screen is started and before this Activity
                // finishes.
                PreferencesUtils.putBoolean(_context, "FIRST_LOGIN", true);
                ((Activity) _context).finish();
            }
        });


        // The view is added to the container before being returned as the page key, as
        // PagerAdapter requires.
        container.addView(item);
        return item;
    }

}
