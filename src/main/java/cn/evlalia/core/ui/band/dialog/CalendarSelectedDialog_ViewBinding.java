/*
 * Binds a CalendarSelectedDialog to its layout: it fills the tvMonth and calendarView fields from
 * source and forwards clicks on the previous and next arrows to onViewClicked, which tells them
 * apart by view id. unbind reverses this by nulling the fields and detaching the listeners, and it
 * may run only once.
 */
package cn.evlalia.core.ui.band.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.haibin.calendarview.CalendarView;

public class CalendarSelectedDialog_ViewBinding<T extends CalendarSelectedDialog> implements Unbinder {
  protected T target;

  private View nextView;

  private View preView;

  public CalendarSelectedDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or of another type, so a mismatched
    // layout fails here rather than later in initDate.
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    view = Utils.findRequiredView(source, R.id.iv_pre, "method 'onViewClicked'");
    preView = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a fast
    // double tap pages the calendar only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, once target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMonth = null;
    target.calendarView = null;

    preView.setOnClickListener(null);
    preView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
