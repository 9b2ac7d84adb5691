/*
 * Subclasses the Rosetta LanguageSwitcher, passing each constructor's arguments straight to the
 * library, and adds a way to open the library's language picker.
 */
package com.cydevio.thewikigame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.ahmedjazzar.rosetta.LanguageSwitcher;
import com.ahmedjazzar.rosetta.LanguagesListDialogFragment;

import java.util.Locale;

public class LanguageSwitcherImpl extends LanguageSwitcher {

    public LanguageSwitcherImpl(@NonNull Context context) {
        super(context);
    }

    public LanguageSwitcherImpl(@NonNull Context context, Locale firstLaunchLocale) {
        super(context, firstLaunchLocale);
    }

    public LanguageSwitcherImpl(@NonNull Context context, Locale firstLaunchLocale, Locale baseLocale) {
        super(context, firstLaunchLocale, baseLocale);
    }

    /**
     * Shows a new LanguagesListDialogFragment through the given manager, tagged with this class's
     * full name.
     */
    public void showChangeLanguageDialog(FragmentManager fm) {
        new LanguagesListDialogFragment().show(fm, this.getClass().getName());
    }
}
