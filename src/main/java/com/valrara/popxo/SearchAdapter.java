/*
 * Shows a list of strings as search suggestion rows, reading size and items straight from the list
 * passed in rather than from ArrayAdapter's own storage, and inflating a new row view on every
 * getView call.
 */
package com.valrara.popxo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<String> {
    private final LayoutInflater inflater;
    private final ArrayList<String> data;

    public SearchAdapter(Context context, ArrayList<String> objects) {
        // The -1 resource id is never used because getView inflates its own row layout.
        super(context, -1);
        data = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View mView = inflater.inflate(R.layout.row_suggestionlist_search, null, false);
        TextView mTextView = mView.findViewById(R.id.row_search_tv);
        // Concatenating with "" makes a null entry show as the text "null" instead of failing.
        mTextView.setText("" + data.get(position));
        return mView;
    }

}
