/*
 * Keeps one player's profile and persists it: driver options, cash and bonus points, garage,
 * championship progress, tutorial state, arcade unlock lists, high scores and rollback points.
 * SetName must run before InitPlayer, CreateProfile or any save, because every path is built from
 * m_sProfileDirName ("data/profiles/<name>"). Saving is split in two. General data goes to
 * <profile>/save.dat. Game-mode data goes to <profile>/<logic ID>/save.dat, with extra
 * champinfo.dat and save_add.dat copies at the profile root. Each save file starts with a version
 * chunk and stores its chunks in a fixed order. The matching Load method reads them back in that
 * same order, so the two sides must change together.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

 /**
  * Class handle and storate for player settings.
  */
public class Player 
{
	/**
	 * Written as the first chunk of every save file. Each loader compares it for exact equality
	 * and rejects a file with any other value, so changing it makes all existing saves unreadable.
	 */
	static final int _PROFILE_SAVE_VERSION			= 42;
	/**
	 * Lives inside the game-mode subdirectory, next to the rollback data files it lists.
	 */
	static final String _ROLLBACK_SCRIPT			= "Rollback.scr";
	/**
	 * Used both for the general save at the profile root and for each per-mode save inside the
	 * mode subdirectory.
	 */
	static final String _SAVE_FILE_NAME			= "save.dat";
	/**
	 * Garage-only copy written at the profile root by SaveAdditionalGarageFile.
	 */
	static final String _CARS_SAVE_FILE_NAME			= "save_add.dat";
	/**
	 * Prefix of rollback data files; SaveRollbackPoint appends the point's index and
	 * _ROLLBACK_SAVE_EXT, so the third point becomes "rollback2.dat".
	 */
	static final String _ROLLBACK_SAVE_FILE			= "rollback";
	/**
	 * Also used as the extension of the champinfo side file.
	 */
	static final String _ROLLBACK_SAVE_EXT			= ".dat";
	static final String _INFOSRCIPT_FILE			= "Info.scr";
	static final String _PLAYERNAME_FILE			= "Name.scr";
	static final int _COMMON_LEAGUE					= 0;
	static final int _SUPER_LEAGUE					= 1;
	static final int _LEAGUE_NONE					= -1;

	// sound tracks settings
	SoundtrackSettings m_SoundtrackSettings 		= null;	
	// player default optons
	int m_nRealism 									= 0;
	/**
	 * Stored as a plain int and persisted in the general player chunk right after realism.
	 */
	int m_nGearBoxType								= 0;	
	
	/**
	 * Default skin path; both constructors overwrite it at once, and LoadChunkGeneral replaces it
	 * with the saved value.
	 */
	private String m_ModelsInCarFileName			= "4data/characters/default/driverskin.scr";
	/**
	 * Model index saved in the general chunk; read and written through SetModelID and GetModelID.
	 */
	private int m_iModel3D							= 0;

	/**
	 * Saved in the mode-specific chunk, so it is kept per game mode.
	 */
	boolean m_bDead									= false;
	/**
	 * Cleared by SaveStartRollbackPoint and stored in the general chunk, so the cleared state
	 * survives a reload.
	 */
	boolean m_bMustCreateStartProfile				= true;
	
	/**
	 * Start player methods
	 **/

	void Kill()
	{
		// The flag is saved at once, so it persists even if no other save follows.
		m_bDead = true;
		SaveProfile();		
	}
	
	int GetGearBoxType()
	{
		return m_nGearBoxType;
	}

	void SetGearBoxType(int nType)
	{
		m_nGearBoxType = nType;
	}
	
	int GetRealism()
	{

		return m_nRealism;
	}

	void SetRealism(int nRealismLevel)
	{
		m_nRealism = nRealismLevel;
	}

	String GetModelsInCarFileName()
	{
		System.out.println("GetModelsInCarFileName = ======================= "+m_ModelsInCarFileName);
		return m_ModelsInCarFileName;
	}
	
	void SetModelsInCarFileName( String Skin )
	{
		m_ModelsInCarFileName=Skin;
		 System.out.println("SetModelsInCarFileName = ======================= "+m_ModelsInCarFileName);
	}
	
	/**
	 * When true, each writer creates "<path>.temp" and SGController.CompressFile produces the
	 * final file. Each reader first decompresses and then opens the ".temp" file.
	 */
	boolean bCompressFile			= false;
	
