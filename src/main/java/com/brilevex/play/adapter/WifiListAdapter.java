/*
 * Backs a list of Wi-Fi network names. setData replaces the whole list and tells the view to
 * redraw, and getView reuses a recycled row or inflates a new one, then writes that position's
 * name into it. The adapter keeps its own list, so later changes to the caller's list don't show
 * until setData is called again.
 */
package com.brilevex.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilevex.play.R;

import java.util.ArrayList;

/**
 * Rows of the connect page: one camera Wi-Fi name (SSID) per row, from the last scan.
 */
public class WifiListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> wifiList = new ArrayList<>();

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the rows rather than failing.
     */
    public void setData(ArrayList<String> ssids) {
        wifiList.clear();
        if (ssids != null) wifiList.addAll(ssids);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.wifi_list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.wifiname)).setText(wifiList.get(position));
        return convertView;
    }
}
