/**
 * Klasa interfejsu podłączonego pod plan moduł
 *
 */
public class UserInterface extends UIControlObject
{
	/**
	 * The path that Load parses. It is set by SetFileName or by the sName argument of Load.
	 */
	String m_sFileName;
	UIEdAppInterface m_cEdInterface = null;
	
	/**
	 * LoadEmpty and EditorLoad set this to true, and nothing in this class ever sets it back to
	 * false.
	 */
	static boolean s_bInEditor = false;
	
	/** aktywna kontrolka edytowalna -
	 * piszac w edycji tekstowej nie chcemy by klawisze uzyczone dla scrolla
	 * lub innych zastosowan swiatowych (pan kamera etc wplywaly na edycje tekstu */
	private static UIEdit s_cActiveEdit = null;
	static UIEdit GetActiveEdit() { return s_cActiveEdit; }
	/**
	 * Passing null, or the edit that is already active, replaces the value without a warning. Only
	 * a different non-null edit replacing another one gets logged.
	 */
	static void SetActiveEdit( UIEdit cWnd )
	{
		// jezeli przejal sobie aktywnosc a poprzednio ktos inny juz byl aktywny
		// pojawia sie tu -> wiec mozna to namierzyc
		if( cWnd != null && s_cActiveEdit != null && cWnd != s_cActiveEdit )
		{
			GameObject.CrashLogWarning("SETTING ACTIVE EDIT "+cWnd+
					" WITHOUT CLEARING PREVIOUS ACTIVE EDIT "+s_cActiveEdit);
		}
		s_cActiveEdit = cWnd;
	}
	/** niszczymy kontrolke UIEdit, jezeli jest aktywna to czyszczac aktywnosc */
	static void OnDestroyUIEdit( UIEdit cEdit ) 
	{
		// Only the active edit is cleared. Destroying any other edit leaves the current active
		// edit in place.
		if( cEdit == s_cActiveEdit )
			ClearActiveEdit();
	}
	static void ClearActiveEdit()
	{
		s_cActiveEdit = null;
	}

	@Override
	void OnCreate()
	{
		super.OnCreate();
		
		// The value -1 gives no up selector, while Tab moves focus down.
		m_nFocusSelectorUp = -1;
		m_nFocusSelectorDown = EKey._TAB;
		
		// interfejs jest swoim wlasnym nadzorca
		m_cSupervisor = this;
		
		m_bFocus = true;
		
		m_sCursorMoveTex = "c_move.png";
		m_sCursorOutsideEditTex = "c_arrow.png";
		m_sCursorSizeTex = "c_resize.png";
		
		m_sEditTexName = "er_t_red.png";
		
		m_bUnrolling = false;
	}


	
	/** ustalamy nazwe pliku */
	void SetFileName( String sFileName )
	{
		m_sFileName = sFileName;
	}
	
	void SetEditorInterface( UIEdAppInterface cI )
	{
		m_cEdInterface = cI;
	}
	
	String GetFileName()
	{
		return m_sFileName;
	}
	void UpdateParentPos()
	{
		
	}
	
	/**
	 * Registers an interface without parsing any file: it adds the sprite, builds the cursor and
	 * members through AddToInterface, then runs OnInit. It always returns true.
	 */
	boolean LoadEmpty( Module mod )
	{
		s_bInEditor = true;
		mod.AddSprite( this );
		m_sClassName = "UserInterface";
		AddToInterface();
		OnInit();
		
		return true;
	}
	


	
	void EditorLoad()
	{
		// m_cEdInterface must already be set with SetEditorInterface, because LoadFinished is
		// called on it as the last step. It loads from the stored m_sFileName and leaves the
		// interface inactive and hidden.
		InitObject();
		s_bInEditor = true;
		Load( GetModule() );
		SetActive(false);
			Reload();
		MoveTop();
		Hide();
		m_cEdInterface.LoadFinished();
	}
    /** laduje zdefiniowany wczesniej z rodzica interface
     * @return true jesli nie bylo bledow
     */
	boolean Load( Module mod )
	{
		return Load( mod, null, true );
	}
	
