/*
 * Car list screen driven by CPCarListActivityPresenter. Each row shows the plate and lock state
 * and offers a lock toggle and delete. Tapping a row opens CPCarEditActivity with that car; the
 * action button opens it blank. The list is requested again in every onResume, so returning from
 * the edit screen shows the change without reading a result.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCar;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarView;
import com.cymenia.cloudparking.mvp.presenter.CPCarListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarListInterface;

import java.util.List;

/** My cars: each can be locked or unlocked, deleted, or opened to edit its plate; add opens a blank one. */
public class CPCarListActivity extends CPBaseActivity implements CPCarListInterface
{
    private CPCarListActivityPresenter mPresenter;
    private final RowAdapter<HouseCarView> mAdapter = new RowAdapter<HouseCarView>()
    {
        @Override
        void bind(TextView text, Button b1, Button b2, final HouseCarView car)
        {
            // Only IsLock 1 counts as locked; any other value shows as unlocked and offers to
            // lock.
            final boolean locked = car.getIsLock() == 1;
            text.setText(car.getCarNo() + " · " + getString(locked ? R.string.cp_locked : R.string.cp_unlocked));
            b1.setVisibility(Button.VISIBLE);
            b1.setText(locked ? R.string.cp_unlock : R.string.cp_lock);
            // Passes the opposite of the state shown, so the button asks for the change its label
            // names.
            b1.setOnClickListener(v -> mPresenter.updateCarLock(car.getID(), !locked));
            b2.setVisibility(Button.VISIBLE);
            b2.setText(R.string.cp_delete);
            b2.setOnClickListener(v -> mPresenter.delCar(car.getID()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_list);
        ((TextView) findViewById(R.id.cp_title)).setText(R.string.cp_cars);
        ListView list = (ListView) findViewById(R.id.cp_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> {
            HouseCarView item = mAdapter.getItem(position);
            // The edit screen reads this HouseCar from EXTRA_CAR: it is built from the row's house
            // id and plate, and its id is set afterwards. A non-null car there means edit rather
            // than add.
            HouseCar car = new HouseCar(item.getHouseID(), item.getCarNo());
            car.setID(item.getID());
            startActivity(new Intent(this, CPCarEditActivity.class).putExtra(CPCarEditActivity.EXTRA_CAR, car));
        });
        show(R.id.cp_action, true);
        ((Button) findViewById(R.id.cp_action)).setText(R.string.cp_add);
        onClick(R.id.cp_action, v -> open(CPCarEditActivity.class));
        // The car list comes whole: there is never more to load.
        show(R.id.cp_more, false);
        mPresenter = new CPCarListActivityPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Done in onResume, not onCreate, so the list reloads after an add or edit. It also runs
        // on the first start, after onCreate has attached the presenter.
        mPresenter.getCarList(true);
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setData(List<HouseCarView> cars)
    {
        mAdapter.setItems(cars);
    }

    /**
     * Left empty because onCreate already hides the more button.
     */
    @Override
    public void stopLoadMore()
    {
    }
}
