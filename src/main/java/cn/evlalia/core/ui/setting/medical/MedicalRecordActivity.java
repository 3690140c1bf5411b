/*
 * Shows a list of medical record categories and, when one is tapped, opens the picture picker with
 * the upload type found at the same position. Both lists come from paired string array resources
 * loaded in initData. The adapter and the click handler index them by list position, so the type
 * array must hold at least as many entries as the category array.
 */
package cn.evlalia.core.ui.setting.medical;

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

public class MedicalRecordActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    private FixedHighListView listView;
    private LayoutInflater inflater;

    /**
     * Labels shown in the list, one row per entry.
     */
    private List<String> categories;

    /**
     * Upload types matched to categories by index.
     */
    private List<String> types;


    /**
     * Launch helper that passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MedicalRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The layout goes through the base class's addView, and the list is then found in that
        // inflated layout.
        super.addView(View.inflate(this, R.layout.activity_medical_record, null));
        listView = (FixedHighListView) findViewById(R.id.lv_medical_record);
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        categories = Arrays.asList(getResources().getStringArray(R.array.medical_record_category));
        types = Arrays.asList(getResources().getStringArray(R.array.medical_record_type));
    }

    @Override
    protected void initListeners() {
        hideButton(rl_title_right);
        setTitle2(getString(R.string.medical_my_case));
        // The adapter reads categories and inflater, so initData must have run before the list
        // draws its rows.
        listView.setAdapter(new MedicalRecordAdapter());
    }

    @Override
    protected void initEvents() {
        rl_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalRecordActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position indexes the types list directly; if the types array is shorter than the
        // category array, this call throws.
        SelectPicActivity.startWithUploadType(MedicalRecordActivity.this, types.get(position));
    }

    class MedicalRecordAdapter extends BaseAdapter {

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
            // Ids are just positions, so they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when the list has none to reuse, and the
            // label is set on every call because a reused row still holds its old text.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_test_report, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_test_item);
            textView.setText(categories.get(position));
            return convertView;
        }
    }
}
