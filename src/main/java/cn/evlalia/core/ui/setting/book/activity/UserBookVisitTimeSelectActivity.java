/*
 * Lets the user pick morning or afternoon visit slots over a short range of days and hands the
 * picks back to the calling screen. initData reads the period key and the earlier chosen positions
 * and fetches the day list asynchronously. buildTimeSlots then expands each day into an AM and a
 * PM slot that fill the grid. Tapping a cell flips its selected flag, and collectSelectedDates
 * rescans all slots to rebuild both selectedDates and selectedPositions, which the confirm button
 * returns with RESULT_OK. selectedPositions is shared state that collectSelectedDates appends to,
 * so every caller clears it first.
 */
package cn.evlalia.core.ui.setting.book.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserBookVisitTimeBean;
import cn.evlalia.core.model.bean.success.SucGetUserVisitDateBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.SimpleGridView;
import cn.evlalia.core.ui.setting.book.adapter.VisitTimeAdapter;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的预约参观时间选择
 */

public class UserBookVisitTimeSelectActivity extends BaseActivity2 implements View.OnClickListener {

    private SimpleGridView gridVisitTime;
    private TextView selectButton;
    private VisitTimeAdapter adapter;
    /**
     * Flat slot list built by buildTimeSlots; index 2k is day k's AM slot and 2k+1 its PM slot,
     * and grid positions index straight into it.
     */
    private List<SucGetUserVisitDateBean.UserHopeVisitTimeBean> visitTimes;
    /**
     * Selected slots as request beans, in slot order; returned to the caller on confirm.
     */
    private ArrayList<UserBookVisitTimeBean.ExpectDateBean> selectedDates = new ArrayList<>();
    /**
     * Indexes into visitTimes of the selected slots; arrives from the caller so an earlier choice
     * can be restored, and goes back out on confirm.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private String periodKey;
    /**
     * Opens this screen for a result; period must be one of the two keys checked in initData, or
     * no dates are requested.
     */
    public static void start(Activity from, String period, ArrayList<Integer> userHopeVisitTimePositionList, int requestCode) {
        Intent intent = new Intent(from, UserBookVisitTimeSelectActivity.class);
        intent.putExtra(ApiUrls.EXTRA_VISIT_TIME_TYPE, period);
        intent.putIntegerArrayListExtra("USER_HOPE_VISIT_TIME_POSITION_LIST",userHopeVisitTimePositionList);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        // titleRightLayout is inherited and assigned here; initListener attaches the close click
        // to it, so it must be set before listeners are added.
        addView(View.inflate(UserBookVisitTimeSelectActivity.this,R.layout.activity_user_book_visit_select_time,null));
        titleRightLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        gridVisitTime = (SimpleGridView) findViewById(R.id.gv_book_visit_select_time);
        selectButton = (TextView) findViewById(R.id.tv_to_select_visit_time);
    }

