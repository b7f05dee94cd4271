/**
 * Reads a keyword script into credit entries, each tied to a CreditsEntryWindow child found by id,
 * and then cycles through them. Default font, lifetime and spacing keywords are copied into each
 * entry or name when it is created, so a default affects only entries parsed after it.
 * ShowNextEntry shows the front of a working queue and schedules HideCurEntry after that entry's
 * lifetime. HideCurEntry schedules ShowNextEntry after the window's blend time. An empty queue is
 * refilled from the full list, so the sequence repeats. Hide hides the current entry and then
 * calls DisableCallMethods.
 */
public class Credits extends UIControlObject
{
	/**
	 * Working queue that ShowNextEntry consumes from the front; it is replaced by a shallow clone
	 * of m_vBaseElements once empty.
	 */
	java.util.Vector m_vElements = new java.util.Vector ();
	/**
	 * Full list in script order, never consumed; the refilled queue shares the same CreditEntry
	 * objects.
	 */
	java.util.Vector m_vBaseElements = new java.util.Vector ();

	String m_sDefaultTitleFont = Fonts.GetDefaultFont ();
	float m_fDefaultTitleFontScale = 1.0f;
	int m_nDefaultTitleFontFlags = ESpriteText.CENTER;

	String m_sDefaultNameFont = Fonts.GetDefaultFont ();
	float m_fDefaultNameFontScale = 1.0f;
	int m_nDefaultNameFontFlags = ESpriteText.CENTER;

	/**
	 * Delay given to CallMethodIn before hiding an entry, unless the entry has its own LifeTime
	 * subkey.
	 */
	float m_fDefaultLifeTime = 5.0f;	

	/**
	 * Entry now on screen; null once HideCurEntry has run and before the next ShowNextEntry.
	 */
	CreditEntry m_cCurrentEntry = null;

	float m_fDefaultLineSpacing = 0.0f; 

	String m_sScriptName = "data/Credits.scr";

	boolean bLoop = true; // credits batející w k-ko

	public void OnInit ()
	{
		super.OnInit ();

		Init (m_sScriptName);		
	}

	public void Init (String sScriptFile)
	{
		ParseKeyword Root = null;
		ParseKeyword Key	= null;
		ParseKeyword SubKey	= null;		

		// A null tree is logged and leaves the entry lists empty.
		Root = GameObject.ParseFile (sScriptFile);
		if (Root == null)
		{
			GameObject.CrashLog ("No file "+sScriptFile+"!\n");
			return;
		}
		
		for (Key = Root; Key != null; Key = Key.GetNext())
		{
			// Param 0 is the title and param 1 is the id of the child window; an entry whose id
			// finds no element is skipped.
			if (Key.Equals("CreditEntry"))
			{
				String sElemId = Key.GetSParam(1);
				CreditsEntryWindow cWnd = (CreditsEntryWindow)GetElem (sElemId);
				if (cWnd != null)
				{
					CreditEntry cEntry = new CreditEntry (this, Key.GetSParam(0), cWnd);
					cEntry.Load (Key);
					m_vElements.addElement (cEntry);
					m_vBaseElements.addElement (cEntry);
				}				
			}
			else if (Key.Equals("DefaultTitleFont"))
			{
				// Params are font, scale and an alignment name; an unknown alignment name falls
				// back to CENTER.
				m_sDefaultTitleFont = Key.GetSParam(0);
				m_fDefaultTitleFontScale = Key.GetFParam(1);
				m_nDefaultTitleFontFlags = GetTextFlagFromName (Key.GetSParam(2));
			}
			else if (Key.Equals("DefaultNameFont"))
			{
				m_sDefaultNameFont = Key.GetSParam(0);
				m_fDefaultNameFontScale = Key.GetFParam(1);
				m_nDefaultNameFontFlags = GetTextFlagFromName (Key.GetSParam(2));
			}
			else if (Key.Equals("DefaultLifeTime"))
			{					
				m_fDefaultLifeTime = Key.GetFParam(0);
			}			
			else if (Key.Equals("DefaultLineSpacing"))
			{					
				m_fDefaultLineSpacing = Key.GetFParam(0);
			}									
		}
		
		// Runs once every keyword has been read into entries.
		Root.delete();	
	}

	public void Hide ()
	{		
		super.Hide ();
		HideCurEntry ();
		// HideCurEntry has just scheduled ShowNextEntry, so DisableCallMethods comes after it.
		DisableCallMethods ();
	}


	void TestInit ()
	{
		Init ("data/credits.scr");
	}
	
	/**
	 * Example: with queue [A,B,C], this shows A, leaves [B,C], and schedules HideCurEntry after
	 * A's lifetime.
	 */
	void ShowNextEntry ()
	{
		if (m_vElements == null)
			return;

		if (m_vElements.size () > 0)
		{
			// Covers a direct call made while an entry is still showing, so two windows are not
			// left up at once.
			if (m_cCurrentEntry != null)
			{
				m_cCurrentEntry.Hide ();
				m_cCurrentEntry  = null;
			}
			m_cCurrentEntry = (CreditEntry)m_vElements.elementAt(0);
			m_vElements.removeElementAt (0);
			m_cCurrentEntry.Show();
			CallMethodIn ("HideCurEntry", m_cCurrentEntry.m_fLifeTime);
		}
		else
		{
			// Restarts the cycle after a pause of 1.0; if the base list is empty, this keeps
			// rescheduling itself without showing anything.
			m_vElements = (java.util.Vector)m_vBaseElements.clone ();
			CallMethodIn ("ShowNextEntry", 1.0f);
		}
	}