	boolean Load( Module mod, String sName )
	{
		return Load( mod, sName, true );
	}

    /** laduje zdefiniowany wczesniej z rodzica interface
     * @return true jesli nie bylo bledow
     */
	boolean Load( Module mod, String sName, boolean bShow )
	{
		// A null sName keeps the m_sFileName set earlier.
		if( sName != null )
			SetFileName( sName );
		
		ParseKeyword cKeyword = GameObject.ParseFile( m_sFileName );
		// The sprite is added before the parse result is checked, so it stays registered with the
		// module even when false is returned.
		mod.AddSprite( this );
		m_sClassName = "UserInterface";
		
		if( cKeyword == null )
		{
			GameObject.LogLine("Glowny Key z parsera == null !!!");
			Tools.CrashLogError("UserInterface:: No file "+sName+"!");
			return false;
		}
		
		ParseKeyword cMain;
		// Every top-level "Interface" block is handled, and each one overwrites m_sId, so the last
		// block wins. Child keys are tested one after another with plain ifs, so a repeated key
		// keeps its last value.
		for( cMain = cKeyword; cMain != null; cMain = cMain.GetNext() )
		{
			if( cMain.Equals( "Interface" ) )
			{
	            ParseKeyword cNode;

	        	/** identyfikator */
	    		m_sId = cMain.GetSParam(0);

	    		for( cNode = cMain.GetChild(); cNode != null; cNode = cNode.GetNext() )
	    		{	
	    			/** parametry kursora i pogranicza */
	        		if( cNode.Equals( "EditTexture") )      CreateEditBorder( cNode.GetSParam(0) );
	        		if( cNode.Equals( "EditBorderWidth") )  m_fEditBorderWidth = cNode.GetFParam(0);
	        		if( cNode.Equals( "EditBorderSens") )   m_fEditBorderSens = cNode.GetFParam(0);
	        		if( cNode.Equals( "EditCursor") )       m_sCursorOutsideEditTex = cNode.GetSParam(0);
	        		if( cNode.Equals( "EditCursorSize") )   m_sCursorSizeTex = cNode.GetSParam(0);
	        		if( cNode.Equals( "EditCursorMove") )   m_sCursorMoveTex = cNode.GetSParam(0);
	        		if( cNode.Equals( "Cursor") )           m_sCursorTex = cNode.GetSParam(0);
	        		
	    		}
	    		
	    		// Passes the whole block to the inherited Load, which reads the remaining content.
	    		Load( cMain );
			}
		}
		
		// The parsed tree is released after use. Parsing is finished at this point.
		cKeyword.delete();
    	
		// From here the steps are visibility, edit state, members and cursor, layout, init and
		// reload. true is returned even when the file had no "Interface" block.
		SetVisible( bShow );
		SetMembersEditState();
		AddToInterface();
		ReloadSizeAndPos();
		OnInit();
		Reload();
		
		return true;
	}
	
	void AddToInterface()
	{
		m_cSupervisor = this;
		// Any existing cursor is removed first, so repeated calls, for example from LoadUIElem,
		// replace the cursor and never stack a second one.
		RemoveCursor();

		m_currCursor = CreateCursor();
		if( m_currCursor != null )
		{
			if( Game._bDbg )
				GameObject.CrashLogInfo( "Creating cursor for "+this );
			m_currCursor.Init( GetModule() );
			// A custom cursor texture is applied only when a "Cursor" key set m_sCursorTex.
			if( m_sCursorTex != null )
				SetCursor( m_sCursorTex );
			
			m_currCursor.Show();
		}
		super.AddToInterface( m_vMembers );
	}


	
	UICursor CreateCursor()
	{
		UICursor cCursor = (UICursor)CreateObject( "UICursor" );
		// The name is built from the runtime class, e.g. "CursorForUserInterface" for this class
		// itself.
		cCursor.SetName( "CursorFor"+getClass().getName() );
		
		return cCursor;
	}
	void RemoveCursor()
	{
		if( m_currCursor != null )
		{
			// The cursor is destroyed, taken out of its module and queued for delete with no
			// delay. The field is then cleared, so Show, Hide and ShowCursor skip it.
			m_currCursor.Destroy();
			m_currCursor.GetModule().RemoveSprite( m_currCursor );
			m_currCursor.CallMethodIn( "delete", 0.0f );
			m_currCursor = null;
		}
	}
	
