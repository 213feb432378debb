/*
 * Holds a single int fixed at construction; FragmentFuYong1 reloads its first page only when it is
 * 6.
 */
package com.synerel.housekeeper.bbcz.bean;

/**
 * EventBus 事件，type 区分由哪个页面处理
 */
public class RefreshEvent {
    private int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
