/*
 * Shows one time slot of the medication check-in screen. The group passed to newInstance is read
 * back from the arguments; its plan cells fill a list, and the header shows its time with either a
 * check-in button or a checked-in status. Tapping a cell opens a picture browser for unknown-type
 * medicines, or the manual page otherwise. Tapping the button vibrates and sends the group's
 * records as a PATCH. On success it stores them locally, refreshes the header and posts a
 * ClockTakeEvent carrying the same group.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.model.event.ClockTakeEvent;
import cn.evlalia.core.model.bean.medic.MedicPlanCellBean;
import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.medicine.medic_list.activity.MedicDescriptActivity;
import cn.evlalia.core.ui.medicine.medic_list.activity.PictureBrowseActivity;
import cn.evlalia.core.ui.medicine.medic_reminder.adapter.MedicClockOffContentDisplayAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.PatchRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.converter.ClockDataConverter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 吃药排查数据显示界面
 */
public class MedicClockOffDisplayFragment extends BaseCleanFragment {
    /**
     * Set to the host activity in onCreateView and used afterwards by the click and network
     * callbacks.
     */
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView timeView;
    private ImageView statusIcon;
    private TextView actionView;
    private RelativeLayout actionLayout;
    private LinearLayout statusLayout;


    /**
     * Kept across onCreateView calls: the first call creates and attaches it, and later calls only
     * replace its data.
     */
    private MedicClockOffContentDisplayAdapter contentAdapter;

    /**
     * initViews must run before setupData, since setupData writes into the views that initViews
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_medic_clock_off_display_layout, container, false);
        initViews();
        setupData();
        return rootView;
    }

    /**
     * The only way the group reaches the fragment. setupData reads it back under the same key, so
     * both keys must match, and a fragment built without this method has no arguments to read.
     */
    public static MedicClockOffDisplayFragment newInstance(MedicStatusGroupViewBean model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("MEDIC_STATUS_GROUP_VIEW_BEAN", model);
        MedicClockOffDisplayFragment instance = new MedicClockOffDisplayFragment();
        instance.setArguments(bundle);
        return instance;
    }


