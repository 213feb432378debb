/*
 * Reuses UserMuenAdapter's binding and click handling for the vertical menu, changing only the
 * layout to muen_list_item; a ColumnMenuBean list fits because that type extends RowMenuBean.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;

import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.UserInfoEntity;

import java.util.List;

/**
 * 我的 竖排菜单：图标、名称和箭头
 */
public class UserMuenListAdapter extends UserMuenAdapter {

    public UserMuenListAdapter(Context context, List<UserInfoEntity.UserinfoBean.ColumnMenuBean> dataInfo) {
        super(context, dataInfo, R.layout.muen_list_item);
    }
}
