/*
 * Edits the current player's soundtrack settings on a working copy. Show copies the player's
 * settings into m_NewSoundtrackSettings, and FromSettingsToUI pushes them into the playback-order
 * selector and the playlist list box. OK reads the UI back with FromUIToSettings, copies the
 * result onto the player's settings and saves a script. A second window acts as a small file
 * browser over m_sCurrDir that lists subdirectories and .m3u files; picking a file loads it into
 * the working copy through LoadFromM3U and redraws the UI. While that window is open, the main
 * buttons are disabled and the window captures the mouse, and hiding it undoes both. OnInit must
 * run before Show, UI commands or the browser, because it looks up the widgets they use.
 */
import java.io.File;
import java.io.FileFilter;

/**
 * User Interface Menu Options Soundtrack Main Class
 * 
 */
public class MenuOptionsSoundtrack extends RallyUserInterface
{
	/**
	 * Playlist list box
	 */
	UIListBox			m_cList					= null;

	/**
	 * Playlist file dialog window
	 */
	UIWindow				m_cEditWnd			= null;

	/**
	 * Edit widget
	 * (for directory line)
	 */
	UIEdit				m_cEdit				= null;

	/**
	 * File list of the playlist file dialog
	 */
	UIListBox			m_cFilesList		= null;

	/**
	 * Working copy of the soundtrack settings
	 */
	SoundtrackSettings	m_NewSoundtrackSettings = new SoundtrackSettings( );

	/**
	 * Use the internal playlist
	 */
	boolean			m_UseInternalPlayer	= true;

	/** Button ids. */
	static final String	MENU_OK			= "ID_OK";
	/**
	 * Each string must match a widget id in the loaded screen file. OnUICommand compares
	 * cSender.m_sId against them, and DisableBackButtons and EnableBackButtons look up four of
	 * these buttons by the same ids.
	 */
	static final String	MENU_CANCEL		= "ID_CANCEL";
	static final String	MENU_LOAD		= "ID_LOAD";
	static final String	MENU_LOAD_OK	= "ID_LOAD_OK";
	static final String	MENU_LOAD_CANCEL	= "ID_LOAD_CANCEL";
	static final String  MENU_DEFAULT_SETTINGS = "ID_DEFAULT_SETTINGS";

	/** Numeric ids of the buttons. */
	static final int		MENU_OK_ID			= 1234;
	/**
	 * These values are used only inside OnUICommand, to turn a matched string id into a switch
	 * case.
	 */
	static final int		MENU_CANCEL_ID		= 1235;
	static final int		MENU_LOAD_ID		= 1236;
	static final int		MENU_LOAD_OK_ID		= 1237;
	static final int		MENU_LOAD_CANCEL_ID	= 1238;
	static final int		MENU_DEFAULT_SETTINGS_ID = 1239;

	/**
	 * Randomized tracks sequential playback
	 */
	static final int PLAYBACK_RANDOM					= 1;	// random playback
	/**
	 * These values are stored as Integer data on the selector's options. FromUIToSettings maps
	 * PLAYBACK_RANDOM to true and any other value to false.
	 */
	static final int PLAYBACK_SEQUENTIAL				= 2;	// sequential playback

	/**
	 * For on screen directory navigation
	 */
	static final String PARENT_DIR	= Text.Get( "&MenuOptionsSoundtrackParenDir&" );

	// Current directory (from the view of integrated directory reviewer)
	String m_sCurrDir = "." ;

	/**
	 * Randomized playback on/off selector
	 */
	UIOptionsControlSelect m_RandomPlayback		= null;

	/**
	 * Constructor
	 */
	MenuOptionsSoundtrack()
	{
		// Create base UI
		m_sFile = "data\\menu\\scr\\OptionsSoundtrack.scr";
	}

	//-------------------------------------------------------------------------------------------------
	// OnCreate()
	//-------------------------------------------------------------------------------------------------
	public void OnCreate()
	{
		super.OnCreate();
	}

