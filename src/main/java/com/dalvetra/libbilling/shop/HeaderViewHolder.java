/*
 * Holds the title view of a section header; the adapter chooses its text by position.
 */
package com.dalvetra.libbilling.shop;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.libbilling.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    TextView header_title;

    HeaderViewHolder(View view) {
        super(view);

        header_title = view.findViewById(R.id.header);
    }
}
