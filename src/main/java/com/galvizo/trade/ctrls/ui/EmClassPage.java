/*
 * Lays out a page of child controls built from the data model's layout nodes, and gathers and
 * distributes the values of the input controls among them. applyStyle picks a container: the
 * content layout alone when isValid holds, a web view block for a fixed set of control ids, or
 * otherwise a scroll view. It then creates each child, binds and registers it, and places it one
 * per row or in rows of a set column count. ctrlKey holds the confirmation message: applyStyle
 * seeds it from the model, the confirmstring attribute can replace it, isNonEmpty appends to it,
 * and onDataChanged shows it in a confirmation dialog.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.ui.SWWebViewPage;

import java.util.Vector;

public class EmClassPage extends EmClassCtrl
{
	protected ScrollView scrollView = null;
	protected LinearLayout contentLayout = null;

	public LayoutInflater inflater = null;
	public SWWebViewPage webViewPage = null;


	public EmClassPage(Context context)
	{
		super(context);
	}

	public EmClassPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	public final DataRecord getDataHolder()
	{
		// Only input children contribute; a sub info model takes priority over everything else for
		// that child.
		DataRecord holder = new DataRecord();

		int count = children.size();
		for (int i = 0; i < count; i++)
		{
			EmBaseCtrl child = (EmBaseCtrl)children.get(i);
			if (((child instanceof EmInputCtrl)))
			{
				EmInputCtrl inputCtrl = (EmInputCtrl)child;
				if (inputCtrl.getSubInfoModel() == null)
				{
					if ((inputCtrl instanceof EmInputCombo))
					{
						EmInputCombo combo = (EmInputCombo)inputCtrl;
						// A combo's own record is merged whole when it has one; only if it has
						// none is its single info model added.
						DataRecord other = combo.getDataHolder();

						if (other != null)
							holder.putAll(other);
						else if (combo.getInfoModel() != null)
							holder.putEntry(combo.getInfoModel());
					}
					else if (inputCtrl.getInfoModel() != null)
					{
						holder.putEntry(inputCtrl.getInfoModel());
					}
				}
				else
					holder.putEntry(inputCtrl.getSubInfoModel());
			}
		}

		return holder;
	}

	@Override
	public final void setDataList(Vector data)
	{
		// Null or empty data is ignored and not even passed to the superclass.
		if ((data == null) || (data.size() == 0))
			return;
		super.setDataList(data);

		int count = children.size();
		for (int i = 0; i < count; i++)
		{
			EmBaseCtrl child = (EmBaseCtrl)children.get(i);
			// Combos receive the full list, while other input controls get only the first record.
			if (((child instanceof EmInputCtrl)))
				if ((child instanceof EmInputCombo))
					child.setDataList(data);
				else
					child.setDataHolder((DataRecord)data.get(0));
		}
	}

	@Override
	public final void onDataChanged(int[] masks, String prompt, int commitId)
	{
		String msg = "是否确认提交该委托请求？";
		if ((ctrlKey != null) && (ctrlKey.trim().length() > 0))
			msg = ctrlKey;

		// Without masks the dialog shows only the message. With masks it adds one label and value
		// row per mask after an operation-type row, so masks {5, 7} produce three rows.
		if ((masks == null) || (masks.length <= 0))
		{
			showDetailDialog("交易确认", msg, null, null, commitId);
			return;
		}

		String[] keys = new String[masks.length + 1];
		String[] values = new String[masks.length + 1];
		keys[0] = "操作类别:";
		values[0] = dataModel.getNodeName();
		for (int i = 0; i < masks.length; i++)
		{
			EmBaseCtrl element = findChildById(masks[i]);
			// An id that does not resolve to an input control leaves null entries in that row.
			if ((element instanceof EmInputCtrl))
			{
				EmInputCtrl edtCtrl = (EmInputCtrl)element;
				// The icon path, when present, serves as the row label in place of the node name.
				if (edtCtrl.getDataItem().getIconPath() != null)
					keys[(i + 1)] = edtCtrl.getDataItem().getIconPath();
				else
					keys[(i + 1)] = edtCtrl.getDataItem().getNodeName();
				values[(i + 1)] = edtCtrl.getDisplayText();
			}
		}
		showDetailDialog("交易确认", msg, keys, values, commitId);
	}

	@Override
	public final boolean applyVisibility(String attribute, String visibility, String defaultVal)
	{
		if ((attribute == null) || (visibility == null))
			return true;

		if (ThemeManager.confirmstring.equals(attribute))
			ctrlKey = visibility;
		else if (ThemeManager.confirmcolor.equals(attribute))
			textColor = ThemeManager.parseColor(visibility, textColor);
		else
			return super.applyVisibility(attribute, visibility, defaultVal);

		return true;
	}

	@Override
	public final void applyStyle()
	{
		super.applyStyle();

		if (dataModel != null)
		{
			setOrientation(LinearLayout.VERTICAL);

			ctrlKey = dataModel.getValueName();
			textColor = dataModel.getColor();

			int ctrlId = getCtrlId();

			LinearLayout.LayoutParams lp = null;
			if (isValid())
			{
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1.0F;

				lp.setMargins(10, 10, 5, 10);
			}
			else
			{
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// For these control ids the content layout fills the page instead of wrapping its
				// content.
				if ((ctrlId == 1644) || (ctrlId == 1645) || (ctrlId == 1646) || (ctrlId == 1647) || (ctrlId == 1648) || (ctrlId == 1649) || (ctrlId == 1650) || (ctrlId == 1651) || (ctrlId == 1652) || (ctrlId == 1653) || (ctrlId == 1654) || (ctrlId == 1655))
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(5, 10, 5, 10);
			}
			contentLayout = createLayout(lp, 1);
			contentLayout.setGravity(Gravity.CENTER);

			if (isValid())
				addView(contentLayout);
			else if ((ctrlId == 1644) || (ctrlId == 1645) || (ctrlId == 1646) || (ctrlId == 1647) || (ctrlId == 1648) || (ctrlId == 1649) || (ctrlId == 1650) || (ctrlId == 1651) || (ctrlId == 1652) || (ctrlId == 1653) || (ctrlId == 1654) || (ctrlId == 1655))
			{
				addView(contentLayout);
				// The web view block is inflated into the content layout only on the first call,
				// because inflater is set at that point.
				if (inflater == null)
				{
					inflater = CStock.instance.getLayoutInflater();
					ViewGroup blockView = (ViewGroup)inflater.inflate(R.layout.sywg_webview_page, contentLayout);
					if (blockView != null)
					{
						webViewPage = (SWWebViewPage)blockView.findViewById(R.id.c_block);
						webViewPage.progressBar = ((ProgressBar)webViewPage.findView(R.id.webview_progress));
						webViewPage.initWebView();
					}
				}
			}
			else
			{
				scrollView = createScrollView();
				scrollView.addView(contentLayout);
				addView(scrollView);
			}

			addActionKey(dataModel.getAttribute(getCtrlId()));

			Vector children = dataModel.getChildren();
			int total = children.size();
			LinearLayout.LayoutParams param = null;
			LinearLayout subLayout = null;
			int nCol = dataModel.getColumnIndex();
			int idx = 0;
			// Nodes that are null or whose control cannot be created are skipped and never added
			// as children.
			for (int i = 0; i < total; i++)
			{
				LayoutNode child = (LayoutNode)children.get(i);
				EmBaseCtrl ctrl = null;
				if (child != null)
				{
					CtrlFactory factory = CtrlFactory.getInstance();
					ctrl = factory.createCtrl(getContext(), child.getSource());
					if (ctrl != null)
					{
						ctrl.bindData(child);
						ctrl.register();
					}
				}

				if (ctrl == null)
					continue;
				ctrl.setParentId(getCtrlId());

				ctrl.applyStyle();
				// Action keys for the control and for each of its own children are looked up in
				// the data model's attributes by id.
				ctrl.addActionKey(dataModel.getAttribute(child.getNodeId()));

				Vector subs = ctrl.getChildren();
				for (int k = 0; k < subs.size(); k++)
				{
					EmBaseCtrl c = (EmBaseCtrl)subs.get(k);
					c.addActionKey(dataModel.getAttribute(c.getCtrlId()));
				}

				// A column value of -1 or 0 puts one control per row. Any other value makes
				// horizontal rows of that many weighted controls; with 3 columns and 7 controls
				// the rows hold 3, 3 and 1.
				if ((nCol == -1) || (nCol == 0))
				{
					if (!isValid())
					{
						param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					else
					{
						param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						param.weight = 1.0F;
					}
					ctrl.applyLayoutParams(param);
					contentLayout.addView(ctrl);
				}
				else
				{
					// idx counts only placed controls, so skipped nodes do not leave gaps in the
					// rows.
					if (idx % nCol == 0)
					{
						param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						subLayout = createLayout(param, 0);
						subLayout.setGravity(Gravity.CENTER);
						contentLayout.addView(subLayout);
					}
					param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.weight = 1.0F;
					ctrl.applyLayoutParams(param);
					subLayout.addView(ctrl);
					idx++;
				}
				addChild(ctrl);
			}
		}
	}

	@Override
	public final boolean isNonEmpty(String csValue)
	{
		// A non-blank value is added on a new line to the current message, or to the default text
		// when none is set. Because ctrlKey is kept, the message grows with each call.
		if ((csValue != null) && (csValue.trim().length() > 0))
		{
			if ((ctrlKey != null) && (ctrlKey.trim().length() > 0))
			{
				ctrlKey = new StringBuilder(String.valueOf(ctrlKey)).append("\n").append(csValue).toString();
			}
			else
			{
				String str = "您是否确认提交该委托请求？";
				ctrlKey = str + "\n" + csValue;
			}
		}
		return super.isNonEmpty(csValue);
	}
}