	void Remove()
	{
		// The cursor goes first, then this interface's textures, then the base removal.
		RemoveCursor();
		
		ReleaseTextures();
		super.Remove();
	}
	
	void ShowElems()
	{
        int cnt = m_vMembers.size();
        for( int i = 0; i < cnt; i++ )
        {
            UIWindow wnd = (UIWindow)( m_vMembers.elementAt( i ) );
        }
	}
	
	void ShowElem( String sId )
	{
		// An unknown id is ignored.
		UIWindow wnd = GetElem( sId );
		if( wnd != null )
			wnd.Show();
	}
	
	void HideElem( String sId )
	{
		UIWindow wnd = GetElem( sId );
		if( wnd != null )
			wnd.Hide();
	}
	
	boolean m_bProcessedMouse = true;
	boolean m_bProcessedKb = true;
	
	
	public void Hide()
	{
		super.Hide();

		if( m_currCursor != null )
			m_currCursor.Hide();		
	}
	public void Show()
	{
		super.Show();
		// The cursor is shown again only when m_bCursorVisible allows it.
		if( m_currCursor != null && m_bCursorVisible )
			m_currCursor.Show();
	}
	
	
	void ChangeState() {}
	void ChangeCursor() {}
	
	/** jezeli okno chce wziac focusa w ramach usera, z nikim go nie musi pzelaczac */
	boolean CanFocus( UIWindow wnd )
	{
		// The interface itself never takes focus, while any other window follows the base rule.
		if( wnd != this )
			return super.CanFocus( wnd );

		return false;
	}
	
	
	void OnUICommand( UIWindow cSender, int nCommand )
	{
		super.OnUICommand( cSender, nCommand );
	}
	
	
	void OnUINotify( UIWindow cSender, int nEvent )
	{
	    super.OnUINotify( cSender, nEvent );
	}
	
	void Copy( UIWindow cWndDest, UIWindow cWndSrc )
	{
		// Both windows must be UserInterface instances, or the casts throw ClassCastException.
		UserInterface cDest = (UserInterface)cWndDest;
		UserInterface cSrc = (UserInterface)cWndSrc;
		
		super.Copy( cDest, cSrc );
	}
	
	void OnChangeResolution()
	{
		// The layout is reloaded before the cursor is told about the new resolution.
		Reload();
		if( m_currCursor != null )
			m_currCursor.OnChangeResolution();
	}
	
	void ShowCursor( boolean bShow )
	{
		// Does nothing when m_bCursorVisible is false. The else belongs to the inner if.
		if( m_currCursor != null && m_bCursorVisible )
			if( bShow )
				m_currCursor.Show();
			else
				m_currCursor.Hide();
	}
	
