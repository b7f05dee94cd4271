//-------------------------------------------------------------------------------------------------
// class NetIncomingMsg
//
// Class for storing messages that appear in game
//
//-------------------------------------------------------------------------------------------------
public class NetIncomingMsg extends NetIncomingMsgBase
{
   //-------------------------------------------------------------------------------------------------
   // CONST
   //-------------------------------------------------------------------------------------------------
   static final int _MSG_NON_STANDARD = 0; // 0 is a special id for storing pure texts
   static final int _CHAT = 1;
   static final int _PLAYER_JOINED = 2;
   static final int _PLAYER_LEFT = 3;
   static final int _PLAYER_FINISHED = 4;
   static final int _PLAYER_EXCLUDED = 5;
   static final int _PLAYER_GAVE_UP = 6;
   static final int _PLAYER_PREPARING_TIMED_OUT = 7;
   static final int _PLAYER_VOTED_FOR_RESTART_RACE = 8;
   static final int _PLAYER_VOTED_FOR_NEXT_RACE = 9;
   static final int _YOU_ALREADY_VOTED_FOR_RESTART_RACE = 10;
   static final int _YOU_ALREADY_VOTED_FOR_NEXT_RACE = 11;
   static final int _VOTE_STATE_FOR_RESTART_RACE = 12;
   static final int _VOTE_STATE_FOR_NEXT_RACE = 13;
   static final int _PLAYER_FORCED_RESTART_RACE = 14;
   static final int _PLAYER_FORCED_NEXT_RACE = 15;
   static final int _RACE_STARTED = 16;
   static final int _RACE_FINISHED = 17;
   static final int _RACE_FINISHED_FORCED = 18;
   static final int _RACE_CANCELED = 19;
   static final int _RACE_RESTART = 20;
   static final int _NEXT_RACE = 21;
   static final int _NEXT_MAP = 22;
   static final int _TOURNAMENT_FINISHED = 23;
   static final int _WAITING_SERVER_PREPARE_NEXT_RACE = 24;
   static final int _GAME_OVER = 25;
   static final int _PLAYER_KICKED_GAME_WITH_MODE = 26;
   static final int _PLAYER_KICKED_GAME_WITH_REASON = 27;
   static final int _SERVER_SETTINGS_CHANGED = 28;
   static final int _ANSWER_COMMAND = 29;


   //===============================================================
   // FUNCTIONS
   //===============================================================


   //---------------------------------------------------------------
   // Constuctors
   //---------------------------------------------------------------
   // only general
   NetIncomingMsg( RaceNet cRaceNet,      // race net be whos messages to work
                   int nMessageId )       // message id
   {
      // Each constructor runs the base constructor first, which puts the -1 defaults in place for
      // the player and object ids. Only the ids are stored here; Validate resolves them later
      // through m_cRaceNet, so the player does not need to be known when the message is built.
      m_cRaceNet = cRaceNet;
      m_nId = nMessageId;
   }

   // this -> 1 player info
   NetIncomingMsg( RaceNet cRaceNet,      // race net be whos messages to work
                   int nMessageId,        // message id
                   int nPlayerInfoId1     // main cause (NetPlayerInfo object introduced in this message)
                 )
   {
      // A player id above -1 makes Validate look up m_cPlayerInfo1 by net id. It holds the message
      // back until that player exists and has a valid nick.
      this( cRaceNet, nMessageId );

      m_nPlayerInfoId1 = nPlayerInfoId1;
   }

   // this -> 1 text
   NetIncomingMsg( RaceNet cRaceNet,      // race net be whos messages to work
                   int nMessageId,        // message id
                   String sText           // additional text
                 )
   {
      // The text is interpreted per message id: raw text, chat line, command answer, next map key,
      // kick reason, or the first vote count.
      this( cRaceNet, nMessageId );

      m_sText = sText;
   }

   // this -> 2 texts
   NetIncomingMsg( RaceNet cRaceNet,      // race net be whos messages to work
                   int nMessageId,        // message id
                   String sText1,         // additional text
                   String sText2          // additional text
                 )
   {
      // m_sText2 is read only by GetVoteState, as the second value mixed into the vote template
      // after m_sText.
      this( cRaceNet, nMessageId, sText1 );

      m_sText2 = sText2;
   }

