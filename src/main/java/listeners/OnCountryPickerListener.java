package listeners;

import com.calbenia.model.Country;

/**
 * Told by CountryPicker which country the user picked.
 */
public interface OnCountryPickerListener {

    void onSelectCountry(Country country);
}
