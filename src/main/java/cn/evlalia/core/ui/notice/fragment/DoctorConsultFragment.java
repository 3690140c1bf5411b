/*
 * Shows a paged list of doctors for one organization and department, taken from the fragment
 * arguments, and opens a consultation page for the doctor tapped. onCreateView binds the views,
 * reads the arguments and builds the adapter, wires the item click, then requests the first page.
 * The load-more listener and the reload button both call loadDoctors again. loadDoctors and its
 * callback share pageIndex, hasMore and the doctors list, which the adapter displays, and
 * showState switches between the list and the empty or error page. In onDestroyView the views are
 * unbound and pending requests are cancelled.
 */
package cn.evlalia.core.ui.notice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.success.DoctorConsultListBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.notice.adapter.DoctorInfoAdapter;
import cn.evlalia.core.ui.setting.activity.MedicDoctorTeamActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class DoctorConsultFragment extends BaseCleanFragment {
    @BindView(R.id.lv_pressure_history)
    PullToLoadListView mLvDoctors;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;
    private Context context;
    private View rootView;
    private Unbinder unbinder;
    /**
     * Passed unchanged to the consultation page as ADVICE_ID.
     */
    private String adviceId;
    private String organizationId;//机构ID
    private String departmentId;//科室
    private String departmentName;//科室名称
    private String organizationName;//机构名称
    /**
     * Page number sent as pageAt, starting at 1. It advances only after a full page of 15 arrives.
     */
    private int pageIndex = 1;
    /**
     * Set false by a short or empty page; the load-more listener then shows a toast instead of
     * sending a request.
     */
    private boolean hasMore = true;
    private DoctorInfoAdapter adapter;
    /**
     * Handed to the adapter when it is built. The callback clears or extends this list and then
     * notifies the adapter.
     */
    private List<DoctorInfoBean> doctors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_doctor_consult, container, false);
        // Binding must come before loadArguments and bindListeners, which use mLvDoctors. The
        // Unbinder is kept so onDestroyView can release it.
        unbinder = ButterKnife.bind(this, rootView);

        // Must run before the first request, because it fills organizationId and departmentId, and
        // before any click, because it creates the adapter the click handler reads.
        loadArguments();
        bindListeners();
        AutoLayoutHelper.autoSize(rootView);
        // The first load is not a load-more, so a result replaces the list and an empty result
        // shows the empty page.
        loadDoctors(false);

        return rootView;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Without arguments the ids stay null and no adapter or load-more listener is set.
        if (bundle == null) {
            return;
        }
        organizationId = bundle.getString("ORGANIZATION_ID");
        departmentId = bundle.getString("DEPARTMENT_ID");
        organizationName = bundle.getString("ORGANIZATION_NAME");
        departmentName = bundle.getString("DEPARTMENT_NAME");
        adviceId = bundle.getString("ADVICE_ID");
        // The adapter also gets the department and organization names, along with the list it
        // shows.
        adapter = new DoctorInfoAdapter(context, doctors, departmentName, organizationName);
        mLvDoctors.setAdapter(adapter);
        mLvDoctors.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a response has shown there are no more pages, the footer is closed at once
                // with a toast and no request is sent.
                if (hasMore)
                    loadDoctors(true);
                else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    mLvDoctors.onLoadComplete();
                }
            }
        });
    }

    private void bindListeners() {
        mLvDoctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                DoctorInfoBean doctorInfoBean = adapter.getDoctor(position);

                // The consultation page gets its URL, title, advice id, the tapped doctor's id and
                // name, and the organization id, and is launched through startWithAccessToken.
                Intent intent = new Intent(context, MedicDoctorTeamActivity.class);
                intent.putExtra("url", ApiUrls.DOCTOR_CONSULT_PAGE);
                intent.putExtra("title", getString(R.string.user_consulate_doctor));
                intent.putExtra("ADVICE_ID", adviceId);
                intent.putExtra("DOCTOR_ID", doctorInfoBean.getId());
                intent.putExtra("DOCTOR_NAME", doctorInfoBean.getName());
                intent.putExtra("DOCTOR_ORGANIZATION_ID", organizationId);
                MedicDoctorTeamActivity.startWithAccessToken(context, intent);
            }
        });
    }

    /**
     * Requests page pageIndex, 15 doctors per page, for the current organization and department.
     * isLoadMore decides whether results are appended and the footer spinner closed, or the list
     * is replaced and the empty or error page is driven.
     */
    private void loadDoctors(boolean isLoadMore) {
        OkHttpManager.get().url(ApiUrls.DOCTOR_CONSULT_LIST)
                .addParams("organizationId", organizationId)
                .addParams("departmentId", departmentId)
                .addParams("pageAt", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(15))
                .build()
                .execute(new CommonStringCallBack(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            DoctorConsultListBean bean = new JsonParser<DoctorConsultListBean>().parse(response, DoctorConsultListBean.class);
                            // A null bean, null data or an empty doctor list all count as no
                            // results.
                            if (bean != null && bean.data != null && !bean.data.getDoctors().isEmpty()) {
                                List<DoctorInfoBean> item = bean.data.getDoctors();
                                // A fresh load drops the existing rows before adding the new ones.
                                // A load-more keeps them and closes the footer spinner.
                                if (isLoadMore) {
                                    mLvDoctors.onLoadComplete();
                                } else {
                                    doctors.clear();
                                }
                                doctors.addAll(item);
                                adapter.notifyDataSetChanged();
                                // A page of exactly 15 means more may follow, so pageIndex moves,
                                // for example from 1 to 2. A page of 9 ends paging without
                                // advancing.
                                if (item.size() < 15) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                    pageIndex++;
                                }
                                // Any non-empty result shows the list and hides the tip layout.
                                showState(0);
                            } else {
                                // An empty answer ends paging. On a load-more the list stays with
                                // a toast; on a fresh load the empty page replaces it.
                                hasMore = false;
                                if (isLoadMore) {
                                    ToastUtils2.show(mContext, R.string.no_more_data);
                                    mLvDoctors.onLoadComplete();
                                } else {
                                    showState(1);
                                }
                            }
                        } catch (Exception e) {
                            // Covers parse failures and anything thrown while updating the list. A
                            // fresh load shows the error page, a load-more closes the spinner, and
                            // a server-error toast follows either way.
                            e.printStackTrace();
                            if (!isLoadMore)
                                showState(2);
                            else mLvDoctors.onLoadComplete();
                            ToastUtils2.show(mContext, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String e) {
                        // The base handler runs first, then the same fresh-versus-load-more split
                        // as the catch branch, but without the toast.
                        super.onError(statusCode, e);
                        if (!isLoadMore)
                            showState(2);
                        else mLvDoctors.onLoadComplete();
                    }

                    @Override
                    public void onAfter(int id) {
                        // On a load-more the footer is closed again here, whichever branch ran
                        // before.
                        super.onAfter(id);
                        if (isLoadMore)
                            mLvDoctors.onLoadComplete();
                    }
                });
    }

    /**
     * Reloading from the empty or error page sends a fresh request, not a load-more.
     */
    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        loadDoctors(false);
    }

    /**
     * 0: show the list, 1: show the empty page, 2: show the error page.
     */
    private void showState(int state) {
        // State 0 hides the tip layout. States 1 and 2 hide the list and show the tip layout with
        // content 1002 or 1001. Any other value changes nothing. Each setVisibility is paired with
        // a matching VdsAgent call.
        switch (state) {
            case 0:
                mLvDoctors.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) mLvDoctors, View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) mLlEmptyDataPage, View.GONE);
                break;
            case 1:
                mLvDoctors.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) mLvDoctors, View.GONE);
                // no-data content
                mLlEmptyDataPage.setLayoutContent(1002);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) mLlEmptyDataPage, View.VISIBLE);
                break;
            case 2:
                mLvDoctors.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) mLvDoctors, View.GONE);
                // request-error content
                mLlEmptyDataPage.setLayoutContent(1001);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) mLlEmptyDataPage, View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings taken in onCreateView, then calls OkHttpManager.cancelAll for
        // requests still in flight.
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }
}
