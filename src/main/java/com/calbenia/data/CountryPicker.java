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

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import listeners.OnCountryPickerListener;

/**
 * Dial-code picker over every country and region. showBottomSheet lists them at the bottom of the
 * screen, and a tap hands the country to the listener and closes the list.
 */
public class CountryPicker {

    //Every region libphonenumber knows, with its dial code, named and sorted in the device's language; every country
    //shows the same placeholder flag
    private final Country[] countries = allCountries();

    private OnCountryPickerListener listener;

    public CountryPicker(OnCountryPickerListener listener) {
        this.listener = listener;
    }

    private static Country[] allCountries() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        List<Country> all = new ArrayList<>();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            all.add(new Country(region, new Locale("", region).getDisplayCountry(),
                    "+" + phoneNumberUtil.getCountryCodeForRegion(region), R.drawable.flag_placeholder));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(all, new Comparator<Country>() {
            @Override
            public int compare(Country first, Country second) {
                return collator.compare(first.getName(), second.getName());
            }
        });
        return all.toArray(new Country[all.size()]);
    }

    /**
     * Matches the locale's country code; the United States when the locale has no country in the list.
     */
    public Country getCountryByLocale(Locale locale) {
        Country unitedStates = null;
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(locale.getCountry())) {
                return country;
            }
            if (country.getCode().equals("US")) {
                unitedStates = country;
            }
        }
        return unitedStates;
    }

    public void showBottomSheet(AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<Country>(activity, android.R.layout.simple_list_item_1, countries) {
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
                listener.onSelectCountry(countries[position]);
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