	//-------------------------------------------------------------------------------------------------
	// Show()
	//-------------------------------------------------------------------------------------------------
	public void Show()
	{
		System.out.println("SHOW!");
		super.Show();

		// The base Show runs first. If the screen was never initialised, no widget below is
		// touched.
		if( !m_bInited )
			return;

		((UIStatic)GetElem("ID_TITLE")).SetText("&MenuOptionsSoundtrackTitle&");


		RallyMainMenuModule	cRallyMenuModule = (RallyMainMenuModule)GetModule();
		cRallyMenuModule.GetUI(RallyMainMenuModule._UI_MAIN);

		SoundtrackSettings		PlayerSettings = RallyGame.ms_CurrentPlayer.GetSoundtrackSettings();

		// The working copy is refilled from the player's settings on every Show. Edits left over
		// from a cancelled visit are therefore dropped, because OnCancel never writes them back.
		m_NewSoundtrackSettings.SetSoundtrackSettings(PlayerSettings);

		FromSettingsToUI();
	}


	//-------------------------------------------------------------------------------------------------
	// Hide()
	//-------------------------------------------------------------------------------------------------
	public void Hide( )
	{
		// hide the edit window if activated
		if( m_cEditWnd != null && m_cEditWnd.IsVisible() )
			HideEditWnd();

		super.Hide();
	}


	//-------------------------------------------------------------------------------------------------
	// OnKeyPressed
	//-------------------------------------------------------------------------------------------------
	void OnKeyPressed(int nKey, char cChar)
	{
		// emulate 'enter' (28 = return, 156 = numpad enter) as focus selector down
		if( nKey == EKey._RETURN || nKey == EKey._NUMPADENTER )
		{
			// Enter moves the focus selector of the ID_EDIT_BKG menu down at frame end. The
			// focus-selector keys and both enter keys are then kept away from the base handler,
			// which receives every other key.
			UIMenu cMenu = (UIMenu)GetElem("ID_EDIT_BKG");
			if( cMenu != null )
				cMenu.CallOnFrameEnd( "OnFocusSelectorDown" );
		}
		// some keys for UIMenu will be ignored from RallyUserInterface.OnKeyPressed
		if( nKey != m_nFocusSelectorDown		&&
			nKey != m_nFocusAddSelectorUp		&&
			nKey != m_nFocusAddSelectorDown		&&
			nKey != m_nFocusSelectorUp			&&
			nKey != EKey._RETURN					&&
			nKey != EKey._NUMPADENTER
			)
			super.OnKeyPressed(nKey, cChar);
	}

	//-------------------------------------------------------------------------------------------------
	// OnInit()
	//-------------------------------------------------------------------------------------------------
	 public void OnInit()
	{
		super.OnInit();


		// get playlist ListBox
		m_cList = (UIListBox)GetElem("ID_LISTBOX");


		// m_cEditWnd is the file dialog. Its edit line shows m_sCurrDir and its list shows the
		// contents of that directory.
		m_cEditWnd = GetElem("ID_ENTER_NAME");
		m_cEdit	= (UIEdit)GetElem("ID_EDIT");
		// get a listbox for file dialog
		m_cFilesList = (UIListBox)GetElem( "ID_FILE_LIST" );

		// disable the mouse capture
		ProcessCapturedMouseMove( false );


 		// fill drop down list for playback order
		m_RandomPlayback = (UIOptionsControlSelect)GetElem("ID_PLAYLIST_SETTINGS");
 		// The label is cleared, then options are added in the order random, sequential. Random is
 		// selected as the starting state until Show applies real settings.
 		m_RandomPlayback.SetLabel("");
 		FillPlaylistSettings();

 		m_RandomPlayback.SetSelectionByIntegerData(PLAYBACK_RANDOM);

	}


	//-------------------------------------------------------------------------------------------------
	// FillPlaylistSettings()
	//-------------------------------------------------------------------------------------------------
	void FillPlaylistSettings()
	{

		// Each option carries its PLAYBACK_* value as Integer data, which
		// SetSelectionByIntegerData and FromUIToSettings read back.
		m_RandomPlayback.AddOption( "&OptionPlaybackRandom&", new Integer(PLAYBACK_RANDOM) );
		m_RandomPlayback.AddOption( "&OptionPlaybackSequential&", new Integer(PLAYBACK_SEQUENTIAL) );
	}


