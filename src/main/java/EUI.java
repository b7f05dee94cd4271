/**
 * The table of shared UI element descriptors. Only the two scroll arrows
 * that ListBox.CreateScrollBar uses are here; they are built like the arrows in
 * ComboBoxList.CreateScrollBar.
 */
class EUI
{
	/**
	 * Id 1 is the id ListBox.OnButton routes to OnScrollUp; flag 64 repeats the press while held.
	 */
	static final UIElement ScrollUpArrow = new UIElement(
		1,
		0,
		new Vector(0, 0, 0),
		new Vector(32, 16, 0),
		"Data/Menu/ramka_roz_gora.png",
		"Data/Menu/ramka2_roz_gora.png",
		"Data/Menu/ramka_roz_gora.png",
		"Data/Menu/ramka2_roz_gora.png",
		64,
		"");

	/**
	 * Id 2 is the id ListBox.OnButton routes to OnScrollDown.
	 */
	static final UIElement ScrollDnArrow = new UIElement(
		2,
		0,
		new Vector(0, 0, 0),
		new Vector(32, 16, 0),
		"Data/Menu/ramka_roz_dol.png",
		"Data/Menu/ramka2_roz_dol.png",
		"Data/Menu/ramka_roz_dol.png",
		"Data/Menu/ramka2_roz_dol.png",
		64,
		"");
}