   // this -> 1 player info, 1 text
   NetIncomingMsg( RaceNet cRaceNet,      // race net be whos messages to work
                   int nMessageId,        // message id
                   int nPlayerInfoId1,    // main cause (NetPlayerInfo object introduced in this message)
                   String sText           // additional text
                 )
   {
      // This chains through the text constructor and then sets the player id, so it ends in the
      // same state as the player constructor plus m_sText.
      this( cRaceNet, nMessageId, sText );

      m_nPlayerInfoId1 = nPlayerInfoId1;
   }

   // this -> 1 players info, 2 texts
   NetIncomingMsg( RaceNet cRaceNet,      // race net be whos messages to work
                   int nMessageId,        // message id
                   int nPlayerInfoId1,    // main cause (NetPlayerInfo object introduced in this message)
                   String sText1,         // additional text
                   String sText2          // additional text
                 )
   {
      // Stacks the second text on top of the player-and-text constructor.
      this( cRaceNet, nMessageId, nPlayerInfoId1, sText1 );

      m_sText2 = sText2;
   }

   // this -> 1 players info, int
   NetIncomingMsg( RaceNet cRaceNet,      // race net be whos messages to work
                   int nMessageId,        // message id
                   int nPlayerInfoId1,    // main cause (NetPlayerInfo object introduced in this message)
                   int nAddInfo )         // additional int info
   {
      // m_nAddInfo has two meanings. For chat, 1 selects the ">>>" prefix style. For a kick with
      // mode, it is passed to EKickMode.GetKickReasonText.
      this( cRaceNet, nMessageId, nPlayerInfoId1 );

      m_nAddInfo = nAddInfo;
   }


   //===============================================================
   // MESSAGES
   //===============================================================
   // Translates message into text