	/**
	 * Pushes the working copy into the UI: the playback selector always, and the track rows only
	 * when a list box exists and an external playlist is in use.
	 */
	void FromSettingsToUI()
	{
		int Index = 0;


		System.out.println( "LoadFromM3U ================== out4.0" );

		// The internal-playlist flag is taken from the working copy here, and FromUIToSettings
		// writes it back unchanged.
		m_UseInternalPlayer = m_NewSoundtrackSettings.m_bInternalPlaylist;


		if (m_NewSoundtrackSettings.m_RandomPlayback)
			m_RandomPlayback.SetSelectionByIntegerData(PLAYBACK_RANDOM);
		else
			m_RandomPlayback.SetSelectionByIntegerData(PLAYBACK_SEQUENTIAL);


		System.out.println( "LoadFromM3U ================== out4.1" );

		// Without a list box, only the playback order is shown.
		if(m_cList == null)
			return;

		System.out.println( "LoadFromM3U ================== out4.2" );

		// Remove all items from list
		while(m_cList.GetItemCount() != 0)
			m_cList.RemoveItem(0);


	// The list is emptied before the internal-playlist check, so with the internal playlist the
	// list stays blank.
	System.out.println( "LoadFromM3U ================== out4.3" );

		//
		//		All artifically added play list contents should not be processed !
		//
		if (m_UseInternalPlayer)
		{
			return;
		}



		System.out.println( "Add tracks and size =  = "+m_NewSoundtrackSettings.GetSoundtrackSize() );


		// Adds one row per track in the working copy. For example, a playlist of 3 files gives
		// rows 0, 1 and 2, each labelled with its file name.
		for( Index = 0; Index < m_NewSoundtrackSettings.GetSoundtrackSize(); Index++)
		{
			System.out.println( "ADD TRACK NUM = "+Index );
			AddAudioTrack( m_NewSoundtrackSettings.GetMusicFileName( Index ), m_NewSoundtrackSettings.GetMusicPlayType( Index ) );
		}

		System.out.println( "Get OUT FROM BASTARD" );


	}


	/**
	 * Writes only what this screen can change: the internal-playlist flag, the playback order, and
	 * play type 0 for each track index that has a row. File names are left as they are.
	 */
	void FromUIToSettings()
	{
		int					Index = 0;
		UIButton			Element;


		m_NewSoundtrackSettings.m_bInternalPlaylist = m_UseInternalPlayer;


		// An option must be selected here, and its m_cData must be an Integer, as
		// FillPlaylistSettings adds them; otherwise the cast fails.
		if (((Integer)(m_RandomPlayback.GetSelected().m_cData)).intValue() == PLAYBACK_RANDOM)
			m_NewSoundtrackSettings.m_RandomPlayback = true;
		else
			m_NewSoundtrackSettings.m_RandomPlayback = false;



		if(m_cList == null)
			return;

		// Runs over the settings' track count and asks the list for the row at each index. Where
		// the row comes back null, that track's play type is left unchanged.
		for( Index = 0; Index < m_NewSoundtrackSettings.GetSoundtrackSize(); Index++ )
		{
			Element=m_cList.GetItem(Index);
			if( Element != null )
			{
				// play type is fixed for now
				m_NewSoundtrackSettings.SetMusicPlayType( Index, 0 );
			}
		}
	}




	/**
	 * Appends an empty row, then sets its text through the button at the returned index. The row
	 * holds only the name.
	 */
	void AddAudioTrack( String Name, int PlayType )
	{
		int					Element = 0;


		System.out.println( "Add item = "+Name );

		Element=m_cList.AddItem("", null);

		System.out.println( "Get Element = "+Element );

		UIButton nButton=m_cList.GetItem(Element);
 		nButton.SetText( Name );

	}

