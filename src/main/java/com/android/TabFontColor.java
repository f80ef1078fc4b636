package com.android;

import com.mibelia.keyboard.R;

/**
 * Lists the key text colours by name. A tap saves its "#RRGGBB" value under "key_text_color".
 */
public class TabFontColor extends TabFontSize {

    public TabFontColor() {
        prefKey = "key_text_color";
        labelsId = R.array.key_text_color_names;
        valuesId = R.array.key_text_color_values;
    }
}
