/**
 * Drop-down control built on Button: an arrow button opens a ComboBoxList of item buttons placed
 * under the box, and choosing an item copies that item's text into the box's own label. Init must
 * run first, and it creates the arrow before the list because the list's width adds the arrow's
 * width. AddString grows the list by one row per item until the visible limit is reached, then
 * turns on the scroll bar. While open, the control sits in the ListActive state with the list
 * holding mouse capture. An item choice or a click outside the list goes through ExitList, which
 * hides the list and returns to Idle.
 */
public class ComboBox extends Button
{
	//---------------------------------------------------------------------------

	ComboBoxList   List_Item;   
	Button     Button_Arrow;

	final static float P256 = .00390625f; // -- Precomputed 1/256

	/**
	 * Item buttons take IDs from ID_LIST_ITEM upward (60000, 60001, ...), and ListActive.OnButton
	 * separates them from the arrow with a single >= test.
	 */
	final static int ID_LIST_DES = 20000;
	final static int ID_LIST_ITEM = 60000;
	final static int ID_BTN_ARROW = 20001;
	int iCount = 0;
	boolean bListIsActive = false;

	int iMaxVisibilityItem = 5;      // iloœæ pozycji które s¹ od razu widoczne
	float fMaxSizeItem = 16f;          // wysokoœæ elemetu listy

	int iIndexSelect = 1;      // index zaznaczonego elementu (In Out)

	//---------------------------------------------------------------------------
	void Init(UIElement data, Module module)
	{
		super.Init(data, module);
		CreateArrow();
		CreateListCombo();
		// The scroll bar starts hidden, and AddString shows it once the item count reaches
		// iMaxVisibilityItem.
		List_Item.ShowScroll(false);
	}

	//---------------------------------------------------------------------------
	void CreateArrow()
	{
		Button_Arrow = (Button)CreateObject("Button");
		AddChildWnd(Button_Arrow, wndRoot);
		AddChild(Button_Arrow);
		Button_Arrow.Init(
			new UIElement(
			ID_BTN_ARROW, 
			0, 
			new Vector(0.0f,0.0f,0.0f),
			new Vector(32f,32f,0f),
			"Data/Menu/guzik_dol.png",
			"Data/Menu/guzik2_dol.png", 
			"Data/Menu/guzik_dol.png",
			"Data/Menu/guzik2_dol.png",
			1,
			""), 
			module);

		Button_Arrow.Show();

		Vector temp1 = new Vector(GetSize());    
		// For a 100x20 box and the 32x32 arrow, the arrow's position is (100, -12), so its bottom
		// lines up with the box's bottom edge past its right side.
		Button_Arrow.SetRelativePos(new Vector(temp1.fX, temp1.fY - Button_Arrow.GetSize().fY,0));         // ustawienie strzalki w odpowiednim miejscu
	}

	//---------------------------------------------------------------------------
	void CreateListCombo()
	{
		Vector temp1 = new Vector(GetSize());
		List_Item = (ComboBoxList)CreateObject("ComboBoxList");
		AddChildWnd(List_Item, wndRoot);
		AddChild(List_Item);
		// The list starts one row (fMaxSizeItem) tall, is as wide as the box plus the arrow, and
		// sits directly under the box.
		List_Item.Init(
			new UIElement(
			ID_LIST_DES, 
			0,
			new Vector(0.0f, temp1.fY, 0.0f),
			new Vector(temp1.fX + Button_Arrow.GetSize().fX,fMaxSizeItem,0),
			"Data/Menu/ComboBox_Bac.png",
			"",
			"", 
			"",
			4,
			""), 
			module);

		List_Item.SetCapacity(iMaxVisibilityItem);
		List_Item.SetRelativePos(new Vector(0, temp1.fY,0.0f));
		List_Item.Show();
		// Owner lets the list call ExitList when a click lands outside it, and the list is hidden
		// so the combo starts closed.
		List_Item.Owner = this;
		List_Item.Hide();
	}

