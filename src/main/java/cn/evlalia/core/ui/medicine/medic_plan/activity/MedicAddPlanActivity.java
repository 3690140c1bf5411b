/*
 * Lets the user pick a medicine either by typing a keyword or by browsing server-suggested
 * categories, then opens DialogDisplayActivity with the chosen medicine data. initData loads saved
 * search history from SearchHistoryDao and requests suggestions; a good response builds one tab
 * and one list page per category, and the ViewPager listener and TabSelectEvent keep tabs, pages
 * and strip scrolling in step. Each keyword from the search view restarts paging with a fresh
 * result list, searchMedic appends grouped pages to it, and onLoadMore asks for the next page. A
 * global layout listener re-decides, from keyboard state and input text, which of the category
 * area, history list, result list and no-result views show. EventBus delivers tab-select, clear,
 * empty-result and close events between onCreate and onDestroy.
 */
package cn.evlalia.core.ui.medicine.medic_plan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.SearchHistoryDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.EmptySearchResultEvent;
import cn.evlalia.core.model.event.SearchClearEvent;
import cn.evlalia.core.model.event.TabSelectEvent;
import cn.evlalia.core.model.bean.MedicNameTypeBean;
import cn.evlalia.core.model.bean.success.SucKeyWordSearchBean;
import cn.evlalia.core.model.bean.success.SucMedicNameTypeBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.viewpager.ViewListPagerAdapter;
import cn.evlalia.core.ui.common.views.CategoryTabView;
import cn.evlalia.core.ui.common.views.DeleteAllMedicSearchView;
import cn.evlalia.core.ui.common.views.KeywordSearchView;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.medicine.medic_list.activity.UnknownMedicFeedbackActivity;
import cn.evlalia.core.ui.medicine.medic_plan.adapter.MedicNameAdapter;
import cn.evlalia.core.ui.medicine.medic_plan.adapter.SearchHistoryAdapter;
import cn.evlalia.core.ui.medicine.medic_plan.adapter.SearchResultAdapter;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.DialogDisplayActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.medic.MedicListUtils;

import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索药品名称
 */
