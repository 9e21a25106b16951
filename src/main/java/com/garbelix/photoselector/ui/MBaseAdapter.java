package com.garbelix.photoselector.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * list adapter over a list of models
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> models;

    public MBaseAdapter(Context context, List<T> models) {
        this.context = context;
        this.models = models == null ? new ArrayList<T>() : models;
    }

    public void update(List<T> models) {
        this.models = models == null ? new ArrayList<T>() : models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