	//-------------------------------------------------------------------------------------------------
	// OnUICommand()
	//-------------------------------------------------------------------------------------------------
	void OnUICommand( UIWindow cSender, int nCommand )
	{

		UIButton element;

		// The base handler runs first for every command.
		super.OnUICommand( cSender, nCommand );

		// double-click?
		if (nCommand == 1 && cSender.m_sId.equals( "ID_BUTTON" ) )
		{
			// Command 1 from ID_BUTTON opens the file-list selection with GotoItem. The edit line
			// then shows the directory, which may have changed.
			element=m_cFilesList.GetSelected();

 	  		if( element != null )
 	  		{
				GotoItem( element.GetText() );
				m_cEdit.SetText(m_sCurrDir);
 	  		}
 	  	}


		// button click?
		if( nCommand == 0 )
		{
			// Unmatched senders keep -1 and reach no case of the switch below.
			int nID = -1;
			if( cSender.m_sId.equals( MENU_CANCEL ) )
		   		nID = MENU_CANCEL_ID;
			else
			if( cSender.m_sId.equals( MENU_OK ) )
		   		nID = MENU_OK_ID;
			else
			if( cSender.m_sId.equals( MENU_LOAD ) )
		   		nID = MENU_LOAD_ID;
			else
			if( cSender.m_sId.equals( MENU_LOAD_OK ) )
		   		nID = MENU_LOAD_OK_ID;
			else
			if( cSender.m_sId.equals( MENU_LOAD_CANCEL ) )
		   		nID = MENU_LOAD_CANCEL_ID;
			else
			if( cSender.m_sId.equals( MENU_DEFAULT_SETTINGS ) )
		   		nID = MENU_DEFAULT_SETTINGS_ID;

		   	switch( nID )
		   	{
				case MENU_OK_ID:
 					OnOK();
					break;
				case MENU_CANCEL_ID:
					OnCancel();
					break;
				case MENU_LOAD_ID:
					OnLoadPlaylist();			// open dialog window
					break;
				case  MENU_LOAD_OK_ID:
					OnLoadPlaylistOk();
					break;
				case MENU_LOAD_CANCEL_ID:
					// Cancel in the file dialog only closes it; the working copy is untouched.
					HideEditWnd();
 					break;
				case MENU_DEFAULT_SETTINGS_ID:
					OnDefaultSettings();
					break;
		   }

		}
	}

	//-------------------------------------------------------------------------------------------------
	// OnOK()
	//-------------------------------------------------------------------------------------------------
	void OnOK()
	{

		// The UI is read into the working copy first, so selector changes are part of what is
		// copied and saved.
		FromUIToSettings();

		SoundtrackSettings	cSettings = RallyGame.ms_CurrentPlayer.GetSoundtrackSettings();

		// Copies into the object the player already holds rather than replacing it, so SaveScript
		// writes the edited values.
		cSettings.SetSoundtrackSettings( m_NewSoundtrackSettings );

		// Write script
		cSettings.SaveScript();

		Close(); 		// Close and disable options menu
	}

	//-------------------------------------------------------------------------------------------------
	// OnCancel()
	//-------------------------------------------------------------------------------------------------
	void OnCancel()
	{
		// Nothing is written back, so the working copy is discarded when the next Show reloads it.
		Close(); 		// Close and disable options menu
	}


	//-------------------------------------------------------------------------------------------------
	// OnKeyEscape()
	//-------------------------------------------------------------------------------------------------
	void OnKeyEscape()
	{
		// Escape takes the same path as the Cancel button.
		OnCancel();
	}


	//-------------------------------------------------------------------------------------------------
	// Close()
	//-------------------------------------------------------------------------------------------------
	void Close()
	{
		// Closing means switching the menu module to the options screen.
		RallyMainMenuModule	cRallyMenuModule = (RallyMainMenuModule)GetModule();
		cRallyMenuModule.ShowUI(RallyMainMenuModule._UI_OPTIONS);
	}


	//
	//		Playlist loading as M3U file
	//

	//-------------------------------------------------------------------------------------------------
	// OnLoadPlaylist()
	//-------------------------------------------------------------------------------------------------
 	void OnLoadPlaylist()
 	{
		// start browsing in the directory of the current playlist
 		SetCurrDir(m_NewSoundtrackSettings.GetExternalPlaylistFileName());

 		// The edit line shows the directory that SetCurrDir chose, before the dialog opens.
 		m_cEdit.SetText( m_sCurrDir );

 		// show the edit window
 		ShowEditWnd();
 	}

	//-------------------------------------------------------------------------------------------------
	// OnLoadPlaylistOk()
	//-------------------------------------------------------------------------------------------------
 	void OnLoadPlaylistOk()
 	{
 		// The dialog closes before the selection is checked, so with nothing selected it just
 		// closes without loading.
 		HideEditWnd();

		UIButton cSelected = m_cFilesList.GetSelected( );
		if( cSelected == null )
			return;

	    //
	    //		This file to be specified as a multitrack play list file for further processing
	    //
	    String sFile = MakeFilePath( m_sCurrDir, cSelected.GetText( ) );

		// Current UI choices are stored first, because FromSettingsToUI below redraws everything
		// from the working copy and would otherwise undo unsaved selector changes.
		FromUIToSettings();

		// The playlist is read into the working copy only. The player's settings change only on
		// OK.
		m_NewSoundtrackSettings.LoadFromM3U( sFile );

		System.out.println( "LoadFromM3U ================== out3" );

		FromSettingsToUI();



		System.out.println( "LoadFromM3U ================== out4" );

	}