	/**
	 * The next entry waits for the window's blend time so its fade-out can run first; with nothing
	 * current, no call is scheduled.
	 */
	void HideCurEntry ()
	{
		if (m_cCurrentEntry != null)
		{
			m_cCurrentEntry.Hide ();

			CallMethodIn ("ShowNextEntry", m_cCurrentEntry.m_cWindow.m_fBlendTime);
			
			m_cCurrentEntry = null;
		}
	}

	/**
	 * sName must not be null; unmatched names return CENTER.
	 */
	int GetTextFlagFromName (String sName)
	{
		if (sName.equals ("Center"))
			return ESpriteText.CENTER;
		else if (sName.equals ("Left"))
			return ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_LEFT;
		else if (sName.equals ("Right"))
			return ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_RIGHT;
		else if (sName.equals ("Multiline"))
			return ESpriteText.MULTILINE;
		else if (sName.equals ("CenterMultiline"))
			return ESpriteText.CENTER | ESpriteText.MULTILINE;
		else if (sName.equals ("LeftMultiline"))
			return ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_LEFT | ESpriteText.MULTILINE;

		return ESpriteText.CENTER;
	}

	/**
	 * One title plus its ordered names, shown together in a single window.
	 */
	public class CreditEntry 
	{		
		float m_fLifeTime = -1.0f;

		CreditsEntryWindow m_cWindow = null;

		String m_sTitle = null;
		String m_sFontName = null;
		float m_fFontScale = -1.0f;
		int m_nFontFlags = -1;

		Credits m_cCredits = null;

		java.util.Vector m_vNames = new java.util.Vector ();

		/**
		 * Copies the title defaults current at construction; a Font subkey in Load overrides them.
		 */
		CreditEntry (Credits cCredits, String sTitle, CreditsEntryWindow cWindow)
		{
			m_cCredits = cCredits;
			m_sTitle = new String (sTitle);
			m_cWindow = cWindow;

			m_fLifeTime = cCredits.m_fDefaultLifeTime;
			m_sFontName = cCredits.m_sDefaultTitleFont;
			m_fFontScale = cCredits.m_fDefaultTitleFontScale;
			m_nFontFlags = cCredits.m_nDefaultTitleFontFlags;

			// !!!POWTARZAC DLA NAZW!!!
			//For Konstruktor only
			if (m_sFontName.compareTo("Konstrukcyjny32") == 0)
				m_sTitle = GameObject.TextToUpperCase (Text.Get (m_sTitle));
		}

		/**
		 * Clear hides the pooled name windows before the names are added again. SetText runs a
		 * second time after the font is set, so the window height is measured again with that
		 * font.
		 */
		void Show ()
		{
			m_cWindow.Clear ();

			m_cWindow.SetText (m_sTitle);
			m_cWindow.SetFont (m_sFontName);
			m_cWindow.SetFontScale (m_fFontScale);
			m_cWindow.SetTextPosFlags (m_nFontFlags);
			m_cWindow.SetText (m_sTitle);

			// Order matters, because AddName stacks each name below the ones before it.
			for (int i = 0; i < m_vNames.size (); i++)
				m_cWindow.AddName ((CreditName)m_vNames.elementAt (i));

			m_cWindow.Show ();
		}

		void Hide ()
		{
			m_cWindow.Hide ();
		}

		/**
		 * Handles LifeTime, Font and Name subkeys; each Name carries its own child subkeys.
		 */
		void Load (ParseKeyword cKey)
		{
			ParseKeyword cSubkey = null;
			for (cSubkey = cKey.GetChild (); cSubkey != null; cSubkey = cSubkey.GetNext ())
			{
				if (cSubkey.Equals("LifeTime"))
				{					
					m_fLifeTime = cSubkey.GetFParam(0);
				}

				if (cSubkey.Equals("Font"))
				{					
					m_sFontName = cSubkey.GetSParam(0);
					m_fFontScale = cSubkey.GetFParam(1);
					m_nFontFlags = m_cCredits.GetTextFlagFromName (cSubkey.GetSParam(2));
				}

				if (cSubkey.Equals("Name"))
				{					
					String sName = cSubkey.GetSParam(0);
					// Starts from the name defaults current at parse time, before its own subkeys
					// override them.
					CreditName cName = new CreditName (m_cCredits, sName);
					cName.Load (cSubkey);

					m_vNames.addElement (cName);
				}				
			}
		}
	}

	public class CreditName 
	{		
		String m_sName = "";
		
		String m_sFontName = null;
		float m_fFontScale = -1.0f;
		int m_nFontFlags = -1;

		Credits m_cCredits = null;
		
		/**
		 * Gap that AddName puts above this name.
		 */
		float m_fLineSpacing = 0.0f; 

		CreditName (Credits cCredits, String sName)
		{
			m_cCredits = cCredits;
			m_sName = new String (sName);			

			m_sFontName = cCredits.m_sDefaultNameFont;
			m_fFontScale = cCredits.m_fDefaultNameFontScale;
			m_nFontFlags = cCredits.m_nDefaultNameFontFlags;
			m_fLineSpacing = cCredits.m_fDefaultLineSpacing;
		}	

		void Load (ParseKeyword cKey)
		{
			ParseKeyword cSubkey = null;
			for (cSubkey = cKey.GetChild (); cSubkey != null; cSubkey = cSubkey.GetNext ())
			{				
				if (cSubkey.Equals("Font"))
				{					
					m_sFontName = cSubkey.GetSParam(0);
					m_fFontScale = cSubkey.GetFParam(1);
					m_nFontFlags = m_cCredits.GetTextFlagFromName (cSubkey.GetSParam(2));
				}
				if (cSubkey.Equals("LineSpacing"))
				{					
					m_fLineSpacing = cSubkey.GetFParam(0);
				}
			}
		}
	}
}
