/**
 * The UI element descriptor: the data a Button-based control (Button,
 * ListBox, ComboBox, Edit, ProgressBar, ...) reads in its Init. Fields and the constructor order
 * are taken from those callers.
 */
class UIElement
{
	int nID;
	int nIDExtra;
	Vector vPos;
	Vector vSize;
	String sUncheckedTex;
	String sCheckedTex;
	String sDisabledTex;
	String sHighlightedTex;
	/**
	 * Low byte is the button type, the second byte an initial state (see Button.Init).
	 */
	int nFlags;
	String sText;

	/**
	 * Texture rects; the constructors set them to the whole texture, because callers never pass
	 * them.
	 */
	Rect rUncheckedTex = new Rect(Rect.WHOLE_TEX);
	Rect rCheckedTex = new Rect(Rect.WHOLE_TEX);
	Rect rDisabledTex = new Rect(Rect.WHOLE_TEX);
	Rect rHighlightedTex = new Rect(Rect.WHOLE_TEX);

	//---------------------------------------------------------------------------
	UIElement()
	{
		// Ids, flags and texture names are 0 or empty, and the vectors are fresh default Vectors.
		this(0, 0, new Vector(), new Vector(), "", "", "", "", 0, "");
	}

	//---------------------------------------------------------------------------
	UIElement(int nID, int nIDExtra, Vector vPos, Vector vSize,
		String sUncheckedTex, String sCheckedTex, String sDisabledTex, String sHighlightedTex,
		int nFlags, String sText)
	{
		this.nID = nID;
		this.nIDExtra = nIDExtra;
		// The vectors are kept by reference; a caller that changes its Vector later changes this
		// element too.
		this.vPos = vPos;
		this.vSize = vSize;
		this.sUncheckedTex = sUncheckedTex;
		this.sCheckedTex = sCheckedTex;
		this.sDisabledTex = sDisabledTex;
		this.sHighlightedTex = sHighlightedTex;
		// Kept whole; EUI's arrows pass 64, giving type byte 64 and state byte 0.
		this.nFlags = nFlags;
		this.sText = sText;
	}
}
