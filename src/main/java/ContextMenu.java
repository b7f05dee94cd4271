/**
 * Stacks buttons vertically inside a window that grows to hold them, optionally forcing every item
 * to one width, and passes button presses on to the parent window.
 */
public class ContextMenu extends Window
{
	int nElemWidth = -1;

	int AddItem( Button btnItem )
	{
		AddChild( btnItem );
		//insert new element into context menu
		Vector vBtnSize = btnItem.GetSize();

		if( nElemWidth != -1 )
		{
			vBtnSize.fX = nElemWidth;
			btnItem.SetSize( vBtnSize );
		}
		//calculate new size of context menu
		Vector curSize = GetSize();
		Vector pos = GetPos();
		
		// Only the first item sets the menu width; later wider items do not widen it.
		if( curSize.fX == 0 )
			curSize.fX = vBtnSize.fX;

		btnItem.SetRelativePos( new Vector( 0, curSize.fY, 0) );		
		// Each item goes at the current height and the menu grows by the item height plus 1; with
		// 20-high buttons the items sit at y 0 and 21, and the menu height becomes 21 and then 42.
		SetSize( new Vector( curSize.fX, curSize.fY + vBtnSize.fY + 1, 0) );

		pos = btnItem.GetPos();
		btnItem.DisplayText(btnItem.sText);
		btnItem.SetTextPosFlags( ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_MIDDLE );

		AddChildWnd( btnItem, wndRoot );

		return 1;
	}

	public void SetWidth( int nNewWidth )
	{
		if( nNewWidth > 0 )
		{
			 nElemWidth = nNewWidth;

			int nItemCount = vChildWindows.size();
			if( nItemCount > 0 ) //revise items
			{
				// The first child's size, with the new width, is applied to all children, so each
				// item also takes the first child's height.
				Vector vElemSize = ((Button)vChildWindows.elementAt(0)).GetSize();
				vElemSize.fX = nElemWidth;
				for( int i = 0; i < vChildWindows.size(); i++)
				{					
					((Button)vChildWindows.elementAt(i)).SetSize(vElemSize);
				} 
			}
		}
	}

	void OnButton( Button btnSender )
	{
		// Clicks are not handled here but forwarded to the parent window.
		wndParent.CallOnButton(btnSender);
	}
}