	//-------------------------------------------------------------------------------------------------
	// OnDefaultSettings()
	//-------------------------------------------------------------------------------------------------
	void OnDefaultSettings()
	{
		// UI choices are stored before the defaults are applied, for the same reason as in
		// OnLoadPlaylistOk, then the whole UI is redrawn.
		FromUIToSettings();
		m_NewSoundtrackSettings.SetDefaultSettings();
		FromSettingsToUI();
	}


	//-------------------------------------------------------------------------------------------------
	// ShowEditWnd()
	//-------------------------------------------------------------------------------------------------
 	void ShowEditWnd()
 	{
 		// The file list is refilled from m_sCurrDir before the background buttons are locked.
 		m_cEditWnd.Show();
 		UpdateFilesList( );
 		DisableBackButtons();
	}

	//-------------------------------------------------------------------------------------------------
	// HideEditWnd()
	//-------------------------------------------------------------------------------------------------
 	void HideEditWnd()
 	{
 		m_cEditWnd.Hide();
 		EnableBackButtons();
	}

	//-------------------------------------------------------------------------------------------------
	// DisableBackButtons()
	//-------------------------------------------------------------------------------------------------
 	void DisableBackButtons()
 	{
 		// Each button is looked up by id and skipped if the screen file lacks it.
 		UIButton btn = (UIButton) GetElem( MENU_OK );
  		if( btn != null  )
  			btn.SetDisabled( true );

  		btn = (UIButton) GetElem( MENU_CANCEL );
   		if( btn != null  )
   			btn.SetDisabled( true );

	    btn = (UIButton) GetElem( MENU_LOAD );
   		if( btn != null  )
   			btn.SetDisabled( true );


	    btn = (UIButton) GetElem( MENU_DEFAULT_SETTINGS );
   		if( btn != null  )
   			btn.SetDisabled( true );


   		// capture mouse move (for simulation of 'hover')
		if( m_cEditWnd != null )
			m_cEditWnd.CaptureMouse( );
 	}


	//-------------------------------------------------------------------------------------------------
	// EnableBackButtons()
	//-------------------------------------------------------------------------------------------------
 	void EnableBackButtons()
 	{
 		UIButton btn = (UIButton) GetElem( MENU_OK );
  		if( btn != null  )
  			btn.SetDisabled( false );

  		btn = (UIButton) GetElem( MENU_CANCEL );
   		if( btn != null  )
   			btn.SetDisabled( false );

	    btn = (UIButton) GetElem( MENU_LOAD );
   		if( btn != null  )
   			btn.SetDisabled( false );


	    btn = (UIButton) GetElem( MENU_DEFAULT_SETTINGS );
   		if( btn != null  )
   			btn.SetDisabled( false );


   		// release the mouse capture
		if( m_cEditWnd != null )
			m_cEditWnd.ClearCaptureMouse( );
 	}



	//-------------------------------------------------------------------------------------------------
	// SetCurrDir()
	//-------------------------------------------------------------------------------------------------
 	void SetCurrDir( String CurrentPlayListFile  )
 	{
		File					cFile;
		String				sParent = "";

		// Only the parent of an existing file is used. Example: an existing "/music/list.m3u"
		// gives "/music". A missing file, or one without a parent, leaves sParent empty, and the
		// absolute form of an empty path is the process working directory.
		cFile = new File( CurrentPlayListFile );

		if( cFile.exists( ) && cFile.getParent( ) != null )
			sParent = cFile.getParent( );


		cFile = new File( sParent );

		m_sCurrDir = cFile.getAbsolutePath( );		// store this to the current directory
	}