    private void initViews() {
        timeView = (TextView) rootView.findViewById(R.id.tv_medic_plan_time);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_medic_plan_content);
        statusIcon = (ImageView) rootView.findViewById(R.id.iv_medic_plan_status);
        actionView = (TextView) rootView.findViewById(R.id.tv_medic_clock_off_action);
        actionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_medic_clock_off_action);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.ll_medic_clock_off_status);
    }

    private void setupData() {
        Bundle bundle = getArguments();
        MedicStatusGroupViewBean model = bundle.getParcelable("MEDIC_STATUS_GROUP_VIEW_BEAN");
        List<MedicPlanCellBean> cellModels = model.getCellModelsArr();
        if (contentAdapter == null) {
            contentAdapter = new MedicClockOffContentDisplayAdapter(cellModels);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(contentAdapter);
        } else {
            contentAdapter.setNewData(cellModels);
        }
        timeView.setText(model.getTakeAtTime());


        // The listener indexes cellModels, the same list handed to the adapter, so position maps
        // onto the cell that was tapped.
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (cellModels.isEmpty()) return;
                MedicPlanCellBean planCellBean = cellModels.get(position);
                // Unknown-type cells open the browser only when at least one image URL exists.
                // Other cells open the manual page at ApiUrls.MEDIC_MANUAL_URL for their medicine
                // id.
                if (planCellBean.isUnknownType()) {
                    List<String> strings = planCellBean.getImageUrls();
                    if (strings != null && strings.size() > 0)
                        PictureBrowseActivity.start(context, strings);
                } else {
                    MedicDescriptActivity.start(getActivity(),
                            ApiUrls.MEDIC_MANUAL_URL, getString(R.string.machine_descript_book), planCellBean.getMedicineId());
                }
            }
        });


        // The header state and the button listener are both set after the list, from the same
        // model.
        updateStatusView(model);

        bindActionClick(model);
    }

    /**
     * Status codes follow the legend below. A checked-in group shows the status layout and hides
     * the button; otherwise the button appears with that status's background and label. The status
     * icon is set in both cases, and a status outside -1 to 1 changes nothing.
     */
    private void updateStatusView(MedicStatusGroupViewBean model) {

        if (model.getClockTakeStatus() == -1) {
            //-1 提前服药, 0 准时服药, 1 漏服补卡
            if (model.isClockTakeAction()) {
                statusLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(statusLayout, View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(actionLayout, View.GONE);
            } else {
                statusLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(statusLayout, View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
                actionLayout.setBackgroundResource(R.drawable.eat_medic_early);
                actionView.setText("提前服药");
            }
            statusIcon.setBackgroundResource(R.drawable.eat_medic_early_status);
        } else if (model.getClockTakeStatus() == 0) {
            if (model.isClockTakeAction()) {
                statusLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(statusLayout, View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(actionLayout, View.GONE);
            } else {
                statusLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(statusLayout, View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
                actionLayout.setBackgroundResource(R.drawable.eat_medic_on_time);
                actionView.setText("准时服药");
            }
            statusIcon.setBackgroundResource(R.drawable.eat_medic_on_time_status);
        } else if (model.getClockTakeStatus() == 1) {
            if (model.isClockTakeAction()) {
                statusLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(statusLayout, View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(actionLayout, View.GONE);
            } else {
                statusLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(statusLayout, View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(actionLayout, View.VISIBLE);
                actionLayout.setBackgroundResource(R.drawable.eat_medic_miss);
                actionView.setText("漏服补卡");
            }
            statusIcon.setBackgroundResource(R.drawable.eat_medic_miss_status);
        }
    }


    private void bindActionClick(final MedicStatusGroupViewBean model) {
        // The lambda captures the model, so every tap submits the group this fragment was set up
        // with.
        actionLayout.setOnClickListener(view -> onActionClick(model, view));
    }

    private void onActionClick(MedicStatusGroupViewBean model, View view) {
        VdsAgent.lambdaOnClick(view);

        // Vibrates for 500 milliseconds as feedback before the request is sent; it does not wait
        // for the response.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

        submitClockOff(model);
    }

    /**
     * 提交打卡数据到后台
     */
    private void submitClockOff(MedicStatusGroupViewBean model) {

        // Records are built once and reused: the same list becomes the request body and, after
        // success, is saved one by one through RecordDao.
        final List<RecordBean> cells = ClockDataConverter.toRecordBeans(model);

        Map<String, String> headers = new HashMap<>();
        // The stored token is sent as a bearer Authorization header.
        headers.put("Authorization", "Bearer " + TokenStore.getToken(context));

        String jsonArr = new Gson().toJson(cells);
        // The JSON array is sent as the body of a PATCH to the submit URL, with a UTF-8 JSON media
        // type.
        PatchRequest patchRequest = new PatchRequest(ApiUrls.SUBMIT_CLOCK_OFF_URL, null, headers, jsonArr, MediaType.parse("application/json;charset=UTF-8"));
        new RequestCall(patchRequest)
                .execute(new CommonStringCallBack(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        JsonParser<SucMedicPlanBean> parser = new JsonParser<>();
                        SucMedicPlanBean result = parser.parse(response, SucMedicPlanBean.class);
                        // Nothing is saved, shown or posted unless the parsed result reports
                        // success, so local records follow only accepted submissions.
                        if (result.isSuccess()) {
                            for (RecordBean recordBean : cells) {
                                RecordDao.save(recordBean);
                            }
                            ToastUtils2.show(mContext, R.string.medicine_operate_success);

                            // The model is changed in place and redrawn, and the event below
                            // carries this same instance to its subscribers.
                            model.setClockTakeTime(System.currentTimeMillis());
                            updateStatusView(model);

                            ClockTakeEvent event = new ClockTakeEvent();
                            event.setGroup(model);
                            EventBus.getDefault().post(event);
                        }

                    }
                });
    }

}
