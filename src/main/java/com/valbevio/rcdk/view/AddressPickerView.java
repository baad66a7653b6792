/*
 * Reads the whole province array from the asset once, in the constructor, and drives a single
 * ListView through two levels with one shared adapter. While mProvince is null the adapter holds
 * province names; otherwise it holds the chosen province's cities. showProvinces resets both
 * selections and refills the list, item taps move down a level, and the sure button hands the
 * current choice to the listener.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Region picker over the asset addr.json (provinces, each with its cities): tap a province, then
 * a city; the selection line returns to the provinces; sure reports the choice.
 */
public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String text, String category_id, String address_id);
    }

    private OnAddressPickerSureListener mListener;
    private JSONArray mProvinces = new JSONArray();
    private final ArrayAdapter<String> mAdapter;
    private final TextView mSelected;
    private String mProvince;
    /**
     * Stays "" until a city is tapped, so the selection line and the sure callback can carry a
     * province with no city.
     */
    private String mCity = "";

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.address_picker_view, this);
        mSelected = findViewById(R.id.picker_selected);
        ListView list = findViewById(R.id.picker_list);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        try (InputStream in = context.getAssets().open("addr.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // On any read or parse failure mProvinces keeps the empty array from its initializer,
            // and the list shows no provinces.
            mProvinces = new JSONArray(bytes.toString("UTF-8"));
        } catch (Exception e) {
            LogUtils.d("AddressPickerView addr.json : " + e);
        }
        showProvinces();
        // While provinces are shown, position indexes mProvinces, because showProvinces fills the
        // adapter in array order. After a province is chosen, position indexes the city names just
        // added.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mProvince == null) {
                JSONObject province = mProvinces.optJSONObject(position);
                mProvince = province.optString("name");
                JSONArray cities = province.optJSONArray("city");
                mAdapter.clear();
                for (int i = 0; i < cities.length(); i++) {
                    mAdapter.add(cities.optString(i));
                }
            } else {
                mCity = mAdapter.getItem(position);
            }
            // For example, tapping province P first shows "P " with an empty city, and tapping
            // city C then shows "P C".
            mSelected.setText(mProvince + " " + mCity);
        });
        mSelected.setOnClickListener(v -> showProvinces());
        findViewById(R.id.picker_sure).setOnClickListener(v -> {
            if (mProvince != null && mListener != null) {
                // The last two arguments are always empty strings. Nothing is reported until a
                // province has been chosen, though the city may still be empty.
                mListener.onSureClick(mProvince, mCity, "", "");
            }
        });
    }

    private void showProvinces() {
        mProvince = null;
        mCity = "";
        mSelected.setText(R.string.picker_choose_province);
        mAdapter.clear();
        for (int i = 0; i < mProvinces.length(); i++) {
            mAdapter.add(mProvinces.optJSONObject(i).optString("name"));
        }
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mListener = listener;
    }
}