public class MedicAddPlanActivity extends BaseActivity2 implements View.OnClickListener
        , KeywordSearchView.SearchViewListener, XListView.OnXListViewListener {

    private KeywordSearchView searchView;
    private TextView noResultsView;
    private TextView addCustomPlanView;
    private ViewPager medicTypePager;
    private ViewListPagerAdapter medicTypePagerAdapter;
    private HorizontalScrollView categoryScrollView;
    private LinearLayout categoryViewsLayout;
    private LinearLayout medicTypeArea;

    private ListView historyListView;
    private XListView searchResultListView;

    /**
     * One tab per category, in the same order as the pager pages, so a page index is also a tab
     * index; cleared whenever the tabs are rebuilt.
     */
    private ArrayList<CategoryTabView> categoryTabs = new ArrayList<>();
    /**
     * Page views, appended in category order and handed to ViewListPagerAdapter.
     */
    private List<View> categoryViews = new ArrayList<>();

    private TextView cancelPlanView;
    private TextView reloadView;
    private TextView gotoScanView;

    // 页面显示模块
    private LinearLayout serverErrorPage;
    private LinearLayout addMedicArea;

    /**
     * Taken from the MEDIC_LIST_BEAN extra and passed unchanged into every dialog intent this
     * screen starts.
     */
    private List<PlanBean> medicListBean;

    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter searchResultAdapter;
    private MedicNameAdapter medicNameAdapter;
    /**
     * Rows read from SearchHistoryDao; a click position in the history list indexes this list
     * directly.
     */
    private List<KeyWordBean> historyItems;
    private DeleteAllMedicSearchView deleteAllSearchView;
    /**
     * From the SCAN_BOX_OR_MEDIC_TYPE extra; 10 (DISPLAY_MAXIMIZE) and 12 each pick an accept-type
     * string for the dialog, and any other value adds none.
     */
    private int acceptType;
    /**
     * Sum of all measured tab widths; must be computed before setTabWidth runs, since that method
     * divides by it.
     */
    private int categoryTotalWidth = 0;
    /**
     * Scroll step per tab used when a page is swiped; starts at 300 and is replaced by the tab
     * width carried in each TabSelectEvent with a position above zero.
     */
    private int categoryItemWidth = 300;
    /**
     * Grouped results for the current keyword; a new list is made for each keyword, and its
     * identity is what lets searchMedic drop responses for an older keyword.
     */
    private List<List<KeyWordBean>> searchResultGroups;

    private final int DISPLAY_MAXIMIZE = 10;
    /**
     * The only type showServerError acts on.
     */
    private final int DISPLAY_AVERAGE = 2;
    /**
     * Kept so onLoadMore can request further pages of the same keyword.
     */
    private String lastSearchKey;
    /**
     * Incremented before each request, so the first request after a reset sends pageAt=1.
     */
    private int searchPageNumber = 0;
    /**
     * Read in initData and written back to TokenStore in onResume in managed or trial mode with a
     * managed plan.
     */
    private int accountId;

    /**
     * Touch tracking shared by every category list, since all their listeners write the same
     * fields.
     */
    private float touchDownY;
    private float touchCurrentY;
    /**
     * Set by onScroll of whichever category list last scrolled; true only while its first row is
     * visible.
     */
    private boolean listAtTop;

    /**
     * Armed by a long downward drag; a finger lift with this set and the list at its top closes
     * the screen.
     */
    private boolean swipeDownToDismiss;
    /**
     * Distance in pixels, compared directly with MotionEvent coordinates.
     */
    private float swipeThreshold = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only run while
        // this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        View csview = View.inflate(this, R.layout.activity_add_medic_plan, null);
        addView(csview);

        searchView = (KeywordSearchView) findViewById(R.id.kwsv_search_view);
        searchView.setSearchViewListener(this);

        historyListView = (ListView) findViewById(R.id.lv_medic_history_list);
        searchResultListView = (XListView) findViewById(R.id.lv_search_results);
        // Pull-to-refresh is off and pull-to-load is on, so only onLoadMore is driven by the list;
        // onRefresh stays empty.
        searchResultListView.setPullRefreshEnable(false);
        searchResultListView.setPullLoadEnable(true);
        searchResultListView.setXListViewListener(this);

        medicTypeArea = (LinearLayout) findViewById(R.id.ll_medic_type_area);
        noResultsView = (TextView) findViewById(R.id.tv_search_no_results);
        addCustomPlanView = (TextView) findViewById(R.id.tv_add_custom_plan);
        medicTypePager = (ViewPager) findViewById(R.id.vp_medic_type);
        categoryScrollView = (HorizontalScrollView) findViewById(R.id.hlv_medic_category);
        categoryScrollView.setSmoothScrollingEnabled(true);
        categoryViewsLayout = (LinearLayout) findViewById(R.id.ll_medic_category_views);

        serverErrorPage = (LinearLayout) findViewById(R.id.server_error_page);
        addMedicArea = (LinearLayout) findViewById(R.id.ll_add_medic_area);
        reloadView = (TextView) findViewById(R.id.tv_reload);
        cancelPlanView = (TextView) findViewById(R.id.tv_add_plan_cancel);
        gotoScanView = (TextView) findViewById(R.id.tv_goto_scan);

    }

    @Override
    protected void initTitleBar() {
        hideView(titleRightLayout);
        setTitleText(getString(R.string.scan));
        refreshTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the account id read in initData, so TokenStore again holds that id whenever the
        // screen resumes in these modes.
        if (ApiUrls.isManagedMode || ApiUrls.isTrialMode) {
            if (ApiUrls.managedPlan != null) {
                TokenStore.setAccountId(this, accountId);
            }
        }
    }

    @Override
    protected void initData() {
        accountId = TokenStore.getAccountId(this);
        // A missing extra gives 10, the same value as DISPLAY_MAXIMIZE.
        acceptType = getIntent().getIntExtra("SCAN_BOX_OR_MEDIC_TYPE", 10);
        medicListBean = (List<PlanBean>) getIntent().getSerializableExtra("MEDIC_LIST_BEAN");

        // 获取保存的历史记录
        historyItems = SearchHistoryDao.queryAll();
        deleteAllSearchView = new DeleteAllMedicSearchView(this);
        // The delete-all footer is added only when history exists at start; it is one of the
        // list's child views, which is why visibility checks treat a child count of one as footer
        // only.
        if (historyItems != null && !historyItems.isEmpty()) {
            historyListView.addFooterView(deleteAllSearchView.rootView);
        }

        historyAdapter = new SearchHistoryAdapter(this, historyItems);
        historyListView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

        fetchMedicSuggestions();
    }

    // 获取推荐药品名称
    private void fetchMedicSuggestions() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + TokenStore.getAccessToken(this));
        Map<String, String> params = new HashMap<>();
        GetRequest getRequest = new GetRequest(ApiUrls.MEDIC_SUGGESTION_URL, params, headers);
        RequestCall call = new RequestCall(getRequest);

        call.execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String result, int id) {
                try {
                    JsonParser<SucMedicNameTypeBean> parser = new JsonParser<>();

                    SucMedicNameTypeBean bean = parser.parse(result,
                            SucMedicNameTypeBean.class);
                    // A response without data throws here and is handled by the catch below like a
                    // parse failure.
                    List<MedicNameTypeBean> medicTypeBeans = bean.data.getSuggestions();

                    if (medicTypeBeans != null && !medicTypeBeans.isEmpty()) {
                        addMedicArea.setVisibility(View.VISIBLE);
                        serverErrorPage.setVisibility(View.GONE);
                        buildCategoryTabs(medicTypeBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also toasts, unlike onError, which relies on the base callback plus the
                    // error page.
                    showServerError(DISPLAY_AVERAGE);
                    ToastUtils2.showToast(MedicAddPlanActivity.this, cn.evlalia.core.R.string.exception_request_server);
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showServerError(DISPLAY_AVERAGE);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void buildCategoryTabs(final List<MedicNameTypeBean> medicNameTypeBeans) {
        categoryTabs.clear();
        categoryViewsLayout.removeAllViews();
        // Inflated only to borrow its text Paint for measuring titles before any tab exists.
        TextView testTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.medic_type_item_bucket, null)
                .findViewById(R.id.tv_name);

        categoryTotalWidth = 0;
        for (MedicNameTypeBean typeBean : medicNameTypeBeans) {
            // Tab width is title width plus 16dp padding on each side; e.g. a 60px title at
            // density 3 gives 60 + 48 * 2 = 156.
            categoryTotalWidth += (int) testTextView.getPaint().measureText(typeBean.getCategory())
                    + ToastUtils2.dp2px(16.0F) * 2;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View[] convertViews = new View[medicNameTypeBeans.size()];
        final ListView[] medicListViews = new ListView[medicNameTypeBeans.size()];

        for (int i = 0; i < medicNameTypeBeans.size(); i++) {
            final int position = i;
            final CategoryTabView tabView = new CategoryTabView(this,
                    medicNameTypeBeans.get(i).getCategory(), i);
            categoryTabs.add(tabView);
            // Runs on every pass but only ever checks the first tab, so tab 0 starts selected.
            categoryTabs.get(0).setChecked(true);
            // Relies on categoryTotalWidth from the loop above being complete.
            setTabWidth(medicNameTypeBeans.get(i), tabView);
            categoryViewsLayout.addView(tabView.rootView);

            convertViews[i] = inflater.inflate(R.layout.tab_medic_type_name, null);
            categoryViews.add(convertViews[i]);
            medicListViews[i] = (ListView) convertViews[i].findViewById(R.id.lv_medic_name_type);
            // Replaced on each pass, so the field ends up holding the last page's adapter.
            medicNameAdapter = new MedicNameAdapter(MedicAddPlanActivity.this,
                    medicNameTypeBeans.get(i).getContent());
            medicListViews[i].setAdapter(medicNameAdapter);

            medicListViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position_index, long id) {
                    // position is the captured category index and position_index the row inside
                    // it; a category with no content ignores clicks.
                    if (!medicNameTypeBeans.get(position).getContent().isEmpty()) {
                        String keyword = medicNameTypeBeans.get(position).getContent()
                                .get(position_index).getName();
                        // Only fills the search input with the chosen name; what happens next is
                        // up to the search view.
                        searchView.searchInput.setText(keyword);
                    }
                }
            });

            medicListViews[i].setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                // Listens to each category list but writes one shared flag.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // The flag is true only while the first row is visible and false otherwise.
                    if (firstVisibleItem == 0) {
                        listAtTop = true;
                    } else {
                        listAtTop = false;
                    }
                }
            });

            medicListViews[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownY = event.getY();
                            swipeDownToDismiss = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchCurrentY = event.getY();
                            // A downward drag of more than 300px arms dismissal, and an upward
                            // drag of more than 300px disarms it. Smaller movements leave the flag
                            // as it was within the gesture; each new touch starts disarmed.
                            if (touchCurrentY - touchDownY > swipeThreshold) {
                                swipeDownToDismiss = true;
                            } else if (touchDownY - touchCurrentY > swipeThreshold) {
                                swipeDownToDismiss = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // e.g. press at y=100, move to y=450: 350 > 300 arms dismissal;
                            // lifting with the first row visible then finishes the activity.
                            if (listAtTop && swipeDownToDismiss) {
                                finish();
                            }
                            break;
                    }
                    return false;
                }
            });

        }

        // Every category page collected so far goes to the adapter.
        medicTypePagerAdapter = new ViewListPagerAdapter(categoryViews);
        medicTypePager.setAdapter(medicTypePagerAdapter);
        medicTypePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position_index) {
                for (int i = 0; i < categoryTabs.size(); i++) {
                    if (position_index == i) {
                        categoryTabs.get(i).setChecked(true);
                    } else {
                        categoryTabs.get(i).setChecked(false);
                    }
                }
                if (position_index == 0) {
                    categoryScrollView.scrollTo(0, 0);
                } else if (position_index >= 1) {
                    categoryScrollView.smoothScrollTo(
                            categoryItemWidth * (position_index - 1), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Stretches tabs only when all of them together are narrower than the screen: each gets
     * screenWidth * own width / total width, so they fill the row in proportion, e.g. screen 1080,
     * total 720, tab 180 gives 270. Wider strips keep their natural sizes and scroll instead.
     * Multiplication comes before integer division so small widths are not rounded to zero.
     */
    private void setTabWidth(MedicNameTypeBean nameBean, CategoryTabView tabView) {
        int tabTextWidth = (int) tabView.nameView.getPaint().measureText(nameBean.getCategory())
                + ToastUtils2.dp2px(16.0F) * 2;

        if (categoryTotalWidth < screenWidth) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth * tabTextWidth / categoryTotalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            tabView.rootView.setLayoutParams(params);
        }
    }

    @Override
    protected void initListeners() {
        cancelPlanView.setOnClickListener(this);
        reloadView.setOnClickListener(this);
        gotoScanView.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
        addCustomPlanView.setOnClickListener(this);

        deleteAllSearchView.deleteAllMedicLayout.setOnClickListener(this);
        searchView.deleteButton.setOnClickListener(this);

        // Fires on every layout pass, including those caused by the keyboard opening or closing,
        // so visibility follows the keyboard without extra callbacks.
        searchView.searchInput.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        updateResultVisibility();
                    }
                });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A history click passes just that one keyword wrapped in a list, the same shape
                // the result list sends.
                List<KeyWordBean> keyWordBeans = new ArrayList<>();

                keyWordBeans.add(historyItems.get(position));
                Intent intent = new Intent(MedicAddPlanActivity.this, DialogDisplayActivity.class);
                // 10 maps to MEDIC_OTHER_ACTIVITY and 12 to MEDIC_FILL_ACTIVITY; any other value
                // leaves the extra out.
                if (acceptType == DISPLAY_MAXIMIZE) {
                    intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_OTHER_ACTIVITY");
                } else if (acceptType == 12) {
                    intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_FILL_ACTIVITY");
                }

                intent.putExtra("MEDIC_LIST_BEAN", (Serializable) medicListBean);
                intent.putExtra("MEDIC_DIALOG_TYPE", "MEDIC_DIALOG_SINGLE_KIND");
                intent.putExtra("MEDIC_KEY_WORD_DATA", (Serializable) keyWordBeans);
                intent.putExtra("search_by", 2);
                startActivity(intent);
            }
        });

        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of searchResultGroups; an index outside the list
                // throws, is caught and leaves null, so the click is ignored.
                List<KeyWordBean> searchResultBeans = null;
                try {
                    searchResultBeans = searchResultGroups.get(position - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (searchResultBeans == null) return;

                // Groups failing MedicListUtils.checkMedicData get an error toast instead of the
                // dialog.
                if (MedicListUtils.checkMedicData(MedicAddPlanActivity.this, searchResultBeans)) {
                    if (!searchResultBeans.isEmpty()) {
                        KeyWordBean medicKeyWordBean = searchResultBeans.get(0);
                        // In managed or trial mode with a managed plan and an account id above
                        // zero, a group whose first name contains the insulin string is refused
                        // with a tip.
                        if ((ApiUrls.isManagedMode || ApiUrls.isTrialMode) && ApiUrls.managedPlan != null
                                && TokenStore.getAccountId(MedicAddPlanActivity.this) > 0
                                && medicKeyWordBean.getName().contains(getString(R.string.insulin))) {
                            ToastUtils2.showToast(MedicAddPlanActivity.this,
                                    getString(R.string.medicine_invalid_medicine_add_tip));
                        } else {
                            Intent intent = new Intent(MedicAddPlanActivity.this, DialogDisplayActivity.class);
                            // Only a single-entry group is stored through
                            // DialogUtils.saveSelectedMedic before the dialog opens.
                            if (searchResultBeans.size() == 1) {
                                DialogUtils.saveSelectedMedic(searchResultBeans.get(0));
                            }
                            intent.putExtra("MEDIC_DIALOG_TYPE", "MEDIC_DIALOG_SINGLE_KIND");
                            if (acceptType == DISPLAY_MAXIMIZE) {
                                intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_OTHER_ACTIVITY");
                            } else if (acceptType == 12) {
                                intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_FILL_ACTIVITY");
                            }
                            intent.putExtra("MEDIC_LIST_BEAN", (Serializable) medicListBean);
                            intent.putExtra("MEDIC_KEY_WORD_DATA", (Serializable) searchResultBeans);
                            intent.putExtra("search_by", 2);
                            startActivity(intent);
                        }
                    }
                } else {
                    ToastUtils2.showToast(MedicAddPlanActivity.this, getString(R.string.medicine_add_medic_data_exception));
                }
            }
        });
    }

    /**
     * Chooses the visible panel from two inputs, keyboard shown and input empty. Keyboard with
     * empty input shows history when it has more than the footer child; keyboard with text shows
     * results if the result list has children and the no-result and feedback views if
     * searchResultGroups is empty. Without the keyboard, empty input shows the category area, and
     * text decides all three views by the result list's child count.
     */
    private void updateResultVisibility() {
        boolean keyBoardVisible;
        String inputKeyWord = searchView.searchInput.getText().toString().trim();
        keyBoardVisible = isKeyboardVisible(searchView.searchInput.getRootView());

        if (keyBoardVisible) {
            if (TextUtils.isEmpty(inputKeyWord)) {
                medicTypeArea.setVisibility(View.GONE);
                historyListView.setVisibility(historyListView.getChildCount() > 1 ? View.VISIBLE : View.GONE);
                historyListView.smoothScrollToPosition(0);
                searchResultListView.setVisibility(View.GONE);
                noResultsView.setVisibility(View.GONE);
                addCustomPlanView.setVisibility(View.GONE);
            } else {
                medicTypeArea.setVisibility(View.GONE);
                historyListView.setVisibility(View.GONE);
                searchResultListView.setVisibility(searchResultListView.getChildCount() > 0
                        ? View.VISIBLE : View.GONE);
                noResultsView.setVisibility(searchResultGroups.size() > 0
                        ? View.GONE : View.VISIBLE);
                addCustomPlanView.setVisibility(searchResultGroups.size() > 0
                        ? View.GONE : View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(inputKeyWord)) {
                medicTypeArea.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                noResultsView.setVisibility(View.GONE);
                addCustomPlanView.setVisibility(View.GONE);
            } else {
                medicTypeArea.setVisibility(View.GONE);
                historyListView.setVisibility(View.GONE);
                searchResultListView.setVisibility(searchResultListView.getChildCount() > 0
                        ? View.VISIBLE : View.GONE);
                noResultsView.setVisibility(searchResultListView.getChildCount() > 0
                        ? View.GONE : View.VISIBLE);
                addCustomPlanView.setVisibility(searchResultListView.getChildCount() > 0
                        ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Treats the keyboard as shown when the visible window bottom sits more than 100dp above the
     * root view's bottom; e.g. at density 3 the limit is 300px, so an 800px keyboard counts and a
     * 60px bar does not.
     */
    private boolean isKeyboardVisible(final View rootView) {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        final DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        final int heightDiff = rootView.getBottom() - r.bottom;
        // Threshold size: dp to pixels, multiply with display density
        return heightDiff > 100 * metrics.density;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        switch (view.getId()) {
            // The title back button, go-to-scan and cancel all simply close this screen.
            case R.id.rl_title_left:
            case R.id.tv_goto_scan:
            case R.id.tv_add_plan_cancel:
                finish();
                break;
            case R.id.iv_search_delete:
                // Clearing the text and hiding the delete button, then re-running the visibility
                // rules, returns the screen to its empty-input state.
                searchView.searchInput.setText("");
                searchView.deleteButton.setVisibility(View.GONE);
                updateResultVisibility();
                break;
            case R.id.tv_add_custom_plan:
                // 意见反馈页
                UnknownMedicFeedbackActivity.start(this);
                break;
            case R.id.rl_delete_all_medic:
                // Re-reads from the dao after deleting instead of clearing in memory, and shows
                // the history list only if that read still returns rows.
                SearchHistoryDao.deleteAll();
                historyItems = SearchHistoryDao.queryAll();
                historyAdapter.setData(historyItems);
                if (historyItems != null && !historyItems.isEmpty()) {
                    historyListView.setVisibility(View.VISIBLE);
                } else {
                    historyListView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_reload:
                // Retries the same suggestion request that failed; success hides the error page
                // again.
                fetchMedicSuggestions();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(TabSelectEvent event) {
        if (event.position == 0) {
            categoryScrollView.scrollTo(0, 0);
        } else if (event.position >= 1) {
            categoryItemWidth = event.tabWidth;
            categoryScrollView.smoothScrollTo(event.tabWidth * (event.position - 1), 0);
        }
        categoryTabs.get(event.position).setChecked(true);
        medicTypePager.setCurrentItem(event.position);
    }

    @Subscribe
    public void onEventMainThread(SearchClearEvent searchClearEvent) {
        LogUtils.debug("搜索", historyListView.getChildCount() + "");
        noResultsView.setVisibility(View.GONE);
        addCustomPlanView.setVisibility(View.GONE);
        searchResultListView.setVisibility(View.GONE);

        if (historyListView.getChildCount() == 1) {
            historyListView.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(EmptySearchResultEvent emptyResultEvent) {
        if (emptyResultEvent.results.size() == 0) {
            historyListView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
            addCustomPlanView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(CloseEvent closeEvent) {
        hideSoftInput();
        finish();
    }

    /**
     * 按关键字分页搜索药品
     */
    private void searchMedic(String keyWord) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + TokenStore
                .getAccessToken(MedicAddPlanActivity.this));
        Map<String, String> params = new HashMap<>();
        params.put("key", keyWord);
        searchPageNumber++;
        params.put("pageAt", String.valueOf(searchPageNumber));
        params.put("pageSize", "40");
        GetRequest getRequest = new GetRequest(ApiUrls.SEARCH_MEDIC_URL, params, headers);
        RequestCall call = new RequestCall(getRequest);
        // Captures which result list this request belongs to.
        final List<List<KeyWordBean>> requestGroups = searchResultGroups;

        call.execute(new CommonStringCallBack(this, false) {
            @Override
            public void onResponse(String responseMsg, int id) {
                // A new keyword since the request replaced searchResultGroups, so this stale page
                // is dropped instead of being mixed into the new results.
                if (requestGroups != searchResultGroups) {
                    return;
                }
                SucKeyWordSearchBean keyWordSearchBean = new JsonParser<SucKeyWordSearchBean>()
                        .parse(responseMsg, SucKeyWordSearchBean.class);
                // A response that parses to null leaves views and results untouched.
                if (keyWordSearchBean != null) {
                    List<List<KeyWordBean>> resultBeanList = MedicListUtils
                            .groupMedicines(keyWordSearchBean.data.getMedicineSummaries());
                    // Pages accumulate: page 2 is appended after page 1 rather than replacing it.
                    searchResultGroups.addAll(resultBeanList);
                    if (!searchResultGroups.isEmpty()) {
                        historyListView.setVisibility(View.GONE);
                        searchResultListView.setVisibility(View.VISIBLE);
                        noResultsView.setVisibility(View.GONE);
                        addCustomPlanView.setVisibility(View.GONE);
                    } else {
                        historyListView.setVisibility(View.GONE);
                        searchResultListView.setVisibility(View.GONE);
                        noResultsView.setVisibility(View.VISIBLE);
                        addCustomPlanView.setVisibility(View.VISIBLE);
                    }
                    // The adapter is created once and afterwards only given the same list again
                    // and told to refresh.
                    if (searchResultAdapter == null) {
                        searchResultAdapter = new SearchResultAdapter(MedicAddPlanActivity.this,
                                searchResultGroups);
                        searchResultListView.setAdapter(searchResultAdapter);
                    } else {
                        searchResultAdapter.setData(searchResultGroups);
                        searchResultAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onSearchTextChanged(String keyWord) {
        lastSearchKey = keyWord;
        // 开始第一页搜索
        searchPageNumber = 0;
        searchResultGroups = new ArrayList<>();
        searchMedic(keyWord);
    }

    /**
     * Any other type leaves the add area and error page as they are.
     */
    private void showServerError(int type) {
        if (type == DISPLAY_AVERAGE) {
            addMedicArea.setVisibility(View.GONE);
            serverErrorPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        searchMedic(lastSearchKey);
        searchResultListView.stopLoadMore();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.down_in, R.anim.down_out);
    }
}
