/*
 * Builds and plays a car's layered engine audio. SetCar reads the engine sound script, keeps the
 * EngineSound block whose name matches, and builds crossfader rows for low and high load, four
 * whine rows, optional turbo and hiss faders, one-shot sound settings and displacement-based
 * modifiers, then applies the first matching modifier of each kind. Update runs each frame once a
 * car is set: it plays gear-shift clicks, exhaust backfires and turbo blow-off one-shots, feeds
 * engine RPM, load and final-drive revs into the rows, and schedules gravel sounds. CameraChanged
 * sets the inside-car flag used by several of these steps, and DetachEngineSounds deletes every
 * fader.
 */
import java.util.ArrayList;

public class EngineSounds extends GameObject
  {
  // >>> ENGINE EFFECTS
  static float GetSEFreq(int iCamera)
    {
    // Any index outside the table returns -1, the same value the table uses for cameras with no
    // effect; camera 0 gives 80.
    if (iCamera>=0 && iCamera<m_aEngineSoundEffectParams.length)
      return ( m_aEngineSoundEffectParams[iCamera][0] );
    return ( -1.0f );
    }

  static float GetSEBand(int iCamera)
    {
    // Reads column 1 with the same bounds rule as GetSEFreq; camera 1 gives 36 and camera 5 gives
    // -1.
    if (iCamera>=0 && iCamera<m_aEngineSoundEffectParams.length)
      return ( m_aEngineSoundEffectParams[iCamera][1] );
    return ( -1.0f );
    }

  static float GetSEGain(int iCamera)
    {
    // Column 2 differs between the two effect rows: camera 0 gives 3 and camera 1 gives 1.
    if (iCamera>=0 && iCamera<m_aEngineSoundEffectParams.length)
      return ( m_aEngineSoundEffectParams[iCamera][2] );
    return ( -1.0f );
    }
  
  /**
   * Passed to XFaderTurbo as its outside volume; its inside volume is fixed at 1.
   */
  static float _TURBO_OUTSIDE_VOLUME = 0.7f;
  /**
   * Passed to XFaderHiss as its outside volume, paired with an inside volume of 1.
   */
  static float _TURBO_HISS_OUTSIDE_VOLUME = 0.7f;
  
  /**
   * The blow-off one-shot in UpdateTurbo uses this volume when m_bInsideCar is false and the next
   * one when it is true.
   */
  static float _TURBO_BLOW_OUTSIDE_VOLUME = 0.7f;
  static float _TURBO_BLOW_INSIDE_VOLUME = 0.8f;
  
  // Per camera index: frequency, band, gain (-1 = no effect)
  static float[][] m_aEngineSoundEffectParams = 
    {
      { 80.0f, 36.0f, 3.0f },
      { 80.0f, 36.0f, 1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
      { -1.0f, -1.0f, -1.0f },
    };

  /**
   * Divisor in the rev scaling in UpdateCrossFade. With the default m_fMaxRPM of 8000 the factor
   * is 1, and a script MaxRPM of 6000 scales 4000 rpm down to 3000.
   */
  float _MAX_ENGINE_RPM = 8000.0f;
  // <<< ENGINE EFFECTS

  
  String m_sSoundsPath = "Data/Sounds/Engine/generic/";
  
  /**
   * ParseRow reads this path when it builds each fader. A Path keyword in the script affects only
   * rows that come after it in the same block.
   */
  String GetSoundsPath()
    {
    return ( m_sSoundsPath );
    }
  
  // Engine rev update
  private           CarInRace m_Car = null;
  
  /**
   * Rows for the main engine sound, fed smoothed RPM and load. The low row is built with only its
   * second flag and number pair enabled, and the high row with only its first.
   */
  XFaderRow         cRowLoadLo      = null;
  XFaderRow         cRowLoadHi      = null;

  /**
   * Whine rows are fed final-drive revs rather than engine RPM. Inside rows are built with outside
   * volume 0 and inside volume 1.
   */
  XFaderRow         cRowWhineLoInside      = null;
  XFaderRow         cRowWhineHiInside      = null;
  
  /**
   * Outside whine rows use the reverse volumes: outside 1 and inside 0.
   */
  XFaderRow         cRowWhineLoOutside      = null;
  XFaderRow         cRowWhineHiOutside      = null;
  
  /**
   * Both are updated only when the turbo slot holds a Turbo and this client owns the car.
   * Otherwise they are only stopped.
   */
  XFaderTurbo       cTurbo          = null;
  XFaderHiss        cHiss           = null;
  
  /**
   * Default distance range handed to every XFader, XFaderTurbo and XFaderHiss at construction. An
   * EngineSoundRange keyword changes it only for faders created after it.
   */
  float             m_fMinEngineSoundRange = 1000.0f;
  float             m_fMaxEngineSoundRange = 5000.0f;

  /**
   * Set by the MaxRPM keyword. Only its ratio to _MAX_ENGINE_RPM matters.
   */
  float m_fMaxRPM = 8000.0f;

  /**
   * Empty. All audio setup happens in SetCar.
   */
  public void OnCreate()
    {
    }

  /**
   * Deletes the faders only. The modifier lists, exhaust reference and car stay as they are.
   */
  public void OnDestroy()
    {
    DetachEngineSounds();
    }

  /**
   * Sets fGain on the two load rows directly. Whine, turbo and hiss faders keep their gain, and
   * rows that were never built are skipped.
   */
  void SetEngineVolume(float fVolume)
    {
    if (cRowLoadLo != null)
      cRowLoadLo.fGain = fVolume;
    if (cRowLoadHi != null)
      cRowLoadHi.fGain = fVolume;
    }
  
  /**
   * Walks cKey and its siblings and adds one XFader per recognised keyword; other keywords are
   * ignored. String param 1 is appended to GetSoundsPath(). Every variant passes float params 2
   * and 0. The tags "Left", "Center" and "Right" are what ApplyEngineSoundModifiers looks up
   * later.
   */
  public void ParseRow(CarInRace car, XFaderRow cRow, ParseKeyword cKey)
    {
    while (cKey != null)
      {
      // Left fader: the first flag is off with zeros, and the second pair comes from params 3 and
      // 4.
      if (cKey.Equals("XFaderLeft"))
        {
        cRow.AddXFader( new XFader(car,
                                   GetSoundsPath() + cKey.GetSParam(1),
                                   "Left",
                                   false,
                                   0,
                                   0,
                                   true,
                                   cKey.GetFParam(3),
                                   cKey.GetFParam(4),
                                   cKey.GetFParam(2),
                                   cKey.GetFParam(0),
                                   m_fMinEngineSoundRange,
                                   m_fMaxEngineSoundRange ) );
        }

      // Center fader: both pairs are enabled, taken from params 3 and 4 and then 5 and 6.
      if (cKey.Equals("XFader"))
        {
        cRow.AddXFader( new XFader(car,
                                   GetSoundsPath() + cKey.GetSParam(1),
                                   "Center",
                                   true,
                                   cKey.GetFParam(3),
                                   cKey.GetFParam(4),
                                   true,
                                   cKey.GetFParam(5),
                                   cKey.GetFParam(6),
                                   cKey.GetFParam(2),
                                   cKey.GetFParam(0),
                                   m_fMinEngineSoundRange,
                                   m_fMaxEngineSoundRange) );
        }

      // Right fader: the first pair comes from params 3 and 4, and the second flag is off.
      if (cKey.Equals("XFaderRight"))
        {
        cRow.AddXFader( new XFader(car,
                                   GetSoundsPath() + cKey.GetSParam(1),
                                   "Right",
                                   true,
                                   cKey.GetFParam(3),
                                   cKey.GetFParam(4),
                                   false,
                                   0,
                                   0,
                                   cKey.GetFParam(2),
                                   cKey.GetFParam(0),
                                   m_fMinEngineSoundRange,
                                   m_fMaxEngineSoundRange) );
        }

      // Moves to the next sibling. A null cKey, such as a row keyword with no children, adds no
      // faders.
      cKey = cKey.GetNext();
      }
    }

  /**
   * Same walk as ParseRow, but only XFaderRight is recognised. The file name is used as written,
   * with no sounds-path prefix. Every fader is tagged "Whine" so that ApplyWhineSoundModifiers can
   * find it, and the caller's outside and inside volumes are passed through.
   */
  public void ParseRowFullPath(CarInRace car, XFaderRow cRow, ParseKeyword cKey, float fOutsideVolume, float fInsideVolume)
    {
    while (cKey != null)
      {
      if (cKey.Equals("XFaderRight"))
        {
        cRow.AddXFader( new XFader(car,
                                   cKey.GetSParam(1),
                                   "Whine",
                                   true,
                                   cKey.GetFParam(3),
                                   cKey.GetFParam(4),
                                   false,
                                   0,
                                   0,
                                   cKey.GetFParam(2),
                                   cKey.GetFParam(0),
                                   m_fMinEngineSoundRange,
                                   m_fMaxEngineSoundRange,
                                   fOutsideVolume,
                                   fInsideVolume) );
        }

      cKey = cKey.GetNext();
      }
    }
  

  /**
   * Filled in script order by SetCar. The Apply methods scan each list in that order and stop at
   * the first entry whose range matches.
   */
  ArrayList m_EngineModifiers = new ArrayList(); 
  ArrayList m_WhineModifiers = new ArrayList();
  /**
   * Child keywords of the matching block are applied in file order, so Path and EngineSoundRange
   * affect only rows built after them. Every top-level block whose first string equals
   * sEngineSoundsName is processed. After parsing, the method finds the exhaust and turbo parts,
   * reads the displacement and applies the modifiers. car must be non-null, because the part
   * lookup dereferences it even when the script is missing.
   */
  void SetCar(String sEngineSoundsName, CarInRace car)
    {
    // Releases any previous car's faders before the rows are rebuilt. The modifier lists are
    // cleared here too, so calling this again starts them afresh.
    DetachEngineSounds();
    m_EngineModifiers.clear();
    m_WhineModifiers.clear();
    
    m_Car = car;
    // A null root skips all parsing, which leaves the rows null and the defaults in place. The
    // part lookups and modifier passes still run, on empty lists.
    ParseKeyword root = GameObject.ParseFile("Data/Sounds/Engine/EngineSounds.scr");
    
    if (root != null)
      {
      ParseKeyword cKeyMain = null;
      for (cKeyMain = root; cKeyMain != null; cKeyMain = cKeyMain.GetNext())
        { 
        //== Scroll car types ==
        if (cKeyMain.Equals("EngineSound") && cKeyMain.GetSParam(0).equals(sEngineSoundsName))
          {
          ParseKeyword cKey = null;
          for (cKey = cKeyMain.GetChild(); cKey != null; cKey = cKey.GetNext()) 
            { 
            // Only faders created after this keyword get the new range, because the range is
            // copied in at construction.
            if (cKey.Equals("EngineSoundRange"))
              {
              m_fMinEngineSoundRange = cKey.GetFParam(0); 
              m_fMaxEngineSoundRange = cKey.GetFParam(1); 
              }
            
            if (cKey.Equals("Path"))  
              {
              // Replaces the prefix that ParseRow uses for the low and high load rows that follow.
              m_sSoundsPath = new String(cKey.GetSParam(0));
              }
            
            if (cKey.Equals("XFaderLoadLow"))
              {
              // The three floats are keyword params 1, 2 and 0. ParseRow then fills the row from
              // the keyword's children.
              cRowLoadLo = new XFaderRow(false, 
                                         0,
                                         0,
                                         true,
                                         cKey.GetFParam(1),
                                         cKey.GetFParam(2),
                                         cKey.GetFParam(0));
              ParseRow(car, cRowLoadLo, cKey.GetChild());
              }
            // Mirror of the low row: the first pair comes from params 1 and 2, and the second flag
            // is off.
            if (cKey.Equals("XFaderLoadHigh"))
              {
              cRowLoadHi = new XFaderRow(true, 
                                         cKey.GetFParam(1),
                                         cKey.GetFParam(2),
                                         false,
                                         0,
                                         0,
                                         cKey.GetFParam(0));
              ParseRow(car, cRowLoadHi, cKey.GetChild());
              }
            if (cKey.Equals("XFaderTurbo"))
              {
              // The file name is string param 0, used as a full path. Float params 1 to 5 feed the
              // constructor, and the volumes are the outside constant and 1.
              cTurbo = new XFaderTurbo(car,
                                       cKey.GetSParam(0),
                                       true,
                                       cKey.GetFParam(1),
                                       cKey.GetFParam(2),
                                       false,
                                       0,
                                       0,
                                       cKey.GetFParam(3),
                                       cKey.GetFParam(4),
                                       cKey.GetFParam(5),
                                       m_fMinEngineSoundRange,
                                       m_fMaxEngineSoundRange,
                                       _TURBO_OUTSIDE_VOLUME,
                                       1.0f);
              
              }
            if (cKey.Equals("XFaderHiss"))
              {
              // Built like the turbo fader, but with param 3 followed by two fixed 1.0 values
              // where the turbo takes params 3 to 5.
              cHiss = new XFaderHiss( car,
                                      cKey.GetSParam(0),
                                      true,
                                      cKey.GetFParam(1),
                                      cKey.GetFParam(2),
                                      false,
                                      0,
                                      0, 
                                      cKey.GetFParam(3),
                                      1.0f,
                                      1.0f,
                                      m_fMinEngineSoundRange,
                                      m_fMaxEngineSoundRange,
                                      _TURBO_HISS_OUTSIDE_VOLUME,
                                      1.0f);
              }
            
          
           if (cKey.Equals("XFaderWhineLoadLowInside"))
             {
             cRowWhineLoInside = new XFaderRow(false, 
                                               0,
                                               0,
                                               true,
                                               cKey.GetFParam(1),
                                               cKey.GetFParam(2),
                                               cKey.GetFParam(0));
             // The last two arguments are outside volume 0 and inside volume 1, so this row is
             // heard only from inside cameras.
             ParseRowFullPath(car, cRowWhineLoInside, cKey.GetChild(), 0.0f, 1.0f);
             }
           if (cKey.Equals("XFaderWhineLoadHighInside"))
             {
             cRowWhineHiInside = new XFaderRow(true, 
                                               cKey.GetFParam(1),
                                               cKey.GetFParam(2),
                                               false,
                                               0,
                                               0,
                                               cKey.GetFParam(0));
             ParseRowFullPath(car, cRowWhineHiInside, cKey.GetChild(), 0.0f, 1.0f);
             }
           if (cKey.Equals("XFaderWhineLoadLowOutside"))
             {
             cRowWhineLoOutside = new XFaderRow(false, 
                                                0,
                                                0,
                                                true,
                                                cKey.GetFParam(1),
                                                cKey.GetFParam(2),
                                                cKey.GetFParam(0));
             // Outside volume 1 and inside volume 0, the reverse of the inside rows.
             ParseRowFullPath(car, cRowWhineLoOutside, cKey.GetChild(), 1.0f, 0.0f);
             }
           if (cKey.Equals("XFaderWhineLoadHighOutside"))
             {
             cRowWhineHiOutside = new XFaderRow(true, 
                                                cKey.GetFParam(1),
                                                cKey.GetFParam(2),
                                                false,
                                                0,
                                                0,
                                                cKey.GetFParam(0));
             ParseRowFullPath(car, cRowWhineHiOutside, cKey.GetChild(), 1.0f, 0.0f);
             }

           if (cKey.Equals("TurboPopOff"))
             m_fTurboPopOff = cKey.GetFParam(0);
           // String params 0 to 2 replace the low, mid and high pop-off files that UpdateTurbo
           // picks by blow-off value. Float params 3 and 4 become the distance range for that
           // one-shot.
           if (cKey.Equals("TurboPopOffSound"))
             {
             m_asTurboPopOffSound[0] = cKey.GetSParam(0);
             m_asTurboPopOffSound[1] = cKey.GetSParam(1);
             m_asTurboPopOffSound[2] = cKey.GetSParam(2);
             m_fTurboPopOffMin = cKey.GetFParam(3);
             m_fTurboPopOffMax = cKey.GetFParam(4);             
             }
           
           // Override the default gear-shift files that UpdateGear plays.
           if (cKey.Equals("GearShiftUpInsideSound"))
             m_sGearShiftUp = cKey.GetSParam(0);
           if (cKey.Equals("GearShiftDownInsideSound"))
             m_sGearShiftDown= cKey.GetSParam(0);

           if (cKey.Equals("MaxRPM"))
             m_fMaxRPM = cKey.GetFParam(0);
           
           if (cKey.Equals("XFaderEngineModifier"))
             {
             // Stores the five float params in order. ApplyEngineSoundModifiers later matches each
             // entry by displacement.
             XFaderModifier modifier = new XFaderModifier(cKey.GetFParam(0),
                                                          cKey.GetFParam(1),
                                                          cKey.GetFParam(2),
                                                          cKey.GetFParam(3),
                                                          cKey.GetFParam(4));
             
             m_EngineModifiers.add(modifier);
             }           
           if (cKey.Equals("XFaderWhineModifier"))
           {
           // Three float params: a displacement range and a gain factor for the whine faders.
           XFaderWhineModifier modifier = new XFaderWhineModifier(cKey.GetFParam(0),
                                                        cKey.GetFParam(1),
                                                        cKey.GetFParam(2));
           
           m_WhineModifiers.add(modifier);
           }
          }
          }
        }
      // Releases the parse tree once the whole scan is done. Nothing below reads it.
      root.delete();
      }
    
    // If the "expirat" slot holds an Exhaust, the element id is looked up by name. m_cExhaust
    // being non-null lets UpdateBackFires run at all, and m_iExhaustElement >= 0 lets backfire
    // sounds play.
    ICarPart cPart = (ICarPart) m_Car.m_aPartsSlots.get("expirat");
    if (cPart != null && cPart instanceof Exhaust)
      {
      m_cExhaust =  (Exhaust) cPart;
      m_iExhaustElement = m_cExhaust.m_ODEPart.GetElementID("FXExpirat");
      }
    else
      {
      m_iExhaustElement = -1;
      m_cExhaust = null;
      }

    cPart = (ICarPart) m_Car.m_aPartsSlots.get("turbo");
    // instanceof is false for null, so an empty turbo slot leaves m_bTurbo false.
    m_bTurbo = (cPart instanceof Turbo);
    
    // Stays -1 without car info, so only a modifier range that contains -1 can match. A
    // non-numeric m_nDisplacement makes parseInt throw NumberFormatException.
    float fDisplacement = -1.0f;
    if (m_Car.m_CarInfo != null)
      fDisplacement = Integer.parseInt(m_Car.m_CarInfo.m_nDisplacement);
    
    GameObject.CrashLogInfo("[EngineSounds.SetCar] fDisplacement="+fDisplacement+"\n");
    
    // The two passes touch separate rows, so their order does not matter. Each runs once per
    // SetCar on freshly built rows.
    ApplyEngineSoundModifiers(fDisplacement);    
    ApplyWhineSoundModifiers(fDisplacement);
    }

  /**
   * Picks the first modifier with min <= displacement < max. The upper bound is exclusive, so 2000
   * falls in [2000,3000) and not in [1000,2000). In both load rows it multiplies the Center and
   * Right gains. It scales the Center fader's upper fade and max and the Right fader's lower fade
   * and min by the RPM coefficient; with 0.8, a Center max of 6000 becomes 4800. Left faders are
   * untouched. The values are multiplied in place, so a second call would compound them.
   */
  void ApplyEngineSoundModifiers(float fDisplacement)
  {
  GameObject.CrashLog("Applying engine sound modifiers\n");
  for (int i=0; i<m_EngineModifiers.size(); i++)
    {
    XFaderModifier modifier = (XFaderModifier)m_EngineModifiers.get(i); 
    if (fDisplacement >= modifier.m_fMinDisplacement && fDisplacement < modifier.m_fMaxDisplacement)
      {
      XFader xFader = null;
      if (cRowLoadHi != null)
        {
        xFader = cRowLoadHi.GetXFader("Center");
        if (xFader != null)
          {
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainXCenterFader);
          xFader.SetFadeMax(xFader.GetFadeMax()*modifier.m_fRPMCoeff);
          xFader.SetMax(xFader.GetMax()*modifier.m_fRPMCoeff);
          }
        xFader = cRowLoadHi.GetXFader("Right");
        if (xFader != null)
          {
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainXRightFader);
          xFader.SetFadeMin(xFader.GetFadeMin()*modifier.m_fRPMCoeff);
          xFader.SetMin(xFader.GetMin()*modifier.m_fRPMCoeff);
          }
        }
      if (cRowLoadLo != null)
        {
        xFader = cRowLoadLo.GetXFader("Center");
        if (xFader != null)
          {
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainXCenterFader);
          xFader.SetFadeMax(xFader.GetFadeMax()*modifier.m_fRPMCoeff);
          xFader.SetMax(xFader.GetMax()*modifier.m_fRPMCoeff);
          }
        xFader = cRowLoadLo.GetXFader("Right");
        if (xFader != null)
          {
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainXRightFader);
          xFader.SetFadeMin(xFader.GetFadeMin()*modifier.m_fRPMCoeff);
          xFader.SetMin(xFader.GetMin()*modifier.m_fRPMCoeff);
          }
        }
      // Only the first matching modifier is applied, even if later ranges overlap.
      return;
      }
    }
  
  }
 
  
  /**
   * Same first-match rule as the engine pass. It multiplies the gain of the "Whine" fader in each
   * of the four whine rows by one factor; with 1.5, a gain of 0.4 becomes 0.6.
   */
  void ApplyWhineSoundModifiers(float fDisplacement)
  {
  GameObject.CrashLog("Applying whine sound modifiers\n");
  for (int i=0; i<m_WhineModifiers.size(); i++)
    {
    XFaderWhineModifier modifier = (XFaderWhineModifier)m_WhineModifiers.get(i); 
    if (fDisplacement >= modifier.m_fMinDisplacement && fDisplacement < modifier.m_fMaxDisplacement)
      {
      XFader xFader = null;
      if (cRowWhineHiInside != null)
        {
        xFader = cRowWhineHiInside.GetXFader("Whine");
        if (xFader != null)
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainFader);
        }
      if (cRowWhineLoInside != null)
        {
        xFader = cRowWhineLoInside.GetXFader("Whine");
        if (xFader != null)
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainFader);
        }
      if (cRowWhineHiOutside != null)
        {
        xFader = cRowWhineHiOutside.GetXFader("Whine");
        if (xFader != null)
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainFader);
        }
      if (cRowWhineLoOutside != null)
        {
        xFader = cRowWhineLoOutside.GetXFader("Whine");
        if (xFader != null)
          xFader.SetGain(xFader.GetGain()*modifier.m_fGainFader);
        }      
      return;
      }
    }
  
  }
  
  /**
   * Set by SetCar. -1 and null mean no exhaust was found, which disables backfire sounds and
   * UpdateBackFires respectively.
   */
  int m_iExhaustElement = -1;
  Exhaust m_cExhaust = null;
  boolean m_bTurbo = false;
  /**
   * Each fader is deleted and then nulled. A second call is therefore a no-op, and Update,
   * CameraChanged and Reinitialize skip the missing rows.
   */
  void DetachEngineSounds()
    {
    if (cRowLoadLo  != null) { cRowLoadLo.delete(); cRowLoadLo = null; }
    if (cRowLoadHi  != null) { cRowLoadHi.delete(); cRowLoadHi = null; }
    if (cRowWhineLoInside  != null) { cRowWhineLoInside.delete(); cRowWhineLoInside = null; }
    if (cRowWhineHiInside  != null) { cRowWhineHiInside.delete(); cRowWhineHiInside = null; }
    if (cRowWhineLoOutside  != null) { cRowWhineLoOutside.delete(); cRowWhineLoOutside = null; }
    if (cRowWhineHiOutside  != null) { cRowWhineHiOutside.delete(); cRowWhineHiOutside = null; }
    if (cTurbo  != null) { cTurbo.delete(); cTurbo = null; }
    if (cHiss   != null) { cHiss.delete(); cHiss = null; }
    }
  
  /**
   * Forwards to every existing fader and skips null ones.
   */
  public void Reinitialize()
    {
    if (cRowLoadLo  != null) cRowLoadLo.Reinitialize();
    if (cRowLoadHi  != null) cRowLoadHi.Reinitialize();
    if (cRowWhineLoInside  != null) cRowWhineLoInside.Reinitialize();
    if (cRowWhineHiInside  != null) cRowWhineHiInside.Reinitialize();
    if (cRowWhineLoOutside != null) cRowWhineLoOutside.Reinitialize();
    if (cRowWhineHiOutside != null) cRowWhineHiOutside.Reinitialize();
    if (cTurbo  != null) cTurbo.Reinitialize();
    if (cHiss   != null) cHiss.Reinitialize();
    }
  
    
  /**
   * Changed only by CameraChanged. It starts false, so gear clicks and gravel sounds stay silent
   * until the first camera change.
   */
  boolean m_bInsideCar = false;  
  /**
   * Passes the camera index to every fader, then asks CarCamera whether this camera counts as
   * inside for sound.
   */
  void CameraChanged(int iCamera)
    {
    if (cRowLoadLo  != null) cRowLoadLo.CameraChanged(iCamera);
    if (cRowLoadHi  != null) cRowLoadHi.CameraChanged(iCamera);
    if (cRowWhineLoInside  != null) cRowWhineLoInside.CameraChanged(iCamera);
    if (cRowWhineHiInside  != null) cRowWhineHiInside.CameraChanged(iCamera);
    if (cRowWhineLoOutside  != null) cRowWhineLoOutside.CameraChanged(iCamera);
    if (cRowWhineHiOutside  != null) cRowWhineHiOutside.CameraChanged(iCamera);
    if (cTurbo  != null) cTurbo.CameraChanged(iCamera);
    if (cHiss   != null) cHiss.CameraChanged(iCamera);
    
    m_bInsideCar = CarCamera.IsCameraInsideSounds(iCamera);
    }
    

  /**
   * Does nothing until SetCar has set a car.
   */
  void Update( float dtime)
    {
    if( m_Car == null )
      return;
    
    int iGear = m_Car.GetCurrentGear();

    // UpdateGear compares against m_LastGear, which still holds the previous frame's gear because
    // it is written only at the end.
    UpdateGear(iGear);

    UpdateBackFires(iGear, dtime);
    UpdateTurbo(iGear);
    
    UpdateCrossFade();
    UpdateEnvEffects();
        
    // Saved after every step so that the next frame can detect a gear change.
    m_LastGear = iGear;
    }
  
  /**
   * Final-drive revs from 0 to 1800 map to whine revs from 2000 to 8000. For example, 900 gives a
   * fraction of 0.5 and then 5000.
   */
  float _MIN_FINAL_DRIVE_REV = 0;
  float _MAX_FINAL_DRIVE_REV = 1800;
  float _MIN_FINAL_DRIVE_REV_SOUND = 2000;
  float _MAX_FINAL_DRIVE_REV_SOUND = 8000;
  
  /**
   * The last load passed to the rows. It is written every Update, even when sound is off.
   */
  float m_fLoad = 0;
  /**
   * Computes engine revs for the load rows, final-drive revs for the whine rows and turbo
   * pressure, then updates or stops each fader according to the car's sound mode.
   */
  void UpdateCrossFade()
    { 
    // The HUD-distorted smooth RPM drives the load rows, while final-drive revs below come from
    // the non-HUD variant.
    float fRev = m_Car.GetCurrentRevolutionSmoothRealRPMDistortedHUD();

    float fFinalDriveRev = 0.0f;
    // Requires a nonzero gear ratio, which rules out division by zero in neutral, and clutch above
    // 0.1. Otherwise the whine rows get 0.
    if (m_Car.m_Gearbox.GetGearTransportRatio() != 0.0f && m_Car.m_Gearbox.GetClutch() > 0.1f)
      {
      // Engine RPM divided by the axle ratio and by the absolute gear ratio, so reverse gives a
      // positive value.
      fFinalDriveRev = m_Car.GetCurrentRevolutionSmoothRealRPMDistorted() / m_Car.m_Gearbox.GetAxisTransportRatio() / Math.abs(m_Car.m_Gearbox.GetGearTransportRatio());

      fFinalDriveRev = Tools.InterpLinear(_MIN_FINAL_DRIVE_REV, _MAX_FINAL_DRIVE_REV, fFinalDriveRev);

      // A fraction of exactly 0 stays 0 instead of mapping to 2000, so a stopped drive gives the
      // whine rows 0.
      if (fFinalDriveRev != 0.0f)
        fFinalDriveRev = _MIN_FINAL_DRIVE_REV_SOUND + (_MAX_FINAL_DRIVE_REV_SOUND-_MIN_FINAL_DRIVE_REV_SOUND)*fFinalDriveRev;
      }
    
    float fLoad = m_Car.GetLoad();
    m_fLoad = fLoad;

    // Pressure stays 0 unless the car has a Turbo part and this client owns it.
    float fTurboPressure = 0;
    if( m_bTurbo && m_Car.bNetIsOwner )
      fTurboPressure = m_Car.m_Engine.GetBarNormalized();
    
    // SCALING RPM IF NEEDED
    fRev = fRev * (m_fMaxRPM/_MAX_ENGINE_RPM);
    
    // Three modes. Sound off or no engine sound stops everything. Full sound updates every row.
    // Any other mode keeps only the high-load row, at a fixed load of 0.7, and stops the rest.
    if (!m_Car.IsCarSoundOff() && !m_Car.m_bNoEngineSound)
      {
      if (m_Car.IsCarSoundFull())
        {
        // Tracks the highest load seen so far in full-sound mode.
        if (fLoad>fMaxLoad)
          fMaxLoad=fLoad;
        
        float fGain1 = 0;
        float fGain2 = 0;
        if (cRowLoadLo != null)
          fGain1 = cRowLoadLo.Update(fRev, fLoad);
        
        if (cRowLoadHi != null)
          fGain2 = cRowLoadHi.Update(fRev, fLoad);

        // Whine rows get final-drive revs instead of fRev.
        if (cRowWhineLoInside != null)
          cRowWhineLoInside.Update(fFinalDriveRev, fLoad);

        if (cRowWhineHiInside != null)
          cRowWhineHiInside.Update(fFinalDriveRev, fLoad);

        if (cRowWhineLoOutside != null)
          cRowWhineLoOutside.Update(fFinalDriveRev, fLoad);

        if (cRowWhineHiOutside != null)
          cRowWhineHiOutside.Update(fFinalDriveRev, fLoad);

        if( m_bTurbo && m_Car.bNetIsOwner )
          {
          // Pressure is passed as both arguments to the turbo and hiss faders.
          if (cTurbo  != null) cTurbo.Update(fTurboPressure, fTurboPressure);
          if (cHiss   != null) cHiss.Update (fTurboPressure, fTurboPressure);
          }
        }
      else
        {
        // Reduced mode: only the high-load row keeps playing, at load 0.7.
        if (cRowLoadHi != null)
          cRowLoadHi.Update(fRev, 0.7f);
        if (cRowLoadLo  != null) cRowLoadLo.Stop();
        if (cRowWhineLoInside != null) cRowWhineLoInside.Stop();
        if (cRowWhineHiInside  != null) cRowWhineHiInside.Stop();
        if (cRowWhineLoOutside != null) cRowWhineLoOutside.Stop();
        if (cRowWhineHiOutside != null) cRowWhineHiOutside.Stop();
        if (cTurbo  != null) cTurbo.Stop() ;
        if (cHiss   != null) cHiss.Stop();
        }
      }
    else
      {
      // Stopping every existing fader keeps sounds from hanging on while sound is off.
      if (cRowLoadLo != null) cRowLoadLo.Stop();
      if (cRowLoadHi != null) cRowLoadHi.Stop();
      if (cRowWhineLoInside != null) cRowWhineLoInside.Stop();      
      if (cRowWhineHiInside != null) cRowWhineHiInside.Stop();
      if (cRowWhineLoOutside != null) cRowWhineLoOutside.Stop();
      if (cRowWhineHiOutside != null) cRowWhineHiOutside.Stop();
      if (cTurbo != null) cTurbo.Stop(); 
      if (cHiss != null) cHiss.Stop();
      }
    }
  
  /**
   * Running maximum of load, raised only in full-sound mode.
   */
  float fMaxLoad = 0;
  boolean bTest1 = false;
  boolean bTest2 = false;
  boolean bTest3 = false;

  /**
   * One of these is picked at random when a blow-off also rolls a backfire. They are separate from
   * the script-driven pop-off files.
   */
  String[] m_sTurboBackfirePopSound      = {"Data/Sounds/Engine/BFire_pop_1.wav",
                                            "Data/Sounds/Engine/BFire_pop_2.wav",
                                            "Data/Sounds/Engine/BFire_pop_3.wav"};
  /**
   * Distance range for those pops.
   */
  float m_fTurboBackfireMin              = 1000;
  float m_fTurboBackfireMax              = 10000;
  
  /**
   * Index 0, 1 and 2 are picked by blow-off value at or below 0.5, above 0.5, and above 0.8. A
   * TurboPopOffSound keyword replaces all three.
   */
  String[] m_asTurboPopOffSound = {"Data/Sounds/Engine/turbo/turbo_popoff_low.wav",
                                   "Data/Sounds/Engine/turbo/turbo_popoff_mid.wav",
                                   "Data/Sounds/Engine/turbo/turbo_popoff_high.wav"};
  float m_fTurboPopOffMin = 300;
  float m_fTurboPopOffMax = 1000;
  
  /**
   * Written at the end of UpdateTurbo. RandomTurboBlowSound runs earlier in the same call, so it
   * sees the previous frame's RPM.
   */
  float m_fLastTurboEngineRPM    = 0;
  float m_fLastTurboBackfireTime = 0;
  float m_fLastTurbo = 0;
  float m_fTurboPopOff = 0;
  float _POP_RPM_MIN_THRESHOLD = 4300;
  float _POP_RPM_MAX_THRESHOLD = 4800;
  /**
   * Blow-off sounds are at least one second apart; the check is strictly greater than 1.
   */
  float m_fLastTurboPopoffTime = 0;
  // Car horse power/backfire probability
  float[][] m_afTurboBlowProb = { {100, 0.05f}, {150, 0.3f}, {200, 0.5f}, {300, 0.6f} };
  /**
   * Used only when the probability table is null: a 1 in RandomInt(4) draw, when draw 0 counts as
   * a hit.
   */
  int m_nDefaultRandomTurboBlow = 4;
  
  /**
   * Runs only in full-sound mode on a turbo engine. This check uses the engine's own IsTurbo
   * rather than m_bTurbo. On a blow-off that clears the one-second gap it plays a pop-off chosen
   * by blow-off value; 0.6, for example, picks the mid file. It may then add a random backfire pop
   * and an exhaust flash.
   */
  void UpdateTurbo(int iGear)
    {
    if( m_Car == null )
      return;
    
    if (!m_Car.IsCarSoundFull())
      return;
    
    if( !m_Car.m_Engine.IsTurbo() )
      return;
      
    float fTurbo = m_Car.GetTurbo();
    float fCarHorsePower = m_Car.GetEngine().GetPower();
    float fEngineRPM = m_Car.GetCurrentEngineRPM();
    float fCurrentTime = m_Car.ODE_GetCurrentTime();
    
    // BLOW OFF
    if( m_Car.m_Engine.BlowOff() && !m_Car.m_bNoEngineSound )
      {
      if (fCurrentTime - m_fLastTurboPopoffTime > 1)
        {
        // Set volume the inside/outside
        float fVolume = 1.0f;
        // Inside cameras play the blow-off at 0.8 and outside cameras at 0.7.
        if (!m_bInsideCar)
          fVolume = _TURBO_BLOW_OUTSIDE_VOLUME;
        else
          fVolume = _TURBO_BLOW_INSIDE_VOLUME;

        // Select the popoff sound based on the 0->1 turbo value
        float fVal = m_Car.m_Engine.GetBlowOffValue();
        
        String sSound = m_asTurboPopOffSound[0];
        if (fVal > 0.8f)
          sSound = m_asTurboPopOffSound[2];
        else if (fVal > 0.5f)
          sSound = m_asTurboPopOffSound[1];
        
        m_Car.AttachOneShotSoundMinMaxVol(sSound, m_fTurboPopOffMin, m_fTurboPopOffMax, fVolume);
        
        // The cooldown starts even if no backfire follows.
        m_fLastTurboPopoffTime = fCurrentTime;
        
        // Backfire sound in the turbo
        if ( RandomTurboBlowSound(fCarHorsePower) )
          {
          // Without the exhaust element the pop sound is skipped, but the exhaust flash can still
          // run.
          if (m_iExhaustElement >= 0)
            m_Car.AttachOneShotSoundMinMax(m_sTurboBackfirePopSound[GameObject.RandomInt(m_sTurboBackfirePopSound.length)], m_fTurboBackfireMin, m_fTurboBackfireMax);
          // Backfire effect on the exhaust
          if (m_cExhaust != null)
            m_cExhaust.ExecuteExplosionFX();
          m_fLastTurboBackfireTime = fCurrentTime;
          }      
        }
      }
    
    // Stored every qualifying frame, whether or not a blow-off happened.
    m_fLastTurboEngineRPM = fEngineRPM;
    m_fLastTurbo = fTurbo;
    }
  
  /**
   * Returns false when the previous frame's RPM is below 3000. Otherwise it finds the first table
   * entry whose horsepower exceeds fCarHP and interpolates its chance with the previous entry. At
   * 175 hp, the entries for 150 (0.3) and 200 (0.5) give 0.4. Below 100 hp the chance is 0.05, and
   * at 300 hp or more it is the last entry's 0.6. The table must be sorted by horsepower.
   */
  boolean RandomTurboBlowSound(float fCarHP)
    {
    if (m_fLastTurboEngineRPM < 3000)
      return false;
    
    if (m_afTurboBlowProb == null)
      {
      if (Module.RandomInt(m_nDefaultRandomTurboBlow)==0)
        return true;
      else
        return false;
      }
    else
      {
      for (int i=0;i<m_afTurboBlowProb.length;i++)
        {
        if (fCarHP < m_afTurboBlowProb[i][0])
          {
          float fValue2 = 0;
          if (i>0)
            {
            fValue2 = Tools.InterpLinear(m_afTurboBlowProb[i-1][0], m_afTurboBlowProb[i][0], fCarHP);
            fValue2 = m_afTurboBlowProb[i-1][1]+(m_afTurboBlowProb[i][1]-m_afTurboBlowProb[i-1][1])*fValue2;
            }
          else
            fValue2 = m_afTurboBlowProb[i][1];
          
          if (Module.RandomFloat(1) < fValue2)
            return true;
          else
            return false;
          }
        }
      
      if (Module.RandomFloat(1) < m_afTurboBlowProb[m_afTurboBlowProb.length-1][1])
        return true;
      
      return false;
      }
    }
  
  /**
   * Defaults that GearShiftUpInsideSound and GearShiftDownInsideSound can replace. The two floats
   * are the one-shot distance range.
   */
  String m_sGearShiftDown  = "Data/Sounds/Engine/gear1.wav";
  String m_sGearShiftUp    = "Data/Sounds/Engine/gear2.wav";
  float m_fGearShiftMin = 100;
  float m_fGearShiftMax = 1000;
  /**
   * Starts at -2, so if the very first Update already has full sound and an inside camera, a shift
   * sound plays for the starting gear.
   */
  private int m_LastGear = -2;
  /**
   * Plays only with full sound, an inside camera and a changed gear. The up sound covers a rise
   * into a positive gear, such as 0 to 1 or 2 to 3, and neutral to the backward gear. Every other
   * change, such as 3 to 2 or 1 to 0, plays the down sound.
   */
  void UpdateGear(int iGear)
    {
    if (!m_Car.IsCarSoundFull())
      return;
    
    // GEAR SHIFTING
    if( m_bInsideCar && m_LastGear != iGear )
      {
      if (     (iGear  > 0 && m_LastGear < iGear) 
               || 
               (iGear == WV_GearboxAndClutch._BACKWARD_GEAR && m_LastGear == WV_GearboxAndClutch._NEUTRAL_GEAR) )
        m_Car.AttachOneShotSoundMinMax(m_sGearShiftUp, m_fGearShiftMin, m_fGearShiftMax);
      else
        m_Car.AttachOneShotSoundMinMax(m_sGearShiftDown, m_fGearShiftMin, m_fGearShiftMax);
      }
    }
  
  void UpdateRumble()
    {
    }

  // EXHAUST BACKFIRE
  String m_sBackfireRumbleNoFX1 = "Data/Sounds/Engine/BFire_rumble_1.wav";
  /**
   * Rumble files for backfires without the flash effect. The first two are picked the same way.
   */
  String m_sBackfireRumbleNoFX2 = "Data/Sounds/Engine/BFire_rumble_2.wav";
  String m_sBackfireRumbleNoFX3 = "Data/Sounds/Engine/BFire_rumble_3.wav";
  
  /**
   * Pop files that go with the exhaust flash effect.
   */
  String m_sBackfireRumbleFX1 = "Data/Sounds/Engine/BFire_pop_1.wav";
  String m_sBackfireRumbleFX2 = "Data/Sounds/Engine/BFire_pop_2.wav";
  
  /**
   * Distance range for all backfire one-shots.
   */
  float m_fBackfireMin = 1000;
  float m_fBackfireMax = 10000;
  
  /**
   * Minimum number of seconds between backfire attempts that pass the chance roll.
   */
  float m_fBackfireRumbleGap = 1;
  
  // BACKFIRE
  float m_fLastEngineRPM = 0;
  /**
   * Starting at -1 lets the first backfire pass the gap check.
   */
  float m_fLastBackfireRumbleTime = -1;
  
  /**
   * RPM must lie strictly between these two values for a backfire.
   */
  float _RUMBLE_RPM_MIN_THRESHOLD = 2000;
  float _RUMBLE_RPM_MAX_THRESHOLD = 6000;
  /**
   * RPM must fall faster than this many RPM per second.
   */
  float m_fMinRPMDecSpeed = 2000;
  /**
   * Arms the trigger. It is cleared when a deceleration fires and set again once RPM rises.
   */
  boolean m_bCheckForRumble = true;  

  // Car horse power/backfire probability
  float[][] m_afBlowProb = { { 100, 0.0f }, { 150, 0.05f }, { 200, 0.2f }, { 300, 0.3f } };  
  /**
   * Used only when m_afBlowProb is null, as a RandomInt(10) == 0 chance.
   */
  int m_nDefaultRandomBlow = 10;
  /**
   * Needs full sound and an exhaust part, and skips owned turbo cars. At most one roll is made per
   * deceleration: RPM must fall faster than 2000 per second while in a positive gear between 2000
   * and 6000 RPM. For example, 5000 to 4950 in 0.02 s is 2500 per second. A successful roll
   * outside the gap plays a pop with a flash or a plain rumble.
   */
  void UpdateBackFires(int iGear, float fDeltaTime)
    {
    if( m_Car == null )
      return;

    if (!m_Car.IsCarSoundFull())
      return;

    if( m_cExhaust == null )
      return;

    float fCarHorsePower = m_Car.GetEngine().GetPower();
    float fEngineRPM = m_Car.GetCurrentRevolutionSmoothRealRPM();
    float fCurrentTime = m_Car.ODE_GetCurrentTime();
    
    // ENGINE DECELERATION
    if( !m_bTurbo || !m_Car.bNetIsOwner ) // else handled in UpdateTurbo
      {
      float fRPMDiff = m_fLastEngineRPM - fEngineRPM;
      float fRPMSpeed;
      // With a zero time step the speed is 0, which neither re-arms nor triggers.
      if (fDeltaTime != 0)
        fRPMSpeed = fRPMDiff / fDeltaTime;
      else
        fRPMSpeed = fDeltaTime;

      if( fRPMSpeed < 0 )
        m_bCheckForRumble = true;

      if( iGear > 0 &&
          fRPMSpeed > m_fMinRPMDecSpeed &&
          fEngineRPM > _RUMBLE_RPM_MIN_THRESHOLD && fEngineRPM < _RUMBLE_RPM_MAX_THRESHOLD &&
          m_bCheckForRumble )
        {
        // Disarmed before the roll, so a failed roll still uses up this deceleration.
        m_bCheckForRumble = false;
        if( RandomBlowSound(fCarHorsePower)  )
          {
          // The timestamp is set even when no exhaust element exists and nothing plays.
          if( fCurrentTime > m_fLastBackfireRumbleTime + m_fBackfireRumbleGap )
            {
            if (m_iExhaustElement >= 0)
              {
              // Sound
              boolean m_bBackfireRumbleFX = GameObject.RandomInt(4) != 0; 
              // RandomInt(4) != 0 sends most backfires down the flash branch and the rest to plain
              // rumbles.
              if (m_bBackfireRumbleFX && m_cExhaust != null)
                {
                m_cExhaust.ExecuteExplosionFX();
                String sRumble = (GameObject.RandomInt(2) == 0) ? m_sBackfireRumbleFX1 : m_sBackfireRumbleFX2;
                m_Car.AttachOneShotSoundMinMax(sRumble, m_fBackfireMin, m_fBackfireMax);
                }
              else
                {
                // With an even 0/1 draw, NoFX1 and NoFX2 each come out a quarter of the time and
                // NoFX3 half the time.
                String sRumble = (GameObject.RandomInt(2) == 0) ? m_sBackfireRumbleNoFX1 : m_sBackfireRumbleNoFX2;
                sRumble = (GameObject.RandomInt(2) == 0) ? sRumble : m_sBackfireRumbleNoFX3;
                m_Car.AttachOneShotSoundMinMax(sRumble, m_fBackfireMin, m_fBackfireMax);
                }
              }
            
            m_fLastBackfireRumbleTime = fCurrentTime;
            }
          }
        }
      }
    
    // Stored each call that passes the early checks, including turbo frames, so the next
    // difference is taken against the last checked frame.
    m_fLastEngineRPM = fEngineRPM;
    }
  
  /**
   * Same lookup as RandomTurboBlowSound but without an RPM gate. Below 100 hp the chance is 0, so
   * a backfire never plays. At 250 hp, interpolating 0.2 and 0.3 gives 0.25.
   */
  boolean RandomBlowSound(float fCarHP)
    {
    if (m_afBlowProb == null)
      {
      if (Module.RandomInt(m_nDefaultRandomBlow)==0)
        return true;
      else
        return false;
      }
    else
      {
      for (int i=0;i<m_afBlowProb.length;i++)
        {
        if (fCarHP < m_afBlowProb[i][0])
          {
          float fValue2 = 0;
          if (i>0)
            {
            fValue2 = Tools.InterpLinear(m_afBlowProb[i-1][0], m_afBlowProb[i][0], fCarHP);
            fValue2 = m_afBlowProb[i-1][1]+(m_afBlowProb[i][1]-m_afBlowProb[i-1][1])*fValue2;
            }
          else
            fValue2 = m_afBlowProb[i][1];
          
          if (Module.RandomFloat(1) < fValue2)
            return true;
          else
            return false;
          }
        }
      
      if (Module.RandomFloat(1) < m_afBlowProb[m_afBlowProb.length-1][1])
        return true;
      
      return false;
      }
    }  

  // ENV EFFECTS
  static Vector _BACK_LEFT  = new Vector(200,  70,  0); 
  /**
   * Offsets for the gravel sound of wheel 0 (_BACK_LEFT) and wheel 1 (this one).
   */
  static Vector _BACK_RIGHT = new Vector(-200, 70, 0);
  /**
   * Scratch vector, overwritten with the offset before each gravel sound.
   */
  Vector m_vTemp = new Vector();

  /**
   * One file is picked at random for each gravel sound.
   */
  static String[] m_aEnvSounds            = {"Data/Sounds/stones_01.wav",
                                             "Data/Sounds/stones_02.wav",
                                             "Data/Sounds/stones_03.wav",
                                             "Data/Sounds/stones_04.wav"};  
  
  /**
   * Earliest time for the next gravel sound on wheels 0 and 1. A value of 0 lets the first one
   * play at once.
   */
  float[] m_afNextEnvEffect = {0,0};
  
  static float _MIN_TIME_BTW_ENV_EFFECT       = 0.3f; // Seconds between 2 consecutive env effects
  static float _MAX_TIME_BTW_ENV_EFFECT       = 1.5f;
  static float _MIN_TIME_STRETCH              = 0.2f; // Stretch factor, applied to the _BTW_ENV_EFFECT values
  static float _MAX_TIME_STRETCH              = 1.0f;
  static float _MIN_SPEED_TO_ENV_EFFECT       = 5.0f; // We need this wheel speed to start generating the effect
  /**
   * At this speed the stretch reaches its minimum of 0.2.
   */
  static float _MAX_SPEED_TO_ENV_EFFECT       = 100.0f;
  static float _SPEED_FOR_VOLUME_ZERO         = 5.0f; // A tire with this speed on non tarmac gets only _MIN_VOLUME
  /**
   * Upper end of the volume ramp that starts at _SPEED_FOR_VOLUME_ZERO.
   */
  static float _SPEED_FOR_VOLUME_MAX          = 300.0f;
  static float _MIN_VOLUME                    = 0.2f;

  /**
   * Distance range for the positional variant.
   */
  float    m_fEnvEffectMin              = 400;
  float    m_fEnvEffectMax              = 800;

  /**
   * Needs full sound and an inside camera, and checks only wheels 0 and 1. Wheel velocity times
   * 0.036 must reach 5 on a surface that is not tarmac. A speed of 52.5 gives a stretch of 0.6, so
   * the next sound comes 0.18 to 0.9 s later. Volume is 0.2 plus the ramp fraction, capped at 1;
   * 152.5 gives 0.7.
   */
  void UpdateEnvEffects()
    {
    if( m_Car == null )
      return;
    
    if (!m_Car.IsCarSoundFull())
      return;
    
    if (!m_bInsideCar)
      return;
  
    float fCurrentTime = m_Car.ODE_GetCurrentTime();
    
    // Non tarmac surface check for the first two wheels
    for (int i=0;i<2;i++)
      {
      if (!SurfaceDescription.IsOnTarmacSurface(m_Car.m_aPhysicsWheels[i].m_iWheelSurface))
        {
        float fWheelSpeed = m_Car.m_aPhysicsWheels[i].GetCurrVelocity() * 0.036f;

        if (fWheelSpeed < _MIN_SPEED_TO_ENV_EFFECT)
          continue;
        
        // If wheel speed is high, the times between the sound effects are shorter
        float fStretch = 1.0f-Tools.InterpLinear(_MIN_SPEED_TO_ENV_EFFECT, _MAX_SPEED_TO_ENV_EFFECT, fWheelSpeed);
        // Maps the inverted fraction onto 0.2 to 1: speed 5 gives 1, and speed 100 gives 0.2.
        fStretch = _MIN_TIME_STRETCH + (_MAX_TIME_STRETCH-_MIN_TIME_STRETCH)*fStretch;
        
        // Plays only once the scheduled time has passed.
        if (fCurrentTime - m_afNextEnvEffect[i] > 0.0f)
          {
          if (i==0)
            m_vTemp.Set(_BACK_LEFT);
          else
            m_vTemp.Set(_BACK_RIGHT);
          
          // Volume depends on the speed
          float fVolume = _MIN_VOLUME+Tools.InterpLinear(_SPEED_FOR_VOLUME_ZERO, _SPEED_FOR_VOLUME_MAX, fWheelSpeed);
          if (fVolume>1.0f)
            fVolume=1.0f;
          
          int i3DQuality = GameObject.GetAudio3DQuality();
          // Audio quality 0 plays a flat 2D sound. Any other value attaches the sound to the car
          // at the wheel's offset.
          if( i3DQuality == 0 )
            GameObject.PlaySound2DVol(m_aEnvSounds[GameObject.RandomInt(m_aEnvSounds.length)], fVolume, false);
          else
            m_Car.AttachOneShotSoundTransMinMaxVol(m_aEnvSounds[GameObject.RandomInt(m_aEnvSounds.length)], m_vTemp, m_fEnvEffectMin, m_fEnvEffectMax, fVolume);
          
          // Each wheel reschedules on its own, with a random gap scaled by the stretch.
          m_afNextEnvEffect[i] = fCurrentTime +  GameObject.RandomFloat(_MIN_TIME_BTW_ENV_EFFECT*fStretch, _MAX_TIME_BTW_ENV_EFFECT*fStretch);
          }
        }
      }
    }
  }
