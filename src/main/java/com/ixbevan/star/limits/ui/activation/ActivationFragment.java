/*
 * Shows the user's registered devices, fetched through ApiRequests.fetchDevices, as one unpaged
 * list inside a NestedScrollView, newest first, with a count label above it. A click on a row
 * copies its code to the clipboard, while two specific child views open confirmation dialogs. One
 * dialog sends the device id through submitOrder and then refreshes the stored key via
 * checkActivation. The other runs syncLicense on a BackgroundTask whose result reaches the shared
 * checkCallback. Each of these two actions calls showProgress first and hideProgress when its
 * callback finishes, and every successful change reloads the list through loadFirstPage and
 * loadList.
 */
package com.ixbevan.star.limits.ui.activation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.prefs.PreferenceHelper;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.lorrivex.sunflower.view.common.DefaultLoadMoreView;
import com.lorrivex.sunflower.view.common.LayoutManagerFactory;
import com.lorrivex.sunflower.view.listener.LinearScrollListener;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model2.ApiResponse;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.ui.base.PagedListFragment;
import com.ixbevan.star.limits.ui.base.TaskCallback;
import com.ixbevan.star.limits.ui.base.BaseFragment;
import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.network.client.ApiError;
import com.ixbevan.star.limits.network.client.ResultCallback;
import com.ixbevan.star.limits.model.DeviceIdRequest;
import com.ixbevan.star.limits.model.DeviceInfo;
import com.ixbevan.star.limits.model.DeviceInfoList;
import com.ixbevan.star.limits.model.KeyResponse;
import com.ixbevan.star.limits.util.DialogUtils;

import java.util.Collections;
import java.util.Comparator;

public class ActivationFragment extends PagedListFragment<ActivationItem> implements PageBinding<ActivationItem> {


    /**
     * Outer scroller that actually moves the content; isAtTop in the scroll listener asks it, not
     * the RecyclerView, whether the page is at its top.
     */
    private NestedScrollView scrollView;
    private TextView countView;
    /**
     * Shared by every checkDeviceInfo call: process runs inside the BackgroundTask and onResult
     * receives what it returns.
     */
    private TaskCallback<DeviceInfo, KeyResponse> checkCallback = new TaskCallback<DeviceInfo, KeyResponse>() {
        @Override
        public KeyResponse process(DeviceInfo... deviceInfos) {
            // Only the first argument is used; checkDeviceInfo always executes the task with
            // exactly one DeviceInfo.
            return ApiRequests.syncLicense(deviceInfos[0]);
        }

        @Override
        public void onResult(KeyResponse result) {
            // A null or failed result leaves session, stored key and list untouched, but
            // hideProgress below still runs either way.
            if (result != null && result.isSuccess()) {
                // The session id, check timestamp and auth key are all stored before the list is
                // reloaded, so the refreshed rows are requested with the new key already saved.
                AndroidApp.setSessionId(UserInfo.getEmail());
                PreferenceHelper.put("sp_active_check_time_key", System.currentTimeMillis());
                UserInfo.setAuthKey(result.keyData);
                ToastHelper.showToast(getContext(), "VIP 已激活～");
                loadFirstPage();
            }
            hideProgress();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setUserVisibleHint(true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.az, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(R.id.b4);
        countView = view.findViewById(R.id.ii);
        recyclerView = view.findViewById(R.id.g4);
        recyclerView.setLayoutManager(LayoutManagerFactory.createDefault().createLayoutManager(getActivity()));
        // The list sits inside the NestedScrollView, so its own nested scrolling is turned off and
        // the outer view scrolls it as one page.
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.setRecyclerViewListener(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        this.adapter = new BaseRvAdapter<ActivationItem>() {
        };
        recyclerView.setEmptyView(getContentView());
        // Load-more stays off throughout, which matches shouldEnableLoadMore returning false and
        // the empty requestPage and onLoadMore.
        recyclerView.disableLoadMore();

        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreFooter(new DefaultLoadMoreView(getActivity()));
        adapter.setPageListener(this);

        recyclerView.setLinearLayoutOnScrollListener(new LinearScrollListener(((LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager())) {
            @Override
            public boolean isAtTop() {
                // canScrollVertically(-1) is false when the scroller cannot move further up, which
                // means it is showing its top.
                return scrollView.canScrollVertically(-1) == false;
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
            }
        });

    }


    @Override
    public boolean shouldEnableLoadMore() {
        return false;
    }

    @Override
    public void loadFirstPage() {
        // The whole device list comes from one request, so the first page is the entire list and
        // requestPage does nothing.
        loadList();
    }

    @Override
    public void requestPage(int page) {

    }

    @Override
    public void onItemClick(View view, final ActivationItem item) {
        // The default branch is written first, but Java matches the bg and be cases wherever they
        // appear. The break after the clipboard copy keeps it from falling through into the bg
        // dialog.
        switch (view.getId()) {
            default:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // With no clipboard service the click does nothing: no copy is made and no toast
                // appears.
                if (clipboard == null) {
                    return;
                }
                ClipData clip = ClipData.newPlainText("c_code", item.entry.appCodeText);
                clipboard.setPrimaryClip(clip);
                ToastHelper.showToast(R.string.cb);
                break;
            case R.id.bg:
                // Only this dialog goes through DialogUtils.prepareDialog first; the be dialog
                // below is built without it.
                DialogUtils.prepareDialog(getContext());
                new AlertDialog.Builder(getContext())
                        .setMessage("确保激活码已经保存好，然后点击确定反激活，需要反激活吗？")
                        .setPositiveButton(R.string.c2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The dialog is dismissed before the request starts, so the
                                // progress indicator from showProgress is not left sitting behind
                                // an open dialog.
                                activate(item);
                            }
                        })
                        .setNegativeButton(R.string.bw, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

                break;
            case R.id.be:
                new AlertDialog.Builder(getContext())
                        .setMessage("使用绑定邮箱的方式激活，以后登录时自动完成激活，确定重新激活？")
                        .setPositiveButton(R.string.bs, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Passes the row's DeviceInfo, which reaches checkCallback.process
                                // as deviceInfos[0].
                                checkDeviceInfo(item.entry);
                            }
                        })
                        .setNegativeButton(R.string.bw, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

                break;
        }
        
    }

    private void activate(final ActivationItem item) {
        // Paired with hideProgress in onComplete, so the indicator goes away on success and on
        // error alike.
        showProgress();
        ApiRequests.submitOrder(new DeviceIdRequest(item.entry.userDeviceId), new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (result != null && result.isSuccess()) {
                    ToastHelper.showToast("反激活成功...");

                    // The stored key is refreshed asynchronously through checkActivation, and the
                    // list is reloaded at the same time. onComplete below also reloads, so the
                    // list refreshes even when the request fails.
                    checkActivation();
                    loadFirstPage();
                }
            }

            @Override
            public void onComplete() {
                hideProgress();
                loadFirstPage();
            }

            @Override
            public void onError(ApiError apiError) {
                // Errors without a message are dropped silently here, unlike loadList, which falls
                // back to a generic string.
                if (apiError != null && !TextUtils.isEmpty(apiError.errorMessage)) {
                    ToastHelper.showToast(apiError.errorMessage);
                }
            }
        });
    }

