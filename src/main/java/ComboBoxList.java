/**
 * ListBox variant used as a combo box's drop-down: a click outside it with either mouse button
 * closes the owning ComboBox, and it builds its own up-arrow, down-arrow and thumb buttons.
 * SetSize and ShowScroll both recompute vClientSize from whether the scroll bar is visible and
 * then reapply the current capacity, so the item rows follow every change of size or scroll
 * visibility.
 */
public class ComboBoxList extends ListBox
{
	//---------------------------------------------------------------------------
	ComboBox Owner;

	//---------------------------------------------------------------------------
	void OnLBDownOut(float fMouseX, float fMouseY)
	{ 
		// Owner stays null until ComboBox.CreateListCombo sets it; without an owner an outside
		// click does nothing.
		if( Owner != null)
			Owner.ExitList();
	}

	//---------------------------------------------------------------------------
	void OnRBDownOut(float fMouseX, float fMouseY)
	{
		if( Owner != null)
			Owner.ExitList();
	}

	//-----------------------------------------------------------------------
	//
	// Create ScrollBar
	//
	//-----------------------------------------------------------------------

	void CreateScrollBar()
	{
		// All three buttons are 32x16; the up arrow has ID 1, the down arrow ID 2 and the thumb ID
		// 0.
		btnUpArrow = (Button)CreateObject("Button");
		AddChild(btnUpArrow);
		AddChildWnd(btnUpArrow, wndRoot);
		btnUpArrow.Init(
			new UIElement(
			1,
			0,
			new Vector(0,0,0),
			new Vector(32,16,0),
			"Data/Menu/ramka_roz_gora.png", 
			"Data/Menu/ramka2_roz_gora.png", 
			"Data/Menu/ramka_roz_gora.png", 
			"Data/Menu/ramka2_roz_gora.png", 
			64, 
			""),
			module);


		btnDnArrow = (Button)CreateObject("Button");
		AddChild(btnDnArrow); 
		AddChildWnd(btnDnArrow, wndRoot);

		btnDnArrow.Init(
			new UIElement(
			2,
			0,
			new Vector(0,0,0),
			new Vector(32,16,0),
			"Data/Menu/ramka_roz_dol.png", 
			"Data/Menu/ramka2_roz_dol.png", 
			"Data/Menu/ramka_roz_dol.png", 
			"Data/Menu/ramka2_roz_dol.png", 
			64, 
			""),
			module);

		btnScrollBar = (Button)CreateObject("Button");
		btnScrollBar.Init(
			new UIElement(
			0, // <--- ID
			0,
			new Vector(0,0,0),
			new Vector(32,16,0),
			"Data/Menu/checkbox.png", 
			"Data/Menu/checkbox.png", 
			"Data/Menu/checkbox.png",
			"Data/Menu/checkbox.png",
			64, 
			""),
			module
			);

		AddChild(btnScrollBar);
		AddChildWnd(btnScrollBar, wndRoot);
	}

	//-----------------------------------------------------------------------
	//
	// SetSize()
	//
	//-----------------------------------------------------------------------

	public void SetSize(Vector v)
	{
		super._SetSize(v);  // <--- skip a ListBox::SetSize() here!!!

		// This reads btnUpArrow, so the scroll buttons must exist before any resize.
		Vector arrowSize = btnUpArrow.GetSize();
		GetPos();
		Vector size = GetSize();

		// For a 132x80 list the up arrow lands at (100,0), the down arrow at (100,64) and the
		// thumb at (100,16), all in the right-hand column.
		btnUpArrow.SetRelativePos(
			new Vector(size.fX - arrowSize.fX, 0, 0));

		btnDnArrow.SetRelativePos(
			new Vector(size.fX - arrowSize.fX, size.fY - arrowSize.fY, 0));

		if (null != btnScrollBar)
			btnScrollBar.SetRelativePos(
			new Vector(size.fX - arrowSize.fX, arrowSize.fY, 0));

		if (bScrollVisible)
		{
			// A visible scroll bar takes the arrow's width out of the client area, so a 132-wide
			// list has a 100-wide client area.
			vClientSize.fX = v.fX - arrowSize.fX;
			vClientSize.fY = v.fY;
		}
		else
		{
			vClientSize.fX = v.fX;
			vClientSize.fY = v.fY;
		}

		// The capacity value is unchanged and is reapplied against the new client area.
		SetCapacity(nCapacity);
	}

	//-----------------------------------------------------------------------
	//
	// ShowScroll()
	//
	//-----------------------------------------------------------------------

	void ShowScroll(boolean bShow)
	{
		// The client area is recomputed after the base call so it reflects the scroll visibility
		// that call just set.
		super.ShowScroll(bShow);

		Vector v = GetSize();
		Vector arrowSize = btnUpArrow.GetSize();

		if (bScrollVisible)
		{
			vClientSize.fX = v.fX - arrowSize.fX;
			vClientSize.fY = v.fY;
		}
		else
		{
			vClientSize.fX = v.fX;
			vClientSize.fY = v.fY;
		}

		SetCapacity(nCapacity);
	}
};
