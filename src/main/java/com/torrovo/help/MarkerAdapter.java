/*
 * Supplies custom map marker info windows that show the marker's snippet rendered from HTML.
 */
package com.torrovo.help;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.torrovo.ais_gannaur.R;

public class MarkerAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater inflater=null;

    public MarkerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * A non-null view returned here becomes the whole info window, so the map does not use
     * getInfoContents while this method returns a view.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        // inflate the layout
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.marker, null);

        TextView snippet=v.findViewById(R.id.snippet);

        String str=marker.getSnippet();

        // The snippet is parsed as HTML, so tags such as <b> or <br> are rendered rather than
        // shown literally.
        snippet.setText(Html.fromHtml(str));

        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // if you change the UI depending on Marker use this method
        // otherwise return null
        return null;
    }
}
