/*
 * Lists test report categories and, on a tap, opens the picture picker with the upload type stored
 * at the same index. Category labels and upload types are two string array resources read in
 * initData, so row position is the only link between them. The type array therefore needs at least
 * as many entries as the category array.
 */
package cn.evlalia.core.ui.setting.test;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.views.FixedHighListView;
import cn.evlalia.core.ui.setting.login.popupwindow.SelectPicActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 检查报告
 */
public class TestReportActivity extends TitleActivity implements AdapterView.OnItemClickListener {

    private FixedHighListView listView;
    private LayoutInflater inflater;

    /**
     * Row labels, one list row per entry.
     */
    private List<String> categories;

    /**
     * Upload types, paired with categories by index.
     */
    private List<String> types;

    /**
     * Starts the screen without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TestReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The layout is passed to the base class's addView, and the list is then looked up in it.
        super.addView(View.inflate(this, R.layout.activity_test_report, null));
        listView = (FixedHighListView) findViewById(R.id.lv_test_report);
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        categories = Arrays.asList(getResources().getStringArray(R.array.test_report_category));
        types = Arrays.asList(getResources().getStringArray(R.array.test_report_type));
    }

    @Override
    protected void initListeners() {
        hideButton(rl_title_right);
        setTitle2(getString(R.string.menu_sheet));
        // The adapter depends on categories and inflater, so initData must have filled them before
        // any row is drawn.
        listView.setAdapter(new TestReportAdapter());
    }

    @Override
    protected void initEvents() {

        rl_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestReportActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
       // The tapped position is used directly on types; a types array shorter than the category
       // array makes this throw.
       SelectPicActivity.startWithUploadType(TestReportActivity.this, types.get(position));
    }

    class TestReportAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getCategoryAt(position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        public String getCategoryAt(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable if the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list offers no view to reuse; the text is reset each
            // time because a recycled row keeps its previous label.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_test_report, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_test_item);
            textView.setText(categories.get(position));
            return convertView;
        }
    }
}