	//-------------------------------------------------------------------------------------------------
	// GotoItem()
	//-------------------------------------------------------------------------------------------------
 	void GotoItem( String Name )
 	{
		String				sNewPath;			// name of new path
		File					cFile;

		// parent directory?
		if( Name.equals( PARENT_DIR ) )
		{
			// At a root, getParent returns null and m_sCurrDir becomes empty, which
			// UpdateFilesList shows as the list of file system roots. Example: "/music" goes to
			// "/", and "/" goes to the roots list.
			cFile = new File( m_sCurrDir );
			sNewPath = cFile.getParent( );			// get parent
			if( sNewPath == null )
				m_sCurrDir = "";
			else
			{
				cFile = new File( sNewPath );
				m_sCurrDir = cFile.getAbsolutePath( );	// store this to the current directory
			}
		}
		// otherwise check for directory change or loading of the playlist
		else
		{
			// new path
			sNewPath = MakeFilePath( m_sCurrDir, Name );
			// Any other name is joined to m_sCurrDir. A directory becomes the new current
			// directory as is, without being made absolute. Anything else is loaded through
			// OnLoadPlaylistOk, which rebuilds the path from the list selection rather than from
			// Name.
			cFile = new File( sNewPath );

			// directory?
			if( cFile.isDirectory( ) )
			{
				m_sCurrDir = sNewPath;			// change the directory
			}
			// loading of the playlist
			else
			{
				OnLoadPlaylistOk();
			}
		}


 		// The list is refreshed on every branch, including after a playlist load.
 		UpdateFilesList( );


	}
	//-------------------------------------------------------------------------------------------------
	// MakeFilePath()
	//-------------------------------------------------------------------------------------------------
 	String MakeFilePath( String Dir, String Name )
 	{
 		// Dir is not used; the path is always built from m_sCurrDir. Example: "/music" + "a.m3u"
 		// gives "/music/a.m3u", and "/" + "a.m3u" gives "/a.m3u".
 		String sNewPath;

  		// create new path from the old one
 		if( m_sCurrDir.equals( "" ) )
 	 		sNewPath = Name;
 		else
 		{
			// Outside the roots view (where the name alone is returned, because root entries are
			// already full paths), a "/" separator is added only when m_sCurrDir lacks one.
			if( m_sCurrDir.endsWith("/") )
				sNewPath = m_sCurrDir + Name;
			else
				sNewPath = m_sCurrDir + "/" + Name;
 		}

 		return sNewPath;
 	}


	//-------------------------------------------------------------------------------------------------
	// UpdateFilesList()
	//-------------------------------------------------------------------------------------------------
 	void UpdateFilesList()
 	{
		// Rebuilds m_cFilesList from m_sCurrDir. An empty string lists the roots by absolute path.
		// Otherwise the list starts with the PARENT_DIR entry and continues with subdirectories
		// and .m3u files by bare name, in whatever order listFiles returns them.
		File					cCurrPath;        // path model
		File[]				fList;            // list of files

  		// clear the elements
  		m_cFilesList.Clear();


  		if( m_sCurrDir.equals( "" ) )
  		{
   			fList = File.listRoots( );
   			for( int i = 0; i < fList.length; i++ )
   			{
   	   			m_cFilesList.AddItem(fList[i].getAbsolutePath(), null);
   			}

  		}
  		else
  		{
   			cCurrPath = new File( m_sCurrDir );

			// create a filter
      		FileFilter cFilesFilter = new FileFilter()
			{
				// Directories always pass. Files pass only when the lower-cased name ends in .m3u,
				// so "Mix.M3U" is listed.
				public boolean accept(File f)
				{
               		// is it a folder?
               		if (f.isDirectory())
               	    	return (true);
               		else
               		{
						String sName = f.getName();
						sName = sName.toLowerCase();
						// return true if playlist
					    return (sName.endsWith(".m3u"));

               		}
           		}
      		};

      		// now create a list from the current directory with current file filter
      		fList = cCurrPath.listFiles( cFilesFilter );
        	m_cFilesList.AddItem( PARENT_DIR, null);
        	// listFiles returns null when the path is not a readable directory, which leaves only
        	// the parent entry.
        	if( fList != null )
        	{
        		for( int i = 0; i < fList.length; i++ )
        		{
        			m_cFilesList.AddItem(fList[i].getName(), null);
   				}
        	}


		}

		return ;
	}


	boolean IsFileExist(String FileName)
	{
		File fFile;

		// True exactly when File.exists reports that the path exists.
		fFile = new File(FileName);
		if(fFile.exists() == false)
			return false;
		else
			return true;
	}


}
