/*
 * Pairs a Fragment with a display name and a selection flag. The name and fragment are fixed at
 * construction, while isSelected starts false and is changed through setSelected.
 */
package com.valrara.popxo.fragments;

import androidx.fragment.app.Fragment;

public class FragmentData {

    private final String fragmentName;
    private final Fragment fragment;
    private boolean isSelected;

    public FragmentData(String fragmentName, Fragment fragment) {
        this.fragmentName = fragmentName;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
