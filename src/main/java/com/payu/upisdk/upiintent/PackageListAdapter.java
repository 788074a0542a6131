/*
 * Binds a list of AppInfo rows into a RecyclerView inside the UPI app chooser dialog. Tapping a
 * row dismisses that dialog and passes the row's package name to the hosting context, which must
 * implement UpiActivityListener because the constructor casts it. Each row is inflated from one
 * layout, whose root must be a LinearLayout holding an image view and a text view.
 */
package com.payu.upisdk.upiintent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.R;
import com.payu.upisdk.UpiAppChooserDialog;
import com.payu.upisdk.listeners.UpiActivityListener;

import java.util.List;

public final class PackageListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AppInfo> apps;
    private UpiActivityListener listener;
    private UpiAppChooserDialog dialog;

    public PackageListAdapter(List<AppInfo> appList, Context context, UpiAppChooserDialog dialog) {
        this.apps = appList;
        this.context = context;
        // Throws ClassCastException right away if the context does not implement
        // UpiActivityListener, so an adapter can only be built from such an activity.
        listener = (UpiActivityListener) context;
        this.dialog = dialog;
    }

    public final int getItemCount() {
        return apps.size();
    }

    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int bindPosition) {
        PackageViewHolder holder = (PackageViewHolder) viewHolder;
        // The row is looked up by the holder's current adapter position rather than the
        // bindPosition argument.
        int position = holder.getAdapterPosition();
        // Kept final so the click listener created below captures this row's app, not whatever the
        // holder shows later.
        final AppInfo info = apps.get(position);
        holder.label.setText(info.appName);
        holder.icon.setImageDrawable(info.appIcon);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is closed first, and only then does the listener receive the chosen
                // package name.
                dialog.dismiss();
                listener.onAppSelected(info.packageName);
            }
        });
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cb_layout_package_list, parent, false);
        return new PackageViewHolder(v);
    }

    public final class PackageViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public LinearLayout root;

        public PackageViewHolder(View v) {
            super(v);
            // The cast assumes the inflated layout's root view is a LinearLayout; any other root
            // type throws here.
            root = (LinearLayout) v;
            icon = v.findViewById(R.id.image);
            label = v.findViewById(R.id.text);
        }
    }
}
