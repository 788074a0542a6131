/*
 * Empty Fragment subclass with no members or behavior of its own.
 */
package com.valrara.popxo.periodtracker;

import androidx.fragment.app.Fragment;

public class PTOnBoardingFragment extends Fragment {

}
