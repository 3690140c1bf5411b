/*
 * Connects the activity's bound fields and handlers to the views in its layout and undoes that
 * wiring on unbind. The constructor looks up each required view by id, stores it in the activity's
 * field, and attaches listeners that forward to onSelectAllChangeed, onDeleteClick, onEditClick
 * and onReloadClick. Views that carry listeners are kept in fields of their own so unbind can
 * detach them. unbind nulls every field and listener and may run once; a second call throws.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.widget.expandblegridview.PullExpandableGridView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UploadRecieptActivity_ViewBinding<T extends UploadRecieptActivity> implements Unbinder {
   protected T target;

   /**
    * These four views are held only so unbind can remove their listeners.
    */
   private View viewTitleRight;

   private View viewSelectAll;

   private View viewDeleteNum;

   private View viewEmptyReload;

   public UploadRecieptActivity_ViewBinding(final T target, View source) {
      this.target = target;

      View view;
      // The quoted description names the field in the message raised when the view cannot be found
      // or cast.
      target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
      target.mEgvHistoryInfo = Utils.findRequiredViewAsType(source, R.id.lv_document_history_items, "field 'mEgvHistoryInfo'", PullExpandableGridView.class);
      target.mEmptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mEmptyTipLayout'", EmptyTipLayout.class);
      target.mTvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload_data, "field 'mTvUpload'", TextView.class);
      // One view serves both a field and a handler, so it is looked up once and then cast.
      view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'mTvSelectAll' and method 'onSelectAllChangeed'");
      target.mTvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'mTvSelectAll'", CheckBox.class);
      viewSelectAll = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         @Instrumented
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tracking hook runs first, then the change is forwarded; checks set from code
            // reach onSelectAllChangeed too.
            VdsAgent.onCheckedChanged(this,buttonView,isChecked);
            target.onSelectAllChangeed(isChecked);
         }
      });
      view = Utils.findRequiredView(source, R.id.tv_delete_num, "field 'mTvDeleteNum' and method 'onDeleteClick'");
      target.mTvDeleteNum = Utils.castView(view, R.id.tv_delete_num, "field 'mTvDeleteNum'", TextView.class);
      viewDeleteNum = view;
      // The debouncing listener drops repeat clicks that arrive too quickly, so a double tap does
      // not open two confirm dialogs.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onDeleteClick();
         }
      });
      target.mLlEditLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_layout, "field 'mLlEditLayout'", LinearLayout.class);
      // The title's right view is bound only for its click handler and has no field in the
      // activity.
      view = Utils.findRequiredView(source, R.id.rl_title_right, "method 'onEditClick'");
      viewTitleRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onEditClick();
         }
      });
      view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
      viewEmptyReload = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onReloadClick();
         }
      });
   }

   @Override
   public void unbind() {
      T target = this.target;
      // A cleared target means unbind already ran, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTlTitleView = null;
      target.mEgvHistoryInfo = null;
      target.mEmptyTipLayout = null;
      target.mTvUpload = null;
      target.mTvSelectAll = null;
      target.mTvDeleteNum = null;
      target.mLlEditLayout = null;

      ((CompoundButton) viewSelectAll).setOnCheckedChangeListener(null);
      viewSelectAll = null;
      viewDeleteNum.setOnClickListener(null);
      viewDeleteNum = null;
      viewTitleRight.setOnClickListener(null);
      viewTitleRight = null;
      viewEmptyReload.setOnClickListener(null);
      viewEmptyReload = null;

      // The target is cleared last so the check above catches any repeat call.
      this.target = null;
   }
}
