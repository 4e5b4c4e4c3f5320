/*
 * Shows two dialogs in turn: show lists the province names from the asset file, and a choice opens
 * a second list of that province's cities, whose pick goes to the listener with both names. The
 * file is read and parsed on the first show and kept for later calls. It must be a JSON array of
 * objects, each with a name string and a cities array.
 */
package com.melvovik.ui.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Picks a province, then one of its cities, from the list in assets/cities.json.
 */
public class PickCity {
    public interface OnSelectListener {
        void onSelect(String province, String city);
    }

    private final Activity activity;
    private JSONArray provinces;
    private OnSelectListener listener;

    public PickCity(Activity activity) {
        this.activity = activity;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            if (provinces == null) {
                try (InputStream in = activity.getAssets().open("cities.json")) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole file as one token; an empty file makes next() throw
                    // NoSuchElementException, which the catch below does not cover.
                    provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
            }
            final String[] names = new String[provinces.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = provinces.getJSONObject(i).getString("name");
            }
            new AlertDialog.Builder(activity).setTitle("选择省份").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Names and entries share the same index, so the chosen name stays paired with
                    // its own cities.
                    showCities(names[which], provinces.optJSONObject(which));
                }
            }).show();
        } catch (IOException | JSONException e) {
            // A missing or malformed file becomes an unchecked exception, so callers of show need
            // not handle it.
            throw new IllegalStateException("cities.json is unreadable", e);
        }
    }

    private void showCities(final String province, JSONObject entry) {
        JSONArray list = entry.optJSONArray("cities");
        final String[] cities = new String[list.length()];
        for (int i = 0; i < cities.length; i++) {
            cities[i] = list.optString(i);
        }
        new AlertDialog.Builder(activity).setTitle(province).setItems(cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, picking a city only closes the dialog.
                if (listener != null) {
                    listener.onSelect(province, cities[which]);
                }
            }
        }).show();
    }
}
