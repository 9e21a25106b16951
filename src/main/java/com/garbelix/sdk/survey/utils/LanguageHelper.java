/*
 * Maps a language code through the survey_u_languages_mapping string array resource.
 */
package com.garbelix.sdk.survey.utils;

import android.content.Context;

import com.garbelix.sdk.survey.R;

import java.util.Arrays;
import java.util.List;

public class LanguageHelper {

    public static String getCurrentLanguageByMapping(Context context, String lang) {
        String[] languageArray = context.getResources().getStringArray(R.array.survey_u_languages_mapping);

        List<String> langKeys = Arrays.asList(languageArray);

        int index = langKeys.indexOf(lang);
        // A code that is present returns itself; an absent one, e.g. "xx", returns element 0. An
        // empty array throws IndexOutOfBoundsException.
        return index < 0 ? langKeys.get(0) : langKeys.get(index);
    }

}