	/**
	 * Holds the unlock expression strings (m_sAdditionalProfileInfo) of cars, not car IDs.
	 * UpdateArcadeAvailableCars only adds entries that are not already present and never removes
	 * any.
	 */
	ArrayList m_aArcadeAvailableCars 	= new ArrayList();
	/**
	 * Linear scan with String.equals. An empty list returns false.
	 */
	boolean IsCarAvailableInArcade( String sCarID )
	{
		for (int i=0; i<m_aArcadeAvailableCars.size(); i++)
		{			
			if ( ((String)m_aArcadeAvailableCars.get(i)).equals( sCarID ) )
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Race and part unlock expressions, filled and de-duplicated the same way as the car list.
	 */
	ArrayList m_aArcadeAvailableRaces	= new ArrayList();
	ArrayList m_aArcadeAvailableParts	= new ArrayList();
	
	private Settings m_Settings						=	null;
	private SettingsForMultiplayer m_SettingsForMultiplayer						=	null;

	/**
	 * The multiplayer settings for bMultiplayer, else the single-player settings.
	 */
	Settings GetSettings(boolean bMultiplayer)
	{
		// Both objects are rebuilt by InitPlayer and CreateProfile, so references handed out
		// earlier go stale after those calls.
		return bMultiplayer ? m_SettingsForMultiplayer : m_Settings;
	}
	
	/**
	 * Set only when LoadChunkGeneral finds the player chunk; a failed or foreign load leaves it
	 * unchanged.
	 */
	boolean bLoaded					= false;

	protected String m_sPlayerName		= null;
	/**
	 * Derived from the name by SetName. It stays null until SetName runs, so the no-argument
	 * constructor leaves every profile path without a directory.
	 */
	protected String m_sProfileDirName	= null;
	protected String m_sPlayerNick		= null;
	
	Garage m_Garage					= null;
	/**
	 * Changed only through the buy, sell, repair and GiveCash paths below. Purchases compare
	 * against it inclusively, so cash equal to the price is enough.
	 */
	int m_iCash							= 0;	
	int m_BonusPoints						= 0;	
	
	/**
	 * These four replay and spectate options are saved and loaded in this order in the general
	 * chunk.
	 */
	int m_iReplayPPFxOption				= 12;
	int m_iReplayCameraOption			= -1;
	int m_iSpectatePPFxOption			= 12;
	int m_iSpectateCameraOption			= -1;

	/**
	 * Ordered oldest first. At creation each point's position equals the number in its file name,
	 * because the file name uses the current size.
	 */
	Vector m_vRollbackPoints		= new Vector();

	int m_iDefaultCamera			= 1;
	CoDriverVersionInfo m_cCoDriverVersion = null;

	// championship <obj>
	ChampInfo s_cChampInfo			= null;
	// tutorial <obj>
	public GameTutorialObject m_Tutorial			= null;

	boolean m_bJustFinished					= false;
	boolean m_bNewStageAvailable		= false;

	/**
	 * -1 means no championship is selected. The index is used only when RallyGame reports
	 * championship mode.
	 */
	int m_nCurrentChampionship = -1;
	
	/**
	 * No name is set here, so InitPlayer gives the soundtrack settings a null profile directory
	 * until a later save calls SetProfileDir again.
	 */
	Player()
	{
		SetModelsInCarFileName("********************************");
    InitPlayer();
	}

	/**
	 * For example, "Bob" gives "data/profiles/Bob". Every file path in this class is built from
	 * that directory.
	 */
	void SetName( String sName )
	{
		m_sPlayerName = sName;
		m_sProfileDirName = "data/profiles/" + m_sPlayerName;
	}
	
	void SetPlayerNick( String sNick )
	{
		m_sPlayerNick = sNick;
	}

	String GetPlayerNick( )
	{
		return m_sPlayerNick;		
	}

	String GetName()
	{
		return m_sPlayerName;
	}

	/**
	 * The name is set before InitPlayer, so the soundtrack settings receive the real profile
	 * directory.
	 */
	Player( String name, String nick )
	{
		SetModelsInCarFileName("#####################################");
		SetName( name );
		SetPlayerNick(nick);
		InitPlayer();
	}

	/**
	 * Replaces every sub-object with fresh defaults. Start cash is applied only when a game logic
	 * exists; otherwise m_iCash keeps its previous value, which is 0 for a new object.
	 */
	public void InitPlayer()
	{
		// A static counter shared by all CarInfo objects, so this resets unique car codes for the
		// whole program, not just this player.
		CarInfo.sm_nNextUniqueCarCode = 0;
		
		m_Settings = new Settings(true);
		m_SettingsForMultiplayer = new SettingsForMultiplayer(true);
		m_Garage = new Garage( );			


		m_SoundtrackSettings = new SoundtrackSettings();
		m_SoundtrackSettings.SetProfileDir( m_sProfileDirName );		
		m_SoundtrackSettings.SetDefaultSettings();
		
		s_cChampInfo				= new ChampInfo();
		m_nCurrentChampionship = -1;
		m_Tutorial  = new GameTutorialObject();
		if (RallyGame.GetGameLogic() != null)
			m_iCash = RallyGame.GetGameLogic().GetStartCash();

		m_BonusPoints = 0;
  }

	/**
	 * Creates new Player profile using data currently
	 * stored in this object
	 *  
	 * @return if profile successfully created
	 */
	boolean CreateProfile()
	{
		if ( m_sPlayerName == null )
			return false;
		
		m_Settings = new Settings(true);
		m_SettingsForMultiplayer = new SettingsForMultiplayer(true);
		m_Garage = new Garage( );							
		
		m_SoundtrackSettings = new SoundtrackSettings();
		m_SoundtrackSettings.SetProfileDir( m_sProfileDirName );		
		m_SoundtrackSettings.SetDefaultSettings();
		
		s_cChampInfo = new ChampInfo();
		m_Tutorial  = new GameTutorialObject();
	
		if (RallyGame.GetGameLogic() != null)
			m_iCash = RallyGame.GetGameLogic().GetStartCash();

		m_nCurrentChampionship = -1;
		m_BonusPoints = 0;
				
		File cNewProfile = new File( m_sProfileDirName );
		try
		{
			// File.mkdir reports ordinary failure by returning false rather than throwing, so the
			// exists() check below is what catches it. It creates only the last path level, so
			// "data/profiles" must already exist.
			cNewProfile.mkdir();			
		}
		catch( Exception e )
		{	
			GameObject.CrashLogErrorD( "Unable to create " + m_sProfileDirName );
			return false;
		}	

		if ( !cNewProfile.exists() )
		{
			GameObject.CrashLogErrorD( "Unable to create " + m_sProfileDirName );
			return false;
		}
		
		// successfully created profile - write initial data

		// now save new profile to the HDD
		SaveProfile();
		
		// if new profile is created - just create Net folder.
		String sNetDir = m_sProfileDirName + "/Net";
		// If this fails the method returns false, even though the profile has already been saved.
		File cNetDir = new File( sNetDir );
		try 
		{
			cNetDir.mkdir();
		}
		catch ( Exception e )
		{
			GameObject.CrashLogErrorD( "Unable to create " + cNetDir );
			return false;
		}
	
		if ( cNetDir.exists() )
		{
			// write server settings file with correct initial damage level
			NetServerSettings cServerSettings = new NetServerSettings(sNetDir);
			// Copies the player's realism into the damage level of the new server settings file,
			// and only when the Net folder exists.
			cServerSettings.m_nDamageRealismLevel = m_nRealism;
			cServerSettings.Save();
		}
		
		return true;
	}

	/**
	 * Gives a clone of the last car in the game logic's list, so the catalogue entry is left
	 * unchanged. An empty list makes elementAt(-1) throw.
	 */
	void CheatGiveFancyCarOnStart()
	{
		if ( m_Garage == null )
		{
			GameObject.CrashLogErrorD( "m_Garage == null" );
			return;
		}
	
		// give the last car of the list
		Vector vCars = RallyGame.GetGameLogic().GetCarsList();
		
		try
		{			
			CarInfo cCar = (CarInfo)(((CarInfo)vCars.elementAt(vCars.size() - 1)).clone());
			m_Garage.AddCar( cCar );
			cCar.InstallDefaultParts();
			// Selects garage slot 0, which is not necessarily the car just added.
			m_Garage.SetActiveCar( 0 );
		}
		catch ( CloneNotSupportedException e ) 
		{
			e.printStackTrace();
		}			
	}

	/**
	 * Adds any amount, negative included, with no lower bound, and logs the new total.
	 */
	void GiveCash( int nCash )
	{
		m_iCash += nCash;
		GameObject.CrashLogInfo( "Got cash " + nCash + " total " + m_iCash );
	}
	
	void AddRatingPoints( int nRatingPoints )
	{
		// Rating points go to the current championship; nothing happens when there is none.
		ChampObject champ = GetCurrChampionship();
		if( champ != null)
		{
			champ.AddRatingPoints( nRatingPoints );
			System.out.println("Rating become = "+champ.m_iRatingPoints);
		}
	}
	
	/**
	 * Add to Scenario points ammount
	 *  
	 * @param BonusPoints direrence in current Scenario points value
	 */
	void AddBonusPoints( int BonusPoints )
	{
		m_BonusPoints +=  BonusPoints;
	}
	
	/**
	 * Create Tutorial hint list for player 
	 */
	
	void CreateTutorialForPlayer()
	{
		// Just create list of all created tutorials
		if( m_Tutorial.m_FieldList.size() < 1 )
		{
			// Resets only when the list is empty, so existing tutorial progress is kept.
			m_Tutorial.ResetTutorialInfo();
		}	
	}
	
	void CreateChampionship()
	{
		// Just create list of all created championships
		if( s_cChampInfo.m_ChampList.size() < 1 )
		{
			// Fills the list only when empty, then refreshes finish state, which may set
			// m_bJustFinished.
			s_cChampInfo.ResetChampInfo();
		}
		
		UpdateChampionshipInfo();
	}

	/**
	 * Static, so a profile's nick can be read without loading a Player. Returns "" when the file
	 * is missing or has no PlayerNick key; if there are several keys, the last one wins.
	 */
	static String GetNickFromScript( String sProfileName )
	{
		String sProfilePath = "data/profiles/" + sProfileName;
		String sNickPath = sProfilePath + "/" + _PLAYERNAME_FILE;
		
		File cFile = new File( sNickPath );
		String sNick = "";
		if ( cFile.exists() )
		{
		    ParseKeyword Root = GameObject.ParseFile( sNickPath );  
		    if ( Root != null )
		    {
		        // przelec liste kluczy
		        for( ParseKeyword Key = Root; Key != null; Key = Key.GetNext() )
		        {
		        	System.out.println("Key = " + Key.toString());
		            if( Key.Equals( "PlayerNick" ) )
		       				sNick = Key.GetSParam( 0 );					
		        }
		        
		        // Frees the parsed keyword tree once the nick has been read.
		        Root.delete();
		    }
		    else
		    {
		        GameObject.CrashLogError( "Missing file " +  sNickPath );
		    }			
		}
		
		return sNick;
	}
	
	/**
	 * The "!PlayerNick(s)" declaration line comes before the value line; GetNickFromScript reads
	 * back this exact key.
	 */
	void WriteNickScript(  )
	{
		String sFileName  = m_sProfileDirName + "/" + _PLAYERNAME_FILE;
		ScriptWriter cWriter = new ScriptWriter();
		cWriter.Open( sFileName );
		cWriter.Write( "//DON'T MESS WITH THIS FILE !!!//" );
		cWriter.Write( "!PlayerNick(s)" );
		cWriter.Write( "PlayerNick(\"" + m_sPlayerNick + "\")" );
		cWriter.Close();
	}
	
	/**
	 * Written only for the "RallyLeague" logic or the single-player demo. Career-only keys are
	 * declared and written only in the league case, with every declaration before any value.
	 */
	void WriteInfoScript(  )
	{
		if ( RallyGame.GetGameLogic() == null )
			return;

		boolean bCareerLogic = RallyGame.GetGameLogic().GetID().equals( "RallyLeague" );
		if ( bCareerLogic || RallyGame.s_bSinglePlayerDemo )
		{
			String sFileName  = m_sProfileDirName + "/" + _INFOSRCIPT_FILE;
			ScriptWriter cWriter = new ScriptWriter();
			cWriter.Open( sFileName );
			cWriter.Write( "//DON'T MESS WITH THIS FILE !!!//" );
			if ( bCareerLogic )
			{
				cWriter.Write( "!Cash(i)" );
				cWriter.Write( "!BonusPoints(i)" );
				cWriter.Write( "!GameProgress(s)" );
				cWriter.Write( "!Rating(i)" );
				cWriter.Write( "!ChampStage(i)" );
			}
			cWriter.Write( "!Realism(i)" );
			cWriter.Write( "!Skin(s)" );
			cWriter.Write( "!PlayerNick(s)" );
			if ( bCareerLogic )
			{			
				cWriter.Write( "Cash(" + m_iCash + ")" );
				cWriter.Write( "BonusPoints(" + m_BonusPoints + ")" );
				
				float fProgress = RallyGame.GetGameLogic().GetCurrGameProgress();
				 
				// Keeps one decimal by truncating: 0.12345 gives 123.45, cast to 123, then divided
				// by 10 gives 12.3 and the text "12.3%".
				fProgress = (int)(1000.0f * fProgress);
				fProgress /= 10.0f;
				 
				String sProgress = ("" + fProgress) + "%";
				cWriter.Write( "GameProgress(\"" + sProgress + "\")" );
				// Both rating and stage fall back to 0 when no current championship exists.
				cWriter.Write( "Rating(" + (GetCurrChampionship()!=null ? GetCurrChampionship().m_iRatingPoints : 0) + ")" );
				cWriter.Write( "ChampStage(" + (GetCurrChampionship()!=null ? GetCurrChampionship().GetMaximumAvailableStage():0) + ")" );
			}
			cWriter.Write( "Realism(" + m_nRealism + ")" );
			cWriter.Write( "Skin(\"" + GetModelsInCarFileName() + "\")" );
			cWriter.Write( "PlayerNick(\"" + m_sPlayerNick + "\")" );
			cWriter.Close();
		}
	}
	
	/**
	 * Acts on RallyGame.ms_CurrentPlayer, which need not be this object.
	 */
	void SaveStartRollbackPoint()
	{
		RallyGame.ms_CurrentPlayer.SaveRollbackPoint( "&StartRollbackName&" );		
		RallyGame.ms_CurrentPlayer.m_bMustCreateStartProfile = false;
	}
	
	/**
	 * The index is taken from the current count: with two points already stored, the file is
	 * "<profile>/<logic ID>/rollback2.dat". It records cash and progress at this moment, writes
	 * the mode data into that file, then rewrites the script so it lists every point. It needs a
	 * non-null game logic.
	 */
	void SaveRollbackPoint( String sName )
	{
		String sFileName = m_sProfileDirName + "/" + RallyGame.GetGameLogic().GetID() + "/" 
																				 + _ROLLBACK_SAVE_FILE + m_vRollbackPoints.size() + _ROLLBACK_SAVE_EXT;			
		float fProgress = RallyGame.GetGameLogic().GetCurrGameProgress();
		
		// Same truncation to one decimal as WriteInfoScript, e.g. 0.5 gives "50.0%".
		fProgress = (int)(1000.0f * fProgress);
		fProgress /= 10.0f;
		 
		String sProgress = ("" + fProgress) + "%";			

		RollbackPointInfo cPoint = new RollbackPointInfo( sName, sFileName, this, sProgress );
		m_vRollbackPoints.addElement( cPoint );
		
		SaveModeSpecificData( sFileName );
		WriteRollbackScript();
	}

	/**
	 * Keeps cInfo and drops every later point, deleting the newest first through Tools.DeleteDir.
	 * If cInfo is not in the list, indexOf returns -1 and the loop removes all points. It then
	 * loads the kept point's data, rewrites the script and saves it as the current profile.
	 */
	void LoadRollbackPoint( RollbackPointInfo cInfo )
	{
		if ( m_vRollbackPoints.size() == 0 )
		{
			GameObject.CrashLogError( "No rollback points" );
			return;
		}
		
		int nIndex = m_vRollbackPoints.indexOf( cInfo );
		while ( m_vRollbackPoints.size() > nIndex+1 )
		{
			int iLastElem = m_vRollbackPoints.size() - 1;
			Tools.DeleteDir( ((RollbackPointInfo)m_vRollbackPoints.elementAt(iLastElem)).m_sFileName );
			m_vRollbackPoints.removeElementAt( iLastElem );
		}
		
		LoadModeSpecificData( cInfo.m_sFileName );
		WriteRollbackScript();
		SaveProfile();		
	}
	
	void WriteRollbackScript()
	{
		// Rewrites the whole script from the in-memory vector, so the file always mirrors
		// m_vRollbackPoints.
		ScriptWriter cWriter = new ScriptWriter();
		String sPath = m_sProfileDirName + "/" + RallyGame.GetGameLogic().GetID() + "/" + _ROLLBACK_SCRIPT;
		cWriter.Open( sPath );
		cWriter.Write( "//DON'T MESS WITH THIS FILE !!!//" );
		cWriter.Write( "!RollbackPoint(s, s)" );
		cWriter.Write( "!Cash(i)" );
		cWriter.Write( "!GameProgress(s)" );
		cWriter.Write( "!Rating(i)" );

		for ( int i=0; i < m_vRollbackPoints.size(); i++ )
		{
			RollbackPointInfo cInfo = (RollbackPointInfo)(m_vRollbackPoints.elementAt(i));
			cInfo.WriteToScript( cWriter );
		}
		
		cWriter.Close();		
	}
	
	void ParseRollbackScript( )
	{
		// Cleared first, so parsing replaces the list instead of appending. A missing script
		// leaves it empty and only logs.
		m_vRollbackPoints.removeAllElements();

		String sPath = m_sProfileDirName + "/" + RallyGame.GetGameLogic().GetID() + "/" + _ROLLBACK_SCRIPT;
    ParseKeyword Root = GameObject.ParseFile( sPath );  
    if ( Root != null )
    {
        // przelec liste kluczy
        for( ParseKeyword Key = Root; Key != null; Key = Key.GetNext() )
        {
            if( Key.Equals( "RollbackPoint" ) )
            {
            	// Parameter 0 is the point name and parameter 1 its data file, matching the order
            	// WriteToScript emits.
            	RollbackPointInfo cPoint = new RollbackPointInfo( Key.GetSParam(0), Key.GetSParam(1), Key );
            	m_vRollbackPoints.addElement( cPoint );
            }
        }
        
        Root.delete();
    }
    else
    {
        GameObject.CrashLogError( "brak " +  sPath );
    }		
	}
	
	/**
	 * Returns null when there are no points; otherwise the newest one.
	 */
	String GetLastRollbackPointName()
	{
		if ( m_vRollbackPoints.size() == 0 )
			return null;
		
		int nIndex = m_vRollbackPoints.size()-1;
		RollbackPointInfo cInfo = ((RollbackPointInfo)m_vRollbackPoints.elementAt(nIndex));
		return cInfo.m_sName;
	}
	
	void SaveProfile()
	{
		SaveProfile( false );
	}
	
	/**
	 * General data is always written. Mode data and the two scripts are written only when a game
	 * logic exists and it is not in replay mode.
	 */
	void SaveProfile( boolean bOnlyGeneralData )
	{		
		File cProfileDir = new File(m_sProfileDirName);
		// A missing profile directory is re-created before saving, keeping the current data.
		if ( !cProfileDir.exists() )
		{
			cProfileDir.mkdirs();		
		}

		// SaveGeneralData also re-creates the directory through CreateProfile if it is still
		// missing.
		SaveGeneralData();		
		if ( !bOnlyGeneralData && RallyGame.GetGameLogic() != null && !RallyGame.GetGameLogic().m_bForReplay )
		{
			SaveModeSpecificData( GetGameModeSavePath() );			
			WriteInfoScript( );
			WriteNickScript( );
		}
	}

	/**
	 * Writes the version, the player chunk, the high-score chunk, settings, multiplayer settings,
	 * soundtrack and tutorial. LoadGeneralData reads the same sequence.
	 */
	void SaveGeneralData()
	{
		FileChunk cMainFC = null;
		String sPath = GetGeneralSavePath();

		File cProfileDir = new File(m_sProfileDirName);
		if ( !cProfileDir.exists() )
		{
			// CreateProfile replaces settings, garage and cash with fresh defaults and saves them,
			// so what this method writes afterwards is that default state.
			CreateProfile();
		}

		GameObject.CrashLogInfo( "Saving Profile <" + sPath + ">" );
		if ( bCompressFile )
			cMainFC = GameObject.NewFile( sPath + ".temp" );
		else
			cMainFC = GameObject.NewFile( sPath );		
		FileChunk cFCVersion = GameObject.NewChunk( ESGChunks._CHK_SAVE_VERSION_NUMBER, cMainFC );
		cFCVersion.SaveLong( _PROFILE_SAVE_VERSION );
		cFCVersion.delete();

		SaveChunkGeneral( cMainFC );

		m_Settings.SaveChunk( cMainFC );
		m_SettingsForMultiplayer.SaveChunk( cMainFC );
		
		// Re-set on every save, so the soundtrack writes into the current directory even if the
		// object was built without a name.
		m_SoundtrackSettings.SetProfileDir( m_sProfileDirName );
		m_SoundtrackSettings.SaveChunk( cMainFC );
		
		m_Tutorial.SaveChunk(	cMainFC );
		
		if ( bCompressFile )
			SGController.CompressFile( sPath );
		
		cMainFC.delete();
	}
	
	/**
	 * Writes the version, expression variables, the mode player chunk, garage and championship
	 * info. LoadModeSpecificData reads the same sequence.
	 */
	void SaveModeSpecificData( String sPath )
	{
		FileChunk cMainFC = null;
		if ( bCompressFile )
			cMainFC = GameObject.NewFile( sPath + ".temp"  );
		else
			cMainFC = GameObject.NewFile( sPath );			
		FileChunk cFCVersion = GameObject.NewChunk( ESGChunks._CHK_SAVE_VERSION_NUMBER, cMainFC );
		cFCVersion.SaveLong( _PROFILE_SAVE_VERSION );
		cFCVersion.delete();

		// zapis wiersza obliczan
		FileChunk cFCSave = GameObject.NewChunk( ESGChunks._CHK_EXPRESSION_VAR_MAN, cMainFC );
		// Stores the global expression-variable state from Module with each mode save, so
		// restoring a rollback also restores those variables.
		Module.SaveExpressionVarMan( cFCSave );
		cFCSave.delete();
		
		SaveChunkModeSpecific( cMainFC );

		m_Garage.SaveChunk( cMainFC );

		// championship <obj>
		s_cChampInfo.SaveChunk( cMainFC );
		// These side files go to the profile root, not to sPath, so rollback saves overwrite them
		// as well.
		SaveAdditionalChampFile();
		SaveAdditionalGarageFile();
		if ( bCompressFile )
			SGController.CompressFile( sPath );

		cMainFC.delete();
	}
	
	void SaveAdditionalChampFile()
	{
		// Fixed name "champinfo.dat" at the profile root.
		String sFileName = m_sProfileDirName + "/" + "champinfo" + _ROLLBACK_SAVE_EXT;
		FileChunk cMainFC = null;
		if ( bCompressFile )
			cMainFC = GameObject.NewFile( sFileName + ".temp" );
		else
			cMainFC = GameObject.NewFile( sFileName );					
		
		FileChunk cFCVersion = GameObject.NewChunk( ESGChunks._CHK_SAVE_VERSION_NUMBER, cMainFC );
		cFCVersion.SaveLong( _PROFILE_SAVE_VERSION );
		cFCVersion.delete();
		
		s_cChampInfo.SaveChunk( cMainFC );
		
		if ( bCompressFile )
			SGController.CompressFile( sFileName );
		cMainFC.delete();		
	}	
	
	/**
	 * Returns null when the file is missing, decompression fails or the version differs. Otherwise
	 * it loads the file into s_cChampInfo, overwriting it, and returns a new Vector of the
	 * available tracks.
	 */
	Vector LoadAdditionalChampFile()
	{
		Vector vReturn = null;
		long nVersion = 0;
		String sFileName = m_sProfileDirName + "/" + "champinfo" + _ROLLBACK_SAVE_EXT;
		
		File cCars = new File( sFileName );
		if ( !cCars.exists() )
			return vReturn;		
		
		if ( bCompressFile )
		{
			if ( !SGController.DecompressFile( sFileName ) )
				return vReturn;
		}

		FileChunk cMain = null;
		if ( bCompressFile )
			cMain = GameObject.OpenFile( sFileName + ".temp" );
		else
			cMain = GameObject.OpenFile( sFileName );					
		FileChunk cFC = GameObject.LoadChunk( cMain );
		nVersion = cFC.LoadLong();
		cFC.delete();

		// The chunk is released before returning, so a mismatched file stays unread.
		if ( nVersion != _PROFILE_SAVE_VERSION )
		{
			cMain.delete();
			return null;
		}
		
		s_cChampInfo.LoadChunk( cMain );
		
		cMain.delete();
		vReturn = new Vector( s_cChampInfo.GetAvailableTracksList() );
		return vReturn;
	}

	/**
	 * Garage-only counterpart of SaveAdditionalChampFile, written to save_add.dat.
	 */
	void SaveAdditionalGarageFile()
	{
		String sFileName = m_sProfileDirName + "/" + _CARS_SAVE_FILE_NAME;
		FileChunk cMainFC = null;
		if ( bCompressFile )
			cMainFC = GameObject.NewFile( sFileName + ".temp" );
		else
			cMainFC = GameObject.NewFile( sFileName );					
		
		FileChunk cFCVersion = GameObject.NewChunk( ESGChunks._CHK_SAVE_VERSION_NUMBER, cMainFC );
		cFCVersion.SaveLong( _PROFILE_SAVE_VERSION );
		cFCVersion.delete();
		
		m_Garage.SaveChunk( cMainFC );
		
		if ( bCompressFile )
			SGController.CompressFile( sFileName );
		cMainFC.delete();
	}	
	
	/**
	 * Returns null on a missing file, decompression failure or version mismatch. Otherwise it
	 * overwrites m_Garage from the file and returns a new Vector of its cars.
	 */
	Vector LoadAdditionalGarageFile()
	{
		Vector vReturn = null;
		long nVersion = 0;
		String sFileName = m_sProfileDirName + "/" + _CARS_SAVE_FILE_NAME;
		
		File cCars = new File( sFileName );
		if ( !cCars.exists() )
			return vReturn;		
		
		if ( bCompressFile )
		{
			if ( !SGController.DecompressFile( sFileName ) )
				return vReturn;
		}

		FileChunk cMain = null;
		if ( bCompressFile )
			cMain = GameObject.OpenFile( sFileName + ".temp" );
		else
			cMain = GameObject.OpenFile( sFileName );					
		FileChunk cFC = GameObject.LoadChunk( cMain );
		nVersion = cFC.LoadLong();
		cFC.delete();

		if ( nVersion != _PROFILE_SAVE_VERSION )
		{
			cMain.delete();
			return null;
		}
		
		m_Garage.LoadChunk( cMain );
		
		cMain.delete();
		vReturn = new Vector( m_Garage.GetCarsList() );
		return vReturn;
	}	
	
	String GetGeneralSavePath()
	{
		return m_sProfileDirName + "/" + _SAVE_FILE_NAME;
	}
	
	/**
	 * Creates the mode subdirectory on demand with mkdir, so the profile directory must already
	 * exist. It also needs a non-null game logic.
	 */
	String GetGameModeSavePath()
	{
		String sDir = m_sProfileDirName + "/" + RallyGame.GetGameLogic().GetID();
		File cGameModeDir = new File( sDir );
		if ( !cGameModeDir.exists() )
			cGameModeDir.mkdir();
		
		return sDir + "/" + _SAVE_FILE_NAME;
	}
	
	/**
	 * Returns the first non-OK status from the general load. The status of the mode load is
	 * ignored, and the rollback list is parsed only when a game logic exists.
	 */
	int LoadProfile( )
	{		
		int nRet = LoadGeneralData();
		if ( nRet != SGController._SAVE_OK )
			return nRet;

		if ( RallyGame.GetGameLogic() != null )
		{
			LoadModeSpecificData( GetGameModeSavePath() );		
			ParseRollbackScript( );
		}
			
		return nRet;
	}
	
	/**
	 * Returns -1 when save.dat is missing, a decompression or version code on failure, and
	 * _SAVE_OK after every section has been read.
	 */
	int LoadGeneralData()
	{
		long nVersion = 0;
		String sPath = GetGeneralSavePath();
	
		File cProfile = new File( sPath );
		if ( !cProfile.exists() )
			return -1;
	
		GameObject.CrashLogInfo( "Loading Profile <" + sPath + "> ..." );
		
		if ( bCompressFile )
		{
			if ( !SGController.DecompressFile( sPath ) )
				return SGController._DECOMPRESSION_FAILED;
		}
		
		FileChunk cMain = null;
		if ( bCompressFile )
			cMain = GameObject.OpenFile( sPath + ".temp" );
		else
			cMain = GameObject.OpenFile( sPath );					

		FileChunk cFC = GameObject.LoadChunk( cMain );
		nVersion = cFC.LoadLong();
		cFC.delete();

		if ( nVersion != _PROFILE_SAVE_VERSION )
		{
			cMain.delete();
			return SGController._WRONG_SAVE_VERSION_NUMBER;
		}

		LoadChunkGeneral( cMain );
						
		m_Settings.LoadChunk( cMain );
		m_SettingsForMultiplayer.LoadChunk( cMain );
		
		m_SoundtrackSettings.LoadChunk( cMain );
		
		m_Tutorial.LoadChunk( cMain );
		cMain.delete();
		
		GameObject.CrashLogInfo( "... Profile Loaded" );

		return SGController._SAVE_OK;
	}
	
	int LoadModeSpecificData( String sPath )
	{
		// same initialization is necessary before load
		Module.ClearExpressionVarMan();
		
		long nVersion = 0;
	
		File cProfile = new File( sPath );
		// Returns -1 with the expression variables already cleared by the line above.
		if ( !cProfile.exists() )
			return -1;
		
		if ( bCompressFile )
		{
			if ( !SGController.DecompressFile( sPath ) )
				return SGController._DECOMPRESSION_FAILED;
		}

		FileChunk cMain = null;
		if ( bCompressFile )
			cMain = GameObject.OpenFile( sPath + ".temp" );
		else
			cMain = GameObject.OpenFile( sPath );							
		FileChunk cFC = GameObject.LoadChunk( cMain );
		nVersion = cFC.LoadLong();
		cFC.delete();
		
		if ( nVersion != _PROFILE_SAVE_VERSION )
		{
			cMain.delete();
			return SGController._WRONG_SAVE_VERSION_NUMBER;
		}		
	
		// zapis wiersza obliczan
		cFC = GameObject.LoadChunk( cMain );
		Module.LoadExpressionVarMan( cFC );
		cFC.delete();
		
		LoadChunkModeSpecific( cMain );

		m_Garage.LoadChunk( cMain );

		// championship <obj>
		s_cChampInfo.LoadChunk( cMain );
		// Read after the main file's championship chunk, so when champinfo.dat exists and matches
		// the version, its content replaces what was just loaded.
		LoadAdditionalChampFile();
			
		if ( RallyGame.GetGameLogic().GetID().equals( "SingleRace" ) )
		{			
		}
		else if ( RallyGame.GetGameLogic().GetID().equals( "Net" ) )
		{				
		}
		
		cMain.delete();
		
		GameObject.CrashLogInfo( "... Profile Loaded" );

		return SGController._SAVE_OK;
	}	
		
		
	// new mode
	void Init()
	{
		m_Garage.Init();
		if ( RallyGame.GetGameLogic() != null )
			m_iCash = RallyGame.GetGameLogic().GetStartCash();
			
		m_BonusPoints = 0;
	}

	void GivePart( ICarPart cPart ) 
	{
		// A null car sends the part to the garage. No cash is taken, and the part object is handed
		// over as is, not cloned.
		m_Garage.BuyPart( cPart, null );
	}

	/**
	 * Gives a free clone, so the passed car stays unchanged. A failed clone is silently ignored.
	 */
	void GiveCar( CarInfo cCar )
	{
		try
		{			
			CarInfo cNewCar = (CarInfo)( cCar.clone() );
			if ( cNewCar != null )
			{				
				m_Garage.GiveCar( cNewCar );
				cNewCar.InstallDefaultParts();
			}
			else
				GameObject.CrashLogWarning( "Player.GiveCar(): cCar == null" );
		}
		catch ( CloneNotSupportedException e ){}
	}
	
	/**
	 * Gives a free clone, makes it active, then walks root and its siblings through GetNext. For
	 * each "Part" key it looks up the ID in the game logic, adds the part to the garage and
	 * installs it. Unknown IDs are skipped.
	 */
	void GiveTestCar( CarInfo cCar, ParseKeyword root )
	{
		try
		{			
			CarInfo cNewCar = (CarInfo)( cCar.clone() );
			if ( cNewCar != null )
			{				
				m_Garage.GiveCar( cNewCar );
				m_Garage.SetActiveCar( cNewCar );
				cNewCar.InstallDefaultParts();

				for( ParseKeyword Key = root; Key != null; Key = Key.GetNext() )
				{
					if( Key.Equals( "Part" ) )
					{
						String sPartID = Key.GetSParam(0);
						ICarPart part = RallyGame.GetGameLogic().FindPart( sPartID );
						if ( part != null )
						{
							try
							{
								// If cloning fails, the error is logged and the catalogue part
								// itself is given and installed.
								part = (ICarPart)(part.clone());
							}
							catch (CloneNotSupportedException e)
							{
								GameObject.CrashLogError( "Unsuccessfull ICarPart cloning operation\n" );
								e.printStackTrace();            
							}
							
							GivePart(part);  
							cNewCar.InstallPart( part );  
						}
					}
				}
			}
			else
				GameObject.CrashLogWarning( "Player.GiveCar(): cCar == null" );
		}
		catch ( CloneNotSupportedException e ){}
	}
	
	/**
	 * Only the part's price is checked and charged. The body car is added through BuyCarFake, and
	 * the cloned part is bought for and installed on whatever car the garage reports as active.
	 */
	void ChangeCarByBody(ICarPart cPart, CarInfo bodyCar)
  {
    try
    {     
    	CarInfo cNewCar = (CarInfo)( bodyCar.clone() );
    	if ( cNewCar != null )
    	{
        System.out.println("Car cloned");
    		if (cPart.GetBuyPrice() <= m_iCash)
    		{
    			cNewCar.InstallDefaultParts();
		    	m_Garage.BuyCarFake( cNewCar );          
          
          ICarPart cNewPart = (ICarPart)(cPart.clone());
          // Install new part to car
          m_Garage.BuyPart( cNewPart, m_Garage.GetActiveCar() ); 		

          m_Garage.GetActiveCar().InstallPart(cNewPart);
    			
		    	m_iCash -= cPart.GetBuyPrice();
    		}
    		else
    			GameObject.CrashLogWarning( "Player.BuyPart(): trying to buy part w/o cash" );
    	}
    	else
    		GameObject.CrashLogWarning( "Player.BuyCar(): cCar == null" );
    }
    catch ( CloneNotSupportedException e ){}
    System.out.println("Exit");
  }

	/**
	 * The price check uses the original car and is inclusive: with 5000 cash and a price of 5000,
	 * the purchase succeeds and leaves 0.
	 */
	void BuyCar( CarInfo cCar )
	{
		try
		{	
			CarInfo cNewCar = (CarInfo)( cCar.clone() );
			if ( cNewCar != null )
			{
				if ( cCar.m_iBuyPrice <= m_iCash )
				{
					m_Garage.BuyCar( cNewCar );
					m_iCash -= cCar.m_iBuyPrice;
					cNewCar.InstallDefaultParts();
				}
				else
					GameObject.CrashLogWarning( "Player.BuyCar(): trying to buy car w/o cash" );
			}
			else
				GameObject.CrashLogWarning( "Player.BuyCar(): cCar == null" );
		}
		catch ( CloneNotSupportedException e ){}
	}
	
	void SellCar( CarInfo cCar )
	{
		// The Garage returns -1 when it refuses the sale; cash is then left unchanged.
		int nCash = m_Garage.SellCar( cCar );
		if ( nCash == -1 )
		{
			GameObject.CrashLogErrorD( "can't sell car <" + cCar.GetID() + ">" );
			return;
		}		
		m_iCash += nCash;
	}

	/**
	 * Returns the clone placed in the garage or on cCar, or null when the part is null, cash is
	 * short or cloning fails. Cash is checked and charged with the original part's price.
	 */
	ICarPart BuyPart( ICarPart cPart, CarInfo cCar ) 
	{
		try
		{			
			if ( cPart != null )
			{
				if ( cPart.GetBuyPrice() <= m_iCash )
				{
					ICarPart cNewPart = (ICarPart)(cPart.clone()); 
					
					// no car passed - means that part just goes to garage
					m_Garage.BuyPart( cNewPart, cCar ); 
					m_iCash -= cPart.GetBuyPrice();
				
					return cNewPart;
				}
				else
					GameObject.CrashLogWarning( "Player.BuyPart(): trying to buy part w/o cash" );
			}
			else
				GameObject.CrashLogWarning( "Player.BuyPart(): cPart == null" );
		}
		catch ( CloneNotSupportedException e ){}
		
		return null;
	}
	
	void SellPart( ICarPart cPart )
	{
		if ( cPart != null )
		{
			int nCash = m_Garage.SellPart( cPart );
			if ( nCash == -1 )
			{
				GameObject.CrashLogErrorD( "can't sell part <" + cPart.GetID() + ">" );
				return;
			}		
			
			// Uses GiveCash, so part sales are logged, unlike SellCar.
			GiveCash( nCash );
		}
		else
			GameObject.CrashLogWarning( "Player.SellPart(): cPart == null" );
	}
	
	/**
	 * For CarPartMultiple the price and the repair depend on the car info passed in; other parts
	 * price themselves. Without enough cash nothing is repaired or charged.
	 */
	void RepairPart( ICarPart cPart, CarInfo cCarInfo, Car cCar )
	{
		int iRepairPrice = 0;
		boolean bRepaired = false;
		if ( cPart instanceof CarPartMultiple )
		{
			iRepairPrice = ((CarPartMultiple)cPart).GetRepairPrice(cCarInfo);
			if ( m_iCash >= iRepairPrice )
			{
				m_iCash -= iRepairPrice;
				((CarPartMultiple)cPart).Repair(cCarInfo);		
				bRepaired = true;
			}
			else
				GameObject.CrashLogWarning( "trying to repair part without cash" );
		}
		else
		{
			iRepairPrice = cPart.GetRepairPrice();
			if ( m_iCash >= iRepairPrice )
			{
				m_iCash -= iRepairPrice;
				cPart.Repair();
				bRepaired = true;
			}
			else
				GameObject.CrashLogWarning( "trying to repair part without cash" );
		}

		// The live car is synced only when the repair was paid for.
		if ( cCar != null && bRepaired )
			cCar.RepairPartByUniqueID( cPart.GetUniquePartCode() );
	}
	
	/**
	 * All or nothing: the total is summed first. With costs of 300 and 200 and 400 cash, no part
	 * is repaired. An empty list costs 0 and succeeds without doing anything.
	 */
	void RepairParts( Vector cPartsList, CarInfo cCarInfo, Car cCar )
	{
		int iRepairPrice = 0;
		ICarPart cPart = null;
		for ( int i=0; i<cPartsList.size(); i++ )
		{
			cPart = (ICarPart)cPartsList.elementAt( i );
			if ( cPart instanceof CarPartMultiple )
				iRepairPrice += ((CarPartMultiple)cPart).GetRepairPrice(cCarInfo);
			else
				iRepairPrice += cPart.GetRepairPrice();
		}
		
		if ( m_iCash >= iRepairPrice )
		{
			m_iCash -= iRepairPrice;
			for ( int i=0; i<cPartsList.size(); i++ )
			{
				cPart = (ICarPart)cPartsList.elementAt( i );				
				if ( cPart instanceof CarPartMultiple )
					((CarPartMultiple)cPart).Repair(cCarInfo);			
				else
					cPart.Repair();
					
				// Each repaired part is mirrored to the live car by unique part code when a car is
				// given.
				if ( cCar != null )
					cCar.RepairPartByUniqueID( cPart.GetUniquePartCode() );				
			}
		}
		else
			GameObject.CrashLogWarning( "trying to repair parts without cash" );
	}	
	
	///////////////////////////////////
	///////////////ARCADE//////////////
	///////////////////////////////////

	void UpdateArcadeAvailableCars()
	{
		Vector vCars = RallyGame.GetGameLogic().GetCarsList();
		GameObject.LogR( "UpdateArcadeAvailableCars, Logic: " + RallyGame.GetGameLogic().GetID() );

		for ( int i=0; i<vCars.size(); i++ )
		{
			CarInfo cCar = (CarInfo)vCars.elementAt(i);
			if ( cCar.IsAvailable() && cCar.m_sAdditionalProfileInfo != null )
			{
				boolean bExists = false;
				for ( int j=0; j<m_aArcadeAvailableCars.size(); j++ )
				{
					if ( ((String)m_aArcadeAvailableCars.get(j)).equals( cCar.m_sAdditionalProfileInfo ) )					
					{
						bExists = true;
						break;
					}
				}
			
				if ( !bExists )
					m_aArcadeAvailableCars.add( cCar.m_sAdditionalProfileInfo );
			}
		}
		
		for ( int i=0; i<m_aArcadeAvailableCars.size(); i++ )
		{
			GameObject.EvaluateExpression( (String)m_aArcadeAvailableCars.get(i) );			
		}		
	}

	void UpdateChampionshipInfo()
	{		
		// Cleared before the null check, so the flag is true only right after the call that
		// observed the change.
		if(m_bJustFinished)
			m_bJustFinished = false;
		
		if(s_cChampInfo == null)
			return;
		
		// The finish state is captured before UpdateChampInfo, so a change from unfinished to
		// finished in this call sets m_bJustFinished.
		boolean bPrev = (GetCurrChampionship()!=null)?GetCurrChampionship().m_bChampionshipFinished:false;
		s_cChampInfo.UpdateChampInfo();		
		if((GetCurrChampionship()!=null))
		{
			if(GetCurrChampionship().m_bChampionshipFinished)
			{
				if(!bPrev)
				{
					m_bJustFinished = true;
				}
			}
		}
	}
	
	ChampObject GetCurrChampionship()
	{		
		// Outside championship mode, championship 0 is always used, whatever the stored index.
		System.out.println("Get Currnet Championship = " +m_nCurrentChampionship);
		if(RallyGame.IsChampionshipMode())
			return s_cChampInfo.GetChampionship(m_nCurrentChampionship); 
		else
			return s_cChampInfo.GetChampionship(0); 
	}
	
	void SetCurrentChampionshipNum(int nNum)
	{
		System.out.println("Set Current Championship = " +nNum);
		m_nCurrentChampionship = nNum;
	}
	
	void OnFinishChampRace( RaceInfo cFinishedRace, int nPlaceTaken )
	{
		m_bNewStageAvailable = false;
		
		if(s_cChampInfo == null)
			return;
		
		if( GetCurrChampionship() == null )
			return;
		
		// The finished track is found from static menu state: the selected region's tracks are
		// searched for the one whose region index matches the selected track index. If none
		// matches, nothing is awarded.
		ArrayList vAllRegionTracks = GetCurrChampionship().GetTracksForRegion( MenuSelectRegion.m_nSelectedRegion );
		ChampTrack finishedTrack = null;
		for( int i=0; i<vAllRegionTracks.size(); i++ )
		{
			ChampTrack track = (ChampTrack)vAllRegionTracks.get( i );
			if( track != null && track.m_nRegionIndex == MenuRegionBase.m_nSelectedTrackIndex )
			{
				finishedTrack = track;
				break;
			}
		}
		
		if( finishedTrack == null )
			return;
		
		int nPrevStage = (GetCurrChampionship()!=null)?GetCurrChampionship().GetMaximumAvailableStage():0;		
		int nReturn = finishedTrack.TakePlace( nPlaceTaken );
		
		// high 16 bits: rating points, low 16 bits: cash
		int nRatingPoints = (nReturn & 0xffff0000) >> 16;
		// Example: 0x000301F4 gives rating 3 and cash 500. Cash ranges from 0 to 65535. Because >>
		// keeps the sign, a set top bit makes the rating negative, and the check below then skips
		// it.
		int nCash = nReturn & 0x0000ffff;

		GiveCash( nCash );
		if( nRatingPoints > 0 )
		{
			AddRatingPoints( nRatingPoints );
			UpdateChampionshipInfo();
		}

		int nNextStage = (GetCurrChampionship()!=null)?GetCurrChampionship().GetMaximumAvailableStage():0;		
		// Set when awarding this race changed the maximum available stage.
		if(nNextStage != nPrevStage)
			m_bNewStageAvailable = true;
	}
	
	void UpdateArcadeAvailableRaces()
	{
		if ( RallyGame.GetGameLogic() == null )
			return;

		Vector vRaces = RallyGame.GetGameLogic().GetRacesList();
		GameObject.LogR( "UpdateArcadeAvailableRaces, Logic: " + RallyGame.GetGameLogic().GetID() );

		for ( int i=0; i<vRaces.size(); i++ )
		{
			RaceInfo cRace = (RaceInfo)vRaces.elementAt(i);
			// Only races whose availability state is exactly 1 contribute unlock expressions.
			if ( cRace.GetAvailabilityState() == 1 )
			{
				if ( cRace.m_sAdditionalProfileInfo != null )
				{
					boolean bExists = false;
					for ( int j=0; j<m_aArcadeAvailableRaces.size(); j++ )
					{
						if ( ((String)m_aArcadeAvailableRaces.get(j)).equals( cRace.m_sAdditionalProfileInfo ) )					
						{
							bExists = true;
							break;
						}
					}
				
					if ( !bExists )
						m_aArcadeAvailableRaces.add( cRace.m_sAdditionalProfileInfo );
				}
			}
		}
		
		for ( int i=0; i<m_aArcadeAvailableRaces.size(); i++ )
		{
			GameObject.EvaluateExpression( (String)m_aArcadeAvailableRaces.get(i) );			
		}		
	}

	void UpdateArcadeAvailableParts()
	{
		Vector vParts = RallyGame.GetGameLogic().GetPartsList();
		GameObject.LogR( "UpdateArcadeAvailableParts, Logic: " + RallyGame.GetGameLogic().GetID() );
		
		for ( int i=0; i<vParts.size(); i++ )
		{
			CarPart cPart = (CarPart)vParts.elementAt( i );
			// Disabled parts count as well as available ones.
			if ( ( cPart.IsAvailable() || cPart.IsDisabled() ) && cPart.m_sAdditionalProfileInfo != null )
			{
				boolean bExists = false;
				for ( int j=0; j<m_aArcadeAvailableParts.size(); j++ )
				{
					if ( ((String)m_aArcadeAvailableParts.get(j)).equals( cPart.m_sAdditionalProfileInfo ) )					
					{
						bExists = true;
						break;
					}
				}
			
				if ( !bExists )
					m_aArcadeAvailableParts.add( cPart.m_sAdditionalProfileInfo );
			}
		}
		
		for ( int i=0; i<m_aArcadeAvailableParts.size(); i++ )
			GameObject.EvaluateExpression( (String)m_aArcadeAvailableParts.get(i) );			
	}
	
	/**
	 * Writes the count, then each car's ID followed by its chunk, for every car in the game
	 * logic's list.
	 */
	public void SaveDealerCars( FileChunk cParentFC )
	{
		FileChunk cCarsChunk = GameObject.NewChunk( EXRSGChunks._CHK_DEALER_CARS, cParentFC );			
		Vector vCars = RallyGame.GetGameLogic().GetCarsList();
		cCarsChunk.SaveInt( vCars.size() );
		for ( int i=0; i<vCars.size(); i++ )
		{
			CarInfo cCar = (CarInfo)vCars.elementAt(i);
			cCarsChunk.SaveString( cCar.GetID() );
			cCar.SaveChunk( cCarsChunk );
		}
		cCarsChunk.delete();		
	}
	
	public void LoadDealerCars( FileChunk cParentFC )
	{
		FileChunk cCarsChunk = GameObject.LoadChunk( cParentFC );
		// Cars are looked up by ID, so saved order does not matter, but each ID must exist in the
		// current game logic. A different chunk ID loads nothing, yet the chunk is still consumed.
		if ( cCarsChunk.GetID() == EXRSGChunks._CHK_DEALER_CARS )
		{
			int nCars = cCarsChunk.LoadInt();
			for ( int i=0; i<nCars; i++ )
			{
				String sID = cCarsChunk.LoadString();
				CarInfo cCar = RallyGame.GetGameLogic().FindCar( sID );
				cCar.LoadChunk( cCarsChunk ); 
			}
		}
		cCarsChunk.delete();		
	}	
	
	/**
	 * The field order here must match LoadChunkGeneral exactly.
	 */
	public void SaveChunkGeneral( FileChunk cParentFC )
	{		
		FileChunk cPlayerChunk = GameObject.NewChunk( EXRSGChunks._CHK_PLAYER, cParentFC );
		
		cPlayerChunk.SaveString( m_sPlayerName );
		cPlayerChunk.SaveString( m_sPlayerNick );
		cPlayerChunk.SaveString( GetModelsInCarFileName() );
		cPlayerChunk.SaveInt( m_iModel3D );
		cPlayerChunk.SaveInt( m_iDefaultCamera );
		cPlayerChunk.SaveInt( m_nRealism );		
		cPlayerChunk.SaveInt( m_nGearBoxType );		
		cPlayerChunk.SaveInt( m_iReplayPPFxOption );
		cPlayerChunk.SaveInt( m_iReplayCameraOption );
		cPlayerChunk.SaveInt( m_iSpectatePPFxOption );
		cPlayerChunk.SaveInt( m_iSpectateCameraOption );
		
		// Only the race list is refreshed before writing; car and part lists are saved as they
		// stand.
		UpdateArcadeAvailableRaces();
		
		cPlayerChunk.SaveInt( m_aArcadeAvailableCars.size() );
		for ( int i=0; i<m_aArcadeAvailableCars.size(); i++ )
			cPlayerChunk.SaveString( (String)m_aArcadeAvailableCars.get(i) );

		cPlayerChunk.SaveInt( m_aArcadeAvailableRaces.size() );
		for ( int i=0; i<m_aArcadeAvailableRaces.size(); i++ )
			cPlayerChunk.SaveString( (String)m_aArcadeAvailableRaces.get(i) );

		cPlayerChunk.SaveInt( m_aArcadeAvailableParts.size() );
		for ( int i=0; i<m_aArcadeAvailableParts.size(); i++ )
			cPlayerChunk.SaveString( (String)m_aArcadeAvailableParts.get(i) );

		cPlayerChunk.SaveBool( m_bMustCreateStartProfile );

		cPlayerChunk.delete();
		
		// high score
		FileChunk cHighScoreChunk = GameObject.NewChunk( EXRSGChunks._CHK_HIGHSCORE2, cParentFC );
		SaveHighScore2( cHighScoreChunk );
		cHighScoreChunk.delete();		
	}

	/**
	 * If the first chunk is not the player chunk, all fields keep their values and bLoaded stays
	 * false.
	 */
	public void LoadChunkGeneral( FileChunk cParentFC )
	{
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID() == EXRSGChunks._CHK_PLAYER )
		{
			m_sPlayerName = cFC.LoadString();
			m_sPlayerNick	= cFC.LoadString();
			SetModelsInCarFileName( cFC.LoadString() );
			m_iModel3D = cFC.LoadInt();
			m_iDefaultCamera = cFC.LoadInt();
			m_nRealism = cFC.LoadInt();			
			m_nGearBoxType = cFC.LoadInt();			
			m_iReplayPPFxOption = cFC.LoadInt();
			m_iReplayCameraOption = cFC.LoadInt();
			m_iSpectatePPFxOption = cFC.LoadInt();
			m_iSpectateCameraOption = cFC.LoadInt();
			
			m_aArcadeAvailableCars.clear();
			int nElems = cFC.LoadInt();
			for ( int i=0; i<nElems; i++ )
				m_aArcadeAvailableCars.add( cFC.LoadString() );

			m_aArcadeAvailableRaces.clear();
			nElems = cFC.LoadInt();
			for ( int i=0; i<nElems; i++ )
				m_aArcadeAvailableRaces.add( cFC.LoadString() );

			m_aArcadeAvailableParts.clear();
			nElems = cFC.LoadInt();
			for ( int i=0; i<nElems; i++ )
				m_aArcadeAvailableParts.add( cFC.LoadString() );
		
				// Applies the loaded race unlocks again and adds any newly available races.
				UpdateArcadeAvailableRaces();
			
				m_bMustCreateStartProfile = cFC.LoadBool();
				
				bLoaded = true;			
		}
		cFC.delete();
		
		cFC = GameObject.LoadChunk( cParentFC );
		// Accepts either high-score format; any other chunk ID leaves the scores unchanged.
		if ( cFC.GetID() == EXRSGChunks._CHK_HIGHSCORE )
			LoadHighScore( cFC );
		else
		if ( cFC.GetID() == EXRSGChunks._CHK_HIGHSCORE2 )
			LoadHighScore2( cFC );
		cFC.delete();
	}
	
	/**
	 * Uses the same chunk ID as the general player chunk but different content; which reader
	 * applies depends on the file.
	 */
	public void SaveChunkModeSpecific( FileChunk cParentFC )
	{		
		FileChunk cPlayerChunk = GameObject.NewChunk( EXRSGChunks._CHK_PLAYER, cParentFC );			
		
		cPlayerChunk.SaveInt( m_iCash );
		cPlayerChunk.SaveInt( m_BonusPoints );
		cPlayerChunk.SaveBool( m_bDead );
		cPlayerChunk.SaveInt( m_nCurrentChampionship );
		
		cPlayerChunk.delete();		
	}

	public void LoadChunkModeSpecific( FileChunk cParentFC )
	{
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID() == EXRSGChunks._CHK_PLAYER )
		{
			m_iCash = cFC.LoadInt();
			m_BonusPoints = cFC.LoadInt();
			m_bDead = cFC.LoadBool();
			m_nCurrentChampionship = cFC.LoadInt();
	}
		cFC.delete();
	}

