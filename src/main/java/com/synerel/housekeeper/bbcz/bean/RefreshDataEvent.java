/*
 * Holds a single int fixed at construction; FragmentFuYong1 reloads only when it is 6.
 */
package com.synerel.housekeeper.bbcz.bean;

/**
 * EventBus 事件，type 区分由哪个页面处理
 */
public class RefreshDataEvent {
    private int type;

    public RefreshDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
