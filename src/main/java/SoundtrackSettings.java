/*
 * Keeps the game's music settings: whether tracks come from an internal scripted playlist or an
 * imported M3U file, whether playback is random, and each track's play type. LoadScript and
 * SaveScript keep these settings in a keyword script under the profile directory. LoadChunk and
 * SaveChunk store only that directory in the chunk and then call them. At play time
 * GetNextMusicFileName filters the playlist by m_CurrPlayType and picks a file. StartMusic sends
 * that file to the race's wave player or to the external BeepLib player, depending on
 * m_bInternalPlaylist, and UpdateMusic starts the next track once the current one stops.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SoundtrackSettings
{

  /**
   * Playlist entry that pairs a file name with one of the PLAY_TYPE_* values, which decides in
   * which soundtrack the entry may be picked.
   */
  class Track
  {
    static final int PLAY_TYPE_ALWAYS = 0;
    static final int PLAY_TYPE_RACE = 1;
    static final int PLAY_TYPE_MENU = 2;
    static final int PLAY_TYPE_NONE = 3;

    static final int PLAY_TYPE_DEFAULT = PLAY_TYPE_ALWAYS;
    String m_FileName;
    int m_PlayType;

    /**
     * Copy constructor used by SetSoundtrackSettings, so the two settings objects hold separate
     * Track instances.
     */
    Track( Track cSrc )
    {
      m_FileName = cSrc.m_FileName;
      m_PlayType = cSrc.m_PlayType;
    }
    /**
     * Tracks built from a name alone, as in M3U import and FindTrack, get PLAY_TYPE_ALWAYS.
     */
    Track( String FileName )
    {
      m_FileName = FileName;
      m_PlayType = PLAY_TYPE_DEFAULT;
    }
    Track( String FileName , int PlayType )
    {
      m_FileName = FileName;
      m_PlayType = PlayType;
    }
    void SetPlayType( int PlayType ){m_PlayType = PlayType;};
  }

  /**
   * Play type the next track is selected for; after construction only SetMenuSoundtrack and
   * SetRaceSoundtrack change it.
   */
  int            m_CurrPlayType     = Track.PLAY_TYPE_RACE;
  /**
   * One sequential-playback cursor per play type, indexed by m_CurrPlayType; the four slots cover
   * values 0 to 3.
   */
  int[]          m_NextFileNameIndex = new int[4];

  /**
   * Wave id returned by race.PlayWave; 0 means no internal track is being tracked.
   */
  int            m_MusicId          = 0;
  BeepLib        m_ExternalMusicPlayer = new BeepLib();

  boolean              m_bInternalPlaylist = true;
  boolean              m_RandomPlayback    = true;
  String               m_ExternalPlaylistFile = "";
  String               m_ProfileDir = "";
  static final String _MUSIC_SCRIPT_NAME = "/playlist.scr";
  static final String DEFAULT_PLAYLIST_PATH = "data/music/default.m3u";
  static final String _MUSIC_DEFAULT_FILE  = "" ;

  ArrayList m_aPlaylistMusic = new ArrayList();
  SoundtrackSettings()
  {
  }

  String GetExternalPlaylistFileName()
  {
    return m_ExternalPlaylistFile;
  }

 /**
  * Clears the playlist first, so a missing or unparsable script leaves it empty while the flags
  * keep their earlier values. Each keyword is tested against all four names, a repeated flag
  * keyword overwrites the earlier one, and any nonzero integer counts as true.
  */
 void LoadScript()
 {
    m_aPlaylistMusic.clear();
    ParseKeyword key;
    ParseKeyword root = GameObject.ParseFile( GetScriptPath() );
    if ( root != null )
    {
      key = root;
      while ( key != null )
      {
        if ( key.Equals("UseInternalPlaylist") ) m_bInternalPlaylist = key.GetIParam( 0 )!=0;
        if ( key.Equals("UseRandomPlayback") )   m_RandomPlayback    = key.GetIParam( 0 )!=0;
        if ( key.Equals("ExternalPlaylistName") )m_ExternalPlaylistFile = key.GetSParam( 0 );
        if ( key.Equals("AddPlaylistMusic") )
        {
           m_aPlaylistMusic.add( new Track( key.GetSParam( 0 ) , key.GetIParam( 1 ) ) );
        }
        key = key.GetNext();
      }
    }
  }

  /**
   * The four "!" lines declare each keyword with its parameter types, matching the string and
   * integer params that LoadScript reads back; the data lines follow after NewLine.
   */
  void SaveScript()
  {
    ScriptWriter cWriter = new ScriptWriter();
    cWriter.Open( GetScriptPath() );
    cWriter.Write( "!UseInternalPlaylist(i)" );
    cWriter.Write( "!UseRandomPlayback(i)" );
    cWriter.Write( "!ExternalPlaylistName(s)" );
    cWriter.Write( "!AddPlaylistMusic(s,i)" );
    cWriter.NewLine();
    if( m_bInternalPlaylist )cWriter.Write( "UseInternalPlaylist(1)" );
    else   cWriter.Write( "UseInternalPlaylist(0)" );
    if( m_RandomPlayback )cWriter.Write(  "UseRandomPlayback(1)" );
    else   cWriter.Write(  "UseRandomPlayback(0)" );
    // EscapeString doubles backslashes in the playlist name, so C:\m.m3u is written as C:\\m.m3u
    // inside the quotes.
    cWriter.Write( "ExternalPlaylistName(\"" + EscapeString( m_ExternalPlaylistFile ) + "\")" );
    for (int Index = 0 ; Index < GetSoundtrackSize() ; Index++ )
      cWriter.Write( "AddPlaylistMusic(\"" + GetMusicFileName(Index) + "\", " + GetMusicPlayType( Index )+")"   );
    cWriter.Close();
  }

  void DumpSoundtrack()
  {
    System.out.println( "List from: "+ m_ExternalPlaylistFile);
    for (int Index = 0 ; Index < GetSoundtrackSize() ; Index++ )
      System.out.println(  GetMusicFileName(Index)+ "  "+GetMusicPlayType( Index )  );
  }
  boolean IsFileExist( String FileName )
  {
    File file = new File( FileName );
    return file.exists();
  }
  /**
   * Imports an M3U playlist, replacing the current list and switching to external mode. A missing
   * file returns before any state changes. Once the file exists, the mode, name and cleared list
   * are set before reading, so an IOException part way through keeps the tracks added so far.
   */
  void LoadFromM3U( String FileName )
  {


System.out.println( "LOAD M3U = "+FileName);
    if( !IsFileExist( FileName ) )
    {
System.out.println( "NOT EXIST");
return ;
    }

    // Directory of the playlist with backslashes turned into forward slashes, used to resolve
    // relative entries.
    String m3u_dir2 = GameObject.GetPathFromFilename(FileName) ;
    String m3u_dir  = "";
    for ( int i = 0; i < m3u_dir2 .length(); i++)
   {
     if ( m3u_dir2.charAt( i ) == '\\')
        m3u_dir += "/";
     else
       m3u_dir +=  m3u_dir2.charAt( i );
   }
    m_bInternalPlaylist = false;
    m_ExternalPlaylistFile = FileName;
    m_aPlaylistMusic.clear();
    try {
      BufferedReader in = new BufferedReader(
      new FileReader( FileName ));
      String s1,s2;
      File test1;
      while ((s1 = in.readLine()) != null) {
        // skip blank lines and comment lines
        if( s1.length() == 0 || s1.charAt( 0 ) == '#' ) continue;
          // Entries get the same backslash conversion, so a line such as music\a.ogg becomes
          // music/a.ogg.
          s2 = "";
          for ( int i = 0; i < s1.length(); i++)
         {
           if ( s1.charAt( i ) == '\\')
              s2 += "/";
           else
             s2 +=  s1.charAt( i );
         }

        System.out.println( "s2 = "+s2);
        // Each entry is tried as given, then relative to the playlist directory, then with a
        // prefix cut from that directory; an entry found nowhere is dropped.
        test1 = new File(s2);
        if( test1.exists() )
        {
           System.out.println( "LOAD = "+s2);
           m_aPlaylistMusic.add( new Track( s2  ) );
        }
        else
        {
         String s3 = m3u_dir+s2;
         System.out.println( "LOAD2 = "+s3);
         test1 = new File(s3);
         if( test1.exists() )
         {
           System.out.println( "add = "+s3);
           m_aPlaylistMusic.add( new Track( s3  ) );
         } else
         {
                   String s4 = new String();

                  // s4 becomes the part of m3u_dir before its first slash, so data/music/ gives
                  // data; it stays empty if there is no slash.
                  for ( int i = 0; i < m3u_dir.length(); i++)
                 {
                   if ( m3u_dir.charAt( i ) == '/')
                      { s4 = m3u_dir.substring(0,i);
                        break;
                      }
                 }

                System.out.println( "S4 = "+s4);
                  s3 = s4+s2;
                  test1 = new File(s3);
                  if( test1.exists() )
                  {
                     System.out.println( "add = "+s3);
                     m_aPlaylistMusic.add( new Track( s3  ) );
                  }
         }
        }
      }
      in.close();
    } catch (IOException e) {}


  }
  /**
   * Doubles each backslash and copies every other character unchanged; an empty string returns
   * empty.
   */
  String EscapeString( String str )
  {
    String out = "";
    for( int i = 0; i < str.length(); ++i )
    {
      char c = str.charAt( i );
      switch( c )
      {
        case '\\':
          out += "\\\\";
          break;
        default:
          out += c;
          break;
      }
    }
    return out;
  }

  /**
   * Adopts cSrc's playlist object itself, after giving each of its tracks the play type of the
   * matching track in the current list. The lookups must run before the reassignment, because
   * FindTrack searches m_aPlaylistMusic; unmatched tracks get PLAY_TYPE_ALWAYS.
   */
  void UpdateTrackListFrom( SoundtrackSettings cSrc )
  {
    ArrayList NewPlaylist = cSrc.m_aPlaylistMusic;
    for (int i = 0 ; i < NewPlaylist.size() ;i++ )
    {
      Track track = FindTrack( ((Track)NewPlaylist.get( i )).m_FileName );
      ((Track)NewPlaylist.get( i )).m_PlayType = track.m_PlayType;
    }
    m_aPlaylistMusic = NewPlaylist;
  }
  /**
   * Matches by suffix, so a stored data/music/a.ogg matches a.ogg, and the first match wins. With
   * no match it returns a new Track that is not added to the list.
   */
  Track FindTrack( String FileName )
  {
    for (int i = 0 ; i < m_aPlaylistMusic.size() ;i++ )
    {
      if( ( (Track)m_aPlaylistMusic.get( i )).m_FileName.endsWith( FileName ) ) return ((Track)m_aPlaylistMusic.get( i ));
    }
    return new Track( FileName );
  }
  void SetMenuSoundtrack()
  {
    m_CurrPlayType = Track.PLAY_TYPE_MENU;
  }
  void SetRaceSoundtrack()
  {
    m_CurrPlayType = Track.PLAY_TYPE_RACE;
  }

  String GetMusicFileName( int Index )
  {
    // An out-of-range index gives an empty name here, and 0 (equal to PLAY_TYPE_ALWAYS) from
    // GetMusicPlayType.
    if( Index < 0  || Index >= m_aPlaylistMusic.size() ) return "";
    return ((Track)m_aPlaylistMusic.get( Index )).m_FileName;
  }
  int GetMusicPlayType( int Index )
  {
    if( Index < 0  || Index >= m_aPlaylistMusic.size() ) return 0;
    return ((Track)m_aPlaylistMusic.get( Index )).m_PlayType;
  }
  void SetMusicPlayType( int Index , int PlayType )
  {
    if( Index < 0  || Index >= m_aPlaylistMusic.size() ) return;
    ((Track)m_aPlaylistMusic.get( Index )).SetPlayType( PlayType );
  }
  int GetSoundtrackSize()
  {
    return m_aPlaylistMusic.size();
  }
  /**
   * In sequential mode it returns the track at the cursor and then advances the cursor; a cursor
   * past the end or below 0 restarts at 0. With three matching tracks and a cursor of 3, track 0
   * is returned and the cursor becomes 1. An empty match list gives an empty name.
   */
  String GetNextMusicFileName()
  {
    if( m_RandomPlayback ) return GetRandomMusicFileName();
    ArrayList CurrTracks = GetMusicFileNamesForPlayType( m_CurrPlayType );
    if( CurrTracks.size() < 1 ) return "";
    if( m_NextFileNameIndex[  m_CurrPlayType ] >= CurrTracks.size()  ) m_NextFileNameIndex[  m_CurrPlayType ] = 0;
    else                                                               if( m_NextFileNameIndex[  m_CurrPlayType ] < 0 ) m_NextFileNameIndex[  m_CurrPlayType ] = 0;
    return (String)CurrTracks.get( m_NextFileNameIndex[  m_CurrPlayType ]++ );
  }
  String GetRandomMusicFileName()
  {
    ArrayList CurrTracks = GetMusicFileNamesForPlayType( m_CurrPlayType );
    if( CurrTracks.size() < 1 ) return "";
    // The generator is reset through GameObject before every random pick.
    GameObject.ResetRandomFromTime();
    int index = GameObject.RandomInt( CurrTracks.size() );
    return (String)CurrTracks.get( index );
  }
  /**
   * Tracks of type ALWAYS join every list; others join only when their type equals PlayType. Since
   * m_CurrPlayType is only ever RACE or MENU, NONE tracks are never selected for playback.
   */
  ArrayList GetMusicFileNamesForPlayType( int PlayType )
  {
    ArrayList tracks = new ArrayList();
    for (int Index = 0 ; Index < GetSoundtrackSize() ; Index++ )
    {
      int TrackType = GetMusicPlayType( Index );
      if( TrackType == Track.PLAY_TYPE_ALWAYS || TrackType == PlayType )
            tracks.add( GetMusicFileName(Index) );
    }
    return tracks;
  }
  /**
   * Stops what is playing, then plays the next file once without looping; the external player's
   * volume is set to a tenth of the game's wave volume.
   */
  void StartMusic( Race race )
  {
    StopMusic( race );
    String MusicFileName = GetNextMusicFileName();
    if (   m_bInternalPlaylist  )
    {
    m_MusicId = race.PlayWave( MusicFileName , false/*not loop*/  );
    }
    else
    {
      m_ExternalMusicPlayer.BeepPlayMusic( MusicFileName );
      m_ExternalMusicPlayer.BeepSetVolume( 0.1f*GameObject.GetAudioWaveVolume() );
    }
  }
  void StopMusic( Race race )
  {
    // The id is cleared whether or not the wave was still playing, so later pause and update calls
    // see no internal track.
    if ( m_MusicId != 0 )
    {
      if( race.IsWavePlaying(  m_MusicId ) )  race.StopWave(  m_MusicId );
      m_MusicId = 0;
    }
    m_ExternalMusicPlayer.BeepPlayMusic( "");
  }
  /**
   * Pausing is unconditional, though internal mode also needs a wave id; resuming in either mode
   * happens only while the race is running.
   */
  void PauseMusic( Race race, boolean  bPause )
  {
    if   ( m_bInternalPlaylist  )
    {
    if ( m_MusicId != 0 )
    {
      if ( bPause ) race.PauseWave( m_MusicId );
      else
      {
        if ( race.IsRaceRunning() ) race.UnPauseWave( m_MusicId );
      }
    }
    }
    else
    {
     if( bPause ) m_ExternalMusicPlayer.BeepPauseMusic( 1 );
     else if ( race.IsRaceRunning() )
          {
            m_ExternalMusicPlayer.BeepPauseMusic( 0 );
            m_ExternalMusicPlayer.BeepSetVolume( 0.1f*GameObject.GetAudioWaveVolume() );
          }
    }
  }
  /**
   * Moves on to the next track when the current one has ended, but only while the race runs
   * unpaused. In internal mode this needs a nonzero m_MusicId, so nothing restarts until
   * StartMusic has stored an id.
   */
  void UpdateMusic( Race race )
  {
    if( m_bInternalPlaylist )
    {
    if ( m_MusicId != 0 )
      if ( (!race.m_bPaused) && race.IsRaceRunning() )
        if ( !race.IsWavePlaying(m_MusicId) )
        {
          StartMusic( race );
        }
    }
    else
    if (( !race.m_bPaused ) && race.IsRaceRunning() )
        if ( !m_ExternalMusicPlayer.BeepIsPlaying() )
          StartMusic( race );
  }
  /**
   * Copies the settings with fresh Track copies; m_ProfileDir, m_CurrPlayType and the sequential
   * cursors are left unchanged.
   */
  void SetSoundtrackSettings( SoundtrackSettings cSrc )
  {
    m_MusicId             = cSrc.m_MusicId;
    m_bInternalPlaylist   = cSrc.m_bInternalPlaylist;
    m_RandomPlayback      = cSrc.m_RandomPlayback;
    m_ExternalPlaylistFile= cSrc.m_ExternalPlaylistFile;
    m_aPlaylistMusic.clear();
    for( int i=0; i<cSrc.m_aPlaylistMusic.size(); i++ )
    {
      m_aPlaylistMusic.add(new  Track((Track)(cSrc.m_aPlaylistMusic.get( i ))) );
    }
  }
  void SetProfileDir( String ProfileDir )
  {
    m_ProfileDir = ProfileDir;
  }
  /**
   * A profile directory of profiles/p1 gives profiles/p1/playlist.scr.
   */
  String GetScriptPath()
  {
    return m_ProfileDir + _MUSIC_SCRIPT_NAME;
  }
  void SaveChunk( FileChunk cFC )
  {
    cFC.SaveString( m_ProfileDir );
    SaveScript();
  }
  /**
   * The directory must be read before LoadScript, because GetScriptPath builds the script path
   * from it.
   */
  void LoadChunk( FileChunk cFC )
  {
    m_ProfileDir = cFC.LoadString();
    LoadScript();
  }
  /**
   * If the default playlist file is missing, LoadFromM3U returns early and the current settings
   * stay as they were.
   */
  void SetDefaultSettings(  )
  {
LoadFromM3U( DEFAULT_PLAYLIST_PATH );
System.out.println( "LoadFromM3U(DEFAULT_PLAYLIST_PATH );*************************");
  }
}
