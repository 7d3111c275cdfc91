/*
 * Binds parking lots to a ListView and opens CPBookingListActivity for the tapped lot. The
 * constructor sets the adapter on the list and installs the click listener, so creating a
 * LotAdapter is all a screen has to do. Rows are filled through bind.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

/** Parking lots with their free places; a lot leads to the bookings, to book a place there. */
class LotAdapter extends CPBaseActivity.RowAdapter<ParkingLotView>
{
    LotAdapter(final ListView list)
    {
        list.setAdapter(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id)
            {
                // The intent is built from the list's own context, because the adapter keeps no
                // activity of its own.
                Intent intent = new Intent(list.getContext(), CPBookingListActivity.class);
                // The lot's ID is passed as EXTRA_STAND_ID for the booking list.
                intent.putExtra(CPBookingListActivity.EXTRA_STAND_ID, getItem(position).getID());
                list.getContext().startActivity(intent);
            }
        });
    }

    @Override
    void bind(TextView text, Button b1, Button b2, ParkingLotView lot)
    {
        // cp_lot_free is filled with name, address, free fixed places and free temporary places,
        // in that order.
        text.setText(text.getContext().getString(R.string.cp_lot_free, lot.getName(), lot.getAddress(),
                lot.getNowTotalFixed(), lot.getNowTotalTemp()));
    }
}
