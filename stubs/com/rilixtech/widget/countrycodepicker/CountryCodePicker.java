// Stand-in for CountryCodePicker (com.github.joielechong:countrycodepicker), written for this project: shows the
// selected calling code, China (+86) as the app's default; there is no country list to pick from.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    /**
     * Always 86 here; the real picker reports the country the user chooses.
     */
    private final String selectedCountryCode = "86";

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("+" + selectedCountryCode);
    }

    /** The calling code without "+", e.g. "86". */
    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }
}