   // general function for setting up actual message
   void SetMessage()
   {
      // Validate calls this only after every requested player and object has resolved. Every
      // constant declared above has a case here. Any other id leaves m_sMessage null, so the
      // message stays invalid.
      switch( m_nId )
      {
         case _MSG_NON_STANDARD:
            // A null text here leaves m_sMessage null, and Validate then reports the message as
            // not valid.
            m_sMessage = m_sText;
         break;
         case _CHAT:
            m_sMessage = GetMessageChat();
         break;
         case _ANSWER_COMMAND:
            m_sMessage = GetMessageAnswerCommand();
         break;
         case _PLAYER_JOINED:
            m_sMessage = GetMessagePlayerJoined();
         break;
         case _PLAYER_LEFT:
            m_sMessage = GetMessagePlayerLeft();
         break;
         case _PLAYER_FINISHED:
            m_sMessage = GetMessagePlayerFinished();
         break;
         case _PLAYER_EXCLUDED:
            m_sMessage = GetMessagePlayerExcluded();
         break;
         case _PLAYER_GAVE_UP:
            m_sMessage = GetMessagePlayerGaveUp();
         break;
         case _PLAYER_KICKED_GAME_WITH_REASON:
            m_sMessage = GetMessagePlayerKickedGameWithReason();
         break;
         case _SERVER_SETTINGS_CHANGED:
            m_sMessage = GetMessageServerSettingsChanged();
         break;
         case _PLAYER_KICKED_GAME_WITH_MODE:
            m_sMessage = GetMessagePlayerKickedGameWithMode();
         break;

         case _PLAYER_PREPARING_TIMED_OUT:
            m_sMessage = GetMessagePlayerPreparingTimeOut();
         break;

         // =========================================
         // voting

         case _PLAYER_VOTED_FOR_RESTART_RACE:
            m_sMessage = GetMessagePlayerVotedForRestartRace();
         break;
         case _PLAYER_VOTED_FOR_NEXT_RACE:
            m_sMessage = GetMessagePlayerVotedForNextRace();
         break;
         case _YOU_ALREADY_VOTED_FOR_RESTART_RACE:
            m_sMessage = GetMessageYouAlreadyVotedForRestartRace();
         break;
         case _YOU_ALREADY_VOTED_FOR_NEXT_RACE:
            m_sMessage = GetMessageYouAlreadyVotedForNextRace();
         break;
         case _VOTE_STATE_FOR_RESTART_RACE:
            m_sMessage = GetMessageVoteStateForRestartRace();
         break;
         case _VOTE_STATE_FOR_NEXT_RACE:
            m_sMessage = GetMessageVoteStateForNextRace();
         break;
         case _PLAYER_FORCED_RESTART_RACE:
            m_sMessage = GetMessagePlayerForcedRestartRace();
         break;
         case _PLAYER_FORCED_NEXT_RACE:
            m_sMessage = GetMessagePlayerForcedNextRace();
         break;

         // =========================================
         // race / tournament

         case _RACE_STARTED:
            m_sMessage = GetMessageRaceStarted();
         break;
         case _RACE_FINISHED:
            m_sMessage = GetMessageRaceFinished();
         break;
         case _RACE_FINISHED_FORCED:
            m_sMessage = GetMessageRaceFinishedForced();
         break;
         case _TOURNAMENT_FINISHED:
            m_sMessage = GetMessageTournamentFinished();
         break;
         case _WAITING_SERVER_PREPARE_NEXT_RACE:
            m_sMessage = GetMessageWaitingServerPrepareNextRace();
         break;
         case _RACE_CANCELED:
            m_sMessage = GetMessageRaceCanceled();
         break;
         case _RACE_RESTART:
            m_sMessage = GetMessageRaceRestart();
         break;
         case _NEXT_RACE:
            m_sMessage = GetMessageNextRace();
         break;
         case _NEXT_MAP:
            m_sMessage = GetMessageNextMap();
         break;
         case _GAME_OVER:
            m_sMessage = GetMessageGameOver();
         break;

      }

   	// The OR-assignment never clears the flag. GetMessageChat sets m_bValid to true itself when
   	// m_sText is null, so such a chat validates while GetMessage returns null. An empty string
   	// from GetMsgWithPlayer is non-null and also counts as valid.
   	m_bValid |= (m_sMessage != null);
   }



   //===============================================================
   // SOUNDS
   //===============================================================

   // general function setting up sound
   void SetSound()
   {
      // A wave set through SetRequestedSound takes priority over any id-based choice.
      if( m_sRequestedWave != null ) // requested special wave
      {
         m_sWave = m_sRequestedWave;
         return;
      }

      boolean bSetSoundFinished = false;
      // m_bYouAreMainSubject is set during SetMessage, which Validate runs before this. For the
      // local player, only _MSG_NON_STANDARD stops here; every other id goes on to the general
      // switch.
      if( m_bYouAreMainSubject )
      {
         bSetSoundFinished = true;
         switch( m_nId )
         {
            case _MSG_NON_STANDARD:
            break;
            default:
               bSetSoundFinished = false;
         }
      }


      if( bSetSoundFinished == true )
      {
         return;
      }


      // Neither switch assigns m_sWave. GetSound therefore returns null unless a wave was
      // requested.
      switch( m_nId )
      {
         case _MSG_NON_STANDARD:
         break;
         case _CHAT:
         break;
      }
   }



   //===============================================================
   // COLORS
   //===============================================================

