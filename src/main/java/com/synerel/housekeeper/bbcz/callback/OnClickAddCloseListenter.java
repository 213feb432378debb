package com.synerel.housekeeper.bbcz.callback;

import android.view.View;

/**
 * 购物车加减按钮回调
 */
public interface OnClickAddCloseListenter {
    /**
     * @param type     1 减少，其他为增加
     * @param position 行号
     * @param num      点击时该行的数量
     */
    void onItemClick(View view, int type, int position, int num);
}