	///////////////////////////////////
	/////////////SCRIPT////////////////
	///////////////////////////////////

	class RollbackPointInfo
	{
		String m_sName		= null;
		String m_sFileName	= null;

		int m_nCash			= 0;
		int m_nRating		= 0;
		String m_sGameProgress = "0.0";
		int m_nStuffValue	= 12345;
		
		public RollbackPointInfo( String sName, String sFileName, Player cPlayer, String sGameProgress )
		{
			this( sName, sFileName );
			m_nCash = cPlayer.m_iCash;
			m_BonusPoints = cPlayer.m_BonusPoints;
			m_sGameProgress = sGameProgress;
			GameObject.CrashLogInfo( this + " new " + m_nCash );
		}
	
		public RollbackPointInfo( String sName, String sFileName, ParseKeyword cKey )
		{
			this( sName, sFileName );
			LoadFromScript( cKey );
		}
	
		public RollbackPointInfo( String sName, String sFileName )
		{
			m_sName			= sName;
			m_sFileName			= sFileName;
		}
		
		/**
		 * Emits the name and file name as the two string parameters that ParseRollbackScript
		 * reads, then a child block of Cash, GameProgress and Rating.
		 */
		void WriteToScript( ScriptWriter cWriter )
		{
			cWriter.Write( "RollbackPoint(\"" + m_sName + "\", \"" + m_sFileName + "\")" );
			cWriter.Write( "{" );
			cWriter.IncIndent();
			cWriter.Write( "Cash(" + m_nCash + ")" );
			cWriter.Write( "GameProgress(\"" + m_sGameProgress + "\")" );
			cWriter.Write( "Rating(" + m_nRating + ")" );
			cWriter.DecIndent();
			cWriter.Write( "}" );
		}

