/*
 * Inflates the location row once and binds a MapLocation to it: bind writes the place line and the
 * coordinates and shows the map text, while hideMap clears the place line and hides the map part.
 */
package com.app.ui.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.model.MapLocation;

/**
 * 所在地: the member's place, with a map part that shows the coordinates (there is no map SDK).
 */
public class LocationHolder extends RecyclerView.ViewHolder {

    private TextView locationText;
    private TextView mapView;

    public LocationHolder(Context context) {
        // Inflated without a parent, so the root has no layout params until the list or a wrapper
        // gives it some.
        super(View.inflate(context, R.layout.mem_user_location, null));
        locationText = (TextView) itemView.findViewById(R.id.location_text);
        mapView = (TextView) itemView.findViewById(R.id.location_map);
    }

    public void bind(MapLocation location) {
        // A null province, city or address becomes empty, so a missing part just drops out; if all
        // are null, the label alone is shown.
        locationText.setText("所在地：" + text(location.getProvince()) + text(location.getCity()) + text(location.getAddress()));
        mapView.setText(location.getLatitude() + ", " + location.getLongitude());
        // Needed because hideMap may have set it GONE on this same holder.
        mapView.setVisibility(View.VISIBLE);
    }

    public void hideMap() {
        locationText.setText(null);
        mapView.setVisibility(View.GONE);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
