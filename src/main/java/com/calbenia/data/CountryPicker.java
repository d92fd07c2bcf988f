package com.calbenia.data;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenia.R;
import com.calbenia.model.Country;

import java.util.Locale;

import listeners.OnCountryPickerListener;

/**
 * Dial-code picker over a short list of countries. showBottomSheet lists them at the bottom of the
 * screen, and a tap hands the country to the listener and closes the list.
 */
public class CountryPicker {

    //ISO code, name, dial code; every country shows the same placeholder flag
    private static final Country[] COUNTRIES = {
            new Country("AU", "Australia", "+61", R.drawable.flag_placeholder),
            new Country("BR", "Brazil", "+55", R.drawable.flag_placeholder),
            new Country("CA", "Canada", "+1", R.drawable.flag_placeholder),
            new Country("CN", "China", "+86", R.drawable.flag_placeholder),
            new Country("EG", "Egypt", "+20", R.drawable.flag_placeholder),
            new Country("FR", "France", "+33", R.drawable.flag_placeholder),
            new Country("DE", "Germany", "+49", R.drawable.flag_placeholder),
            new Country("IN", "India", "+91", R.drawable.flag_placeholder),
            new Country("ID", "Indonesia", "+62", R.drawable.flag_placeholder),
            new Country("IE", "Ireland", "+353", R.drawable.flag_placeholder),
            new Country("IT", "Italy", "+39", R.drawable.flag_placeholder),
            new Country("JP", "Japan", "+81", R.drawable.flag_placeholder),
            new Country("MX", "Mexico", "+52", R.drawable.flag_placeholder),
            new Country("NL", "Netherlands", "+31", R.drawable.flag_placeholder),
            new Country("NZ", "New Zealand", "+64", R.drawable.flag_placeholder),
            new Country("NG", "Nigeria", "+234", R.drawable.flag_placeholder),
            new Country("PK", "Pakistan", "+92", R.drawable.flag_placeholder),
            new Country("PH", "Philippines", "+63", R.drawable.flag_placeholder),
            new Country("RU", "Russia", "+7", R.drawable.flag_placeholder),
            new Country("SA", "Saudi Arabia", "+966", R.drawable.flag_placeholder),
            new Country("SG", "Singapore", "+65", R.drawable.flag_placeholder),
            new Country("ZA", "South Africa", "+27", R.drawable.flag_placeholder),
            new Country("ES", "Spain", "+34", R.drawable.flag_placeholder),
            new Country("AE", "United Arab Emirates", "+971", R.drawable.flag_placeholder),
            new Country("GB", "United Kingdom", "+44", R.drawable.flag_placeholder),
            new Country("US", "United States", "+1", R.drawable.flag_placeholder)
    };

    private OnCountryPickerListener listener;

    public CountryPicker(OnCountryPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the locale's country code; null when the country is not in the list.
     */
    public Country getCountryByLocale(Locale locale) {
        for (Country country : COUNTRIES) {
            if (country.getCode().equalsIgnoreCase(locale.getCountry())) {
                return country;
            }
        }
        return null;
    }

    public void showBottomSheet(AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<Country>(activity, android.R.layout.simple_list_item_1, COUNTRIES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                Country country = getItem(position);
                textView.setText(country.getName() + "  " + country.getDialCode());
                textView.setCompoundDrawablesWithIntrinsicBounds(country.getFlag(), 0, 0, 0);
                textView.setCompoundDrawablePadding(24);
                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listener.onSelectCountry(COUNTRIES[position]);
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        // Full width at the bottom, half the screen high.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 2);
        dialog.show();
    }
}