		void LoadFromScript( ParseKeyword cKey )
		{
			// Only children of the key are scanned. Unknown keys are ignored, and missing ones
			// keep their field defaults.
			for( ParseKeyword Key = cKey.GetChild(); Key != null; Key = Key.GetNext() )
			{
				if ( Key.Equals("Cash") )
					m_nCash = Key.GetIParam(0);
				if ( Key.Equals("GameProgress") )
					m_sGameProgress = Key.GetSParam(0);
				if ( Key.Equals("Rating") )
					m_nRating = Key.GetIParam(0);
			}		
		}
	}
	
	/**
	 * The initial capacity of 10 is only a starting size; the vector grows as needed.
	 */
	java.util.Vector m_aHighScores = new java.util.Vector( 10 );
	
	/**
	 * Appends without sorting or removing duplicates.
	 */
	public void AddHighScore( String sFile, float fResult )
	{
		m_aHighScores.addElement( new HighScore( sFile, fResult ) );
	}

	/**
	 * Older format without a CRC after each entry.
	 */
	public void LoadHighScore( FileChunk cFC )
	{
		m_aHighScores.clear();
		int nHighScores = cFC.LoadInt();
		m_aHighScores.ensureCapacity( nHighScores );
		for ( int i=0; i<nHighScores; i++ )
		{
			m_aHighScores.addElement( new HighScore( cFC ) );			
		}
	}
	
