package com.cyvetix.cultour.base;

import android.os.Message;

/**
 * One cell of a list: the data it shows, the layout it is drawn from and how it binds that data.
 * When it sits in an ItemAdapter, getHost (or getAdapter) is that adapter, which gives the cell
 * its activity; messages the adapter dispatches arrive in handleMessage.
 */
public abstract class DataItem<T> {

    protected T data;
    private ItemAdapter host;

    public DataItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract int getLayoutId();

    public abstract void bindView(int position, CellViewHolder holder);

    /**
     * A message from the adapter; cells that need one override this.
     */
    public void handleMessage(Message msg) {
    }

    void setHost(ItemAdapter host) {
        this.host = host;
    }

    public ItemAdapter getHost() {
        return host;
    }

    public ItemAdapter getAdapter() {
        return host;
    }
}
