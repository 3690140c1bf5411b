/*
 * Hosts a screen that exists only to show a dialog chosen by the intent's DIALOG_TYPE. For
 * "DIALOG_TYPE_CONSULATE" it shows a non-cancelable dialog with a custom layout. Its close button
 * dismisses the dialog and finishes the screen; its edit button passes the reminder id and the
 * message uuid to ConsultationDialogHelper. Transition animations are turned off on start and on
 * pause, and the dialog is kept in a field so onDestroy can dismiss it.
 */
package cn.evlalia.core.ui.notice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.DialogEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 以Dialog形式显示提示的界面
 */
public class DialogNoParamActivity extends BaseActivity2
{
	private Intent intent;
	private String messageUuid;
	private Dialog consultDialog;

	/**
	 * Starts preIntent exactly as given; the caller must fill in the extras that initData and
	 * checkDialogType read.
	 */
	public static void start(Context context, Intent preIntent)
	{
		context.startActivity(preIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_display);
		// Registered here and unregistered in onDestroy; the DialogEvent handler is empty.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData()
	{
		intent = getIntent();
		if (intent == null)
			finish();
		else
		{
			//获取通知消息的MessageUuid
			messageUuid = intent.getStringExtra("MESSAGE_UUID");
			checkDialogType();

		}
	}

	@Override
	protected void initViews()
	{

	}

	@Override
	protected void initTitleBar()
	{

	}

	@Override
	protected void initListeners()
	{

	}

	private void checkDialogType()
	{
		String dialogType = intent.getStringExtra("DIALOG_TYPE");
		// A null or unknown type shows no dialog, leaving only the layout.
		if (dialogType != null)
		{
			switch (dialogType)
			{
				//咨询医生，弹出提示窗口
				case "DIALOG_TYPE_CONSULATE":
					showConsultDialog();
					break;
				default:
					break;
			}
		}
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		//去除Activity的默认过渡动画效果
		this.overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.overridePendingTransition(0, 0);
	}

	/**
	 * 咨询医生的提示弹窗
	 */
	private void showConsultDialog()
	{
		final String consulateReminderId = intent.getStringExtra("CONSULATE_REMINDER_ID");

		// show() comes before the custom layout is set on the window at the end, because
		// AlertDialog installs its own content when first shown.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		consultDialog = dialog;
		// Not cancelable, so back presses and outside touches do not close it.
		dialog.setCancelable(false);
		dialog.show();
		VdsAgent.showDialog(dialog);
		LinearLayout layout = (LinearLayout)
		LayoutInflater.from(this).inflate(R.layout.dialog_consult_doctor, null);

		TextView tv_select_close = (TextView) layout.findViewById(R.id.tv_select_close);
		TextView tv_edit_btn = (TextView) layout.findViewById(R.id.tv_edit_btn);

		tv_select_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				dialog.dismiss();
				finish();
			}
		});

		tv_edit_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				// Passes null for the four middle arguments and "PATIENT_REFUSED" as the state;
				// this dialog is not dismissed here.
				ConsultationDialogHelper.show(DialogNoParamActivity.this,
						consulateReminderId, null, null, null, null,
						"PATIENT_REFUSED", messageUuid);
			}
		});

		dialog.getWindow().setContentView(layout);
		// A height of 0 keeps the default height, while the width and background come from
		// resources.
		setDialogWindow(dialog, 0, this.getResources()
				.getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable
				.corner_l_r_t_b_half_white_bg);

	}

	/**
	 *设置Dialog宽高等属性
	 */
	private Window setDialogWindow(Dialog dialog, int height, int width, @DrawableRes int res)
	{
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// Zero for the height, the width or the drawable leaves that setting unchanged.
		if (height != 0)
			params.height = height;
		if (width != 0)
			params.width = width;
		window.setAttributes(params);
		if (res != 0)
			window.setBackgroundDrawableResource(res);
		return window;
	}

	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{

			// Consumes only the first back press of a key event (repeat count 0); every other key
			// passes through.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DialogEvent dialogEvent)
	{

	}

	@Override
	protected void onDestroy()
	{
		// The edit path finishes this screen from ConsultationDialogHelper with the dialog still up.
		if (consultDialog != null)
			consultDialog.dismiss();
		// The dialog is dismissed before the parent teardown.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
