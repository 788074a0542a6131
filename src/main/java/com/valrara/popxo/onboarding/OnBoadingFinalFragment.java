/*
 * Final onboarding screen, offering four shortcut buttons and a next button. The four shortcuts
 * share one click handler that builds a task stack of activity intents, records a tracking event
 * and launches that stack through a PendingIntent. Ask, poll and the period tracker each place
 * MainActivity under their own activity, so Back from them lands in MainActivity. Shop opens
 * MainActivity alone with extras naming the Shop screen. Next only records an event and goes back.
 */
package com.valrara.popxo.onboarding;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.community.AskQuestionActivity;
import com.valrara.popxo.community.PeriodTrackerDetailActivity;
import com.valrara.popxo.polling.StartPollActivity;
import com.valrara.popxo.tracker.CustomTracker;

public class OnBoadingFinalFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_final_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment is the listener for these four buttons; onClick below tells them apart by
        // view id.
        view.findViewById(R.id.askbtn).setOnClickListener(this);
        view.findViewById(R.id.pollbtn).setOnClickListener(this);
        view.findViewById(R.id.gulabobtn).setOnClickListener(this);
        view.findViewById(R.id.shopbtn).setOnClickListener(this);

        // Unlike the four shortcuts, next launches nothing new; it logs the step and hands control
        // back to the activity's Back handling.
        view.findViewById(R.id.nextbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "Actions", "next");
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Intents are added in order: the last one added is the activity that opens, and the
        // earlier ones form its back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());


        if (view.getId() == R.id.askbtn) {
            // Adds the back stack
            stackBuilder.addNextIntent(new Intent(getContext(), MainActivity.class));
            CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "Actions", "Ask Question");


            stackBuilder.addNextIntent(new Intent(getContext(), AskQuestionActivity.class));
        } else if (view.getId() == R.id.pollbtn) {
            // Adds the back stack
            stackBuilder.addNextIntent(new Intent(getContext(), MainActivity.class));
            CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "Actions", "Start Poll");


            stackBuilder.addNextIntent(new Intent(getContext(), StartPollActivity.class));
        } else if (view.getId() == R.id.gulabobtn) {
            // Adds the back stack
            stackBuilder.addNextIntent(new Intent(getContext(), MainActivity.class));
            CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "Actions", "Use Gulabo");


            stackBuilder.addNextIntent(new Intent(getContext(), PeriodTrackerDetailActivity.class));

        } else if (view.getId() == R.id.shopbtn) {
            // The only branch that adds a single intent: MainActivity itself is opened, carrying
            // "Shop" as both fragment_type and fragment_sub_type.
            CustomTracker.getInstance(getContext()).sendEventOnAllPlateforms("Onboarding", "Actions", "Shop");


            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("fragment_type", "Shop");
            intent.putExtra("fragment_sub_type", "Shop");
            stackBuilder.addNextIntent(intent);

        }

        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each of the four buttons this listener is set on adds at least one intent, so the
        // builder is never empty when the PendingIntent is made. All four share request code 0
        // with FLAG_UPDATE_CURRENT, so an existing matching PendingIntent is reused with the
        // latest extras. If sending fails because it was cancelled, the trace is printed and
        // nothing opens.
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
