/*
 * Search field that inflates a layout with an input and a delete icon and reports the trimmed text
 * as the user types. When the trimmed text is empty, each change hides the delete icon and posts a
 * SearchClearEvent on the default EventBus. Otherwise it shows the icon and passes the text to the
 * registered SearchViewListener.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.SearchClearEvent;

import com.example.autolayoutlib.AutoLinearLayout;

/**
 * 通用搜索输入框
 */

public class KeywordSearchView extends AutoLinearLayout {
    private SearchViewListener listener;
    private boolean enabled = true;
    private Context context;
    public EditText searchInput;
    public ImageView deleteButton;


    /**
     * The only constructor takes attributes, as layout inflation supplies.
     */
    public KeywordSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_search_layout,this);
        initViews();
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.et_search_input);
        deleteButton = (ImageView) findViewById(R.id.iv_search_delete);
        // The watcher is attached to the input itself, so text set from code through searchInput
        // is reported too.
        searchInput.addTextChangedListener(new SearchTextWatcher());
    }

    /**
     * 搜索框文本变化监听
     */
    public interface SearchViewListener {
        void onSearchTextChanged(String searchText);
    }

    /**
     * 关键词改变监听器
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming makes whitespace-only input count as empty, so "  " clears the search
            // instead of searching for spaces.
            String content = s.toString().trim();
            if (TextUtils.isEmpty(content)) {
                deleteButton.setVisibility(GONE);
                org.greenrobot.eventbus.EventBus.getDefault().post(new SearchClearEvent());
            } else {
                deleteButton.setVisibility(VISIBLE);
                // With no listener set, non-empty text only shows the delete icon; the clear event
                // is posted whether or not a listener exists.
                if (listener != null) {
                    listener.onSearchTextChanged(content);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