	//---------------------------------------------------------------------------
	// Return -- index elementu
	int AddString(String s)
	{
		Button Button_Item = (Button)CreateObject("Button");
		Button_Item.Init(
			new UIElement(
			ID_LIST_ITEM+iCount,
			0,
			new Vector(0,0,0),
			new Vector(List_Item.GetSize().fX,fMaxSizeItem,0),
			"Data/Menu/ramka_rozwijana.png", 
			"Data/Menu/ramka2_rozwijana.png", 
			"", 
			"", 
			8, 
			s),
			module);

		int iIndex = List_Item.AddItem(Button_Item);
		iCount++;

		// With iMaxVisibilityItem 5, each of the first four items adds one 16-unit row, so the
		// list grows from 16 to 80 high, and sets capacity to the item count; from the fifth item
		// on the size stays put and the scroll bar is shown instead.
		if(iCount < iMaxVisibilityItem)
		{
			Vector vSize = new Vector(List_Item.GetSize());
			List_Item.SetSize(new Vector(vSize.fX,vSize.fY +fMaxSizeItem,0f));
			List_Item.SetCapacity(iCount);
			List_Item.UpdateList();
		}
		else
			List_Item.ShowScroll(true);

		Button_Item.SetTextPosFlags(ESpriteText.VERT_MIDDLE|ESpriteText.HORIZ_MIDDLE);
		Button_Item.DisplayText(s);
		Button_Item.sText = s;

		return iIndex;
	}

	//---------------------------------------------------------------------------
	boolean SetSelect(int iIndex)
	{
		if(iIndex > iCount)
		{
			GameObject.LogLine("nie ma takiego elementu w liscie");
		}
		iIndexSelect = iIndex;
		// The label is read from the list's item buttons by position, so iIndex must be a valid
		// index into vItems, such as a value returned by AddString.
		sText = ((Button)List_Item.vItems.elementAt(iIndex)).sText;

		SetTextPosFlags(ESpriteText.VERT_MIDDLE|ESpriteText.HORIZ_MIDDLE);
		DisplayText(sText);

		return true;
	}
	//---------------------------------------------------------------------------
	int GetSelect()                
	{
		return iIndexSelect;
	}

	//---------------------------------------------------------------------------
	void OnButton(Button btnSender) 
	{ 
		switch(btnSender.nID)
		{
		// Opening refreshes the list before the state change, and ListActive.OnEnter then takes
		// mouse capture.
		case ID_BTN_ARROW:

			List_Item.Show();

			List_Item.UpdateList();        

			bListIsActive = true;

			SetState("ListActive");
			break;

		}
	}

	//---------------------------------------------------------------------------
	public class ListActive extends Button.Idle 
	{
		public void OnEnter()
		{
			List_Item.CaptureMouse(); // -- We'd like to know what's going on after mouse get out of us
		}

		//---------------------------------------------------------------------------
		void OnButton(Button btnSender) 
		{ 
			// Any ID at or above ID_LIST_ITEM counts as an item; the chosen index comes from the
			// list's selection, not from the ID.
			if( btnSender.nID >= (ID_LIST_ITEM))
			{    
				SetSelect(List_Item.GetSelection());    
				CallOnButton(ComboBox.this);
				ExitList();
			}
			else
			{   
				// Other buttons are passed up to the parent window when there is one.
				if(wndParent!=null)
					wndParent.CallOnButton(btnSender);
			}
		}   
	} 

	//---------------------------------------------------------------------------
	void ExitList()
	{ 
		List_Item.Hide();

		bListIsActive = false;

		// Capture is released after hiding, so clicks elsewhere no longer reach the list.
		List_Item.ClearCaptureMouse();
		SetState("Idle");
	} 

	//---------------------------------------------------------------------------
	public void DumpHeader(final ScriptWriter cWriter)
	{
		// Writes the script header naming type UIComboBox; an nID of 7 gives "ID_7".
		cWriter.Write("ControlObject(\"UIComboBox\", \"ID_"+String.valueOf(nID)+"\", \"Specific\")");
	}
	
	//---------------------------------------------------------------------------
	
	public void DumpData(final ScriptWriter cWriter)
	{
		super.DumpData(cWriter);
	}
	
	//---------------------------------------------------------------------------
	
	public void Dump(final ScriptWriter cWriter)
	{
		// Writes the header, then the inherited data inside an indented brace block.
		cWriter.NewLine();
		DumpHeader(cWriter);
		cWriter.Write("{");
		cWriter.IncIndent();
		DumpData(cWriter);
		cWriter.DecIndent();
		cWriter.Write("}");
	}
	
	//---------------------------------------------------------------------------
}