    private void loadList() {
        ApiRequests.fetchDevices(new ResultCallback<DeviceInfoList>() {
            @Override
            public void onSuccess(DeviceInfoList result) {
                // The response can arrive after the fragment has left its activity; returning
                // early keeps it from touching the adapter or views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The adapter is cleared before the data check, so a null or empty result leaves
                // an empty list and the empty view set in onViewCreated.
                adapter.clearItems();

                if (result != null && result.hasData()) {
                    // Newest first
                    Collections.sort(result.data, new Comparator<DeviceInfo>() {
                        public int compare(DeviceInfo first, DeviceInfo second) {
                            // Arguments are reversed for descending order. If A was created before
                            // B, compare(A, B) returns B.compareTo(A), which is greater than zero,
                            // so B is placed first.
                            return second.createdAt.compareTo(first.createdAt);
                        }
                    });
                    for (DeviceInfo item : result.data) {
                        adapter.addItem(new ActivationItem(item));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                onLoadFinished();
                // Shows the number of items the adapter holds at completion. After three devices
                // are loaded it is formatted with 3, and after an empty result with 0.
                countView.setText(getString(R.string.g5, adapter.getDataCount()));
            }

            @Override
            public void onError(ApiError apiError) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (apiError != null && !TextUtils.isEmpty(apiError.errorMessage)) {
                    ToastHelper.showToast(apiError.errorMessage);
                } else {
                    // Generic error text, used when the error or its message is missing.
                    ToastHelper.showToast(R.string.ct);
                }
            }
        });
    }

    /**
     * Queries the current key state after the device request. Success stores a fresh key and check
     * time, and a deactivated answer clears the user's activation and saves it. Any other result,
     * and any error, changes nothing.
     */
    private void checkActivation() {
        ApiRequests.fetchAppInfo(new ResultCallback<KeyResponse>() {
            @Override
            public void onSuccess(KeyResponse result) {
                if (result != null && result.isSuccess()) {
                    PreferenceHelper.put("sp_active_check_time_key", System.currentTimeMillis());
                    UserInfo.setAuthKey(result.keyData);
                } else if (result != null && result.isDeactivated()) {
                    UserInfo.getInstance().setActivate(false);
                    UserInfo.saveCurrentUser();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
    }

    private void checkDeviceInfo(DeviceInfo info) {
        // Called before the task starts, and checkCallback calls hideProgress once the result
        // arrives.
        showProgress();
        // The task is given the activity and the shared checkCallback; execute hands info over as
        // the task's only argument.
        BaseFragment.BackgroundTask<DeviceInfo, KeyResponse> task = new BaseFragment.BackgroundTask<>(getActivity(), checkCallback);
        task.execute(info);
    }
}
