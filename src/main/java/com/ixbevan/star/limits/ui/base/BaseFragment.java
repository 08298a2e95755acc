/*
 * Base for the app's fragments. It creates fragments reflectively with arguments and shows
 * progress through a hosting BaseActivity. When the view goes away, it cancels network requests
 * registered under a per-fragment tag. It also offers an AsyncTask wrapper that drops results
 * after its activity ends.
 */
package com.ixbevan.star.limits.ui.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.network.client.RequestCallRegistry;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment
{

    private View rootView;

    /**
     * Needs a public no-argument constructor; if reflection fails, the error is printed and null
     * is returned, so callers must check the result.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> target, Bundle args)
    {
        T fragment = null;
        try
        {
            fragment = target.newInstance();
            fragment.setArguments(args);
        }
        catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return fragment;
    }

    protected void hideProgress()
    {
        // Does nothing when the host is another activity type or the fragment is not added.
        if (getActivity() instanceof BaseActivity && isAdded())
        {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.hideLoading();
        }
    }

    protected void showProgress()
    {
        if (getActivity() instanceof BaseActivity && isAdded())
        {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showLoadingIfAlive();
        }
    }

    @Override
    public void onDestroyView()
    {
        // The tag is the package name, a dot, the class's simple name and getExtraTag(); for
        // package com.a, class ListFragment and an empty extra tag, it is com.a.ListFragment.
        super.onDestroyView();
        // Cancels the pending requests tagged with this fragment
        RequestCallRegistry.cancel(getActivity().getPackageName() + '.' + getClass().getSimpleName() + getExtraTag());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View getContentView()
    {
        // Inflated once without a parent, then the same view is returned on later calls.
        if (rootView == null)
        {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bu, null, false);
        }
        return rootView;
    }

    /**
     * Override to give instances of the same class distinct request tags.
     */
    public String getExtraTag()
    {
        return "";
    }

    /**
     * Runs process on a worker thread and onResult on the main thread. The activity is held weakly
     * so the task does not keep it alive, and onResult is skipped once the activity is collected
     * or finishing.
     */
    public static class BackgroundTask<P, T> extends AsyncTask<P, Void, T>
    {

        private WeakReference<Activity> activityRef;
        private TaskCallback<P, T> callback;

        public BackgroundTask(Activity activity, TaskCallback<P, T> callback)
        {
            this.activityRef = new WeakReference<Activity>(activity);
            this.callback = callback;
        }

        @Override
        protected T doInBackground(P... params)
        {
            return callback.process(params);
        }

        @Override
        protected void onPostExecute(T result)
        {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing())
            {
                callback.onResult(result);
            }
        }
    }
}
