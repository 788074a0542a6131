/*
 * Lets the user pick the app language from a fixed list of six codes and, when the choice differs
 * from the stored one, saves it and refreshes server data for it. The list adapter renders each
 * code and reports taps to a single listener. If the launching intent carries a "from" extra, the
 * constants update runs and success opens the onboarding login screen; otherwise the categories
 * update runs and success opens the main screen. A failed update writes the previous language
 * back, and the screen stays open.
 */
package com.valrara.popxo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.POPxoBaseActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.OnBoardingLoginActivity;
import com.valrara.popxo.customviews.ListPopupWindowAdapter;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.helper.ConstantInfo;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.interfaces.ConstantUpdate;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeLanguageActivity extends POPxoBaseActivity {
    /**
     * Code of the most recent tap; the asynchronous callbacks read it for the profile push, so
     * they see whatever tap came last.
     */
    public String lang="en";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        final RecyclerView popupRV = (RecyclerView) findViewById(R.id.popup_rv);

        View mActionBar = findViewById(R.id.normal_toolbar_back);
        mActionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TypefacedTextView title =(TypefacedTextView) findViewById(R.id.normal_toolbar_title);
        title.setText(getResources().getString(R.string.change_language));

        popupRV.setLayoutManager(new LinearLayoutManager(this));

        // List order sets row order; each code here has a matching key in the name map below.
        ArrayList<String> langArrayList = new ArrayList<>();
        langArrayList.add("en");
        langArrayList.add("hi");
        langArrayList.add("ta");
        langArrayList.add("te");
        langArrayList.add("mr");
        langArrayList.add("bn");

        HashMap<String, String> languagehashMap = new HashMap<>();
        languagehashMap.put("en", "English");
        languagehashMap.put("hi", "हिन्दी");
        languagehashMap.put("ta", "தமிழ்");
        languagehashMap.put("te", "తెలుగు");
        languagehashMap.put("mr", "मराठी");
        languagehashMap.put("bn", "বাংলা");

        popupRV.setLayoutManager(new LinearLayoutManager(this));
        ListPopupWindowAdapter listPopupWindowAdapter =new ListPopupWindowAdapter(this, langArrayList,languagehashMap, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Language stored before this tap, defaulting to "en" when none is saved; kept so
                // a failed update can restore it.
                String previous =PopXoPreference.getString(ChangeLanguageActivity.this, "app_language", "en");
                lang = v.getTag().toString();
                // Tapping the language already stored does nothing: with "hi" stored and "hi"
                // tapped, there is no save, request or navigation. The comparison ignores case.
                if (!previous.equalsIgnoreCase(lang)){
                    // The new code is stored before the update request starts, so while the
                    // request is pending the preference already holds the new language.
                    PopXoPreference.saveString(ChangeLanguageActivity.this, "app_language",lang, Boolean.TRUE);

                    // Only the presence of the "from" key matters, not its value.
                    if(getIntent()!=null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")){
                        ConstantInfo.updateConstant(ChangeLanguageActivity.this, new ConstantUpdate() {
                            @Override
                            public void isSuccess(boolean value) {
                                if(value){
                                    // On success, the analytics profile's Language property is set
                                    // to the new code before leaving the screen.
                                    CleverTapAPI cleverTapAPI=tracker.getCleverTapTracker();
                                    HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                                    profileUpdate.put("Language", lang);
                                    cleverTapAPI.pushProfile(profileUpdate);

                                    // Stored filters are removed entirely on this path, while the
                                    // other path stores an empty list under the same key.
                                    PopXoPreference.removeKey(ChangeLanguageActivity.this, "filters");
                                    Intent in = new Intent(ChangeLanguageActivity.this, OnBoardingLoginActivity.class);
                                    // NEW_TASK with CLEAR_TOP clears activities above an existing
                                    // instance of the destination in its task before it is shown.
                                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(in);
                                    overridePendingTransition(R.anim.in_out_enter, R.anim.in_out_exit);
                                    finish();
                                } else {
                                    // On failure, the preference is rolled back to the value read
                                    // before the tap.
                                    PopXoPreference.saveString(ChangeLanguageActivity.this,
                                            "app_language", previous, Boolean.TRUE);
                                }
                            }
                        });
                    } else {
                        // Null is passed as the second argument, and the result arrives through
                        // the same success flag as the constants path.
                        ConstantInfo.updateCategories(ChangeLanguageActivity.this, null, new ConstantUpdate() {
                            @Override
                            public void isSuccess(boolean value) {
                                if(value){
                                    CleverTapAPI cleverTapAPI=tracker.getCleverTapTracker();
                                    HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                                    profileUpdate.put("Language", lang);
                                    cleverTapAPI.pushProfile(profileUpdate);
                                    PopXoPreference.saveListString(ChangeLanguageActivity.this, "filters", new ArrayList<String>(), true);
                                    Intent in = new Intent(ChangeLanguageActivity.this, MainActivity.class);
                                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(in);
                                    overridePendingTransition(R.anim.in_out_enter, R.anim.in_out_exit);
                                    finish();
                                } else {
                                    PopXoPreference.saveString(ChangeLanguageActivity.this,
                                            "app_language", previous, Boolean.TRUE);
                                }
                            }
                        });
                    }
                }

            }
        });
        popupRV.setAdapter(listPopupWindowAdapter);

    }
}
