/*
 * Binds a month grid for a period tracker. Weekday-name cells show a header, and day cells are
 * sized so seven fit across the screen. displayContentType 1 draws logged and predicted periods,
 * and any other value makes days tappable to pick a start date. State shared with the CalanderView
 * decides what taps do: tapping a day sets firstSelectedDate and rebinds every cell, after which a
 * second tap calls updateData. updateData posts both dates and then tells the CalanderView to
 * finish or to finish and update. The latest request is kept in a field so that a detaching view
 * can cancel it.
 */
package com.valrara.popxo.community;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.CalanderView;
import com.valrara.popxo.customviews.LoginProgressDialog;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.PeriodTrackEntity;
import com.valrara.popxo.entities.community.CalanderEntity;
import com.valrara.popxo.helper.POPxoErrorResponseListener;
import com.valrara.popxo.helper.POPxoJsonObjectRequest;
import com.valrara.popxo.helper.POPxoResponseListener;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.Utils;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.periodtracker.AddStartEndCalanderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CalanderAdapter extends RecyclerView.Adapter<CalanderAdapter.ViewHolder> {

    private final Context context;
    /**
     * One entry per grid cell, both weekday headers and days, indexed directly by adapter
     * position, so getItemCount is its size.
     */
    private final ArrayList<CalanderEntity> cellsData;
    private final LinearLayout.LayoutParams layoutParams;
    private final LinearLayout.LayoutParams layoutParamsHeader;
    private final CalanderView calanderView;
    /**
     * When null, day cells skip all period styling and selection, and only the
     * isDisableFetureDates block below applies.
     */
    private final PeriodTrackEntity mainPeriodTrackEntity;
    /**
     * Logged periods, scanned in list order during binding; each matching branch breaks, so the
     * first entry that matches decides a cell's style.
     */
    private final ArrayList<PeriodTrackEntity> periodTrackEntities;
    /**
     * 1 draws logged and predicted periods; 2 greys out days that are a period start, inside a
     * period, or after today; any value other than 1 makes day cells tappable to choose a start
     * date.
     */
    private int displayContentType;
    /**
     * Only the most recent request from updateData is held here, so onViewDetachedFromWindow can
     * cancel just that one.
     */
    private POPxoJsonObjectRequest poPxoJsonObjectRequest;

    public CalanderAdapter(CalanderView calanderView, Context context, ArrayList<CalanderEntity> cellsData, PeriodTrackEntity mainPeriodTrackEntity, ArrayList<PeriodTrackEntity> periodTrackEntities, int displayContentType) {
        this.context = context;
        this.cellsData = cellsData;
        this.calanderView = calanderView;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int marginPx = Utils.pxFromDp(context, 4);
        // Each cell has a 4dp margin on both sides, so seven cells use 14 margins, and 16dp more
        // is subtracted before dividing. Example at density 3 on a 1080px screen: margin 12px,
        // 1080 - 168 - 48 = 864, and 864 / 7 = 123px square cells after integer division.
        int cellSize = (displayMetrics.widthPixels - (14 * marginPx) - Utils.pxFromDp(context, 16)) / 7;
        layoutParams = new LinearLayout.LayoutParams(cellSize, cellSize);
        layoutParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        // Header cells share the day width and margins but wrap their height, so the weekday row
        // is shorter than the day rows.
        layoutParamsHeader = new LinearLayout.LayoutParams(cellSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsHeader.setMargins(marginPx, marginPx, marginPx, marginPx);
        this.mainPeriodTrackEntity = mainPeriodTrackEntity;
        this.periodTrackEntities = periodTrackEntities;
        this.displayContentType = displayContentType;
    }

    @Override
    public int getItemCount() {
        return cellsData.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position uses one view type; header or day is chosen by visibility in
        // onBindViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * Greys a day and removes its click listener, so a listener set earlier in the same bind is
     * dropped; code running later in the bind can still attach a new one.
     */
    private void handleDisableStyle(ViewHolder holder) {
        holder.calanderTvParent.setCardBackgroundColor(context.getResources().getColor(R.color.popxo_disable));
        holder.tv.setTextColor(context.getResources().getColor(R.color.popxo_white));
        holder.tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holder.calanderTvParent.setOnClickListener(null);
    }

    /**
     * Also clears the listener, so callers that want a tappable day attach their listener after
     * calling this.
     */
    private void handleEnableStyle(ViewHolder holder) {
        holder.calanderTvParent.setCardBackgroundColor(context.getResources().getColor(R.color.popxo_white));
        holder.tv.setTextColor(context.getResources().getColor(R.color.popxo_87_black));
        holder.tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holder.calanderTvParent.setOnClickListener(null);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CalanderEntity calanderEntity = cellsData.get(position);
        if (calanderEntity.isDayName()) {
            holder.headerTv.setText(cellsData.get(position).getText());
            holder.headerParent.setVisibility(View.VISIBLE);
            holder.headerParent.setLayoutParams(layoutParamsHeader);
            holder.calanderTvParent.setVisibility(View.GONE);

        } else {
            try {
                holder.calanderTvParent.setLayoutParams(layoutParams);
                if (calanderEntity.isCurrentMonth()) {
                    holder.calanderTvParent.setVisibility(View.VISIBLE);
                    // Reset to white first so a recycled view does not keep the pink or grey of
                    // the position it showed before.
                    holder.calanderTvParent.setCardBackgroundColor(context.getResources().getColor(R.color.popxo_white));
                    if (mainPeriodTrackEntity != null) {
                        if (displayContentType == 1) {
                            // Mark predicted periods for one year after the last start date
                            Date startDate = mainPeriodTrackEntity.getStartDate();
                            int cycleLength = mainPeriodTrackEntity.getCycleLength();
                            int periodLength = mainPeriodTrackEntity.getPeriodLength();
                            Calendar endCal = Calendar.getInstance();
                            endCal.setTime(startDate);
                            endCal.add(Calendar.YEAR, 1);
                            boolean isAvailable = false;
                            // Steps forward one cycle at a time from the logged start, so the
                            // first window is one full cycle later and the logged period itself is
                            // never marked as predicted. Example with cycle 28 and period 5,
                            // counting from the logged start as day 0: windows are days 28–32,
                            // 56–60, and so on. The year limit is checked before stepping, so the
                            // last window can start past it, and the loop stops once the cell is
                            // found.
                            while (startDate.getTime() < endCal.getTime().getTime() && !isAvailable) {
                                startDate = PeriodTrackEntity.getCalculatedDate(startDate, cycleLength);
                                // End is inclusive: periodLength - 1 days after the predicted
                                // start, so a 5-day period covers the start plus four more days.
                                Date endDate = PeriodTrackEntity.getCalculatedDate(startDate, periodLength - 1);

                                if (Utils.getDayInMillis(calanderEntity.getCurrentDate()) >= Utils.getDayInMillis(startDate) && Utils.getDayInMillis(calanderEntity.getCurrentDate()) <= Utils.getDayInMillis(endDate)) {
                                    holder.calanderTvParent.setCardBackgroundColor(context.getResources().getColor(R.color.pt_pink_predition));
                                    holder.tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                                    isAvailable = true;
                                }
                            }
                        } else {
                            // Tapping records the day as the start on the CalanderView, switches
                            // the title to the end-date prompt, and rebinds all cells so the
                            // firstSelectedDate rules below take over.
                            holder.calanderTvParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (calanderView.titleTv != null) {
                                        calanderView.titleTv.setText(Html.fromHtml(context.getResources().getString(R.string.periodenddate)));
                                    }
                                    calanderView.firstSelectedDate = calanderEntity.getCurrentDate();
                                    calanderView.setSelectedDate(calanderEntity.getCurrentDate());
                                    notifyDataSetChanged();
                                }
                            });
                        }
                        // The logged-period scan runs only before a start is picked; afterwards
                        // the firstSelectedDate block decides which days are enabled.
                        if (periodTrackEntities != null && calanderView.firstSelectedDate == null) {
                            for (PeriodTrackEntity periodTrackEntity : periodTrackEntities) {
                                // Tried first for each entry: in AddStartEndCalanderActivity, a
                                // day earlier than that entry's start is disabled and the scan
                                // stops before the other branches are checked.
                                if (calanderView.activity != null && ((calanderView.activity instanceof AddStartEndCalanderActivity) && Utils.getDayInMillis(calanderEntity.getCurrentDate()) < Utils.getDayInMillis(periodTrackEntity.getStartDate()))) {
                                    handleDisableStyle(holder);
                                    break;
                                } else if (Utils.getDayInMillis(calanderEntity.getCurrentDate()) == Utils.getDayInMillis(periodTrackEntity.getStartDate())) {
                                    if (displayContentType == 1) {
                                        holder.tv.setBackground(context.getResources().getDrawable(R.drawable.ic_pt_red));
                                    } else if (displayContentType == 2) {
                                        handleDisableStyle(holder);
                                    }
                                    break;
                                } else if (Utils.getDayInMillis(calanderEntity.getCurrentDate()) > Utils.getDayInMillis(periodTrackEntity.getStartDate()) && Utils.getDayInMillis(calanderEntity.getCurrentDate()) <= Utils.getDayInMillis(periodTrackEntity.getEndDate())) {
                                    if (displayContentType == 1) {
                                        holder.tv.setBackground(context.getResources().getDrawable(R.drawable.ic_pt_light_pink));
                                    } else if (displayContentType == 2) {
                                        if (calanderView.activity != null && (calanderView.activity instanceof AddStartEndCalanderActivity)) {
                                            if (periodTrackEntity.isEnd_date_user_confirmation()) {
                                                handleDisableStyle(holder);
                                            }
                                            break;
                                        }
                                        handleDisableStyle(holder);
                                    }
                                    break;
                                } else if (displayContentType == 1 && periodTrackEntity.isEnd_date_user_confirmation() && Utils.getDifferenceBetweenDates(calanderEntity.getCurrentDate(), periodTrackEntity.getEndDate()) == 1 && Utils.getDayInMillis(calanderEntity.getCurrentDate()) > Utils.getDayInMillis(periodTrackEntity.getEndDate())) {
                                    holder.tv.setBackground(context.getResources().getDrawable(R.drawable.ic_pt_white));
                                    break;
                                }
                            }
                            // In mode 2, days after today are disabled whatever the scan decided.
                            if (displayContentType == 2 && Utils.getDayInMillis(new Date()) < Utils.getDayInMillis(calanderEntity.getCurrentDate())) {
                                handleDisableStyle(holder);
                            }
                        }
                        // Highlight today's date
                        if (Utils.getDayInMillis(new Date()) == Utils.getDayInMillis(calanderEntity.getCurrentDate())) {
                            Typeface currentMonthTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
                            holder.tv.setTypeface(currentMonthTypeface);
                            holder.tv.setPaintFlags(holder.tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else {
                            // Clears the underline flag explicitly, because a recycled view may
                            // still carry it from showing today.
                            Typeface currentMonthTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                            holder.tv.setTypeface(currentMonthTypeface);
                            holder.tv.setPaintFlags(holder.tv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                        }

                        // Once a start is picked, days before it or after today are disabled, and
                        // the rest are enabled and submit on tap. Example: start on day 10 and
                        // today on day 20 gives tappable days 10–20, including the start itself,
                        // so a one-day period can be sent.
                        if (calanderView.firstSelectedDate != null && (Utils.getDayInMillis(calanderEntity.getCurrentDate()) < Utils.getDayInMillis(calanderView.firstSelectedDate) || Utils.getDayInMillis(calanderEntity.getCurrentDate()) > Utils.getDayInMillis(new Date()))) {
                            handleDisableStyle(holder);
                        } else if (calanderView.firstSelectedDate != null) {
                            handleEnableStyle(holder);
                            holder.calanderTvParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateData(calanderView.firstSelectedDate, calanderEntity.getCurrentDate());
                                }
                            });
                        }
                    }

                    //Only show previous Date
                    if (calanderView.isDisableFetureDates) {
                        // Only days strictly before today are enabled; today falls to the else
                        // branch and is disabled. This block runs last, so it overrides the period
                        // styling, and it applies even when mainPeriodTrackEntity is null.
                        if (Utils.getDayInMillis(new Date()) > Utils.getDayInMillis(calanderEntity.getCurrentDate())) {
                            handleEnableStyle(holder);
                            holder.calanderTvParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Hands the tapped date to the CalanderView's listener instead
                                    // of posting anything here.
                                    calanderView.clickListener.onClick(calanderEntity.getCurrentDate());
                                }
                            });
                        } else {
                            handleDisableStyle(holder);
                        }
                    }
                } else {
                    // Out-of-month days hide their card; the text below is still set on the hidden
                    // view.
                    holder.calanderTvParent.setVisibility(View.GONE);
                }
                holder.tv.setText(cellsData.get(position).getText());
                holder.headerParent.setVisibility(View.GONE);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

        }
    }

    @NonNull
    @Override
    public CalanderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same layout holds both the header card and the day card; binding shows one and hides
        // the other.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calander_view, parent, false));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CalanderAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The request belongs to the adapter rather than to a holder, so any detaching cell
        // cancels the pending update.
        if (poPxoJsonObjectRequest != null) {
            poPxoJsonObjectRequest.cancel();
        }
    }

    private void updateData(Date startDate, Date endDate) {
        // The progress dialog stays up until the success or error listener dismisses it.
        final Dialog dialog = LoginProgressDialog.show(context);
        dialog.show();

        String url = "https://api.sample-app.example/api/v13/periods?auth_token=" + AuthenticationManager.getAuthenticationToken(context);
        JSONObject mainJSONObject = new JSONObject();
        JSONObject JSONObject = new JSONObject();
        try {
            // US locale keeps the digits ASCII whatever the device locale; both dates go out as
            // yyyy-MM-dd.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String formattedStartDate = simpleDateFormat.format(startDate);
            String formattedEndDate = simpleDateFormat.format(endDate);
            JSONObject.put("start_date", formattedStartDate);
            JSONObject.put("end_date", formattedEndDate);
            // Both flags are sent as true, since the user picked both dates by hand.
            JSONObject.put("start_date_user_confirmation", true);
            JSONObject.put("end_date_user_confirmation", true);
            mainJSONObject.put("period", JSONObject);
            mainJSONObject.put("auth_token", AuthenticationManager.getAuthenticationToken(context));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        poPxoJsonObjectRequest = new POPxoJsonObjectRequest(context, Request.Method.POST, url, mainJSONObject, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);

                try {
                    dialog.dismiss();
                    // A success of 0 shows the server message and finishes; 1 finishes and
                    // updates; any other value only dismisses the dialog. A missing key makes
                    // getInt throw, which is caught below.
                    final int status = response.getInt("success");
                    if (status == 0 && context != null) {
                        POPxoToast.makeText(context, response.getString("message") + "", Toast.LENGTH_SHORT).show();
                        calanderView.finish();
                    } else if (status == 1 && context != null) {
                        calanderView.finishAndUpdate();
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On error only the dialog is dismissed; the CalanderView stays open and keeps its
                // firstSelectedDate.
                dialog.dismiss();
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(poPxoJsonObjectRequest);
    }

    /**
     * Holds both the weekday header views and the day views from one inflated layout, since each
     * position uses the same layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TypefacedTextView headerTv;
        private final CardView headerParent;
        private final CardView calanderTvParent;
        private final TypefacedTextView tv;

        public ViewHolder(View convertView) {
            super(convertView);
            headerTv = (TypefacedTextView) convertView.findViewById(R.id.calander_header_tv);
            headerParent = (CardView) convertView.findViewById(R.id.calander_header_parent);
            calanderTvParent = (CardView) convertView.findViewById(R.id.calander_tv_parent);
            tv = (TypefacedTextView) convertView.findViewById(R.id.calander_tv);
        }
    }
}