    @Override
    protected void initData() {
        periodKey = getIntent().getStringExtra(ApiUrls.EXTRA_VISIT_TIME_TYPE);
        selectedPositions = getIntent().getIntegerArrayListExtra("USER_HOPE_VISIT_TIME_POSITION_LIST");
        // The key picks the request: ONE_THREE asks for 3 days starting 1 day ahead, FOUR_SEVEN
        // for 4 days starting 4 days ahead; an empty or other key sends no request and leaves the
        // grid empty.
        if(!StringUtils.isEmpty(periodKey)){
            if (periodKey.equals("HOME_VISIT_TIME_ONE_THREE")){
                loadVisitDates(1,3);
            }else if(periodKey.equals("HOME_VISIT_TIME_FOUR_SEVEN")){
                loadVisitDates(4,4);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        hideButton(rightButton);
        hideView(titleView);
        leftButton.setBackgroundResource(R.drawable.close_city);
        setTitle(getString(R.string.user_book_visit_select_time));
    }

    private void loadVisitDates(int fromDays, int periodDayCount) {
        OkHttpManager.getInstance()
                .getAsyn(ApiUrls.GET_USER_VISIT_DATES)
                .params("startAt", DateUtils.getDateAfter(fromDays))
                .params("period", String.valueOf( periodDayCount))
                .builder()
                .execute(new ResultCallBack<SucGetUserVisitDateBean>(this, SucGetUserVisitDateBean.class) {
                    @Override
                    public void onFailure(String responseStr) {
                        // Any failure shows the server text and closes the screen without setting
                        // a result.
                        Toast.makeText(UserBookVisitTimeSelectActivity.this, responseStr, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onSuccess(SucGetUserVisitDateBean result, int id) {
                        onVisitDatesLoaded(result, id);
                    }

                    public void onVisitDatesLoaded(SucGetUserVisitDateBean result, int id) {
                        List<SucGetUserVisitDateBean.UserHopeVisitTimeBean> days = result.data.dates;
                        buildTimeSlots(days);
                        // The adapter is created on the first response only; later responses hand
                        // it the newly built list.
                        if (adapter == null) {
                            adapter = new VisitTimeAdapter(UserBookVisitTimeSelectActivity.this,visitTimes);
                            gridVisitTime.setAdapter(adapter);
                        } else {
                            adapter.updateData(visitTimes);
                        }
                    }
                });
    }

    /**
     * Rebuilds visitTimes from scratch, e.g. 3 days give 6 slots [d1 AM, d1 PM, d2 AM, d2 PM, d3
     * AM, d3 PM].
     */
    private void buildTimeSlots(List<SucGetUserVisitDateBean.UserHopeVisitTimeBean> days) {
        visitTimes = new ArrayList<>();
        for (SucGetUserVisitDateBean.UserHopeVisitTimeBean day : days) {
            SucGetUserVisitDateBean.UserHopeVisitTimeBean am = new SucGetUserVisitDateBean.UserHopeVisitTimeBean();
            am.setDate(day.getDate());
            am.setDayOfWeek(day.getDayOfWeek());
            am.setAmpm("AM");
            SucGetUserVisitDateBean.UserHopeVisitTimeBean pm = new SucGetUserVisitDateBean.UserHopeVisitTimeBean();
            pm.setDate(day.getDate());
            pm.setDayOfWeek(day.getDayOfWeek());
            pm.setAmpm("PM");
            visitTimes.add(am);
            visitTimes.add(pm);
        }
        // Restores the caller's earlier picks: position 3 marks d2 PM in the example above, and
        // the confirm button gets the selected color.
        if(!selectedPositions.isEmpty()){
            for (Integer position:selectedPositions) {
                visitTimes.get(position).setSelected(true);
                selectButton.setBackgroundColor(getResources().getColor(R.color.c_3592de));
            }
            // collectSelectedDates fills the position list again
            selectedPositions.clear();
            // Without the clear above, the positions would be listed twice, once restored and once
            // recollected.
            selectedDates = collectSelectedDates(visitTimes);
        }else {
            // Nothing preselected, so the confirm button gets the other color.
            selectButton.setBackgroundColor(getResources().getColor(R.color.c_858e99));
        }

    }

    @Override
    protected void initListener() {
        titleRightLayout.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        gridVisitTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                SucGetUserVisitDateBean.UserHopeVisitTimeBean day = visitTimes.get(position);
                // Tapping toggles, so a second tap on the same cell clears it.
                day.setSelected(!day.isSelected());
                if (adapter != null) {
                    adapter.updateData(visitTimes);
                }
                // Cleared because collectSelectedDates appends to this list; both lists are
                // derived again from the slot flags on every tap.
                selectedPositions.clear();
                selectedDates = collectSelectedDates(visitTimes);
                // The confirm button color follows whether any slot is selected; the button still
                // returns a result, possibly empty, in either state.
                if(selectedDates.isEmpty()){
                    selectButton.setBackgroundColor(getResources().getColor(R.color.c_858e99));
                }else {
                    selectButton.setBackgroundColor(getResources().getColor(R.color.c_3592de));
                }
            }
        });
    }

    /**
     * Scans every slot in index order and, for each selected one, builds a bean with its date
     * reformatted to yyyy-MM-dd and its AM/PM marker, appending the index to selectedPositions as
     * a side effect.
     */
    private ArrayList<UserBookVisitTimeBean.ExpectDateBean> collectSelectedDates(List<SucGetUserVisitDateBean.UserHopeVisitTimeBean> visitTimes) {
        ArrayList<UserBookVisitTimeBean.ExpectDateBean> arrayList = new ArrayList<>();
        for (int i= 0; i<visitTimes.size();i++){
            SucGetUserVisitDateBean.UserHopeVisitTimeBean  day = visitTimes.get(i);
            if(day.isSelected()){
                UserBookVisitTimeBean.ExpectDateBean bean = new UserBookVisitTimeBean.ExpectDateBean();
                bean.setDate(DateUtils.convertFormat("yyyy年MM月dd日","yyyy-MM-dd",day.getDate()));
                bean.setAmpm(day.getAmpm());
                arrayList.add(bean);
                selectedPositions.add(i);
            }
        }
        return arrayList;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            // The close control finishes without calling setResult, so the caller gets Activity's
            // default canceled result.
            case R.id.rl_title_right:
                finish();
                break;
            case R.id.tv_to_select_visit_time:
                Intent intent =new Intent();
                // Both lists go back together; the positions let the caller reopen this screen
                // with the same slots preselected.
                intent.putParcelableArrayListExtra("USER_HOPE_VISIT_TIME_LIST",selectedDates);
                intent.putIntegerArrayListExtra("USER_HOPE_VISIT_TIME_POSITION_LIST",selectedPositions);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