   // general function for setting up color
   void SetColor()
   {
      // A color set through SetRequestedColor wins over both switches, even for the player's own
      // chat.
      if( m_vRequestedColor != null ) // requested special color
      {
         m_vColor = m_vRequestedColor;
         return;
      }

      boolean bSetColorFinished = false;
      // This depends on SetMessage having run first. GetMessageChat sets m_bYouAreMainSubject for
      // the owner's chat, which selects _COL_INMSG_CHAT_MY. If SetColor ran before SetMessage, own
      // chat would get the ordinary chat color.
      if( m_bYouAreMainSubject )
      {
         bSetColorFinished = true;
         switch( m_nId )
         {
            case _CHAT:
               m_vColor = NetMsg._COL_INMSG_CHAT_MY;
            break;
            default:
               bSetColorFinished = false;
         }
      }


      if( bSetColorFinished == true )
      {
         return;
      }



      // General mapping for everyone else, and for own messages other than chat. Voting, finishing
      // and exclusion ids are not listed and fall to _COL_INMSG_DEFAULT.
      switch( m_nId )
      {
         case _CHAT:
            m_vColor = NetMsg._COL_INMSG_CHAT;
         break;
         case _ANSWER_COMMAND:
            m_vColor = NetMsg._COL_INMSG_COMMAND;
         break;
         case _PLAYER_KICKED_GAME_WITH_MODE:
         case _PLAYER_KICKED_GAME_WITH_REASON:
            m_vColor = NetMsg._COLOR_RED;
         break;
         case _SERVER_SETTINGS_CHANGED:
            m_vColor = NetMsg._COL_INMSG_SERVER;
         break;
         case _PLAYER_JOINED:
         case _PLAYER_LEFT:
            m_vColor = NetMsg._COL_INMSG_SYSTEM;
         break;
         // _GAME_OVER has no statements of its own and falls through to the game color shared with
         // the race and tournament ids.
         case _GAME_OVER:

         case _RACE_STARTED:
         case _RACE_FINISHED:
         case _RACE_FINISHED_FORCED:
         case _RACE_RESTART:
         case _NEXT_RACE:
         case _NEXT_MAP:
         case _RACE_CANCELED:
         case _TOURNAMENT_FINISHED:
            m_vColor = NetMsg._COL_INMSG_GAME;
         break;
         default:
            m_vColor = NetMsg._COL_INMSG_DEFAULT;
      }
   }




   //===============================================================
   // EVENTS
   //===============================================================
   // Events that happen with particular event

   // called when an incoming message appears on the hud
   void OnMessageAppearsOnHud()
   {
   }






   //===============================================================
   // FUNCTIONS FOR MESSG_ENUMS
   //===============================================================
   // Creates particular message

