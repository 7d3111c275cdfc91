/*
 * Car edit screen. It splits an existing plate across two fields. On save it passes the trimmed
 * texts to CPCarEditActivityPresenter: add when the intent brought no car, edit with that car
 * otherwise. saveSuccessful sets RESULT_OK and closes the screen, so a caller waiting for a result
 * learns the save went through.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCar;
import com.cymenia.cloudparking.mvp.presenter.CPCarEditActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarEditInterface;

/** Adds a car, or edits the plate of EXTRA_CAR: the province character and the rest of the plate. */
public class CPCarEditActivity extends CPBaseActivity implements CPCarEditInterface
{
    public static final String EXTRA_CAR = "car";

    private CPCarEditActivityPresenter mPresenter;
    private HouseCar mCar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_car_edit);
        final EditText province = (EditText) findViewById(R.id.cp_car_province);
        final EditText number = (EditText) findViewById(R.id.cp_car_number);
        mCar = (HouseCar) getIntent().getSerializableExtra(EXTRA_CAR);
        // Only a plate of at least two characters is split: the first character goes to the
        // province field and the rest to the number field, so a seven-character plate gives 1 and
        // 6. A shorter or missing plate leaves both fields empty.
        if (mCar != null && mCar.getCarNo() != null && mCar.getCarNo().length() > 1)
        {
            province.setText(mCar.getCarNo().substring(0, 1));
            number.setText(mCar.getCarNo().substring(1));
        }
        mPresenter = new CPCarEditActivityPresenter();
        mPresenter.attachView(this);
        onClick(R.id.cp_save, v -> {
            String p = province.getText().toString().trim();
            String n = number.getText().toString().trim();
            // Whether mCar is set decides the mode, not what the fields hold. The texts are
            // trimmed here but not otherwise checked.
            if (mCar == null)
            {
                mPresenter.add(p, n);
            } else
            {
                mPresenter.edit(mCar, p, n);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void saveSuccessful()
    {
        // RESULT_OK is set before finish so that it reaches the caller.
        setResult(RESULT_OK);
        finish();
    }
}
