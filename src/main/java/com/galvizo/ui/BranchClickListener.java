/*
 * On click, builds a CBlockHYBranchList from the branch block's context and the block itself, sets
 * it to the stored site group and city name, and shows it with CBlockHYBranch.showBlock.
 */
package com.galvizo.ui;

import android.view.View;

final class BranchClickListener implements View.OnClickListener {
	final CBlockHYBranch branch;
	private final SiteGroup group;
	private final String cityName;
	
	BranchClickListener(final CBlockHYBranch branchBlock, final SiteGroup siteGroup, final String nameOfCity) {
		this.branch = branchBlock;
		this.group = siteGroup;
		this.cityName = nameOfCity;
	}
	
	@Override
	public final void onClick(final View view) {
		final CBlockHYBranch branch = this.branch;
		final CBlockHYBranchList branchList = new CBlockHYBranchList(branch.getContext(), branch);
		branchList.setCity(this.group, this.cityName);
		CBlockHYBranch.showBlock(branchList);
	}
}
