/*
 * Shows period-log entries as rows of start date, end date and a length value, in one of two modes
 * chosen by isAddPast. In add-past mode, row 0 holds an add button that opens
 * AddPastPeriodCalanderActivity for a result, and every other row holds a remove button. After the
 * user confirms, removeItem sends a DELETE request through VolleySingleton. On success it removes
 * the entry from the shared list and calls postDeleteAction, which is left to refresh the view.
 * Otherwise the rows are read-only and every position, including 0, is a data entry.
 */
package com.valrara.popxo.periodtracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.PostDeleteAction;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class PtLogAdater extends RecyclerView.Adapter<PtLogAdater.ViewHolder> {
    private final Activity activity;
    /**
     * Held by reference, not copied: removeItem and the add button both act on the caller's own
     * list.
     */
    private final ArrayList<PeriodTrackEntity> list;
    private final boolean isAddPast;
    private final SimpleDateFormat simpleDateFormat;
    private final PostDeleteAction postDeleteAction;
    /**
     * May be null, in which case the add button does nothing.
     */
    private final PeriodTrackEntity mainPeriodTrackEntity;
    private final PeriodTrackLogFragment periodTrackLogFragment;

    public PtLogAdater(PeriodTrackLogFragment periodTrackLogFragment,Activity activity, ArrayList<PeriodTrackEntity> list, boolean isAddPast, PostDeleteAction postDeleteAction, PeriodTrackEntity mainPeriodTrackEntity) {
        this.activity = activity;
        this.list = list;
        this.isAddPast = isAddPast;
        this.postDeleteAction = postDeleteAction;
        this.mainPeriodTrackEntity = mainPeriodTrackEntity;
        this.periodTrackLogFragment = periodTrackLogFragment;
        // Formats as two-digit day, abbreviated month name and four-digit year in the device's
        // default locale.
        simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    /**
     * Shows a progress dialog until either callback dismisses it. The entry leaves the list only
     * on a confirmed success, so a failed or refused delete keeps the row as it was.
     */
    private void removeItem(final PeriodTrackEntity periodTrackEntity) {
        final Dialog loginProgressDialog = LoginProgressDialog.show(activity);
        loginProgressDialog.show();
        final String url = "https://api.tracker-app.example/api/v13/periods/" + periodTrackEntity.getEntityId() + "?auth_token=" + AuthenticationManager.getAuthenticationToken(activity);
        POPxoJsonObjectRequest poPxoJsonObjectRequest = new POPxoJsonObjectRequest(activity.getApplicationContext(), Request.Method.DELETE, url, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                loginProgressDialog.dismiss();
                try {
                    // Success needs a "success" key equal to 1. A missing key or any other value
                    // leaves the list untouched without telling the user.
                    if (jsonObject.has("success") && jsonObject.getInt("success") == 1) {
                        // ArrayList.remove(Object) drops the first element equal to the given
                        // entity, so it is matched by equals rather than by position.
                        list.remove(periodTrackEntity);
                        postDeleteAction.onPostDelete();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loginProgressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(activity.getApplicationContext()).addToRequestQueue(poPxoJsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so the click handlers below act on the entry bound here, not on
        // whatever the position holds later.
        final PeriodTrackEntity periodTrackEntity = list.get(position);
        if (isAddPast) {
            // The header row clears the date texts. Its list entry is only there to keep positions
            // aligned.
            if (position == 0) {
                holder.startTv.setText("");
                holder.endTv.setText("");
                holder.lengthTv.setText("");
                holder.addRemoveBtn.setVisibility(View.VISIBLE);
                holder.logHelperTv.setVisibility(View.VISIBLE);
                holder.addRemoveBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_black_add));
                holder.addRemoveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, AddPastPeriodCalanderActivity.class);
                        if (mainPeriodTrackEntity != null) {
                            // The current list is attached to the main entity so the calendar
                            // screen receives every logged period along with it.
                            mainPeriodTrackEntity.setPeriodTrackEntityArrayList(list);
                            intent.putExtra("data", mainPeriodTrackEntity);
                            // Started from the fragment with request code TYPE_ADD_PERIOD, so the result comes
                            // back to periodTrackLogFragment rather than the activity.
                            periodTrackLogFragment.startActivityForResult(intent, PeriodTrackerBaseFragment.TYPE_ADD_PERIOD);
                        }
                    }
                });
            } else {
                holder.addRemoveBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_black_remove));
                holder.addRemoveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(activity)
                                .setMessage("Are you sure you want to delete the period?")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The dialog is dismissed before the request starts, so
                                        // only the progress dialog stays on screen while the
                                        // delete runs.
                                        removeItem(periodTrackEntity);
                                    }
                                })
                                .setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
                // Visibility is set again on every bind because a recycled holder may last have
                // shown the header row or a read-only row.
                holder.addRemoveBtn.setVisibility(View.VISIBLE);
                holder.logHelperTv.setVisibility(View.GONE);
                holder.startTv.setText(String.format("%s", simpleDateFormat.format(periodTrackEntity.getStartDate())));
                // The end date is shown only once the user has confirmed it; until then the row
                // shows a dash.
                if (!periodTrackEntity.isEnd_date_user_confirmation()) {
                    holder.endTv.setText(" - ");
                } else {
                    holder.endTv.setText(String.format("%s", simpleDateFormat.format(periodTrackEntity.getEndDate())));
                }
                // Position 1 is the first real entry and has no entry before it to compare with,
                // so it shows the stored cycle length.
                if (position == 1) {
                    holder.lengthTv.setText(String.format("%s", periodTrackEntity.getCycleLength()));
                } else {
                    // Later rows show the gap from the previous entry's start date to this one's.
                    // For example, row 3 passes list[2]'s start date first and list[3]'s second.
                    holder.lengthTv.setText(String.format("%s", Utils.getDifferenceBetweenDates(list.get(position - 1).getStartDate(), periodTrackEntity.getStartDate())));
                }
            }
        } else {
            // Read-only mode has no header row and no buttons, so every field comes straight from
            // the entity.
            holder.addRemoveBtn.setVisibility(View.GONE);
            holder.logHelperTv.setVisibility(View.GONE);
            holder.startTv.setText(String.format("%s", simpleDateFormat.format(periodTrackEntity.getStartDate())));
            holder.endTv.setText(String.format("%s", simpleDateFormat.format(periodTrackEntity.getEndDate())));
            holder.lengthTv.setText(String.format("%s", periodTrackEntity.getCycleLength()));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pt_log_row, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Looks up the row's five views once per holder so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView addRemoveBtn;
        private final TypefacedTextView startTv;
        private final TypefacedTextView endTv;
        private final TypefacedTextView lengthTv;
        private final TypefacedTextView logHelperTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            addRemoveBtn = itemView.findViewById(R.id.log_btn);
            logHelperTv = itemView.findViewById(R.id.log_btn_tv);
            startTv = itemView.findViewById(R.id.log_start_Tv);
            endTv = itemView.findViewById(R.id.log_end_Tv);
            lengthTv = itemView.findViewById(R.id.log_length_Tv);
        }
    }
}
