/*
 * Collects user feedback (free text, a type from a spinner and an optional phone number) and posts
 * it over HTTP. initView looks up each view once, restores text saved by copyFrom and wires the
 * send button to onClick. onClick checks that the text is non-empty and at most 500 characters,
 * shows a progress dialog and starts an HttpPostTask whose SuggestResultListener receives the
 * reply. No binary request is made, so requestData is empty and resetLoad only clears the load
 * flags.
 */
package cn.galvizo.ui.system;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.http.HttpPostTask;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.BlockViews;
import cn.galvizo.ui.CBlock;

public class CBlockSuggest extends CBlock implements View.OnClickListener {
    /** 意见反馈的提交地址 */
    public static String feedbackUrl = "https://portal.vendor.example/mobile/feedback/insertfeedback.aspx";
    
    private final String submitFailedMessage ="提交失败，请稍后再试！";
    private final String submitSuccessMessage = "提交成功！感谢您的建议，我们会尽快处理！";

    protected EditText feedbackEdit = null;
    /**
     * Holds the feedback text saved by copyFrom or at send time; initView writes it back only when
     * non-empty and only on the first lookup.
     */
    protected String savedFeedbackText = null;
    protected TextView submitView = null;
    protected TextView secondaryView = null;
    private EditText phoneEdit;
    protected String savedPhone = "";
    private Spinner feedbackTypeSpinner;
    /**
     * Spinner position copied from another block in copyFrom and applied to this block's spinner.
     */
    protected int selectedFeedbackType;
    protected View.OnClickListener positiveListener = null;
    protected View.OnClickListener negativeListener = null;
    protected AlertDialog alertDialog = null;

    public CBlockSuggest(Context context) {
        super(context);
    }

    public CBlockSuggest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void updateTitle() {
        if (this.titleTextView != null) {
            this.titleTextView.setText(R.string.txt_feedback);
        }
    }

    @Override
    public final void requestData() {
    }

    @Override
    public final void initView() {
        super.initView();
        if (this.feedbackEdit == null) {
            this.feedbackEdit = (EditText) this.findView(R.id.e_hbedtsuggest);
            if (this.feedbackEdit != null) {
                this.feedbackEdit.setHint("请输入您的反馈意见(500字以内)");
            }
            // Saved text is restored only during the first lookup, since later initView calls skip
            // this branch.
            if (this.savedFeedbackText != null && this.savedFeedbackText.length() > 0) {
                this.feedbackEdit.setText(this.savedFeedbackText);
            }
        }
        if (this.phoneEdit == null) {
            this.phoneEdit = (EditText) this.findView(R.id.e_edtphonenum);
            // Phone input is capped at 11 characters, the same limit as the user name on the
            // password screen.
            this.phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
            if (this.savedPhone != null && this.savedPhone.length() > 0) {
                this.phoneEdit.setText(this.savedPhone);
            }
            this.phoneEdit.setHint("(选填)");
        }
        if (feedbackTypeSpinner == null) {
            feedbackTypeSpinner = (Spinner) this.findView(R.id.e_suggest_feedback_type);
        }

        if (this.submitView == null) {
            this.submitView = (TextView) this.findView(R.id.e_sugget_submit);
            
            this.submitView.setTextSize(StockUtil.fontSize);
            this.submitView.setTextColor(StockUtil.textColor);
            this.submitView.setText("发送");
            
            this.submitView.setOnClickListener(this);
        }

        this.bindViews();
    }

    @Override
    public final void resetLoad() {
        // Clearing both flags makes the block count as not yet loaded on its next load.
        this.requestPending = false;
        this.hasData = false;
    }

    @Override
    public final void onRelease() {
        super.onRelease();
    }

    @Override
    public final boolean copyFrom(CBlock b) {
        if (b instanceof CBlockSuggest) {
            // parentBlock is copied before, and regardless of, whether super.copyFrom succeeds.
            this.parentBlock = b.parentBlock;

            if (super.copyFrom(b)) {
                // Values are written straight into this block's views, so initView must already
                // have bound feedbackEdit, the spinner and phoneEdit.
                this.savedFeedbackText = ((CBlockSuggest) b).feedbackEdit.getText().toString();
                this.feedbackEdit.setText(this.savedFeedbackText);

                this.selectedFeedbackType = ((CBlockSuggest) b).feedbackTypeSpinner.getSelectedItemPosition();
                feedbackTypeSpinner.setSelection(selectedFeedbackType);
                this.savedPhone = ((CBlockSuggest) b).phoneEdit.getText().toString();
                this.phoneEdit.setText(this.savedPhone);
                return true;
            }
        }

        return false;
    }

    @Override
    public final void bindViews() {
        this.updateTitle();
        BlockViews.setTitleBarText(this, R.string.txt_system);
        BlockViews.hideMenuBar(this);
        BlockViews.hideScroll(this);
    }

    public final void setOwnerBlock(CBlock b) {
        this.parentBlock = b;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.submitView)) {
            // submit action
            if (feedbackEdit.getEditableText() != null && feedbackEdit.getEditableText().toString().length() > 0) {
                this.savedFeedbackText = feedbackEdit.getEditableText().toString();
                if (this.savedFeedbackText.length() <= 500) {
                    // The progress dialog is created lazily on the first send and reused after
                    // that.
                    if (this.progressDialog == null) {
						createProgressDialog();
					}
                	progressDialog.setMessage("反馈意见发送中...");
                	progressDialog.show();
					
        			HttpPostTask mt = new HttpPostTask(feedbackUrl,new SuggestResultListener(this));
        			// The form goes out as name/value pairs in one flat array; the type is the
        			// spinner's item id plus one, so item id 0 is sent as 1.
        			mt.execute(new String[]{"phone",phoneEdit.getText().toString(),"feedback",(feedbackTypeSpinner.getSelectedItemId()+1)+"","feedcontent",feedbackEdit.getText().toString()});
                } else {
                    showAlert("意见反馈", "信息长度大于500，请重新输入。", "确定");
                }
            } else {
                showAlert("意见反馈", "反馈信息为空，请您重新输入。", "确定");
            }
        }
    }

    @Override
    protected final void initTitle() {
        if (titleBar != null) {
            titleBar.inflateLayout(R.layout.cstock_title);
            applyTitleBar(titleBar);
        }
    }
}
