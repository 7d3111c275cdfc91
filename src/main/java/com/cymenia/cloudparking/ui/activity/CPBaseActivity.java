/*
 * Base of the parking screens, which implement much of their view interfaces through these shared
 * methods. showMsg turns a string resource or text into a short toast, and showLoading and
 * hideLoading toggle the cp_loading view. show, onClick and open are package helpers for setting
 * visibility, setting a click and starting a screen. RowAdapter keeps its own copy of the items,
 * replaced whole by setItems. Each row comes from cp_row with one text and two buttons; both
 * buttons are hidden before the subclass's bind runs, so bind only has to reveal what it uses.
 */
package com.cymenia.cloudparking.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cymenia.cloudparking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the parking screens share: messages, the loading mark, opening the next screen and a list
 * row of one text and up to two buttons.
 */
public abstract class CPBaseActivity extends Activity
{
    public void showMsg(int resId)
    {
        showMsg(getString(resId));
    }

    public void showMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading()
    {
        show(R.id.cp_loading, true);
    }

    public void hideLoading()
    {
        show(R.id.cp_loading, false);
    }

    public String getStrById(int resId)
    {
        return getString(resId);
    }

    /**
     * Does nothing when the layout has no view with this id, so a screen without a loading mark or
     * a more button can still call showLoading or stopLoadMore.
     */
    void show(int id, boolean visible)
    {
        View view = findViewById(id);
        if (view != null)
        {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The id must be in the current layout: unlike show there is no null check, so a missing view
     * makes this call throw.
     */
    void onClick(int id, View.OnClickListener listener)
    {
        findViewById(id).setOnClickListener(listener);
    }

    void open(Class<?> cls)
    {
        startActivity(new Intent(this, cls));
    }

    /** A list of items shown with the cp_row layout. */
    abstract static class RowAdapter<T> extends BaseAdapter
    {
        final List<T> items = new ArrayList<>();

        /**
         * Copies the references into items rather than keeping the caller's list, so later changes
         * to that list only reach the adapter through another setItems; null leaves the list
         * empty.
         */
        void setItems(List<T> list)
        {
            items.clear();
            if (list != null)
            {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public T getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position serves as the id, so an id names a different item after setItems
            // changes the order.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent)
        {
            // A recycled row is reused as it is. The buttons are hidden again below because the
            // row may still carry the visibility and listener that bind gave another item.
            if (row == null)
            {
                row = View.inflate(parent.getContext(), R.layout.cp_row, null);
            }
            Button b1 = (Button) row.findViewById(R.id.cp_row_btn1);
            Button b2 = (Button) row.findViewById(R.id.cp_row_btn2);
            b1.setVisibility(View.GONE);
            b2.setVisibility(View.GONE);
            bind((TextView) row.findViewById(R.id.cp_row_text), b1, b2, getItem(position));
            return row;
        }

        /** Sets the row's text; a button that is made visible gets its word and its action. */
        abstract void bind(TextView text, Button b1, Button b2, T item);
    }
}
