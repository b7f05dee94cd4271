//-------------------------------------------------------------------------------------------------
// class NetIncomingMsgBase
//
// Base class for storing messages that appear in game
//
//-------------------------------------------------------------------------------------------------
public class NetIncomingMsgBase
{
   //===============================================================
   // VARIABLES
   //===============================================================
   RaceNet m_cRaceNet;
   /**
    * Message id from NetIncomingMsg's constants. It is -1 until a subclass constructor sets it.
    */
   int m_nId;
   /**
    * A net id, where -1 means not used. Validate resolves it into m_cPlayerInfo1.
    */
   int m_nPlayerInfoId1;
   int m_nPlayerInfoId2;
   int m_nAddObjectId;
   NetPlayerInfo m_cPlayerInfo1;
   NetPlayerInfo m_cPlayerInfo2;
   GameObject m_cAddObject;
   int m_nAddInfo;
   String m_sText;
   String m_sText2;
   /**
    * When non-null, these override the color and sound chosen per id.
    */
   Vector m_vRequestedColor;
   String m_sRequestedWave;

   /**
    * Once true, Validate returns at once and skips all lookups and Set* calls.
    */
   boolean m_bValid;
   String m_sMessage;
   String m_sWave;
   Vector m_vColor;
   /**
    * Set while the message is built. It tells the color and sound steps that the local player is
    * the subject.
    */
   boolean m_bYouAreMainSubject;


   //===============================================================
   // FUNCTIONS
   //===============================================================


   //---------------------------------------------------------------
   // Constuctors
   //---------------------------------------------------------------
   NetIncomingMsgBase()
   {
      m_cRaceNet = null;
      m_nId = -1;

      m_nPlayerInfoId1 = -1;
      m_nPlayerInfoId2 = -1;
      m_nAddObjectId = -1;

      m_cPlayerInfo1 = null;
      m_cPlayerInfo2 = null;
      m_cAddObject = null;
      m_nAddInfo = 0;

      m_sText = null;
      m_sText2 = null;
      m_vRequestedColor = null;
      m_sRequestedWave = null;

      m_bValid = false;
      m_sMessage = null;
      m_sWave = null;

      m_vColor = new Vector( NetMsg._COLOR_DEFAULT );
      m_bYouAreMainSubject = false;
   }


   //===============================================================
   // GET / SET FUNCTIONS
   //===============================================================

   //---------------------------------------------------------------
   // Validation
   //---------------------------------------------------------------

   // validates object and sets message, sound and color
   // returns if valid
   boolean Validate()
   {
      // The result is cached: message, sound and color are built at most once per valid message.
      if( m_bValid )
         return true;

      boolean bOk = true;

      // 1 player info
      if( m_nPlayerInfoId1 > -1 )
      {
         // The player must exist in the list and have a valid nick. Otherwise the message stays
         // invalid and is tried again on the next Validate call.
         m_cPlayerInfo1 = m_cRaceNet.GetPlayerInfoList().GetPlayerInfoByNetId( m_nPlayerInfoId1 );
         if( m_cPlayerInfo1 == null || !m_cPlayerInfo1.IsNickValid() )
         {
            bOk = false;
         }
      }

      // 2 player info
      if( m_nPlayerInfoId2 > -1 )
      {
         m_cPlayerInfo2 = m_cRaceNet.GetPlayerInfoList().GetPlayerInfoByNetId( m_nPlayerInfoId2 );
         if( m_cPlayerInfo2 == null || !m_cPlayerInfo2.IsNickValid() )
         {
            bOk = false;
         }
      }

      // object
      if( m_nAddObjectId > -1 )
      {
         // The same rule applies to the added object: if it is not found, nothing is built yet.
         m_cAddObject = m_cRaceNet.GetObjectByNetId( m_nAddObjectId );
         if( m_cAddObject == null )
         {
            bOk = false;
         }
      }

      // from here on validation can be OK, SetMessage may set m_bValid = SetMessage != null

      if( bOk )
      {
         // The order matters. SetMessage sets m_bYouAreMainSubject, which SetSound and SetColor
         // read.
         SetMessage();
         SetSound();
         SetColor();
      }
   	return m_bValid; // this may be set in SetMessage
   }

   void SetRequestedColor( Vector vColor )
   {
      m_vRequestedColor = vColor;
   }

   void SetRequestedSound( String sWave )
   {
      m_sRequestedWave = sWave;
   }


   //---------------------------------------------------------------
   // Sets / Gets message, wave, color
   //---------------------------------------------------------------
   // gets message
   String GetMessage()
   {
      // Every call retries validation until it succeeds, so a message whose player is not yet
      // known returns null meanwhile.
      if( Validate() )
         return m_sMessage;
      else
         return null;
   }

   // gets message wave
   String GetSound()    {  return m_sWave;    }

   // gets message color
   Vector GetColor()  {  return m_vColor;   }



   //===============================================================
   // MESSAGES
   //===============================================================
   // Translates message into text

   // general function for setting up actual message
   void SetMessage() {}



   //===============================================================
   // SOUNDS
   //===============================================================

   // general function setting up sound
   void SetSound() {}



   //===============================================================
   // COLORS
   //===============================================================

   // general function for setting up color
   void SetColor() {}



   //===============================================================
   // FUNCTIONS
   //===============================================================
   // Debug and common functions

   String GetNetInfo()
   {
      return
         "id:" + m_nId
         + " pl1:" + m_nPlayerInfoId1
         + " pl2:" + m_nPlayerInfoId2
         + " add:" + m_nAddObjectId + "," + m_nAddInfo
         + "text:" + m_sText + " " + m_sText2;
   }



}
