/*
 * Click handler for one entry in the group list: it stores the entry's row and column as the
 * owner's current group and user, then opens that chat.
 */
package cn.galvizo.uandme;

import android.view.View;

final class SelectClickListener implements View.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	private final int row;
	private final int column;
	
	SelectClickListener( CBlockBeforeEnterUMe owner, int row, int column )
	{
		
		this.owner = owner;
		this.row = row;
		this.column = column;
	}

	public final void onClick(View view) {
        // The refresh listeners later look up the receiver name from these indices.
        owner.groupIndex = row;
        owner.userIndex = column;
        owner.openChat(row, column);
	}
}
