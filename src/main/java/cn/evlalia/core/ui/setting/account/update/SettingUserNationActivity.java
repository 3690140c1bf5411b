/*
 * Shows a screen for picking an ethnic group: a grid of four frequent choices, a separate button
 * for 汉族, and a full list built from the static code-to-name table, sorted by its romanized keys.
 * A side index view scrolls that list by matching the touched letter against the first letter of
 * each name's entry in the initials table, and a popup text shows that letter. Every pick goes
 * through returnResult, which hands the Chinese name back to the caller under the extra
 * "user_nation" and closes the screen. Views are bound in onCreate and released in onDestroy, so
 * the listeners and loadNations may only run between those two calls.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.QuickIndexView;
import cn.evlalia.core.ui.common.views.TitleLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改个人信息-修改民族
 */

public class SettingUserNationActivity extends BaseActivity {

    /**
     * Views are filled in by ButterKnife.bind in onCreate; they are null before that call and are
     * set back to null by unbind in onDestroy.
     */
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.gv_common_nations)
    GridView mGvCommonNations;
    @BindView(R.id.lv_all_nations)
    ListView mLvAllNations;
    @BindView(R.id.qiv_nation_index)
    QuickIndexView mQivNationIndex;
    @BindView(R.id.tv_nation_pop)
    TextView mTvNationPop;

    //常用的民族
    private static final String[] commonNations = {"壮族", "回族", "满族", "维吾尔族"};
    //所有民族
    public static final HashMap<String, String> nationCodeToName = new HashMap<>();
    //民族名称对应拼音首字母
    public static final HashMap<String, String> nationNameToInitials = new HashMap<>();

    static {
        // Keys are lowercase romanized names; loadNations sorts these keys alphabetically, so the
        // order of the full list follows the keys and not the order of these puts.
        nationCodeToName.put("hanzu", "汉族");
        nationCodeToName.put("zhuangzu", "壮族");
        nationCodeToName.put("huizu", "回族");
        nationCodeToName.put("manzu", "满族");
        nationCodeToName.put("weiwuerzu", "维吾尔族");
        nationCodeToName.put("achangzu", "阿昌族");
        nationCodeToName.put("baizu", "白族");
        nationCodeToName.put("baoanzu", "保安族");
        nationCodeToName.put("bulangzu", "布朗族");
        nationCodeToName.put("buyizu", "布依族");
        nationCodeToName.put("chaoxianzu", "朝鲜族");
        nationCodeToName.put("dawoerzu", "达斡尔族");
        nationCodeToName.put("daizu", "傣族");
        nationCodeToName.put("deangzu", "德昂族");
        nationCodeToName.put("dongxiangzu", "东乡族");
        nationCodeToName.put("dongzu", "侗族");
        nationCodeToName.put("dulongzu", "独龙族");
        nationCodeToName.put("eluosizu", "俄罗斯族");
        nationCodeToName.put("elunchunzu", "鄂伦春族");
        nationCodeToName.put("ewenkezu", "鄂温克族");
        nationCodeToName.put("gaoshanzu", "高山族");
        nationCodeToName.put("gelaozu", "仡佬族");
        nationCodeToName.put("hanizu", "哈尼族");
        nationCodeToName.put("hasakezu", "哈萨克族");
        nationCodeToName.put("hezhezu", "赫哲族");
        nationCodeToName.put("jinuozu", "基诺族");
        nationCodeToName.put("jingzu", "京族");
        nationCodeToName.put("jingpozu", "景颇族");
        nationCodeToName.put("keerkezizu", "柯尔克孜族");
        nationCodeToName.put("lahuzu", "拉祜族");
        nationCodeToName.put("lizu", "黎族");
        nationCodeToName.put("lisuzu", "傈僳族");
        nationCodeToName.put("luobazu", "珞巴族");
        nationCodeToName.put("maonanzu", "毛南族");
        nationCodeToName.put("menbazu", "门巴族");
        nationCodeToName.put("mengguzu", "蒙古族");
        nationCodeToName.put("miaozu", "苗族");
        nationCodeToName.put("mulaozu", "仫佬族");
        nationCodeToName.put("naxizu", "纳西族");
        nationCodeToName.put("nuzu", "怒族");
        nationCodeToName.put("pumizu", "普米族");
        nationCodeToName.put("qiangzu", "羌族");
        nationCodeToName.put("salazu", "撒拉族");
        nationCodeToName.put("shezu", "畲族");
        nationCodeToName.put("shuizu", "水族");
        nationCodeToName.put("tajikezu", "塔吉克族");
        nationCodeToName.put("tataerzu", "塔塔尔族");
        nationCodeToName.put("tujiazu", "土家族");
        nationCodeToName.put("tuzu", "土族");
        nationCodeToName.put("wazu", "佤族");
        nationCodeToName.put("wuzibiekezu", "乌孜别克族");
        nationCodeToName.put("xibozu", "锡伯族");
        nationCodeToName.put("yaozu", "瑶族");
        nationCodeToName.put("yizu", "彝族");
        nationCodeToName.put("yuguzu", "裕固族");
        nationCodeToName.put("zangzu", "藏族");

        // Values are lowercase initials, of which the index listener uses only the first
        // character, uppercased, so names sharing a letter (傣族 and 侗族 are both "dz") fall into the
        // same jump group. Every name shown in the full list needs an entry here, because the
        // listener calls substring on the lookup result directly.
        nationNameToInitials.put("阿昌族", "acz");
        nationNameToInitials.put("白族", "bz");
        nationNameToInitials.put("保安族", "baz");
        nationNameToInitials.put("布朗族", "blz");
        nationNameToInitials.put("布依族", "byz");
        nationNameToInitials.put("朝鲜族", "cxz");
        nationNameToInitials.put("达斡尔族", "dwez");
        nationNameToInitials.put("傣族", "dz");
        nationNameToInitials.put("德昂族", "daz");
        nationNameToInitials.put("东乡族", "dxz");
        nationNameToInitials.put("侗族", "dz");
        nationNameToInitials.put("独龙族", "dlz");
        nationNameToInitials.put("俄罗斯族", "elsz");
        nationNameToInitials.put("鄂伦春族", "elcz");
        nationNameToInitials.put("鄂温克族", "ewkz");
        nationNameToInitials.put("高山族", "gsz");
        nationNameToInitials.put("仡佬族", "glz");
        nationNameToInitials.put("哈尼族", "hnz");
        nationNameToInitials.put("哈萨克族", "hskz");
        nationNameToInitials.put("汉族", "hz");
        nationNameToInitials.put("赫哲族", "hzz");
        nationNameToInitials.put("回族", "hz");
        nationNameToInitials.put("基诺族", "jnz");
        nationNameToInitials.put("京族", "jz");
        nationNameToInitials.put("景颇族", "jpz");
        nationNameToInitials.put("柯尔克孜族", "kekzz");
        nationNameToInitials.put("拉祜族", "lhz");
        nationNameToInitials.put("黎族", "lz");
        nationNameToInitials.put("傈僳族", "lsz");
        nationNameToInitials.put("珞巴族", "lbz");
        nationNameToInitials.put("满族", "mz");
        nationNameToInitials.put("毛南族", "mnz");
        nationNameToInitials.put("门巴族", "mbz");
        nationNameToInitials.put("蒙古族", "mgz");
        nationNameToInitials.put("苗族", "mz");
        nationNameToInitials.put("仫佬族", "mlz");
        nationNameToInitials.put("纳西族", "nxz");
        nationNameToInitials.put("怒族", "nz");
        nationNameToInitials.put("普米族", "pmz");
        nationNameToInitials.put("羌族", "qz");
        nationNameToInitials.put("撒拉族", "slz");
        nationNameToInitials.put("畲族", "sz");
        nationNameToInitials.put("水族", "sz");
        nationNameToInitials.put("塔吉克族", "tjkz");
        nationNameToInitials.put("塔塔尔族", "ttez");
        nationNameToInitials.put("土家族", "tjz");
        nationNameToInitials.put("土族", "tz");
        nationNameToInitials.put("佤族", "wz");
        nationNameToInitials.put("维吾尔族", "wwez");
        nationNameToInitials.put("乌孜别克族", "wzbkz");
        nationNameToInitials.put("锡伯族", "xbz");
        nationNameToInitials.put("瑶族", "yz");
        nationNameToInitials.put("彝族", "yz");
        nationNameToInitials.put("裕固族", "ygz");
        nationNameToInitials.put("藏族", "zz");
        nationNameToInitials.put("壮族", "zz");
    }

    /**
     * Both adapters are created in initViews; allNationAdapter is given the allNationNames list
     * object itself, so loadNations refreshes it by mutating that list and then calling
     * notifyDataSetChanged.
     */
    private CommonNationAdapter commonNationAdapter;
    private AllNationAdapter allNationAdapter;

    /**
     * Filled by loadNations in sorted key order; its positions are the list view positions used by
     * both the index jump and the item click.
     */
    private List<String> allNationNames = new ArrayList<>();

    /**
     * Kept so that onDestroy can release the bindings.
     */
    private Unbinder unbinder;

    /**
     * 启动我的 Activity
     *
     * @param activity        Activity
     * @param selectMyWorkReq 选择完成请求码
     */
    public static void start(Activity activity, int selectMyWorkReq) {
        // The caller gets the result in onActivityResult with this request code, and the chosen
        // name is in the "user_nation" extra.
        Intent intent = new Intent(activity, SettingUserNationActivity.class);
        activity.startActivityForResult(intent, selectMyWorkReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nation);
        unbinder = ButterKnife.bind(this);
        // initViews reads the bound fields, so it has to come after ButterKnife.bind.
        initViews();
    }

    private void initViews() {
        mTlTitleView.setTitle(getString(R.string.user_nation));

        // The grid shows the fixed four-entry array; the list adapter starts on an empty list that
        // loadNations fills at the end of this method.
        commonNationAdapter = new CommonNationAdapter(mContext, commonNations);
        allNationAdapter = new AllNationAdapter(mContext, allNationNames);

        mGvCommonNations.setAdapter(commonNationAdapter);
        mLvAllNations.setAdapter(allNationAdapter);

        //滑动的监听事件
        mQivNationIndex.setOnTouchLetterChangeListener(new QuickIndexView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                mTvNationPop.setVisibility(View.VISIBLE);
                // Each VdsAgent call reports the same visibility change to the analytics SDK; the
                // view itself changes only through setVisibility.
                VdsAgent.onSetViewVisibility(mTvNationPop, View.VISIBLE);
                mTvNationPop.setText(letter);
                //遍历全部民族的列表，判断首字母是否一致
                for (int i = 0; i < allNationNames.size(); i++) {
                    String nationName = allNationNames.get(i);
                    // Only the first initial counts, uppercased, so a letter matches only if it
                    // arrives in uppercase. Example: the sorted keys begin achangzu, baizu, so
                    // touching "B" stops at i = 1, 白族 ("bz" becomes "B"), and the list jumps
                    // there.
                    String initials = nationNameToInitials.get(nationName).substring(0, 1).toUpperCase();
                    if (letter.equals(initials)) {
                        // setSelection brings the matching row to the top of the list; the break
                        // keeps the first match of the group instead of a later one.
                        mLvAllNations.setSelection(i);// 跳到指定条目
                        break;// 跳出for循环
                    }
                }
            }

            @Override
            public void onTouchReleased() {
                // Hides the popup letter once the finger leaves the index view.
                mTvNationPop.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvNationPop, View.GONE);
            }
        });

        //常用民族item的点击
        mGvCommonNations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes the same four-entry array that the grid adapter was given, so
                // the returned name is the one shown in that cell.
                returnResult(commonNations[position]);
            }
        });

        //全部民族item的点击
        mLvAllNations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position maps into allNationNames because the list adapter was built on that
                // same list.
                returnResult(allNationNames.get(position));
            }
        });

        // Loaded last, after the listeners are set; the content depends only on the static table,
        // so it is the same every time the screen opens.
        loadNations();
    }

    /**
     * 汉族点击
     */
    @OnClick(R.id.tv_nation_han)
    public void onSelectHan() {
        // 汉族 has its own button; the returned text is whatever R.string.nation_han holds, not an
        // entry from the tables.
        returnResult(getString(R.string.nation_han));
    }


    /**
     * Working list of the table's keys, cleared, refilled and sorted on each loadNations call.
     */
    private List<String> nationKeys = new ArrayList<>();

    private void loadNations() {
        // Clearing both lists first keeps a repeated call from duplicating rows.
        allNationNames.clear();
        nationKeys.clear();
        mQivNationIndex.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mQivNationIndex, View.VISIBLE);
        // HashMap iteration order is unspecified, so the keys are collected and sorted before any
        // names are read out.
        for (Map.Entry<String, String> entry : nationCodeToName.entrySet()) {
            String key = entry.getKey();
            nationKeys.add(key);
        }
        // Natural String order of the romanized keys (achangzu, baizu, baoanzu, bulangzu, buyizu,
        // chaoxianzu, …) groups the rows by the key's first letter for the index view.
        Collections.sort(nationKeys); // Collections.sort 对List排序
        for (String nationKey : nationKeys) {
            String value = nationCodeToName.get(nationKey);
            allNationNames.add(value);
        }
        // Needed because allNationNames was changed in place after the adapter received it.
        allNationAdapter.notifyDataSetChanged();
    }

    private void returnResult(String nation) {
        Intent intent = new Intent();
        // The caller reads the chosen Chinese name from the "user_nation" extra; RESULT_OK marks a
        // pick, whereas leaving with back sets no result data.
        intent.putExtra("user_nation", nation);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy sets the view fields to null and detaches the 汉族 button
        // listener, so any later use of those fields finds null.
        unbinder.unbind();
        super.onDestroy();
    }
}