   private String GetMessagePlayerJoined()
   {
      // The first key is used when the player is the local owner, and the second gets the nick
      // mixed in. Either way, GetMsgWithPlayer decides which one appears.
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouJoinedGame&" ),
         Text.Get( "&NetMsg_PlayerJoinedGame&" ) );
   }

   private String GetMessagePlayerLeft()
   {
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouLeftGame&" ),
         Text.Get( "&NetMsg_PlayerLeftGame&" ) );
   }

   private String GetMessagePlayerFinished()
   {
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouFinishedRace&" ),
         Text.Get( "&NetMsg_PlayerFinishedRace&" ) );
   }

   private String GetMessagePlayerExcluded()
   {
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouExcludedFromRace&" ),
         Text.Get( "&NetMsg_PlayerExcludedFromRace&" ) );
   }

   private String GetMessagePlayerGaveUp()
   {
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouGaveUp&" ),
         Text.Get( "&NetMsg_PlayerGaveUp&" ) );
   }

   /**
    * A preparing timeout reuses the excluded-at-start wording for both the owner and other
    * players.
    */
   private String GetMessagePlayerPreparingTimeOut()
   {
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouExcludedStartTimeOut&" ),
         Text.Get( "&NetMsg_PlayerExcludedStartTimeOut&" ) );
   }

   // voting
   private String GetMessagePlayerVotedForRestartRace()
   {
      // The vote counts come from m_sText and m_sText2. They are wrapped first into the vote-state
      // template and then into the current-results template.
      String sState = GetVoteState();
      String sCurrent = NetTools.MixString( Text.Get( "&NetMsg_CurrVoteResults&" ), sState );

      // The player sentence and the results are joined with a single space. If m_cPlayerInfo1 is
      // null, the sentence is empty and the result starts with that space.
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouVotedForRestartRace&" ),
         Text.Get( "&NetMsg_PlayerVotedForRestartRace&" ) ) + " " + sCurrent;
   }

   private String GetMessagePlayerVotedForNextRace()
   {
      String sState = GetVoteState();
      String sCurrent = NetTools.MixString( Text.Get( "&NetMsg_CurrVoteResults&" ), sState );

      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouVotedForNextRace&" ),
         Text.Get( "&NetMsg_PlayerVotedForNextRace&" ) ) + " " + sCurrent;
   }

   /**
    * Uses no player or text, so this id can be built with the general constructor alone.
    */
   private String GetMessageYouAlreadyVotedForRestartRace()
   {
      return Text.Get( "&NetMsg_YouAlreadyVotedRestartRace&" );
   }

   private String GetMessageYouAlreadyVotedForNextRace()
   {
      return Text.Get( "&NetMsg_YouAlreadyVotedNextRace&" );
   }

   /**
    * Unlike the voted messages, there is no player sentence here, only the current state wrapped
    * in the restart template.
    */
   private String GetMessageVoteStateForRestartRace()
   {
      String sState = GetVoteState();

      return NetTools.MixString( Text.Get( "&NetMsg_CurrVoteStateRestartRace&" ), sState );
   }

   private String GetMessageVoteStateForNextRace()
   {
      String sState = GetVoteState();

      return NetTools.MixString( Text.Get( "&NetMsg_CurrVoteStateNextRace&" ), sState );
   }

   private String GetVoteState()
   {
      // The two texts are mixed into the template in order: m_sText first, then m_sText2. Swapping
      // them at the sender swaps them in the output.
      return NetTools.MixString( Text.Get( "&NetMsg_VoteState_VotedofRequired&" ), m_sText, m_sText2 );
   }

   private String GetMessagePlayerForcedRestartRace()
   {
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouForcedRestartRace&" ),
         Text.Get( "&NetMsg_PlayerForcedRestartRace&" ) );
   }

   private String GetMessagePlayerForcedNextRace()
   {
      return GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouForcedNextRace&" ),
         Text.Get( "&NetMsg_PlayerForcedNextRace&" ) );
   }


   // race / tournament
   private String GetMessageRaceStarted()         {  return Text.Get( "&NetMsg_RaceStarted&" ); }
   private String GetMessageRaceFinished()        {  return Text.Get( "&NetMsg_RaceFinished&" ); }
   private String GetMessageRaceFinishedForced()  {  return Text.Get( "&NetMsg_RaceFinishedForced&" ); }
   private String GetMessageTournamentFinished()  {  return Text.Get( "&NetMsg_TournamentFinished&" ); }
   private String GetMessageWaitingServerPrepareNextRace()  {  return Text.Get( "&NetMsg_WaitingServerPrepareNextRace&" ); }
   private String GetMessageRaceCanceled()        {  return Text.Get( "&NetMsg_RaceCancelled&" ); }
   private String GetMessageRaceRestart()         {  return Text.Get( "&NetMsg_RaceRestart&" ); }
   private String GetMessageNextRace()            {  return Text.Get( "&NetMsg_NextRace&" ); }
   private String GetMessageNextMap()
   {
      // m_sText is treated as a race key. If FindRace returns a RaceInfo, its m_sRaceName is
      // shown; otherwise the raw m_sText is shown.
      RaceInfo cRaceInfo = RallyGame.GetGameLogic().FindRace( m_sText );
      String sMapName = cRaceInfo != null ? cRaceInfo.m_sRaceName : m_sText;

      return NetTools.MixString( Text.Get( "&NetMsg_NextMap&" ), sMapName );
   }
   private String GetMessageGameOver()
   {
      return Text.Get( "&NetMsg_GameOver&" );
   }


   // clients
   private String GetMessageClientKickedOut()
   {
      return null;
   }


   private String GetMessageClientChangedNick()
   {
      return null;
   }



   private String GetMessageClientChangedNickForced()
   {
		return null;
   }

   private String GetMessageChat()
   {
      String sText = null;
      // A chat with no text marks itself valid but returns null, so Validate returns true while
      // GetMessage hands out null.
      if( m_sText == null )
      {
         m_bValid = true;
         return null;
      }
      // Without a resolved player, sText stays null and SetMessage leaves the message invalid.
      // This is the case when the chat was built without a player id.
      if( m_cPlayerInfo1 != null )
      {
         // The owner's own chat gets an unnamed prefix and flags the message as the local
         // player's, which SetColor reads. For example, m_nAddInfo 1 and text "hi" give ">>> hi",
         // while another player named Bob gives "<Bob>>> hi".
         if( m_cPlayerInfo1.bNetIsOwner )
         {
            sText = "> ";
            m_bYouAreMainSubject = true;
            if( m_nAddInfo == 1 ) sText = ">>> ";
         }
         else
         {
            sText = "<" + m_cPlayerInfo1.GetNick() + "> ";
            if( m_nAddInfo == 1 ) sText = "<" + m_cPlayerInfo1.GetNick() + ">>> ";
         }

         sText += m_sText;
      }
      return sText;
   }

   private String GetMessageAnswerCommand()
   {
      // The console results prefix and the text are joined with one space by the "%s %s" template.
      String sText = NetTools.MixString( "%s %s", ConsoleCommand.GetResultsPrefix(), m_sText );
      return sText;
   }

   private String GetMessageFromServer()
   {
      String sText = NetTools.MixString( ">> %s", m_sText );
      return sText;
   }

   private String GetMessageNextLevel()
   {
      return "";
   }

   private String GetMessagePlayerKickedGameWithMode()
   {
      String sMsg = GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouKickedGame&" ),
         Text.Get( "&NetMsg_PlayerKickedGame&" ) );

      // The kick mode stored in m_nAddInfo becomes reason text. That text is then mixed into the
      // sentence already built for the player.
      String sReason = EKickMode.GetKickReasonText( m_nAddInfo );
      String sText = NetTools.MixString( sMsg, sReason );

      return sText;
   }

   private String GetMessagePlayerKickedGameWithReason()
   {
      String sMsg = GetMsgWithPlayer(
         Text.Get( "&NetMsg_YouKickedGame&" ),
         Text.Get( "&NetMsg_PlayerKickedGame&" ) );

      String sReason = m_sText;
      // A reason text that NetTools.IsStringValid rejects is replaced by the text for mode -1, so
      // the sentence always gets some reason filled in.
      if( !NetTools.IsStringValid( sReason ) )
      {
         sReason = EKickMode.GetKickReasonText( -1 );
      }
      String sText = NetTools.MixString( sMsg, sReason );

      return sText;
   }

   private String GetMessageServerSettingsChanged()
   {
      return Text.Get( "&NetMsg_ServerSettingsChangedNoParams&" );
   }


   //===============================================================
   // FUNCTIONS
   //===============================================================
   // Debug and common functions

   String GetNetInfo()
   {
      // Prefixes the base debug string with the constant name matching m_nId.
      return GetStringId() + " " + super.GetNetInfo();
   }

   private String GetStringId()
   {
      // Looks up the "_"-prefixed field of this class whose value equals m_nId. Renaming a
      // constant therefore changes the debug output.
      return GameObject.GetFieldNameForIntValue( NetIncomingMsg.class, m_nId, "_" );
   }

   /**
    * Besides building text, this has a side effect: it sets m_bYouAreMainSubject when the player
    * is the local owner, and SetColor and SetSound later read that flag.
    */
   private String GetMsgWithPlayer( String sYou, String sPlayer )
   {
      String sText = null;
      if( m_cPlayerInfo1 != null )
      {
   		// bNetIsOwner marks the local player. The owner gets the second-person text unchanged,
   		// while others get their nick mixed into the third-person template.
   		if( m_cPlayerInfo1.bNetIsOwner )
   		{
   			sText = sYou;
            m_bYouAreMainSubject = true;
   		}
   		else
   		{
   			sText = NetTools.MixString( sPlayer, m_cPlayerInfo1.GetNick() );
   		}
      }
      else
      {
         // This is reached when a player-based id was built without a player id, because Validate
         // then never looks one up. The empty string is non-null, so the message still counts as
         // valid and shows as empty text.
         GameObject.CrashLogError( GetNetInfo() + " m_cPlayerInfo1 == null" );
         sText = "";
      }
      return sText;
   }

}