	public void SGUpdate()
	{
		// Effect timers are reset across the tree before the base update runs.
		ResetEffectTimeRecursive();
		super.SGUpdate();
	}

	
	/**
	 * The element named by the last "Interface" block of a vis script. The next ProcessVisScript
	 * call removes the child that was added to it.
	 */
	UIWindow m_cElementWithExtraChild = null;
	/** przetwarza script vis dodajac dynamicznie okna do ui */
	void ProcessVisScript( String sPath )
	{
		ParseKeyword cKeyword = GameObject.ParseFile( sPath );
		if( cKeyword == null )
		{
			// On a parse failure it returns before the previous script's child is removed.
			GameObject.CrashLogErrorD( "Unable to parse "+sPath );
			return;
		}

		UIWindow cWnd = m_cElementWithExtraChild;
		
		// usuwamy okno dodane poprzednim skryptem
		if( cWnd != null && cWnd.m_vChildWindows.size() > 0 )
		{
			// Only the first child is removed. When there are more, an error is logged and the
			// others stay attached.
			if( cWnd.m_vChildWindows.size() > 1 )
				GameObject.CrashLogErrorD( "Too many child windows added to plugin dummy "+cWnd.m_sId );
			UIWindow cChild = (UIWindow)(cWnd.m_vChildWindows.elementAt( 0 ));
			if( cChild != null )
			{
				// The child is detached from its parent, removed, and then queued for delete.
				cWnd.RemoveChild(cChild);
				cChild.Remove();
				cChild.CallMethodIn( "delete", 0.0f );
			}
		}
		
		ParseKeyword cMain = null;
		// Top-level blocks run in file order. "UIElem" blocks load conditionally, and "Interface"
		// blocks record their target element and load into it by id.
		for( cMain = cKeyword; cMain != null; cMain = cMain.GetNext() )
		{
			if( cMain.Equals( "UIElem" ) )
				ProcessUIElem( cMain );
			
			if( cMain.Equals("Interface") )
			{
				m_cElementWithExtraChild = GetElem( cMain.GetSParam(0) );
				LoadUIElem( cMain.GetSParam( 0 ), cMain );
			}
		}
		cKeyword.delete();
	}
	
	
	void ProcessUIElem( ParseKeyword p )
	{
		// Nested "UIElem" children recurse with their own id. "Default" always loads, and
		// "OnCondition" loads only when its expression evaluates to a non-zero value after
		// variables are substituted; 0 skips it.
		String sId = p.GetSParam( 0 );
		
		ParseKeyword cMain = p.GetChild();
		
		ParseKeyword cChild = null;
		for( cChild = cMain; cChild != null; cChild = cChild.GetNext() )
		{
			if( cChild.Equals( "Default" ) )
				LoadUIElem( sId, cChild );
			else if( cChild.Equals( "OnCondition" ) )
			{
				String sCondition = cChild.GetSParam( 0 );
				sCondition = GameObject.ProcessExpressionVariablesInText( sCondition );
				if( GameObject.EvaluateExpression( sCondition ) != 0.0f )
					LoadUIElem( sId, cChild );
			}
			else if( cChild.Equals( "UIElem" ) )
				ProcessUIElem( cChild );
		}
	}
	
	void LoadUIElem( String sId, ParseKeyword p )
	{
		// An unknown id is ignored. After loading, AddToInterface rebuilds the cursor and
		// re-registers the members.
		UIWindow cWnd = GetElem( sId );
		if( cWnd != null )
		{
			cWnd.Load( p );
			cWnd.OnInit();
			cWnd.Reload();	
			AddToInterface();
		}
	}
	
	public void OnInputJoyAxis( int nJoy, int nAxis, float fDelta )
	{
		int nKey = ConvertInputJoyAxisToKey( nJoy, nAxis, fDelta );
		
		// A mapped key is sent as a press followed at once by a release. -1 means there is no
		// mapping, and the base conversions always return -1.
		if( nKey != -1 )
		{
			CallOnInputKeyGlobal( nKey, true, 0 );
			CallOnInputKeyGlobal( nKey, false, 0 );		
		}
	}
	public void OnInputJoyPOV( int nJoy, int nAxis, int nValue )
	{
		int nKey = ConvertInputJoyPOVToKey( nJoy, nAxis, nValue );
		
		if( nKey != -1 )
		{
			CallOnInputKeyGlobal( nKey, true, 0 );
			CallOnInputKeyGlobal( nKey, false, 0 );		
		}
	}
	
	/** mapowanie przycisków konkretnych joysticków
	 * na uogólnione keycody, domyslnie brak mapowania
	 *  */
	int ConvertInputJoyAxisToKey( int nJoy, int nAxis, float fDelta )
	{
		// Subclasses override these methods to map joystick input to key codes.
		return -1;
	}

	int ConvertInputJoyPOVToKey( int nJoy, int nAxis, int nValue )
	{
		return -1;
	}

}
