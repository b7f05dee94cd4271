/*
 * Builds a vinyl texture by stamping decal images onto a source image, and keeps enough state to
 * rebuild that texture elsewhere. Callers register decal places with AddVinylPlace and number
 * places with AddNumberPlace, then queue decals with AddVinylStamp. SaveVinyl then passes the
 * source, each decal and the two board-number digits to the native VinylStamp and asks it to save
 * under a generated target name. MsgPack/MsgUnpack and SaveChunk/LoadChunk share one field order:
 * car code, three names, number places, decal places, then decal names with board numbers. Both
 * readers rebuild the lists and finish with SaveVinyl, so reading state regenerates the image
 * file, while ghost instances read and write nothing.
 */
import java.io.File;
import java.util.ArrayList;

public class VinylList {

    /**
     * Decal places in call order; AddVinylStamp hands them out round robin, so queued decal n goes
     * to place n modulo the number of places.
     */
    ArrayList        m_PointList = new ArrayList(); 
    /**
     * Places where the two-digit board number is drawn; SaveVinyl stamps both digits at every
     * entry.
     */
    ArrayList        m_NumberPointList = new ArrayList(); 
    /**
     * Queued StampInfo entries, each pairing a decal file with its place and board number; its
     * current size also picks the place for the next decal.
     */
    ArrayList        m_VinyList = new ArrayList(); 
    /**
     * Native stamper; Reset replaces it with a fresh instance each time.
     */
    VinylStamp       m_Stamp = new VinylStamp();

    /**
     * Car code embedded in generated file names and written first by both serializers.
     */
    int              m_UniqueCarCode = 0;

    static final String m_DefaultVinylDir = "Data/cars/vinyl/";
    
    /**
     * Indexed by digit value, so entry 7 is the image drawn for a seven.
     */
    static final String [] m_DigitsNames = {
        "Data\\cars\\Vinyl\\digits\\0.tga",
        "Data\\cars\\Vinyl\\digits\\1.tga",
        "Data\\cars\\Vinyl\\digits\\2.tga",
        "Data\\cars\\Vinyl\\digits\\3.tga",
        "Data\\cars\\Vinyl\\digits\\4.tga",
        "Data\\cars\\Vinyl\\digits\\5.tga",
        "Data\\cars\\Vinyl\\digits\\6.tga",
        "Data\\cars\\Vinyl\\digits\\7.tga",
        "Data\\cars\\Vinyl\\digits\\8.tga",
        "Data\\cars\\Vinyl\\digits\\9.tga"
    };

    static final int FIRST_DIGID_POS_X  = 0;
    static final int FIRST_DIGID_POS_Y  = 0;
    static final int SECOND_DIGID_POS_X = 64;
    static final int SECOND_DIGID_POS_Y = 0;    

    public  String    m_SrcFileName = "";
    private String    m_TargetFileName = "";
    public  String    m_TextureName = "";

