/*
 * Shows the child regions of one parent region id in a list and, on a tap, passes the chosen city
 * to the hosting SettingUserRegionActivity and opens a TownFragment for that city's id. onCreate
 * sends the network request before any view exists, so the reply can arrive before or after
 * onCreateView. setupListView attaches the adapter if the reply came first, and onSuccess attaches
 * it if the list view is already bound. The regions list and adapter fields are shared by both
 * paths, and a failed request or an unparseable reply sends the activity back.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.RegionBean;
import cn.evlalia.core.model.bean.success.GetRegionResponseBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CityFragment extends BaseCleanFragment {
  @BindView(R.id.lv_user_area) ListView mLvUserArea;
  private RegionAdapter2 adapter;
  /**
   * Sent as the pid query parameter. It stays 0 when no arguments were set, and becomes -1 only
   * when arguments exist without a "pid" key.
   */
  private int parentId;
  private List<RegionBean> regions;

  public CityFragment() {
  }

  /**
   * Stores pid in the arguments bundle so that it survives fragment re-creation and is read back
   * in onCreate.
   */
  public static CityFragment newInstance(int pid) {
    CityFragment fragment = new CityFragment();
    Bundle args = new Bundle();
    args.putInt("pid", pid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      parentId = arguments.getInt("pid", -1);
    }
    loadRegions();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_user_region, container, false);
    ButterKnife.bind(this, view);
    setupListView();
    return view;
  }

  private void setupListView() {

    // Covers a reply that finished before the view was created; otherwise onSuccess sets the
    // adapter later.
    if (adapter != null) {
      mLvUserArea.setAdapter(adapter);
    }
    mLvUserArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      @Instrumented
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Taps before the data arrives are ignored. position indexes regions directly, which is
        // the same list handed to the adapter.
        if (regions != null) {
          int pid = regions.get(position).id;
          String name = regions.get(position).regionName;
          TownFragment townFragment = TownFragment.newInstance(pid);
          SettingUserRegionActivity activity = ((SettingUserRegionActivity) getActivity());
          // The city id is passed as a string; for example, 42 becomes "42".
          activity.setCity(pid + "", name);
          activity.showFragment(townFragment, true);
        }
      }
    });
  }

  private void loadRegions() {
    OkHttpManager.getInstance()
        .url(ApiUrls.REGIONS)
        .addParam("pid", String.valueOf(parentId))
        .build()
        .enqueue(new CommonStringCallBack(getActivity()) {
          @Override public void onSuccess(String response, int id) {
            try {
              GetRegionResponseBean getRegionResponseBean =
                new Gson().fromJson(response, GetRegionResponseBean.class);
              regions = getRegionResponseBean.data.regions;
              adapter = new RegionAdapter2(getActivity(), regions);
              // The view may not be bound yet because the request is sent from onCreate;
              // setupListView picks up the adapter in that case.
              if (mLvUserArea != null) {
                mLvUserArea.setAdapter(adapter);
              }
            } catch (Exception e) {
              if (getActivity() == null) {
                return;
              }
              ToastUtils2.showToast(getActivity(), R.string.exception_request_server);

              getActivity().onBackPressed();
            }
          }

          @Override public void onError(int code, String message) {
            super.onError(code, message);
            if (getActivity() != null) {
              getActivity().onBackPressed();
            }
          }
        });
  }
}