	public void LoadHighScore2( FileChunk cFC )
	{
		m_aHighScores.clear();
		int nHighScores = cFC.LoadInt();
		m_aHighScores.ensureCapacity( nHighScores );
		for ( int i=0; i<nHighScores; i++ )
		{
			m_aHighScores.addElement( new HighScore( cFC ) );			
			// skip stored CRC
			cFC.LoadInt();
		}
	}

	public void SaveHighScore2( FileChunk cFC )
	{
		// check files
		for ( int i=0; i<m_aHighScores.size(); )
		{
			HighScore cHS = (HighScore)(m_aHighScores.elementAt(i));
			if ( !GameObject.DoesFileExist( cHS.m_sFileName ) )
			{
				m_aHighScores.remove( i );
			}
			else
				i++;
		}
		
		cFC.SaveInt( m_aHighScores.size() );
		for ( int i=0; i<m_aHighScores.size(); i++ )
		{
			HighScore cHS = (HighScore)(m_aHighScores.elementAt(i));
			String sFileName = new String( cHS.m_sFileName );
			cHS.Save( cFC );
			// Each entry is followed by GameObject.FileCRC32 of its file, which the loader reads
			// past.
			int nCRC = GameObject.FileCRC32( sFileName, 0, -1 );
			cFC.SaveInt( nCRC );
		}		
	}
		
	void SetModelID(int index)
	{
		 m_iModel3D=index;
	}	
		
	int GetModelID()
	{
		return m_iModel3D;
	}
	
	SoundtrackSettings GetSoundtrackSettings()
	{
		return m_SoundtrackSettings;
	}
}
