/*
 * Builds the view for a dialog where a box IMEI is typed by hand. The text watcher regroups the
 * field into space-separated blocks of four on each edit, then puts the cursor back past any
 * spaces it added. Cancel and confirm taps are passed to an ImeListener.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog.picker;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InputMedicBoxImeIView {

    private View rootView;

    /**
     * Inflating with a null parent means the layout root's own layout_* attributes are not turned
     * into layout params. The listeners are wired before AutoLayoutHelper.adapt runs over the
     * inflated tree.
     */
    public InputMedicBoxImeIView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_input_medic_box_imei_view, null);
        initViews();
        AutoLayoutHelper.adapt(rootView);
    }

    private EditText imeiEditText;

    /**
     * Holds the text length, spaces included, at the last formatting pass. afterTextChanged
     * compares the new length with it to tell a deletion from an insertion, and it is not updated
     * on edits that leave four characters or fewer.
     */
    private int lastLength;
    // 判断是否是删除键
    private boolean isDeleting = false;

    private void initViews() {
        imeiEditText = rootView.findViewById(R.id.et_medic_box_imei_content);
        //给EditText设置addTextChangedListener监听，重写方法实现。
        imeiEditText.addTextChangedListener(new TextWatcher() {
            // 编辑框的内容发送改变之前的长度
            private int beforeTextLength = 0;
            // 定义一个boolean值，以判断输入字符后，EditText会不会自动添加空格
            private boolean mIsAddSpace = true;
            // 记录EditText输入框内字符串的长度
            private int mTextLength = 0;
            // 记录EditText的字符串中存在空格的数量
            private int mSpaceNum = 0;
            // 记录格式化后字符串中的空格数量
            private int mSpaceNumAdd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextLength = s.length();
                // Formatting runs only when the length changed and is above 4, so the first four
                // characters are left alone. A replace that keeps the length unchanged is what
                // ends the re-entrant passes.
                if (mTextLength != beforeTextLength && mTextLength > 4) {
                    mIsAddSpace = true;
                } else {
                    mIsAddSpace = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();

                // Counts the spaces present before the edit, so that afterTextChanged can see how
                // many spaces the regrouping added.
                mSpaceNum = 0;
                char[] chars = s.toString().toCharArray();
                for (int i = 0; i < chars.length; i++) {// 数出空格的数量
                    if (s.charAt(i) == ' ') {
                        mSpaceNum++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //mIsAddSpace为true表示长度超过4且发生了变化，此时重新格式化空格
                if (mIsAddSpace) {
                    mSpaceNumAdd = 0;
                    // The length here includes spaces, so a drop below lastLength means the user
                    // shortened the text.
                    if (mTextLength - lastLength < 0) {//表示删除键，这里是String长度减
                        isDeleting = true;
                    } else {
                        isDeleting = false;
                    }
                    lastLength = mTextLength;

                    //EditText输入框内字符串存在的空格数量增量=添加后输入框内字符串存在的空格数量-添加前输入框内字符串存在的空格数量

                    // 记录光标所在的位置
                    int selectionEnd = imeiEditText.getSelectionEnd();
                    //去掉所有空格后的字符串
                    String str = s.toString().replaceAll(" ", "");
                    // All spaces are stripped and reinserted from scratch, so any space the user
                    // types is dropped.
                    StringBuffer stringBuffer = new StringBuffer(str);

                    // offset is the number of spaces inserted so far plus one, which maps index i
                    // of str to i + offset in the buffer. Only indices 3, 7 and 11 get a space, so
                    // there are at most three, and characters from the thirteenth on stay in one
                    // block. Example: "123456789" becomes "1234 5678 9".
                    int offset = 1;
                    for (int i = 0; i < str.length(); i++) {
                        if (i == 3) {
                            stringBuffer.insert(i + offset, " ");
                            offset++;
                            mSpaceNumAdd++;
                        } else if (i == 7) {
                            stringBuffer.insert(i + offset, " ");
                            offset++;
                            mSpaceNumAdd++;
                        } else if (i == 11) {
                            stringBuffer.insert(i + offset, " ");
                            offset++;
                            mSpaceNumAdd++;
                        }
                    }
                    String reString = stringBuffer.toString();

                    // A length of exactly 4, 8 or 12 characters leaves a trailing space, e.g.
                    // "12345678" gives "1234 5678 ". That space is trimmed and not counted.
                    if (reString.endsWith(" ")) {
                        reString = reString.substring(0, reString.length() - 1);
                        mSpaceNumAdd--;
                    }

                    // Replacing the Editable runs this watcher's three callbacks again for the new
                    // text.
                    s.replace(0, s.length(), reString);

                    // 空格数增加时，光标后移增加的数量
                    if (mSpaceNumAdd > mSpaceNum) {
                        // Typing the fifth character turns "12345" into "1234 5": one space where
                        // there were none, so the cursor moves from 5 to 6.
                        selectionEnd += (mSpaceNumAdd - mSpaceNum);
                    }

                    // 限制光标位置在有效范围内
                    if (selectionEnd > s.length()) {
                        // Keeps the cursor inside 0..length so that setSelection accepts it.
                        selectionEnd = s.length();
                    } else if (selectionEnd < 0) {
                        selectionEnd = 0;
                    }


                    // 光标前是空格时，跳过该空格
                    if (selectionEnd > 1 && s.charAt(selectionEnd - 1) == ' ') {
                        // A cursor just after a group space steps back over it when deleting and
                        // forward when typing. A trailing space is always trimmed, so stepping
                        // forward stays within the text.
                        if (isDeleting) {//表示删除
                            selectionEnd--;
                        } else {//输入
                            selectionEnd++;
                        }
                    }

                    // 恢复光标所在的位置
                    imeiEditText.setSelection(selectionEnd);
                    mIsAddSpace = false;
                }
            }
        });
        TextView tvCancel = rootView.findViewById(R.id.tv_user_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                listener.onCancel();
            }
        });
        TextView tvSure = rootView.findViewById(R.id.tv_user_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The confirmed text keeps its grouping spaces, e.g. "1234 5678 9".
                listener.onConfirm(imeiEditText.getText().toString());
            }
        });
    }


    private ImeListener listener;

    public interface ImeListener {
        void onCancel();

        void onConfirm(String imei);
    }
}
