package com.valrara.popxo.customviews;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of choices shown by their labels. Each row's tag holds its code (for example a language
 * code), and a tap on a row goes to the click listener, which reads the code from the tag.
 */
public class ListPopupWindowAdapter extends RecyclerView.Adapter<ListPopupWindowAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<String> codes;
    private final HashMap<String, String> labels;
    private final View.OnClickListener onClickListener;

    public ListPopupWindowAdapter(Activity activity, ArrayList<String> codes, HashMap<String, String> labels,
                                  View.OnClickListener onClickListener) {
        this.activity = activity;
        this.codes = codes;
        this.labels = labels;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String code = codes.get(position);
        String label = labels.get(code);
        holder.textView.setText(label != null ? label : code);
        holder.itemView.setTag(code);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.list_popup_window_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TypefacedTextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TypefacedTextView) itemView.findViewById(R.id.list_popup_window_row_text);
        }
    }
}
