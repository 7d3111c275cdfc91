package com.cymenia.cloudparking.base;

/**
 * Base of the presenters: holds the view while it is attached; getView() is null after detach.
 */
public class MvpBasePresenter<V>
{
    private V mView;

    public void attachView(V view)
    {
        mView = view;
    }

    public void detachView()
    {
        mView = null;
    }

    public V getView()
    {
        return mView;
    }
}
