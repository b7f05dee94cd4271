/*
 * Records and replays races by pairing whole-game state snapshots with per-car input streams.
 * Snapshots go to Replays/CurrentState/<name>.rs, and inputs for one car go to Replays/<name>.ri.
 * A stored replay (.xrr) holds the header, version, ReplayInfo, game logic ID, race data,
 * per-driver car data and then each car's inputs. Ghost files are built from ID-tagged chunks, so
 * readers skip chunks they do not need. Recording and playback depend on a snapshot taken first:
 * the start state "Restart" is copied or loaded before cars are switched into recording or playing
 * mode.
 */
import java.io.File;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReplayManager {
    TrackModule m_cTrackModule = null;
    ReplayCameraManager m_cReplayCameraManager = null;
    boolean m_bRaceRestarted = false;
    
    /**
     * Written at the head of every inputs block and after the header of every .xrr file. Each
     * reader rejects any other value, so a change to either layout needs this number raised.
     */
    static final int _REPLAY_VERSION = 5;
    /**
     * First string of every stored replay; loaders compare it with equals and refuse files that
     * start with anything else.
     */
    static String _REPLAY_FILE_HEADER = "XpandRally replay";
    /**
     * Relative path, so java.io.File resolves it against the process working directory.
     */
    static String _REPLAY_DIR = "Replays/";
    static String _CURRENT_STATE_DIR = "CurrentState/";
    static String _RACE_START_STATE_SAVE = "Restart";
    static String _RACE_CURRENT_STATE_SAVE = "Replay";
    static String _INPUT_EXT = ".ri";
    static String _STATE_EXT = ".rs";
    static String _XR_REPLAY_EXT = ".xrr";

    /**
     * Holds the track module for the life of this manager; most methods below dereference it or
     * its race without further checks.
     */
    ReplayManager(TrackModule cTrack){
	m_cTrackModule = cTrack;
	m_cReplayCameraManager = new ReplayCameraManager(cTrack);
    }

    /**
     * Reuses the start snapshot already on disk instead of serialising the game again.
     * SaveStartState must have written Replays/CurrentState/Restart.rs beforehand.
     */
    void OnRaceStarted(){
	// Start recording from the saved start state
	StartRecordingUsingCopy(_RACE_START_STATE_SAVE);
    }

    void RestartRaceLoadOnly(){
	// Load
	LoadState( _RACE_START_STATE_SAVE );
    }

    /**
     * Restores the start snapshot, then recording restarts from that same snapshot. Recorded
     * inputs therefore line up with the state that StartPlaying will later load.
     */
    void RestartRace(){
	// Load
	LoadState( _RACE_START_STATE_SAVE );
	m_bRaceRestarted = true;

	StartRecordingUsingCopy( _RACE_START_STATE_SAVE );

	// Show start machine HUD
	if( m_cTrackModule != null && 
	    m_cTrackModule.m_Race != null &&
	    m_cTrackModule.m_Race.m_StartMachine != null )
	    m_cTrackModule.m_Race.m_StartMachine.ShowHUD();
    }

    /**
     * Takes a fresh snapshot of the current game as the playback starting point before switching
     * cars to recording.
     */
    void StartRecording(){
	SaveState( _RACE_CURRENT_STATE_SAVE );
	PrepareToRecording();
    }

    /**
     * The copy must precede PrepareToRecording so that the "Replay" state file matches the moment
     * recording begins.
     */
    void StartRecordingUsingCopy( String sStateCopy ){
	CopyState( sStateCopy, _RACE_CURRENT_STATE_SAVE );
	PrepareToRecording();
    }

    /**
     * Loads the start snapshot before playback so that replayed inputs run from the same state
     * they were recorded from.
     */
    void StartPlaying(){
	LoadState( _RACE_START_STATE_SAVE );
	StartPlayingWithoutRestoreState();
    }

    void StartPlayingWithoutRestoreState(){
	PrepareToPlaying();

	// Counts drivers that have a controller; OnOneDriverReplayEnd counts down from this value to
	// detect the end of playback.
	m_iPlayedDriversCount = CountHumanControlledDrivers();
    }//StartPlayingWithoutRestoreState

    /**
     * Playback countdown, set by StartPlayingWithoutRestoreState and decremented once per
     * non-ghost car that finishes.
     */
    int m_iPlayedDriversCount = 0;

    int CountHumanControlledDrivers(){
	int nCount = 0;
	if( m_cTrackModule == null || m_cTrackModule.m_Race == null )
	    return nCount;

	// Counts entries of m_aRaceDrivers, including any whose m_Car is null, as long as
	// GetController is non-null.
	for( int i=0; i<m_cTrackModule.m_Race.m_aRaceDrivers.size(); i++ ){
	    if( ((RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(i)).GetController() != null )
		nCount++;
	}
	
	return nCount;
    }//CountHumanControlledDrivers

    /**
     * Copies Replays/CurrentState/<sFrom>.rs to Replays/CurrentState/<sTo>.rs; both names are
     * bare, without directory or extension.
     */
    void CopyState( String sFrom, String sTo ){
	GameObject.cSG.CopyFile(
	    _REPLAY_DIR + _CURRENT_STATE_DIR + sFrom + _STATE_EXT, 
	    _REPLAY_DIR + _CURRENT_STATE_DIR + sTo + _STATE_EXT );

    }//CopyState

    /**
     * Ghost cars do not take part in the countdown.
     */
    void OnOneDriverReplayEnd( CarReplayable cCar ) {
	if( cCar.m_bGhost )
	    return;
	
	m_iPlayedDriversCount--;
	// With two controlled drivers the count goes 2 → 1 → 0, so OnReplayEnd fires on the second
	// end. A count that started at 0 goes to -1 and also fires.
	if( m_iPlayedDriversCount <= 0 ){ //last human controlled device replay is ended
	    OnReplayEnd();
	}//if
    }//OnOneDriverReplayEnd

    /**
     * Passes the end of playback to the replay menu UI; nothing happens if the menu module or that
     * UI is not available.
     */
    void OnReplayEnd(){
	if( RallyGame.s_cMenuModule == null )
	    return;

	// 20 - replay menu
	MenuReplay cMenuReplay = 
	    (MenuReplay)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_REPLAY );
	if( cMenuReplay == null )
	    return;

	cMenuReplay.OnReplayEnd();

    }//OnReplayEnd

    /**
     * Puts every car into recording mode; drivers without a car are skipped. This does nothing
     * when the race is null.
     */
    void PrepareToRecording(){
	if( m_cTrackModule.m_Race==null )
	    return;

	for( int i=0; i<m_cTrackModule.m_Race.m_aRaceDrivers.size(); i++ ){
	    RaceDriver driver = (RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(i);
	    CarInRace car = driver.m_Car;
	    if( car != null )
		car.PrepareToReplayRecording();
	}//for

    }//PrepareToRecording

    /**
     * Switches all cars to playback, swaps menu music for replay music, unlocks weather time and
     * hands the start machine over to replay mode.
     */
    void PrepareToPlaying(){
	if( m_cTrackModule.m_Race==null )
	    return;

	for( int i=0; i<m_cTrackModule.m_Race.m_aRaceDrivers.size(); i++ ){
	    RaceDriver driver = (RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(i);
	    CarInRace car = driver.m_Car;
	    if( car != null )
		car.PrepareToReplayPlaying();
	}//for

	if( RallyGame.s_cMenuModule != null ){
	    RallyGame.s_cMenuModule.StopPlayingMusic();
	    RallyGame.s_cMenuModule.PlayReplayMusic();
	}

	if( m_cTrackModule != null && m_cTrackModule.m_Race != null ){
	    m_cTrackModule.m_Race.m_Weather.UnlockTime();
	    if( m_cTrackModule.m_Race.m_StartMachine != null ){
		m_cTrackModule.m_Race.m_StartMachine.HideHUD();
		m_cTrackModule.m_Race.m_StartMachine.ActivateMachineReplay( 
		    m_cTrackModule.m_Race, null );
	    }
	}
    }//PrepareToPlaying

    /**
     * Notifies every car that recorded playback has finished; drivers without a car are skipped.
     */
    void EndOfRecordPlay(){
	if( m_cTrackModule.m_Race==null )
	    return;

	for( int i=0; i<m_cTrackModule.m_Race.m_aRaceDrivers.size(); i++ ){
	    RaceDriver driver = (RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(i);
	    CarInRace car = driver.m_Car;
	    if( car != null )
		car.EndOfReplayRecordPlay();
	}//for

    }//EndOfRecordPlay

    /**
     * True as soon as any car is in CarReplayable._RECORDING mode, and false when there is no
     * race.
     */
    boolean IsRecording(){
	if( m_cTrackModule.m_Race==null )
	    return false;

	for( int i=0; i<m_cTrackModule.m_Race.m_aRaceDrivers.size(); i++ ){
	    RaceDriver driver = (RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(i);
	    CarInRace car = driver.m_Car;
	    // Like IsPlaying, this loop skips drivers without a car.
	    if( car!=null && car.m_iInputMode == CarReplayable._RECORDING )
		return true;
	}

	return false;
    }//IsRecording

    /**
     * True as soon as any car is in CarReplayable._PLAYING mode.
     */
    boolean IsPlaying(){
	if( m_cTrackModule.m_Race==null )
	    return false;

	for( int i=0; i<m_cTrackModule.m_Race.m_aRaceDrivers.size(); i++ ){
	    RaceDriver driver = (RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(i);
	    CarInRace car = driver.m_Car;
	    if( car!=null && car.m_iInputMode == CarReplayable._PLAYING )
		return true;
	}

	return false;
    }//IsPlaying

    /**
     * Writes the snapshot that RestartRace, StartPlaying and OnRaceStarted rely on.
     */
    void SaveStartState(){
	SaveState( _RACE_START_STATE_SAVE );
    }

    void LoadStartState(){
	LoadState( _RACE_START_STATE_SAVE );
    }

    /**
     * File.mkdir creates only the last path element, so Replays/ has to exist before
     * Replays/CurrentState/ can be made; this is why the two steps come in this order.
     */
    void SaveState( String sSaveName ){
	// Create replays directory
	File cSaveDir = new File( _REPLAY_DIR );
	if( !cSaveDir.exists() ){
	    cSaveDir.mkdir();
	    cSaveDir = null;
	}

	// Create current state directory
	cSaveDir = new File( _REPLAY_DIR + _CURRENT_STATE_DIR );
	// A failed mkdir is not checked; the Save call below runs regardless.
	if( !cSaveDir.exists() ){
	    cSaveDir.mkdir();
	    cSaveDir = null;
	}

	// Save state
	GameObject.cSG.Save(
	    _REPLAY_DIR + _CURRENT_STATE_DIR + sSaveName + _STATE_EXT,
	    m_cTrackModule,
            null
	);
    }//SaveState

    /**
     * The pre-load hook runs even when the snapshot file is missing and the method returns early.
     */
    void LoadState( String sSaveName ){
	if( m_cTrackModule != null && m_cTrackModule.GetRace() != null )
	    m_cTrackModule.GetRace().DoSomePreLoadActions();

	String sReplayName = _REPLAY_DIR + _CURRENT_STATE_DIR + sSaveName + _STATE_EXT;
	File cReplay = new File(sReplayName);
	// FileExists is not used here, so an empty snapshot file is passed on to PreLoad rather than
	// deleted.
	if( !cReplay.exists() )
	    return;

	// PreLoad is called before Load on the same path. The bonus points are reset only after a
	// completed load.
	GameObject.cSG.PreLoad( sReplayName, null );
	GameObject.cSG.Load( sReplayName, m_cTrackModule );

	if( m_cTrackModule != null && m_cTrackModule.GetRace() != null )
	    m_cTrackModule.GetRace().GetRaceTracer().ResetBonusPoints( false );
    }//LoadState

    void SaveInputsToDefaultFile( CarReplayable car, boolean bGhost ){
	SaveInputs( _RACE_CURRENT_STATE_SAVE, car, bGhost );
    }//SaveInputsToDefaultFile	

    /**
     * sInputsName is a bare name; for example "Replay" gives Replays/Replay.ri.
     */
    void SaveInputs( String sInputsName, CarReplayable car, boolean bGhost ){
	String sFileName = 
	    new String( _REPLAY_DIR + sInputsName + _INPUT_EXT );

	// Keep a numbered copy of the existing inputs file
	int iIndex=0;
	String sNewFileName = sFileName;
	// Finds the first free numbered name. If Replays/Replay.ri exists and Replays/Replay0.ri does
	// not, the loop ends with sNewFileName = Replays/Replay0.ri and iIndex = 1. The numbered names
	// always use the "Replay" prefix, whatever sInputsName is.
	while( FileExists( sNewFileName ) ) {
	    sNewFileName = 
		_REPLAY_DIR + _RACE_CURRENT_STATE_SAVE + iIndex + _INPUT_EXT; 
	    iIndex++;
	}//while
	// iIndex stays 0 only when the target file does not exist or is empty, and then there is
	// nothing to back up.
	if( iIndex > 0 )
	    GameObject.cSG.CopyFile( sFileName, sNewFileName );

	// Save inputs (they are rewritten even if previous version exists)
	SaveInputsFlat( sFileName, car, bGhost );
    }//SaveInputs

    /**
     * Opens a new file at the full path sInputsName, writes a single inputs block into it, then
     * deletes the chunk object to finish the file.
     */
    void SaveInputsFlat( String sInputsName, CarReplayable car, boolean bGhost ){
	FileChunk cFC = 
	    GameObject.NewFile( sInputsName );

	SaveInputs( cFC, car, bGhost );

	cFC.delete();
    }//SaveInputsFlat

    /**
     * Block layout: version int, race ID string, car ID string, size int, then streamer data.
     * LoadInputs reads the same fields in the same order.
     */
    void SaveInputs( FileChunk cFC, CarReplayable car, boolean bGhost ){
	// Replay file version
	cFC.SaveInt( ReplayManager._REPLAY_VERSION );

	// Race name
	cFC.SaveString( m_cTrackModule.m_Race.m_cRaceInfo.GetID() );

	// Car name
	String sCurrentCarName = car.m_CarInfo.m_sID;
	cFC.SaveString( sCurrentCarName );

	// The size is written as length+1, so even an empty streamer stores at least 1. A 0 is written
	// only when the car has no replay streamer, and LoadInputs treats 0 as "no data".
	if( car.m_cReplayStreamer != null ){
	    // Inputs
	    cFC.SaveInt( car.m_cReplayStreamer.GetLengthInt()+1 );
	    if( bGhost )
		car.m_cGhostStreamer.SaveDataToChunk( cFC );
	    else
		car.m_cReplayStreamer.SaveDataToChunk( cFC );
	}
	else
	    cFC.SaveInt( 0 );
    }//SaveInputs

    /**
     * Remembers the car and path of the last SaveGhost, so that saving the same car again from the
     * menu copies that file.
     */
    CarInRace m_cSavedGhostCar = null; //last saved ghost, reused by SaveGhostFromMenu
    String m_sSavedGhost = null;

    /**
     * Must be called before a car is dropped, so that SaveGhostFromMenu cannot match a stale car
     * reference and copy the old file.
     */
    public void CarDeletingClearSavedGhost( CarInRace car ){
	if( m_cSavedGhostCar == car ){
	    m_cSavedGhostCar = null;
	    m_sSavedGhost = null;
	}
    }//CarDeletingClearSavedGhost

    /**
     * Returns 0 after a fresh save or a successful copy, and 1 when copying the previously saved
     * ghost file fails.
     */
    public int SaveGhostFromMenu( String sInputsName, CarInRace car ){
	if( m_cSavedGhostCar == car ){
	    return ( GameObject.CopyFile( m_sSavedGhost, sInputsName ) ? 0 : 1 );
	}

	SaveGhost( sInputsName, car );
	return 0;
    }//SaveGhostFromMenu

    // Ghost file chunk ids
    static int _CHUNK_GHOST_RESULTS = 1;
    static int _CHUNK_GHOST_CAR_SETUP = 2;
    static int _CHUNK_GHOST_INPUTS = 3;
    static int _CHUNK_GHOST_RESULTS2 = 4;
    static int _CHUNK_GHOST_INFOSTRING = 5;
    static int _CHUNK_GHOST_INFO = 6;

    /**
     * These IDs tag the chunks that SaveGhost writes; readers find data by ID, not by position.
     */
    static int _CHUNK_GHOST_CODE = 7;
    static int _CHUNK_CAR_INFO = 8;

    /**
     * Writes the chunks in the order info, info string, car info, code (a single 0), inputs. Each
     * chunk is created inside cFC and deleted before the next one is opened.
     */
    int SaveGhost( String sInputsName, CarInRace car ){
	FileChunk cFC = GameObject.NewFile( sInputsName );

	FileChunk cFCTemp = null;

	// Ghost infos
	cFCTemp = GameObject.NewChunk( _CHUNK_GHOST_INFO, cFC );
	    // GhostInfo is built from the current track and this car, and GetGhostInfo reads it back.
	    GhostInfo cGhostInfo = new GhostInfo( m_cTrackModule, car );
	    cGhostInfo.SaveChunk( cFCTemp );
	cFCTemp.delete();

	// Ghost info string
	cFCTemp = GameObject.NewChunk( _CHUNK_GHOST_INFOSTRING, cFC );
	    car.GetDriver().SaveGhostInfoString( cFCTemp );
	cFCTemp.delete();

	// Car info
	cFCTemp = GameObject.NewChunk( _CHUNK_CAR_INFO, cFC );
	// Ghost mode on the vinyl list is switched on only for this save and then set back to false,
	// not to its earlier value.
	car.m_CarInfoOnStartRace.m_VinylList.SetGhost( true );
	car.m_CarInfoOnStartRace.SaveChunk( cFCTemp );
	car.m_CarInfoOnStartRace.m_VinylList.SetGhost( false );
	cFCTemp.delete();

	// Ghost code
	cFCTemp = GameObject.NewChunk( _CHUNK_GHOST_CODE, cFC );
	cFCTemp.SaveInt( 0 );
	cFCTemp.delete();

	// Ghost inputs
	cFCTemp = GameObject.NewChunk( _CHUNK_GHOST_INPUTS, cFC );
	    SaveInputs( cFCTemp, car, true );
	cFCTemp.delete();
	    
	// Close file
	cFC.delete();

	// Runs only after cFC.delete(), once the file has been written out.
	GameObject.UpdateGhostCode( sInputsName );

	m_cSavedGhostCar = car;
	m_sSavedGhost = sInputsName;

	return 0;
    }//SaveGhost

    /**
     * Fills the car's replay streamer and CarInfo from a ghost file. Chunks other than inputs and
     * car info are skipped, and a missing or empty file leaves the car unchanged.
     */
    public void LoadGhost( String sFullPath, CarReplayable car ){
	if( !FileExists( sFullPath ) )
	    return;

	FileChunk cFC = GameObject.OpenFile( sFullPath );
	FileChunk cFCTemp = null;

	// Reads chunks until no data is left; each chunk is deleted after use so the parent can move
	// on to the next one.
	while( cFC.GetDataToRead() != 0 ){
	    cFCTemp = GameObject.LoadChunk( cFC );			    
	    if( cFCTemp.GetID() == _CHUNK_GHOST_INPUTS ){
		LoadInputs( cFCTemp, car );
	    }
	    if( cFCTemp.GetID() == _CHUNK_CAR_INFO ){
		car.m_CarInfo.m_VinylList.SetGhost( true );
		car.m_CarInfo.LoadChunk( cFCTemp );
		car.m_CarInfo.m_VinylList.SetGhost( false );
	    }
	    //other chunks ignored
	    cFCTemp.delete();
	}//while
	cFC.delete();
    }//LoadGhost

    /**
     * Returns null when the file is missing or empty or has no info chunk; if several info chunks
     * exist, the last one wins.
     */
    public static GhostInfo GetGhostInfo( String sFullPath ){
	GhostInfo cInfo = null;

	if( !FileExists( sFullPath ) )
	    return cInfo;
	
	FileChunk cFC = GameObject.OpenFile( sFullPath );
	FileChunk cFCTemp = null;

	while( cFC.GetDataToRead() != 0 ){
	    cFCTemp = GameObject.LoadChunk( cFC );			    
	    if( cFCTemp.GetID() == _CHUNK_GHOST_INFO ){
		cInfo = new GhostInfo();
		cInfo.LoadChunk( cFCTemp );
	    }
	    cFCTemp.delete();
	}//while
	cFC.delete();
	
	return cInfo;
    }//GetGhostInfo

    /**
     * Returns "" when the file is missing, has no inputs chunk, or its inputs chunk carries
     * another version.
     */
    static String GetRaceNameFromGhost( String sFileName ){
	if( !FileExists( sFileName ) )
	    return "";

	FileChunk cFC = GameObject.OpenFile( sFileName );
	FileChunk cFCTemp = null;

	String sRaceName = "";
	
	while( cFC.GetDataToRead() != 0 ){
	    cFCTemp = GameObject.LoadChunk( cFC );			    
	    if( cFCTemp.GetID() == _CHUNK_GHOST_INPUTS ){
		// The version and names are read from the inputs chunk.
		int iReplayVersion = cFCTemp.LoadInt();
		if( iReplayVersion == _REPLAY_VERSION )
		    sRaceName = cFCTemp.LoadString();
	    }
	    cFCTemp.delete();
	}//while

	cFC.delete();
	return sRaceName;
    }//GetRaceNameFromGhost

    static void LoadCarInfoFromGhostFile( String sFileName, CarInfo cInfo ){
	if( !FileExists( sFileName ) )
	    return;

	FileChunk cFC = GameObject.OpenFile( sFileName );
	FileChunk cFCTemp = null;

	while( cFC.GetDataToRead() != 0 ){
	    cFCTemp = GameObject.LoadChunk( cFC );			    
	    if( cFCTemp.GetID() == _CHUNK_CAR_INFO ){
		cInfo.m_VinylList.SetGhost( true );
		cInfo.LoadChunk( cFCTemp );
		cInfo.m_VinylList.SetGhost( false );
	    }
	    cFCTemp.delete();
	}//while

	cFC.delete();
    }//LoadCarInfoFromGhostFile

    /**
     * Decides validity from the first inputs chunk only. Both chunks are released before
     * returning, and a file without an inputs chunk is reported as invalid.
     */
    static boolean IsGhostFileVersionValid( String sFileName ){
	if( !FileExists( sFileName ) )
	    return false;

	FileChunk cFC = GameObject.OpenFile( sFileName );
	FileChunk cFCTemp = null;

	while( cFC.GetDataToRead() != 0 ){
	    cFCTemp = GameObject.LoadChunk( cFC );			    
	    if( cFCTemp.GetID() == _CHUNK_GHOST_INPUTS ){
		int iReplayVersion = cFCTemp.LoadInt();
		cFCTemp.delete();
		cFC.delete();
		if( iReplayVersion == _REPLAY_VERSION )
		    return true;
		return false;
	    }
	    cFCTemp.delete();
	}//while
	cFC.delete();
	return false;
    }//IsGhostFileVersionValid

    /**
     * The race name is read only to move past it to the car ID. The result is "" on a missing file
     * or a version mismatch.
     */
    static String GetCarNameFromGhost( String sFileName ){
	if( !FileExists( sFileName ) )
	    return "";

	FileChunk cFC = GameObject.OpenFile( sFileName );
	FileChunk cFCTemp = null;

	String sRaceName = "";
	String sCar = "";
	
	while( cFC.GetDataToRead() != 0 ){
	    cFCTemp = GameObject.LoadChunk( cFC ); 
	    if( cFCTemp.GetID() == _CHUNK_GHOST_INPUTS ){
		int iReplayVersion = cFCTemp.LoadInt();
		if( iReplayVersion == _REPLAY_VERSION ){
		    sRaceName = cFCTemp.LoadString();
		    sCar = cFCTemp.LoadString();
		}
	    }
	    cFCTemp.delete();
	}//while

	cFC.delete();
	return sCar;
    }//GetCarNameFromGhost

    /**
     * Reads Replays/Replay.ri, the file SaveInputsToDefaultFile writes.
     */
    void LoadInputsFromDefaultFile( CarReplayable car ){
	LoadInputs( _RACE_CURRENT_STATE_SAVE, car );
    }//LoadInputsFromDefaultFile

    void LoadInputs(String sFileName, CarReplayable car){
	sFileName = _REPLAY_DIR + sFileName + _INPUT_EXT;
	LoadInputsFromFileFullPath( sFileName, car );
    }//LoadInputs

    /**
     * A missing or empty file leaves the car's streamer untouched.
     */
    void LoadInputsFromFileFullPath( String sFullPath, CarReplayable car ){
	if( !FileExists( sFullPath ) )
	    return;

	FileChunk cFC = GameObject.OpenFile( sFullPath );
	LoadInputs( cFC, car );
	cFC.delete();
    }//LoadInputsFromFileFullPath

    /**
     * On a version mismatch, the chunk passed in is deleted here before returning.
     */
    void LoadInputs( FileChunk cFC, CarReplayable car ){	
	// Replay file version
	int iReplayVersion = cFC.LoadInt();
	// The rest of the block is not read after a mismatch, so the caller's chunk position is left
	// just after the version field.
	if (iReplayVersion != ReplayManager._REPLAY_VERSION) {
	    cFC.delete();
	    return;
	}

	// Race name (not checked)
	cFC.LoadString();

	// Car name
	String sReplayCarName = cFC.LoadString();
	String sCurrentCarName = car.m_CarInfo.m_sID;
	// A different car only produces a log entry; the inputs are still loaded into the current car.
	if( sCurrentCarName.compareTo( sReplayCarName ) != 0 )
	    GameObject.CrashLogError(
		"Replay car differs from saved one. " +
		"In replay: " + sReplayCarName + 
		"  now playing: " + sCurrentCarName );

	// Inputs
	int iSize = cFC.LoadInt();
	// Only the zero case matters here. The stored count is otherwise not used, because
	// LoadDataFromChunk reads the data itself.
	if( iSize == 0 ){
	    return;
	}
	car.m_cReplayStreamer.LoadDataFromChunk( cFC );
    }//LoadInputs

    /**
     * Besides testing existence, this deletes a zero-length file and reports it as missing, so
     * every reader that calls it removes empty files.
     */
    static boolean FileExists( String sFileName ){
	File fFile = new File( sFileName );
	if ( !fFile.exists() ) 
	    return false;
	if( fFile.length() == 0 ){
	    // Delete empty replay
	    fFile.delete();
	    return false;
	}
	return true;
    }//FileExists

    /**
     * Reads the first string of the file as the race name.
     */
    static String GetRaceNameFromOneCarReplay( String sReplayFileName ){
	if( !FileExists( sReplayFileName ) )
	    return "";
		
	FileChunk cFC = GameObject.OpenFile( sReplayFileName );
	String sRaceName = cFC.LoadString();
	cFC.delete();
	
	return sRaceName;
    }//GetRaceNameFromOneCarReplay

    /**
     * Skips the first string and returns the second.
     */
    static String GetCarNameFromOneCarReplay( String sReplayFileName ){
	if( !FileExists( sReplayFileName ) )
	    return "";
		
	FileChunk cFC = GameObject.OpenFile( sReplayFileName );
	cFC.LoadString(); //racename
	String sCar = cFC.LoadString();
	cFC.delete();
	
	return sCar;
    }//GetCarNameFromOneCarReplay

    /**
     * Builds the name from the race ID followed by the pattern below. That gives the ID, then
     * dot-separated year, month and day, then hours, minutes and seconds in brackets.
     */
    int StoreReplay(){
	StringBuffer sDefaultReplayName = new StringBuffer( m_cTrackModule.GetRace().m_cRaceInfo.m_sID );

	// append date time
	Date cDate = new Date( System.currentTimeMillis() );
	String sFormat = ".yyyy.MM.dd.[HH.mm.ss]";
	SimpleDateFormat cFormat = new SimpleDateFormat( sFormat );
        FieldPosition cFormatPos = new FieldPosition( 0 );
	// This format overload appends to the StringBuffer that already holds the race ID;
	// FieldPosition(0) is only needed by the API and is not read afterwards.
	cFormat.format( cDate, sDefaultReplayName, cFormatPos );
	
	return StoreReplay( sDefaultReplayName.toString() );
    }//StoreReplay

    /**
     * Returns 0 on success and -2 when an existing file with this name cannot be deleted. The
     * write order below must match LoadAndExecuteReplay exactly.
     */
    int StoreReplay( String sReplayName ){
	int iResult = 0;
	// Create store file
	String sReplayFileName = new String(
	    _REPLAY_DIR + sReplayName + _XR_REPLAY_EXT );

	// Delete existing replay with the same name
	File fFile = new File( sReplayFileName );
	if( fFile.exists() )
	    if( !fFile.delete() )
		return -2; //error code, couldn't delete existent replay name

	FileChunk cFC;
	cFC = GameObject.NewFile( sReplayFileName );

	// Replay file data
	cFC.SaveString( _REPLAY_FILE_HEADER );

	// Replay file version
	cFC.SaveInt( ReplayManager._REPLAY_VERSION );

	// Flags, etc for the replay
	ReplayInfo cReplayInfo = new ReplayInfo( m_cTrackModule );
	// ReplayInfo carries values such as m_iRealism, which the loader passes to ExecuteRaceSingle.
	cReplayInfo.SaveChunk( cFC );

	// Game variant (GameLogic)
	cFC.SaveString( RallyGame.GetGameLogic().GetID() );

	// Race name (RaceInfo)
	cFC.SaveString( m_cTrackModule.m_Race.m_cRaceInfo.GetID() );
	
	// Race custom modification
	m_cTrackModule.m_Race.m_cRaceInfo.SaveForReplay( cFC );

	// Car names	
	if( m_cTrackModule != null && m_cTrackModule.GetRace() != null ){
	    // Writes the count, then one block per driver: a bool for whether it has a car, the car
	    // ID, and the car-info chunk only when the bool is true.
	    int iDriversNum = m_cTrackModule.GetRace().GetDriversCount();
	    cFC.SaveInt( iDriversNum );//save drivers number

	    for( int d = 0; d < iDriversNum; d++ ){
		RaceDriver cDriver = m_cTrackModule.GetRace().GetDriver( d );
		if( cDriver.GetCar() != null ){
		    cFC.SaveBool( true );//save driver with car sign
		    CarInRace cCar = cDriver.GetCar();
		    String sCarName = cCar.m_CarInfoOnStartRace.m_sID;
		    cFC.SaveString( sCarName );

		    //save car info
		    cCar.m_CarInfoOnStartRace.SaveChunk( cFC );
		}
		else{
		    cFC.SaveBool( false );//save driver without car sign
		    String sCarName = cDriver.m_DriverInfo.m_CarInfo.m_sID;
		    cFC.SaveString( sCarName );
		}
		
	    }//for
	
	    // Inputs for each car
	    for( int d = 0; d < iDriversNum; d++ ){
		// A second pass over the same drivers writes a bool plus an inputs block per car. It comes
		// after all car data because the loader needs the race built before it can load inputs.
		RaceDriver cDriver = m_cTrackModule.GetRace().GetDriver( d );
		if( cDriver != null && cDriver.GetCar() != null ){
		    cFC.SaveBool( true );//save car sign
		    CarInRace cCar = cDriver.GetCar();
		    SaveInputs( cFC, cCar, false );
		}
		else{
		    cFC.SaveBool( false );//save no car sign
		}
	    }//for
	 }
	 else{
	     cFC.SaveInt( 0 );//save zero drivers
	 }

	cFC.delete();
	return iResult;
    }//StoreReplay

    /**
     * Returns 0 on success, -2 when the replay file is missing or empty, and -1 on decompression
     * failure or any rejected field. The rejection paths show the version warning and delete the
     * file being read.
     */
    static int LoadAndExecuteReplay( String sReplayName ) {

	int iResult = 0;

	// Get store file name
	String sReplayFileName = new String(
	    _REPLAY_DIR + sReplayName + _XR_REPLAY_EXT );

	// Load replay file
	if( !FileExists( sReplayFileName ) )
	    return -2; //replay file not found

	
	boolean bCompressedFile = SGController.IsCompressedFile( sReplayFileName );
	if( bCompressedFile ){
	    if( !SGController.DecompressFile( sReplayFileName ) ){
		File file = new File( sReplayFileName + ".temp" );
		file.delete();
		return -1;
	    }
	    sReplayFileName = sReplayFileName + ".temp";
	}


	// Runs before the header and version checks, so the current race is removed even when those
	// checks then fail.
	RallyGame.DeleteCurrentRace();

	if( !FileExists( sReplayFileName ) ){
	    return -1;
	}
	FileChunk cFC = GameObject.OpenFile( sReplayFileName ); 

	// Replay file info
	String sFileInfo = cFC.LoadString();
	// When the file is not compressed, sReplayFileName is the stored replay itself, so a rejected
	// file is removed from Replays/.
	if( !sFileInfo.equals( _REPLAY_FILE_HEADER ) ){
	    ReplayManager.WrongReplayVersionWarningWindow();
	    cFC.delete();
	    File file = new File( sReplayFileName );
	    file.delete();
	    return -1;
	}

	// Replay file version
	int iReplayVersion = cFC.LoadInt();
	if( iReplayVersion != ReplayManager._REPLAY_VERSION ){
	    ReplayManager.WrongReplayVersionWarningWindow();
	    cFC.delete();
	    File file = new File( sReplayFileName );
	    file.delete();
	    return -1;
	}

	// Flags, etc for the replay
	ReplayInfo cReplayInfo = new ReplayInfo();
	// Must be read right after the version, at the same position StoreReplay wrote it.
	cReplayInfo.LoadChunk( cFC );

	// Game variant (GameLogic)
	String sGameLogic = cFC.LoadString();
	// The game logic named in the file is reloaded and made current before FindRace, so the race
	// ID is looked up in that logic.
	RallyGame.ReloadGameLogic( sGameLogic );
	RallyGame.SetGameLogic( sGameLogic, true );

	// Race name (RaceInfo)
	String sRaceInfoID = cFC.LoadString();
	RaceInfo cRaceInfo = RallyGame.s_cGameLogic.FindRace( sRaceInfoID );

	
	if( cRaceInfo==null ){
	    ReplayManager.WrongReplayVersionWarningWindow();
	    cFC.delete();
	    File file = new File( sReplayFileName );
	    file.delete();
	    return -1;
	}

	// LoadForReplay and the AddDriver calls below act on the clone. If cloning throws, the object
	// from FindRace is used as is.
	try{
	    cRaceInfo = (RaceInfo)cRaceInfo.clone();
	}catch(CloneNotSupportedException e) {
	    e.printStackTrace();
	}
	GameLogic.SetCurRaceInfo( cRaceInfo );

	// Race custom modification
	cRaceInfo.LoadForReplay( cFC );

	int iDriversNum = 0;
	
	// Car names
	iDriversNum = cFC.LoadInt();
	// A count of zero or less counts as a corrupt file; StoreReplay writes 0 only when there was
	// no race.
	if( iDriversNum <= 0 ){
	    ReplayManager.WrongReplayVersionWarningWindow();
	    cFC.delete();
	    File file = new File( sReplayFileName );
	    file.delete();
	    return -1;
	}

	boolean bDriverWithCar = false;
	// The car-info chunk is present only for drivers flagged with a car, so reading it for any
	// other driver would shift every later field.
	for( int d=0; d<iDriversNum; d++ ){
	    bDriverWithCar = cFC.LoadBool();
	    String sCarName = cFC.LoadString();
	    if( bDriverWithCar ){
		// Set human controlled driver
		CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar( sCarName );
											  
		cCarInfo.LoadChunk( cFC );//load car info before use it								 

		cCarInfo.SetStatus( 2 );
		cRaceInfo.AddDriverHuman( cCarInfo );
	    }
	    else{
		cRaceInfo.AddDriverFake( sCarName );
	    }
	}//for

	// The race must exist before inputs are loaded, because the inputs go into the cars it
	// creates.
	RallyGame.ExecuteRaceSingle( cRaceInfo, cReplayInfo.m_iRealism );
	
	TrackModule cModule = RallyGame.GetCurrentTrackModule();
	cModule.HidePreRaceCamera();
	cModule.ShowMenuPostRace();
	
	// Mark that loaded and running race for replay only
	cModule.m_bModuleForReplayOnly = true;
	// The .temp name is recorded when the file was compressed.
	cModule.m_sLoadedReplayFileName = sReplayFileName;
	
	// Show replay menu (20)
	RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_REPLAY, new Integer(cReplayInfo.m_iRealism) );
	

	// Inputs for each car
	for( int d=0; d<iDriversNum; d++ ){
	    // Driver index d of the running race is assumed to match the d-th driver written in the
	    // file.
	    bDriverWithCar = cFC.LoadBool();
	    if( bDriverWithCar ){
		CarInRace cCar = cModule.GetRace().GetDriver(d).GetCar();
		cModule.GetReplayManager().LoadInputs( cFC, cCar );
	    }
	}//for
	
	// Snapshots the freshly built race as "Restart", which StartPlaying loads before playback.
	cModule.GetReplayManager().SaveStartState();

	// Close file
	cFC.delete();

	// delete unpacked file   
	if( bCompressedFile ){
	    // The .temp file is removed only on success; the failure returns above delete it
	    // themselves.
	    File file = new File( sReplayFileName + ".temp" );
	    file.delete();
	}

	return iResult;

    }//LoadAndExecuteReplay

    /**
     * Reads only as far as the race ID and returns null on any failure. It still calls
     * DeleteCurrentRace, so reading the ID also removes the running race.
     */
    static String GetRaceIDFromReplayFile( String sReplayName ){
	String sReplayFileName = new String(
	    _REPLAY_DIR + sReplayName + _XR_REPLAY_EXT );

	// Load replay file
	if( !FileExists( sReplayFileName ) )
	    return null; //replay file not found
	
	boolean bCompressedFile = SGController.IsCompressedFile( sReplayFileName );
	if( bCompressedFile ){
	    if( !SGController.DecompressFile( sReplayFileName ) ){
		File file = new File( sReplayFileName + ".temp" );
		file.delete();
		return null;
	    }
	    sReplayFileName = sReplayFileName + ".temp";
	}

	RallyGame.DeleteCurrentRace();

	if( !FileExists( sReplayFileName ) ){
	    return null;
	}
	FileChunk cFC = GameObject.OpenFile( sReplayFileName ); 

	// Replay file info
	String sFileInfo = cFC.LoadString();
	if( !sFileInfo.equals( _REPLAY_FILE_HEADER ) ){
	    cFC.delete();
	    return null;
	}

	// Replay file version
	int iReplayVersion = cFC.LoadInt();
	if( iReplayVersion != ReplayManager._REPLAY_VERSION ){
	    cFC.delete();
	    return null;
	}

	// Flags, etc for the replay
	ReplayInfo cReplayInfo = new ReplayInfo();
	cReplayInfo.LoadChunk( cFC );

	// Game variant (GameLogic)
	cFC.LoadString();

	// Race name (RaceInfo)
	String sRaceInfoID = cFC.LoadString();

	cFC.delete();

	return sRaceInfoID;
    }//GetRaceIDFromReplayFile

    /**
     * Takes a full path, unlike the name-based methods. Returns null when the file is missing,
     * cannot be decompressed, or fails the header or version check, and deletes the file being
     * read on those two check failures.
     */
    static ReplayInfo GetReplayInfo( String sReplayName ) {
	ReplayInfo cReplayInfo = new ReplayInfo();

	// Get store file name
	String sReplayFileName = new String( sReplayName );

	// Load replay file
	if( !FileExists( sReplayFileName ) )
	    return null; //replay file not found

	boolean bCompressedFile = SGController.IsCompressedFile( sReplayFileName );
	if( bCompressedFile ){
	    if( !SGController.DecompressFile( sReplayFileName ) ){
		File file = new File( sReplayFileName + ".temp" );
		file.delete();
		return null;
	    }
	    sReplayFileName = sReplayFileName + ".temp";
	}
    
	if( !FileExists( sReplayFileName ) ){
	    return null;
	}
	FileChunk cFC = GameObject.OpenFile( sReplayFileName ); 

	// Replay file info
	String sFileInfo = cFC.LoadString();
	// The same header and version checks as LoadAndExecuteReplay, but no warning dialog is shown.
	if( !sFileInfo.equals( _REPLAY_FILE_HEADER ) ){
	    cFC.delete();
	    File file = new File( sReplayFileName );
	    file.delete();
	    return null;
	}

	// Replay file version
	int iReplayVersion = cFC.LoadInt();
	if( iReplayVersion != ReplayManager._REPLAY_VERSION ){
	    cFC.delete();
	    File file = new File( sReplayFileName );
	    file.delete();
	    return null;
	}

	// Flags, etc for the replay
	cReplayInfo.LoadChunk( cFC );

	// Close file
	cFC.delete();

	// Here sReplayFileName already ends in .temp, so only the unpacked copy is removed.
	if( bCompressedFile ){
	    File file = new File( sReplayFileName );
	    file.delete();
	}

	return cReplayInfo;

    }//GetReplayInfo

    /**
     * Shows a dialog with only an OK button on the current menu UI. RallyGame.s_cMenuModule must
     * be non-null.
     */
    static void WrongReplayVersionWarningWindow(){
	String sMsg = "&WrongReplayVersion&";
    RallyGame.s_cMenuModule.GetCurrentUI().YesNoDialog( -1, "&MenuDlgNetErrorTitle&", sMsg, null, null, null, false, "ID_OK");
    }//WrongReplayVersionWarningWindow

    /**
     * Same dialog as WrongReplayVersionWarningWindow, with the ghost version message.
     */
    static void WrongGhostVersionWarningWindow(){
	String sMsg = "&WrongGhostVersion&";
    RallyGame.s_cMenuModule.GetCurrentUI().YesNoDialog( -1, "&MenuDlgNetErrorTitle&", sMsg, null, null, null, false, "ID_OK");
    }//WrongGhostVersionWarningWindow
}//ReplayManager