    /**
     * True only while the required names are non-empty; SaveVinyl does nothing while it is false
     * and clears it when SaveStamp returns 0.
     */
    private boolean   m_Inited = false; 
    int               m_VinylIndex = 0; 
    /**
     * Ghost lists get Ghost_ file names and are skipped by packing, unpacking, loading and saving.
     */
    boolean           m_IsGhost = false;


//=================================================================================================
//=================================================================================================
  String GetTargetName()
    {
      // Recomputed from the source path on every call, overwriting any name given to the
      // three-argument InitVinyl, so the profile directory and car code in effect at call time
      // decide the result.
      m_TargetFileName = MakeVinylName(m_SrcFileName);
      return m_TargetFileName;
    }
//=================================================================================================
//=================================================================================================
  public void InitVinyl(String SrcFileName)
    {
      // Reset clears all places and stamps, so places must be added after initializing, not
      // before.
      Reset();
      m_SrcFileName = SrcFileName;
      m_TargetFileName =  ""; 
      // The texture name is the source path without its directory, e.g. Data/cars/x.tga gives
      // x.tga; a path ending in a separator gives an empty name and leaves the list uninitialized.
      m_TextureName = MakeTextureName(SrcFileName);
      if (m_SrcFileName.compareTo("") == 0 
          || m_TextureName.compareTo("") == 0)            
          m_Inited = false; 
       else
          m_Inited = true; 
    }

//=================================================================================================
//=================================================================================================
  public void InitVinyl(String SrcFileName, String TextureFileName, String TrgFileName)
    {
      // Same reset as the one-argument form, but all three names are taken as given and each must
      // be non-empty for the list to count as initialized.
      Reset();
      m_SrcFileName = SrcFileName;
      m_TargetFileName = TrgFileName; 
      m_TextureName = TextureFileName;
      if (m_SrcFileName.compareTo("") == 0 
          || m_TextureName.compareTo("") == 0
          || m_TargetFileName.compareTo("") == 0)            
          m_Inited = false; 
       else
          m_Inited = true; 
    }

//=================================================================================================
// Add Vinyl Spots To List
//=================================================================================================
  public void AddVinylPlace(int x, int y, int degree)    
    {
      m_PointList.add( new VinylPoint(x ,y ,degree ) );
    }
//=================================================================================================
//=================================================================================================
  public void AddVinylStamp(String [] FileNames, int BoardNumber)    
    {
      System.out.println( "AddVinylStamp||||||||||||||||||||||||||| 00");   

      // Without places a decal has nowhere to go, so nothing is queued.
      if (m_PointList.size() <= 0)
        {
          System.out.println( "AddVinylStamp||||||||||||||||||||||||||| m_PointList.size() <= 0");   
          return;
        }

      if (FileNames.length < 1)
        {
          System.out.println( "AddVinylStamp||||||||||||||||||||||||||| FileNames.length < 1");   
          return;
        }

      // A board number below 1 marks a fresh request: the first file is dropped if already queued,
      // otherwise a random board number is drawn. Numbers of 1 or more, as read back by MsgUnpack
      // and LoadChunk, are kept as given and skip the duplicate check.
      if (BoardNumber < 1)
        {
          if (FindVinyl(FileNames[0]))
            {
              System.out.println( "AddVinylStamp Compare ||||||||||||||||||||||||||| 00 "+FileNames[0]);   
              return;
            }
          BoardNumber = StampInfo.GetRandomInt();
        }

      for (int i1 = 0; i1 < FileNames.length; i1++)
        {
          // With 3 places and 4 decals already queued, the next decal takes place 4 % 3 = 1.
          VinylPoint point = (VinylPoint)m_PointList.get(m_VinyList.size() % m_PointList.size());
          // Every file passed in one call shares the same board number.
          m_VinyList.add(new StampInfo(FileNames[i1], point, BoardNumber));
          System.out.println( "m_VinyList.add||||||||||||||||||||||||||| 00 "+FileNames[i1]);
        }
    }
//=================================================================================================
//=================================================================================================
  public void SaveVinyl()
    {
      if (m_Inited)
        {
          // Any previous output file is deleted before stamping starts.
          String Name = GetTargetName();
          File fp = new File(Name);
          if (fp.exists())
            fp.delete();
          // Stamping starts from the source image, and decals are applied in queue order.
          m_Stamp.InitStamp(m_SrcFileName);
          int Digit1 = 0;
          int Digit2 = 0;
          int dx1 = 0; 
          int dx2 = 0;           
          int dy1 = 0;
          int dy2 = 0;  
          for (int i1 = 0; i1 < m_VinyList.size(); i1++)
            {
              StampInfo info = (StampInfo)m_VinyList.get(i1);
              m_Stamp.AddStamp( info.m_FileName, info.m_point.m_PosX, info.m_point.m_PosY, info.m_point.m_Rot );
              System.out.println( "AddStamp ======== "+i1+" "+info.m_FileName);
              // The digits are overwritten for each decal, so only the board number of the last
              // queued decal is drawn; 42 gives digits 4 and 2.
              Digit1 = info.m_BoardNumber / 10;
              Digit2 = info.m_BoardNumber % 10;
            }
          // An empty queue or board number 0 draws no digits, while 7 draws a 0 followed by a 7.
          if (Digit1 > 0 || Digit2 > 0)
            {
              for (int i1 = 0; i1 < m_NumberPointList.size(); i1++)
                {
                  VinylPoint NumberPoint = (VinylPoint)m_NumberPointList.get(i1);


                  // At rotation 0 the second digit is shifted 64 along x, at 90 the second is
                  // shifted 64 along y, at 180 the first is shifted 64 along x, at 270 the first
                  // is shifted 64 along y; any other angle uses the rotation-0 offsets.
                  dx1 = 0; 
                  dy1 = 0;
                  dx2 = 64; 
                  dy2 = 0;
                  if (NumberPoint.m_Rot == 90)
                    {
                      dy1 = 0; 
                      dx1 = 0;
                      dy2 = 64; 
                      dx2 = 0;            
                    }
                  else
                  if (NumberPoint.m_Rot == 180)
                    {
                      dx2 = 0; 
                      dy1 = 0;
                      dx1 = 64; 
                      dy2 = 0;            
                    }
                  else
                  if (NumberPoint.m_Rot == 270)
                    {
                      dy2 = 0; 
                      dx2 = 0;
                      dy1 = 64; 
                      dx1 = 0;            
                    }

                  m_Stamp.AddStamp( m_DigitsNames[Digit1], NumberPoint.m_PosX + dx1, NumberPoint.m_PosY + dy1, NumberPoint.m_Rot );
                  System.out.println( "AddStamp ======== +"+i1+" "+m_DigitsNames[Digit1]);
                  m_Stamp.AddStamp( m_DigitsNames[Digit2], NumberPoint.m_PosX + dx2, NumberPoint.m_PosY + dy2, NumberPoint.m_Rot );
                  System.out.println( "AddStamp ======== +"+i1+" "+m_DigitsNames[Digit2]);
                }            
            }  

          // After a 0 result further SaveVinyl calls do nothing until InitVinyl, or IsInited
          // through it, runs again.
          if(m_Stamp.SaveStamp(Name) == 0)
            m_Inited = false;
        }
    }
//=================================================================================================
//=================================================================================================
  String MakeVinylName(String FilePath)
    {
      String FileName = "";
      int sep = -1;
      // sep ends at the later of the last backslash and last slash, or stays -1 when there is
      // neither.
      if (sep < FilePath.lastIndexOf("\\")) sep = FilePath.lastIndexOf("\\");
      if (sep < FilePath.lastIndexOf("/")) sep = FilePath.lastIndexOf("/");
      if (sep >= 0)
          FileName = FilePath.substring(0, sep + 1);

      // A current player's profile directory replaces the source directory.
      if(RallyGame.ms_CurrentPlayer != null && RallyGame.ms_CurrentPlayer.m_sProfileDirName != null)
      {
          FileName = RallyGame.ms_CurrentPlayer.m_sProfileDirName+"/";
      }

      // With source Data/cars/car.tga, car code 5 and no profile the result is
      // Data/cars/Vinyl_5_car.tga; with profile P it is P/Vinyl_5_car.tga.
      if (m_IsGhost) 
          FileName += "Ghost_"+m_UniqueCarCode+"_";
          else
          FileName += "Vinyl_"+m_UniqueCarCode+"_";

      FileName += FilePath.substring(sep+1);

      return FileName;
    }
//=================================================================================================
//=================================================================================================
  String MakeTextureName(String FilePath)
    {
      String FileName = "";
      int sep = -1;
      if (sep < FilePath.lastIndexOf("\\")) sep = FilePath.lastIndexOf("\\");
      if (sep < FilePath.lastIndexOf("/")) sep = FilePath.lastIndexOf("/");
      // With no separator sep stays -1, so the whole path is returned.
      FileName = FilePath.substring(sep+1);
      return FileName;
    }
//=================================================================================================
//=================================================================================================
  void Reset()
    {
      // m_UniqueCarCode, m_VinylIndex and m_IsGhost are left untouched, so car identity and ghost
      // mode survive re-initialization.
      m_NumberPointList.clear(); 
      m_PointList.clear(); 
      m_VinyList.clear(); 
      m_Stamp = new VinylStamp();
      m_SrcFileName = ""; 
      m_TargetFileName =  ""; 
      m_TextureName = "";
      m_Inited = false; 
    }
//=================================================================================================
//=================================================================================================
  public void MsgPack(GameObject cMessager)
    {
      if (m_IsGhost) return;

      // The order written here must match MsgUnpack exactly; each place is sent as an x, y,
      // rotation triple.
      cMessager.MessagePackInt(m_UniqueCarCode);
      cMessager.MessagePackString(m_SrcFileName );
      cMessager.MessagePackString( m_TextureName);
      cMessager.MessagePackString(m_TargetFileName);
      
      int NumNumbers = m_NumberPointList.size();
      cMessager.MessagePackInt(NumNumbers);
      for(int i = 0; i<NumNumbers; i++)
      {
          VinylPoint vp = (VinylPoint)m_NumberPointList.get(i);
          cMessager.MessagePackInt(vp.m_PosX );
          cMessager.MessagePackInt(vp.m_PosY);
          cMessager.MessagePackInt(vp.m_Rot);
      }

      int NumPlaces = m_PointList.size();
      cMessager.MessagePackInt(NumPlaces);
      for(int i = 0; i<NumPlaces; i++)
      {

        VinylPoint vp = (VinylPoint)m_PointList.get(i);
        cMessager.MessagePackInt(vp.m_PosX );
        cMessager.MessagePackInt(vp.m_PosY);
        cMessager.MessagePackInt(vp.m_Rot);
      }  

      // Decals are sent by name and board number only; the receiver reassigns places by queue
      // order, giving each decal the same place when the places arrive in the same order and no
      // decal is dropped.
      int NumVinyls = m_VinyList.size();
      cMessager.MessagePackInt(NumVinyls);
      GameObject.CrashLog("SAVE VYNIL = "+NumVinyls+"\n");

      for(int i = 0; i<NumVinyls; i++)
      {
        cMessager.MessagePackString(((StampInfo)m_VinyList.get(i)).m_FileName);
        cMessager.MessagePackInt(((StampInfo)m_VinyList.get(i)).m_BoardNumber);
      }
    }
//=================================================================================================
//=================================================================================================
  void MsgUnpack(GameObject cMessager)
    {
      // Reset runs before the ghost check, so a ghost receiver ends up emptied without reading
      // anything.
      Reset();
      if (m_IsGhost) return;
          
      m_UniqueCarCode = cMessager.MessageUnPackInt();

      String SrcName = cMessager.MessageUnPackString();
      String TextureName = cMessager.MessageUnPackString();
      String TrgName = cMessager.MessageUnPackString();
      // InitVinyl resets once more, which is why places are added only after it.
      InitVinyl(SrcName, TextureName, TrgName);


      int NumNumbers = cMessager.MessageUnPackInt();
      for(int i = 0; i<NumNumbers; i++)
        {
          int x = cMessager.MessageUnPackInt();
          int y = cMessager.MessageUnPackInt();
          int r = cMessager.MessageUnPackInt();
          
          AddNumberPlace(x,y,r);
        }


      int NumPlaces = cMessager.MessageUnPackInt();
      for(int i = 0; i<NumPlaces; i++)
        {
          int x = cMessager.MessageUnPackInt();
          int y = cMessager.MessageUnPackInt();
          int r = cMessager.MessageUnPackInt();
          
          AddVinylPlace(x,y,r);
        }


      int NumVinyls = cMessager.MessageUnPackInt();
      GameObject.CrashLog("GET VYNIL = "+NumVinyls+"\n");


      // A one-element array is reused so each decal goes through AddVinylStamp with its own board
      // number.
      String [] Name = {""};
      int BoardNumber = -1;
      for(int i = 0; i<NumVinyls; i++)
        {
          Name[0] = cMessager.MessageUnPackString();
          // A board number of 1 or more is kept and skips the duplicate check; one below 1 gets
          // that check and a new random number.
          BoardNumber = cMessager.MessageUnPackInt();
          AddVinylStamp(Name, BoardNumber);
        }

      // Rebuilds the image file from the received state; the target name is recomputed locally,
      // not taken from the message.
      SaveVinyl();  

     
    }
//=================================================================================================
// LOAD / SAVE 
//=================================================================================================
  void LoadChunk(FileChunk cFC)
    {
      // Unlike MsgUnpack, this returns before any reset for a ghost, so the current state stays in
      // place.
      if (m_IsGhost) return;
      m_UniqueCarCode = cFC.LoadInt();
      String SrcName = cFC.LoadString();
      String TextureName = cFC.LoadString();
      String TrgName = cFC.LoadString();
      // Fields are read in the same order SaveChunk writes them.
      InitVinyl(SrcName, TextureName, TrgName);


      int NumNumbers = cFC.LoadInt();
      for(int i = 0; i<NumNumbers; i++)
        {
          int x = cFC.LoadInt();
          int y = cFC.LoadInt();
          int r = cFC.LoadInt();
          
          AddNumberPlace(x,y,r);
        }


      int NumPlaces = cFC.LoadInt();
      for(int i = 0; i<NumPlaces; i++)
        {
          int x = cFC.LoadInt();
          int y = cFC.LoadInt();
          int r = cFC.LoadInt();
          
          AddVinylPlace(x,y,r);
        }


      int NumVinyls = cFC.LoadInt();


      String [] Name = {""};
      int BoardNumber = -1;
      for(int i = 0; i<NumVinyls; i++)
        {
          Name[0] = cFC.LoadString();
          BoardNumber = cFC.LoadInt();
          AddVinylStamp(Name, BoardNumber);
        }

      // Loading regenerates the stamped image file, as in MsgUnpack.
      SaveVinyl();  

     
    }
//=================================================================================================
//=================================================================================================
  void SaveChunk(FileChunk fc)
    {
      if (m_IsGhost) return;

      fc.SaveInt(m_UniqueCarCode);
      fc.SaveString(m_SrcFileName);
      fc.SaveString( m_TextureName);
      // This is the last computed target name, which stays empty until GetTargetName or the
      // three-argument InitVinyl sets it.
      fc.SaveString(m_TargetFileName);
      
      int NumNumbers = m_NumberPointList.size();
      fc.SaveInt(NumNumbers);
      for(int i = 0; i<NumNumbers; i++)
      {
          VinylPoint vp = (VinylPoint)m_NumberPointList.get(i);
          fc.SaveInt(vp.m_PosX );
          fc.SaveInt(vp.m_PosY);
          fc.SaveInt(vp.m_Rot);
       }


      int NumPlaces = m_PointList.size();
      fc.SaveInt(NumPlaces);
      for(int i = 0; i<NumPlaces; i++)
      {

        VinylPoint vp = (VinylPoint)m_PointList.get(i);
        fc.SaveInt(vp.m_PosX );
        fc.SaveInt(vp.m_PosY);
        fc.SaveInt(vp.m_Rot);
       }  

      int NumVinyls = m_VinyList.size();
      fc.SaveInt(NumVinyls);


      for(int i = 0; i<NumVinyls; i++)
      {
        fc.SaveString(((StampInfo)m_VinyList.get(i)).m_FileName);
        fc.SaveInt(((StampInfo)m_VinyList.get(i)).m_BoardNumber);
      }
    }
//=================================================================================================
//=================================================================================================
   void SetGhost(boolean Ghost)
    {
      // Only later naming and serialization change; the current lists stay as they are.
      m_IsGhost = Ghost;
    }
//=================================================================================================
// Returns false when both names refer to the same file.
//=================================================================================================
  boolean CompareFileNames(String FileName1, String FileName2)
    {
      System.out.println( "CompareFileNames ============="+FileName1+" "+FileName2);
      String Str1 = FileName1;
      String Str2 = FileName2;
      // Unifying separators and ignoring case and surrounding spaces lets a backslash path and the
      // same path with slashes and other letter case count as one file.
      Str1 = Str1.replace('\\', '/');
      Str2 = Str2.replace('\\', '/');
      Str1 = Str1.trim();
      Str2 = Str2.trim();
      if (Str1.compareToIgnoreCase(Str2) == 0)
        return false;
      else
        return true;
      
    }
//=================================================================================================
//=================================================================================================
  boolean FindVinyl(String FileName)
    {
      // Linear scan that returns true at the first queued decal CompareFileNames treats as the
      // same file.
      for (int i1 = 0; i1 < m_VinyList.size(); i1++)
        {
          StampInfo info = (StampInfo)m_VinyList.get(i1);
          if (CompareFileNames(info.m_FileName, FileName) == false)          
            return true;
        }
        return false;
    }

//=================================================================================================
//=================================================================================================
  void DebugPrint(String Str)
    {
    
      System.out.println( " VinylList.DebugPrint ===== "+Str+" ====================");
      System.out.println( " m_NumberPointList.size()===================="+m_NumberPointList.size());
      System.out.println( " m_PointList.size()===================="+m_PointList.size());
      System.out.println( " m_VinyList.size() ===================="+m_VinyList.size());
      System.out.println( " m_SrcFileName ========================"+m_SrcFileName);
      // Calling GetTargetName here also overwrites m_TargetFileName.
      System.out.println( " GetTargetName    ====================="+GetTargetName());
      System.out.println( " m_TextureName ========================"+m_TextureName);
      System.out.println( " m_Inited ============================="+m_Inited);
      System.out.println( " m_VinylIndex ========================="+m_VinylIndex);
      System.out.println( " m_IsGhost ============================"+m_IsGhost);
      System.out.println( " m_UniqueCarCode ======================"+m_UniqueCarCode);
    }
//=================================================================================================
//=================================================================================================
  boolean IsInited()
    {
    
      if (m_Inited)
        return true;
        
      // When not initialized but a source name is kept, this re-initializes through the
      // one-argument InitVinyl, which also clears all places and stamps.
      if (m_SrcFileName != "")
        InitVinyl(m_SrcFileName);  
        
      return m_Inited;
    }

//=================================================================================================
//=================================================================================================
  public void AddNumberPlace(int x, int y, int degree)    
    {
      // Number places are separate from decal places, and each one gets both digits in SaveVinyl.
      m_NumberPointList.add( new VinylPoint(x ,y ,degree ) );
    }
//=================================================================================================
//=================================================================================================
    void CopyFrom(VinylList vl)
      {
        // A null vl leaves this list reset; otherwise list entries are copied by reference, so
        // points and stamp infos are shared with vl, while the stamper stays the fresh one from
        // Reset.
        Reset();
        if (vl == null)
          return;
        for (int i1 = 0; i1 < vl.m_PointList.size(); i1++)
          m_PointList.add(vl.m_PointList.get(i1));

        for (int i1 = 0; i1 < vl.m_NumberPointList.size(); i1++)
          m_NumberPointList.add(vl.m_NumberPointList.get(i1));

        for (int i1 = 0; i1 < vl.m_VinyList.size(); i1++)
          m_VinyList.add(vl.m_VinyList.get(i1));

        m_SrcFileName = vl.m_SrcFileName;
        m_TargetFileName = vl.m_TargetFileName;
        m_TextureName = vl.m_TextureName;
        m_Inited = vl.m_Inited;
        m_VinylIndex = vl.m_VinylIndex;
        m_IsGhost = vl.m_IsGhost;
        m_UniqueCarCode = vl.m_UniqueCarCode;
      } 
//=================================================================================================
//=================================================================================================
    void RemoveAllStamps()
      {
        // Places are kept, so new decals fill them again starting from the first.
        m_VinyList.clear();
      }
}
