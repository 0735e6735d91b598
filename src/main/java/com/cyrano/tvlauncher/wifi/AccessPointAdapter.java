/*
 * Turns a list of AccessPoint objects into rows for a list view. It keeps the list it was given
 * rather than a copy, so changes to that list show once the adapter is notified. Each row shows
 * the SSID, a summary (the connection state when there is one, otherwise the security label), and
 * the signal.
 */
package com.cyrano.tvlauncher.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;

import java.util.List;

/** Rows of the Wi-Fi list: name, state or security, and signal. */
public class AccessPointAdapter extends BaseAdapter {
    /**
     * Indexed by AccessPoint's security code, so every point's security must stay within 0..3.
     */
    private static final String[] SECURITY = {"开放", "WEP", "WPA/WPA2 PSK", "802.1x EAP"};
    private final Context context;
    private final List<AccessPoint> accessPoints;

    public AccessPointAdapter(Context context, List<AccessPoint> accessPoints) {
        this.context = context;
        this.accessPoints = accessPoints;
    }

    @Override
    public int getCount() {
        return accessPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return accessPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list view offers no recycled one. All three texts
            // are set below on every call, so a recycled row keeps no stale text.
            convertView = LayoutInflater.from(context).inflate(R.layout.wifi_list_item, parent, false);
        }
        AccessPoint ap = accessPoints.get(position);
        ((TextView) convertView.findViewById(R.id.wifi_item_ssid)).setText(ap.getSsid());
        // The state name is the enum constant as written, e.g. CONNECTED or OBTAINING_IPADDR.
        String summary = ap.getState() != null ? ap.getState().name() : SECURITY[ap.getSecurity()];
        // An unseen network (level -1) gets an out-of-range suffix on its summary and an empty
        // signal text. Levels 0..3 show as 1..4 out of 4, so level 2 shows as 3/4.
        if (ap.getLevel() == -1) {
            summary = summary + " · 不在范围内";
        }
        ((TextView) convertView.findViewById(R.id.wifi_item_summary)).setText(summary);
        ((TextView) convertView.findViewById(R.id.wifi_item_level))
                .setText(ap.getLevel() == -1 ? "" : "信号 " + (ap.getLevel() + 1) + "/4");
        return convertView;
    }
}
