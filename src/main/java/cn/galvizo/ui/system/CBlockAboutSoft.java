/*
 * Shows a static information screen that fetches nothing. initView binds seven text views and
 * fills them from string resources and one StockUtil field. It then sets the title and hides the
 * menu bar and scroll area. requestData is empty, and hasData is set directly instead.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.BlockViews;
import cn.galvizo.ui.CBlock;

public class CBlockAboutSoft extends CBlock {
	private TextView softNameView;
	private TextView softVersionView;
	private TextView openSourceView;
	private TextView telephoneView;
	private TextView websiteView;
	private TextView technicalSupportView;
	private TextView cellSiteView;
	

    public CBlockAboutSoft(Context context) {
        super(context);
    }

    public CBlockAboutSoft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void requestData() {
    }

    @Override
    public final void initView() {
        super.initView();
        bindViews();
        // Set here because requestData fetches nothing, so the block counts as loaded as soon as
        // its views are filled.
        hasData = true;
        updateTitle();
        BlockViews.setTitleBarText(this, R.string.txt_system);
        BlockViews.hideMenuBar(this);
        BlockViews.hideScroll(this);
    }

    @Override
    public final void updateTitle() {
        // This override does not look titleTextView up itself, so when the base class has not set
        // it the title stays unchanged.
        if (titleTextView != null) {
            titleTextView.setText("关于");
        }
    }

    @Override
    public final void bindViews() {
    	softNameView=(TextView) findViewById(R.id.about_soft_name);
    	softVersionView=(TextView) findViewById(R.id.about_soft_version);
    	openSourceView=(TextView) findViewById(R.id.about_soft_open);
    	telephoneView=(TextView) findViewById(R.id.about_telphone);
    	websiteView=(TextView) findViewById(R.id.about_website);
    	technicalSupportView=(TextView) findViewById(R.id.about_technical_support);
    	cellSiteView=(TextView) findViewById(R.id.about_cellbsite);
    	
    	softNameView.setText(R.string.about_title);
    	softVersionView.setText(R.string.about_version);
    	// This text comes from a shared StockUtil field rather than a string resource, so it shows
    	// whatever that field holds when the views are bound.
    	openSourceView.setText(StockUtil.aboutOpenText);
    	telephoneView.setText(R.string.about_telphone);
    	websiteView.setText(R.string.about_url);
    	technicalSupportView.setText(R.string.about_tech_sup);
    	cellSiteView.setText(R.string.about_cellurl);
    	
    }
    
	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			// The shared title layout is inflated before applyTitleBar, and nothing happens when
			// no title bar exists.
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}
}
