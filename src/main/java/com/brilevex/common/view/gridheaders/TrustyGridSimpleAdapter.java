package com.brilevex.common.view.gridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a MyTrustyGridGridView: items with equal header ids in a row form one section, shown
 * under the header view of its first item.
 */
public interface TrustyGridSimpleAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
