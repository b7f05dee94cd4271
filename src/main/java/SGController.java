/*
 * Saves game state to a zip-compressed stream of tagged chunks and restores it from one. Save
 * writes chunks to "<name>.temp" in a fixed order and then CompressFile packs them into the target
 * file. Loading is two calls. PreLoad decompresses to the same .temp file and hands the pre-create
 * chunk to an SGPreObject. Load then reads the .temp file twice: first for the table, repository,
 * variable and ID chunks, then for the object chunks, before it reconciles the module's objects
 * and deletes the file. The static nState enforces this order, and vObjects is the ID table
 * through which SaveObjectRef and LoadObjectRef pair references.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SGController 
{
    /**
     * The only instance; the private constructor runs once here.
     */
    public static SGController inst = new SGController();

    private SGController()
    {
        // Registers the singleton with GameObject and FileChunk so their code can reach the
        // controller through these static fields.
        GameObject.cSG = SGController.this;
        FileChunk.cSG = SGController.this;
    }

    /**
     * Result codes returned by PreLoad and IsValidSaveVersion; 0 means success.
     */
    public static int _SAVE_OK                  = 0;
    public static int _WRONG_SAVE_VERSION_NUMBER= 1;
    public static int _DECOMPRESSION_FAILED     = 2;
    public static int _WRONG_CRC32_FOR_MAP_FILE = 3;
    public static int _PRELOAD_FAILED           = 4;

    /**
     * Size in bytes of each read in CompressFile and DecompressFile.
     */
    private static  int       _SG_BUFFER_SIZE                   = 65000; 
    static          String    _SG_RESTARTSAVELOAD_FILE          = "save/restart.sav";

    /**
     * One static array shared by CompressFile and DecompressFile; each loop writes out only the
     * nRead bytes of the latest read before reading again.
     */
    private static byte[] buffer = new byte[_SG_BUFFER_SIZE];


    /**
     * States of nState: PreLoad moves NONE to PRE_LOAD and then to PRE_LOAD_FINISHED, Load moves
     * PRE_LOAD_FINISHED to LOAD and back to NONE, and Save moves NONE to SAVE and back to NONE.
     */
    static int _SG_NONE             = 0;
    static int _SG_PRE_LOAD         = 1;
    static int _SG_PRE_LOAD_FINISHED= 2;
    static int _SG_LOAD             = 3;
    static int _SG_SAVE             = 4;

    /**
     * Stamped with GameObject.GetAbsoluteTime when PreLoad or Save starts and when Load or Save
     * ends.
     */
    static float m_fStartTime = 0.0f;
    static float m_fEndTime = 0.0f;

    /**
     * Static, so it is shared by all code that reads it, not only by the singleton.
     */
    static int nState = _SG_NONE;

    /**
     * Set from the version chunk during PreLoadChunks; stays -1 until one is read.
     */
    long nReadVersion = -1;
    /**
     * Set from the next-ID chunk during PreLoadChunks; RemoveObjectsOverNextID compares IDs
     * against it.
     */
    int  nNextIDValue = -1;

    /**
     * True only between Load setting _SG_LOAD and its reset to _SG_NONE.
     */
    boolean IsLoading() 
    {
        if( nState == _SG_LOAD )
            return true;
        return false;
    }

    /**
     * True only while Save is running, up to its reset after compression.
     */
    boolean IsSaving() 
    {
        if( nState == _SG_SAVE )
            return true;
        return false;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    //  LOAD/SAVE DATA
    /////////////////////////////////////////////////////////////////////////////////////////////
    FileChunk    cMainFC;
    /**
     * Set by PreLoad and by Save; Load clears it when it finishes.
     */
    SGPreObject  cPreObject;
    /**
     * Module being loaded or saved; set at the start of Load and Save and nulled near their end,
     * so methods that use it need one of those calls in progress.
     */
    Module       cModule;
    /**
     * ID table of SGObject entries. LoadObjectsTable rebuilds it from a file and SaveObjectsTable
     * rebuilds it from the module's flagged objects.
     */
    Vector       vObjects;

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  ONLOAD CRITICAL ERROR
    /////////////////////////////////////////////////////////////////////////////////////////////
    void CriticalError( String sErrorText )
    {
        // Logs the text and the stack, turns off pre-create mode and returns nState to _SG_NONE,
        // so a later PreLoad or Save is accepted.
        GameObject.CrashLog( "[SGController.CriticalError] "+sErrorText+"\n" );
        Thread.dumpStack();
        GameObject.SetPreCreateMode( false );
        nState = _SG_NONE;
    }
   
    /////////////////////////////////////////////////////////////////////////////////////////////
    //  GET OBJECT DATA BY ID
    /////////////////////////////////////////////////////////////////////////////////////////////
    SGObject GetObjectByID( int nID )
    {
        // Linear scan over vObjects; the first entry with a matching nID wins, and null comes back
        // when the table has not been built or holds no such ID.
        if( vObjects != null )
        {
            for( int i = 0; i < vObjects.size(); i++ )
            {
                SGObject cSGObj = (SGObject)vObjects.elementAt( i );
                if( cSGObj.nID == nID )
                    return cSGObj;
            }
            return null;
        }
        return null;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  DECOMPRESSION FILE
    /////////////////////////////////////////////////////////////////////////////////////////////
    static boolean DecompressFile( String sFileName )
    {
        // Unpacks the zip file sFileName into "sFileName.temp", overwriting any existing temp
        // file. Returns false after logging when any IOException occurs.
        int  nRead = 0;
        boolean bRet = true;

        try
        {
            FileOutputStream    jTempOut   = new FileOutputStream( sFileName + ".temp" );
            FileInputStream     jSave      = new FileInputStream(sFileName);
            ZipInputStream      jSaveZip   = new ZipInputStream(jSave);
            // Only the first entry is read; CompressFile writes a single entry named "data".
            jSaveZip.getNextEntry();

            // read returns -1 at the end of the entry, and each partial read of up to 65000 bytes
            // is written out at once.
            while( (nRead = jSaveZip.read( buffer, 0, _SG_BUFFER_SIZE) ) != -1)
            {
                jTempOut.write( buffer, 0, nRead );
            }

            jSaveZip.closeEntry();
            jSaveZip.close();
            jSave.close();
            jTempOut.close();
        }
        catch( IOException e )
        {
            GameObject.CrashLog( "SG-ERROR! File <" + sFileName + "> was not decompressed !\n");
            bRet = false;
        }
        return bRet;        
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  PRELOAD SAVE
    /////////////////////////////////////////////////////////////////////////////////////////////
    boolean bPreLoad;
    /**
     * First half of a load: returns _PRELOAD_FAILED when the controller is busy,
     * _DECOMPRESSION_FAILED when unpacking fails, otherwise _SAVE_OK. The .temp file is left on
     * disk for Load.
     */
    public int PreLoad( String sFileName, SGPreObject cPreObject )
    {
        // Any state other than _SG_NONE, including a finished PreLoad not yet followed by Load, is
        // rejected without changing nState.
        if( nState != _SG_NONE )
        {
            GameObject.CrashLog( "[SGController.PreLoad] SG-ERROR! State of SGController is different from expected !\n" );
            Thread.dumpStack();
            return _PRELOAD_FAILED;
        }
        
        GameObject.CrashLog("---------------------------- \n");
        GameObject.CrashLog("[SGController.PreLoad] : <"+sFileName+">\n");
        GameObject.CrashLog("---------------------------- \n");
        
        nState  = _SG_PRE_LOAD;

        FileChunk.Log("[SGController.PreLoad] State! = <loading> \n");

        m_fStartTime = GameObject.GetAbsoluteTime();

        // On decompression failure the state returns to _SG_NONE, so further PreLoad and Save
        // calls are accepted.
        if( !DecompressFile( sFileName ) )
        {
            nState = _SG_NONE;
            return _DECOMPRESSION_FAILED;
        }

        // With bPreLoad set, PreLoadChunks hands the pre-create chunk to cPreObject and stops
        // there. Save writes that chunk right after the version chunk, so in such a file only
        // those two chunks are read now.
        bPreLoad          = true;
        this.cPreObject   = cPreObject;

        // With a null pre-object no chunk is read, but the state still becomes PRE_LOAD_FINISHED,
        // so Load may follow.
        if( cPreObject != null )
            PreLoadChunks( sFileName + ".temp" );

        FileChunk.Log("[SGController.PreLoad] State! = <none> \n");
        bPreLoad    = false;
        nState      = _SG_PRE_LOAD_FINISHED;

        return _SAVE_OK;
    }
    
    /**
     * Checks a save's version number without touching nState. It decompresses the file, reads the
     * first chunk's long and compares it with nValidNumber. The .temp file is removed on both
     * result paths.
     */
    public int IsValidSaveVersion( String sFileName, long nValidNumber )
    {
        GameObject.CrashLog("---------------------------- \n");
        GameObject.CrashLog("[SGController.IsValidSaveVersion] : <"+sFileName+">\n");
        GameObject.CrashLog("---------------------------- \n");

        // an empty file cannot be a valid save
        File check = new File( sFileName );
        // File.length also returns 0 for a file that does not exist, so a missing file gives
        // _DECOMPRESSION_FAILED too.
        if( check.length() == 0 )
        {
            return _DECOMPRESSION_FAILED;
        }		

        if( !DecompressFile( sFileName ) )
        {
            return _DECOMPRESSION_FAILED;
        }
        
        FileChunk       cFCMain     = GameObject.OpenFile( sFileName + ".temp" );
        FileChunk       cFCVersion  = GameObject.LoadChunk( cFCMain );
        // The first chunk is taken to be the version chunk without checking its ID; Save writes
        // the version chunk first.
        long            nReadNumber = cFCVersion.LoadLong();

        if( nReadNumber != nValidNumber )
        {
            cFCMain.delete();
            
            File file = new File( sFileName + ".temp" );
            if( !file.delete() )
                GameObject.CrashLog( "TempFile was not removed\n" );

            return _WRONG_SAVE_VERSION_NUMBER;
        }

        cFCVersion.delete();

        FileChunk.Log( "[SGController.SGController.IsValidSaveVersion] Skipping chunk <" + cFCMain.GetID() + ">!\n" );
        // Only the version chunk was read, so the rest of the main chunk is marked skipped before
        // it is released.
        cFCMain.SetSkipped();
        
        cFCMain.delete();

        File file = new File( sFileName + ".temp" );
        if( !file.delete() )
            GameObject.CrashLog( "TempFile was not removed\n" );
        
        return _SAVE_OK;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  LOAD SAVE
    /////////////////////////////////////////////////////////////////////////////////////////////
    public void Load( String sFileName, Module cModule )
    {
        // Second half of a load; it is ignored, with a logged error, unless PreLoad has finished.
        // Afterwards the module holds the saved objects and the .temp file is gone.
        if( nState  != _SG_PRE_LOAD_FINISHED )
        {
            GameObject.CrashLogError( "[SGController.Load] SG-ERROR! State of SGController is different from expected !\n" );
            Thread.dumpStack();
            return;
        }
       
        DumpDangerousObjects( cModule );

        GameObject.CrashLogInfo("---------------------------- \n");
        GameObject.CrashLogInfo("[SGController.Load] : <"+sFileName+">\n");
        GameObject.CrashLogInfo("---------------------------- \n");

        nState          = _SG_LOAD;

        FileChunk.Log("[SGController.Load] State! = <loading> \n");

        this.cModule    = cModule;

        // Every ControlObject on the module is unregistered from the interaction map before any
        // chunk is read.
        GameObject aObjs[] = GameObject.GetObjectsFromClassModule( "GameObject", cModule );
        FileChunk.Log( "SG-INFO Number of gameobjects on module = <" + aObjs.length + "> \n" );
        for( int i = 0; i < aObjs.length; i++ )
        {
            if( aObjs[i] instanceof ControlObject )
            {
                ((ControlObject)aObjs[i]).UnregisterInInteractionMap();
            }
        }

        // Second pass over the .temp file with bPreLoad false. The pre-create chunk is now
        // skipped, and vObjects, the repository, the expression variables, the version and the
        // next-ID value are read, all before any object reference is resolved.
        PreLoadChunks( sFileName + ".temp" );
        
        // Snapshot taken before LoadChunks, so objects created while loading are not in it and
        // cannot be removed by step 2.
        aObjs = GameObject.GetObjectsFromClassModule( "GameObject", cModule );
        LoadChunks( sFileName + ".temp" );
        
        // STEP 2
        // CHECK ALL OBJECTS IF IT IS LOADED
        for( int i = 0; i < aObjs.length; i++ )
        {
            // An object flagged bSG that no object chunk resolved, and that was not created during
            // loading, is taken as absent from the save. Every other object in the snapshot just
            // has bSGLoaded cleared.
            if( aObjs[i].bSG == true && aObjs[i].bSGLoaded == false && !aObjs[i].IsCreatedDuringLoading() )
            {
                FileChunk.Log( "[SGController.Load] Removing object ID = <" + aObjs[i].GetUniqueID() + "> ClassName = <" + aObjs[i].getClass().getName() + "> Name = <" + aObjs[i].GetName() + ">\n" );

                // A fresh ID is assigned first, so the saved ID is freed before the object is
                // deactivated and deleted.
                aObjs[i].SetUniqueID();
                DeactivateObject( aObjs[i] );
            }
            else
            {
                aObjs[i].bSGLoaded = false;
            }
        }

        // A new list, which also holds objects created by LoadChunks, so their bSGLoaded flags are
        // cleared too and the next load starts from false.
        aObjs = GameObject.GetObjectsFromClassModule( "GameObject", cModule );
        for( int i = 0; i < aObjs.length; i++ )
            aObjs[i].bSGLoaded = false;

        FileChunk.Log( "[SGController.Load] : Objects updating\n" );

        // STEP 3
        // UPDATE ALL OBJECTS
        SGObjectsRepository.SGUpdate();

        // bLoadingSG is set on every loaded object and on the module before any SGUpdate, and
        // cleared only after all have run. For objects A and B: both become true, A.SGUpdate,
        // B.SGUpdate, then both become false, so each update sees the others still loading.
        for( int i = 0; i < vObjects.size(); i++ )
        {
            GameObject obj = ((SGObject)vObjects.elementAt(i)).cObj;
            // Table entries whose object was never resolved keep cObj null and are skipped.
            if( obj != null ) obj.bLoadingSG = true;
        }
        this.cModule.bLoadingSG = true;

        for( int i = 0; i < vObjects.size(); i++ )
        {
            GameObject obj = ((SGObject)vObjects.elementAt(i)).cObj;
            if( obj != null ) obj.SGUpdate();
        }
        this.cModule.SGUpdate();

        for( int i = 0; i < vObjects.size(); i++ )
        {
            GameObject obj = ((SGObject)vObjects.elementAt(i)).cObj;
            if( obj != null ) obj.bLoadingSG = false;
        }
        this.cModule.bLoadingSG = false;

        // Brings each object's activation into line with the bActiveOnModule flag stored in the
        // table, logging a warning for each mismatch it corrects.
        for( int i = 0; i < vObjects.size(); i++ )
        {
            SGObject cSGObj = (SGObject)vObjects.elementAt(i);
            if(   cSGObj != null 
               && cSGObj.cObj != null    )
            {
                // Saved active but now inactive: it is first deactivated, then activated again,
                // through the grid-independent path when the table says so. That path casts to
                // ControlObject.
                if (    cSGObj.bActiveOnModule 
                     && cSGObj.cObj.IsActiveOnModule() == false )
                {
                    cSGObj.cObj.DeactivateOnModuleAlways();
                    
                    if( cSGObj.bGridIndependent )
                        ((ControlObject)cSGObj.cObj).ActivateOnModuleGridIndependent();
                    else                        
                        cSGObj.cObj.ActivateOnModule();

                    FileChunk.Log( "[SGController.LoadObjectRef] SG-WARNING! Object <" + cSGObj.cObj.GetName() + ":" +cSGObj.cObj.getClass().getName() + "> was not activated !\n" );
                }
                else if (    cSGObj.bActiveOnModule == false 
                          && cSGObj.cObj.IsActiveOnModule() )
                {
                    cSGObj.cObj.DeactivateOnModuleAlways();
                    FileChunk.Log( "[SGController.LoadObjectRef] SG-WARNING! Object <" + cSGObj.cObj.GetName() + ":" + cSGObj.cObj.getClass().getName() + "> was not deactivated !\n" );
                }
            }
        }

        // The fields are cleared and the state returned to idle before the temp file is removed; a
        // failed delete only logs a warning.
        this.cModule        = null;
        this.cPreObject     = null;
        nState              = _SG_NONE;

        FileChunk.Log("[SGController.Load] State! = <none> \n");

        File file = new File( sFileName + ".temp" );
        if( !file.delete() )
            GameObject.CrashLogWarning( "TempFile was not removed\n" );

        // Uses the parameter, because the field was already nulled above.
        DumpDangerousObjects( cModule );

        aObjs = null;

        m_fEndTime = GameObject.GetAbsoluteTime();
    }

    /**
     * Copies sFileSrc byte for byte into sFileDst, using a 1024-byte buffer and overwriting any
     * existing content. Errors are logged and end the copy without any result being reported.
     */
    void CopyFile( String sFileSrc, String sFileDst )
    {
        try
        {
            File fFileDst = new File( sFileDst );
            // The destination is created before the source is checked.
            if( !fFileDst.exists() )
            {
                if( !fFileDst.createNewFile() )
                {
                    GameObject.CrashLogError( "[SGController.CopyFile] SG-ERROR! DstFile <" + sFileDst + "> was not created ! \n" );
                    return;
                }
            }

            File fFileSrc = new File( sFileSrc );
            if( !fFileSrc.exists() )
            {
                GameObject.CrashLogError( "[SGController.CopyFile] SG-ERROR! SrcFile <" + sFileSrc + "> doesn't exist ! \n" );
                return;
            }

            int nRead;
            DataInputStream cRestartIn      = new DataInputStream( new FileInputStream( sFileSrc ) );
            DataOutputStream cRestartOut    = new DataOutputStream( new FileOutputStream( sFileDst ) );

            byte[] tBuffer = new byte[1024];

            while( true )
            {
                nRead = cRestartIn.read( tBuffer );
                // read returns -1 at end of file; 0 is not expected with a non-empty buffer, so
                // both end the loop.
                if( nRead <= 0 )
                    break;

                cRestartOut.write( tBuffer, 0, nRead );
            }
            
            cRestartIn.close();
            cRestartOut.close();
        }
        catch( Exception e )
        {
            GameObject.CrashLogError( "[SGController.CopyFile] SG-ERROR! File <" + sFileSrc + "> was not copied to <" + sFileDst + "> ! \n" );
        }
        return;
    }

    
    /**
     * Replaces vObjects with the table read from cFC: a count, then for each entry an ID, a class
     * name and two booleans, in the order SaveObjectsTable writes them.
     */
    void LoadObjectsTable( FileChunk cFC )
    {
        FileChunk.Log("[SGController.LoadObjectsTable]\n");

        int nSGObjects = cFC.LoadInt();
        vObjects = new Vector( nSGObjects );
        FileChunk.Log("<Number of objects> = "+nSGObjects+"\n"+"+");

        for( int i = 0; i < nSGObjects; i++ )
        {
            // Java evaluates the arguments left to right, so the four reads take the fields in
            // file order.
            SGObject cSGObj = new SGObject(cFC.LoadInt(),cFC.LoadString(),cFC.LoadBool(),cFC.LoadBool());
            vObjects.addElement( cSGObj );
            FileChunk.Log("[Object] UniqueID = <"+cSGObj.nID+"> ClassName = <"+cSGObj.sClassName+">\n");
        }
    }

    /**
     * Reads each top-level chunk of the file in turn until the main chunk has no data left, and
     * applies the non-object chunks. Object chunks are skipped; LoadChunks handles them.
     */
    private void PreLoadChunks( String sFileName )
    {
        FileChunk       cFC;
        FileChunk       cMain = GameObject.OpenFile( sFileName );
        FileChunk.Log("[SGController.PreLoadChunks] <<< PRELOAD - BEGIN >>>\n"); 
        FileChunk.Log("[SGController.PreLoadChunks] MainChunk data to read <"+cMain.GetDataToRead()+">\n");
        // GetDataToRead reaching 0 ends the loop; each chunk is released at the bottom of the
        // loop.
        while( cMain.GetDataToRead() != 0 )
        {
            FileChunk.Log("---------------------------- \n");
            cFC = GameObject.LoadChunk( cMain );
            FileChunk.Log("[SGController.PreLoadChunks] Chunk <"+cFC.GetID()+"> data in chunk <"+cFC.GetDataToRead()+">\n");
            switch( cFC.GetID() )
            {
                case ESGChunks._CHK_OBJECTS_TABLE:   // objects table
                {
                    LoadObjectsTable( cFC );
                    break;
                }
                case ESGChunks._CHK_PRECREATE_OBJECT:   // pre-save data
                {
                    // In PreLoad mode the pre-create chunk is the last one read. The main chunk is
                    // released and the method returns, leaving the later chunks for Load's pass.
                    if( bPreLoad )
                    {
                        // Uses the cModule field, which is only set while Load or Save runs.
                        cPreObject.PreLoad( cFC,cModule );

                        FileChunk.Log("[SGController.PreLoadChunks] Skipping chunk <"+cFC.GetID()+">!\n");
                        cFC.SetSkipped();
                        cMain.delete();
                        return;
                    }
                    else
                    {
                        FileChunk.Log("[SGController.PreLoadChunks] Skipping chunk <"+cFC.GetID()+">!\n");
                        cFC.SetSkipped();
                    }
                    break;
                }
                case ESGChunks._CHK_OBJECT:   // game object
                {
                    FileChunk.Log("[SGController.PreLoadChunks] Skipping chunk <"+cFC.GetID()+">!\n");
                    cFC.SetSkipped();
                    break;
                }
                case ESGChunks._CHK_OBJECTS_REPOSITORY:   // repository of non-GameObject references
                {
                    SGObjectsRepository.SGLoadChunk( cFC );
                    break;
                }
                case ESGChunks._CHK_EXPRESSION_VAR_MAN:   // expression variables
                {
                    Module.LoadExpressionVarMan( cFC );
                    break;
                }
                case ESGChunks._CHK_SAVE_VERSION_NUMBER:   // save version
                {
                    nReadVersion = cFC.LoadLong();
                    break;
                }
                // The saved next-ID only raises the module's counter. With the module at 500 and
                // 720 saved the counter becomes 720; with the module at 900 it stays 900.
                case ESGChunks._CHK_SAVE_ADDINS:   // next ID value
                {
                    nNextIDValue = cFC.LoadInt();
                    if( cModule.GetNextIDValue() < nNextIDValue )
                        cModule.SetNextIDValue( nNextIDValue );
                    break;
                }
                // Input chunks are accepted and ignored.
                case ESGChunks._CHK_INPUT:
                {
                    break;
                }
                // Unknown chunks are only logged; the chunk is still released below and the loop
                // goes on.
                default :
                {
                    GameObject.CrashLogWarning( "[SGController.PreLoadChunks] Unrecognized chunk <"+cFC.GetID()+">!\n");
                    break;
                }
            }
            
            cFC.delete();
        }
        cMain.delete();
        FileChunk.Log("[SGController.PreLoadChunks] <<< PRELOAD - END >>>\n"); 
    }
    
    /**
     * Third pass, after PreLoadChunks has built vObjects. Only object chunks are loaded here, so
     * every reference inside an object can be resolved through the table.
     */
    private void LoadChunks( String sFileName )
    {
        FileChunk             cFC;
        FileChunk             cMain = GameObject.OpenFile( sFileName );
        FileChunk.Log("----------------------------------------------------------------------- \n");
        FileChunk.Log("[SGController.LoadChunks]\t\t\t\tONLY OBJECTS\t\t\t\t\t \n");
        FileChunk.Log("[SGController.LoadChunks] MainChunk data to read <"+cMain.GetDataToRead()+">\n");
        FileChunk.Log("----------------------------------------------------------------------- \n");
        while( cMain.GetDataToRead() != 0 )
        {
            FileChunk.Log("---------------------------- \n");

            cFC = GameObject.LoadChunk( cMain );
            FileChunk.Log("[SGController.LoadChunks] Chunk <"+cFC.GetID()+"> data in chunk <"+cFC.GetDataToRead()+">\n");
            switch( cFC.GetID() )
            {
                case ESGChunks._CHK_OBJECTS_TABLE:
                case ESGChunks._CHK_PRECREATE_OBJECT:
                case ESGChunks._CHK_OBJECTS_REPOSITORY:
                case ESGChunks._CHK_EXPRESSION_VAR_MAN:
                case ESGChunks._CHK_SAVE_VERSION_NUMBER:
                {
                    FileChunk.Log("[SGController.LoadChunks] Skipping chunk <"+cFC.GetID()+">!\n");
                    cFC.SetSkipped();
                    break;
                }
                // Object chunks come in the order Save wrote them, with parents before their
                // children.
                case ESGChunks._CHK_OBJECT:
                {
                    LoadObject( cFC );
                    break;
                }
                // Chunk IDs not listed above, such as the next-ID and input chunks, land here and
                // are only logged.
                default :
                {
                    FileChunk.Log("[SGController.LoadChunks] Unrecognized chunk <"+cFC.GetID()+">!\n");
                    break;
                }
            }
            
            cFC.delete();
        }
        cMain.delete();
        FileChunk.Log("----------------------------------------------------------------------- \n");
        FileChunk.Log("[SGController.LoadChunks]\t\t\t\tONLY OBJECTS - END\t\t\t\t \n");
        FileChunk.Log("----------------------------------------------------------------------- \n");
    }
    
    /**
     * Resolves or creates the object named by the chunk's ID and class header, then lets it read
     * the rest of the chunk. Returns null for ID -1 or when the reference cannot be resolved.
     */
    GameObject LoadObject( FileChunk cFCObj )
    {
        FileChunk.Log("[SGController.LoadObject]\n");
        // CREATE AND CONFIRM REFERENCE FOR OBJECT

        GameObject obj = LoadGameObjectRef( cFCObj );
        // Object chunks start with an int ID and a class name, with no leading boolean, so
        // LoadGameObjectRef is called directly instead of LoadObjectRef.
        if( obj == null ) 
            return null;

        if( !obj.IsCreatedFromEngine() )
            GameObject.CrashLogError("[SGController.LoadObject] SG-ERROR! Object was not created from engine!!!\n");

        obj.bLoadingSG = true;

        // LOAD OBJECT USING SGLOAD FUNCTION

        if( cFCObj.GetDataToRead() != 0 )
        {
            // bLoadingSG stays true while the object's own SGLoadChunk runs and is reset right
            // after.
            FileChunk.Log("cFCObj.GetDataToRead()=" + cFCObj.GetDataToRead()+"\n");
            obj.SGLoadChunk( cFCObj );
        }

        // Data left after SGLoadChunk means the object read less than it wrote; this is logged but
        // the object is still returned.
        if( cFCObj.GetDataToRead() != 0 )
        {
            GameObject.CrashLogError("[SGController.LoadObject] ERROR !!! Data was not read : <"+ cFCObj.GetDataToRead() +">\n");
        }

        obj.bLoadingSG = false;

        return obj;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  SAVE SAVES
    /////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPRESSION FILE
    /////////////////////////////////////////////////////////////////////////////////////////////
    static boolean CompressFile( String sFileName )
    {   
        // Packs "sFileName.temp" into sFileName as a single DEFLATED zip entry named "data",
        // replacing the old file, and deletes the temp file on success. Returns false for a
        // missing or empty temp file, an IOException, or an empty result.
        int     nRead   = 0;
        boolean bRet    = true;



        File fFile = new File( sFileName + ".temp" );
        
        if( fFile.exists() == false )
            return false;

        // An empty temp file is deleted without touching any existing save file.
        if( fFile.length() == 0 )
        {
            fFile.delete();
            return false;
        }

        fFile = null;

        try
        {
            
            
            FileInputStream     jTempIn  = new FileInputStream( sFileName + ".temp" );
            FileOutputStream    jSave    = new FileOutputStream(sFileName, false);
            
            
            
            ZipOutputStream     jSaveZip = new ZipOutputStream(jSave);
            
              
            // 9 is the highest Deflater level: smallest output, most CPU.
            jSaveZip.setLevel( 9 );

            ZipEntry    jEntry   = new ZipEntry( "data" );
            jEntry.setMethod( ZipEntry.DEFLATED );

            jSaveZip.putNextEntry( jEntry );
            
            while( ( nRead = jTempIn.read( buffer, 0, _SG_BUFFER_SIZE) ) != -1 )
            {
                jSaveZip.write( buffer, 0, nRead );
                
            }
            
            jSaveZip.closeEntry();
            
            
            
            jSaveZip.close();
            jSave.close();
            jTempIn.close();

            File file = new File( sFileName + ".temp" );
            file.delete();
        }
        catch( IOException e )
        {
            GameObject.CrashLogError( "SG-ERROR! File <" + sFileName + "> was not compressed !\n" );
            bRet = false;
        }

        // confirm that everything was right
        fFile = new File( sFileName );

        // A zero-length result is deleted and reported as a failure even when no exception was
        // thrown.
        if( fFile.exists() )
        {
            if( fFile.length() == 0 )
            {
                fFile.delete();
                return false;
            }
        }
      
        fFile = null;
        return bRet;
    }

    /**
     * Tells whether sFileName starts with the "PK" signature of a zip local file header. A missing
     * file returns false, and an empty file is deleted and also returns false.
     */
    static boolean IsCompressedFile( String sFileName )
    {
        File fFile = new File( sFileName ); 

        if( fFile.exists() == false )
            return false;

        if( fFile.length() == 0 )
        {
            fFile.delete();
            return false;
        }

        fFile = null;

        boolean bRet = false;
        try
        {
            FileInputStream cFile = new FileInputStream( sFileName );
            int  nRead = 0;
            byte buf[] = new byte[2];
            // Reading may return only one byte; buf[1] then stays 0, so the check fails.
            if( (nRead = cFile.read( buf, 0, 2 ) ) != -1 )
            {                
                if( buf[0] == 'P' && buf[1] == 'K' )
                    bRet = true;
            }
            cFile.close();
            buf = null;
        }
        catch( IOException e )
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Writes one object chunk for obj after first writing the chunks of its ControlObject parents,
     * recursing upward. On load, each parent chunk therefore comes before its children.
     */
    public void SaveObjectAfterParents( GameObject obj )
    {
        // Returns at once for an object whose bSGRepeated flag is set; SaveObjectsTable clears
        // that flag when asked to reset.
        if( obj.bSGRepeated )
            return;

        if( obj instanceof ControlObject )
        {
            ControlObject parent = ((ControlObject)obj).GetParent();
            if( parent != null )
            {
                // Flagging the parent makes it part of the next table rebuild.
                parent.bSG = true;
                SaveObjectAfterParents( parent );
            }
        }

        FileChunk.Log("[Object] UniqueID = <"+obj.GetUniqueID()+"> ClassName = <"+obj.getClass().getName()+">\n");

        FileChunk cFC = GameObject.NewChunk( ESGChunks._CHK_OBJECT,cMainFC );
        // The module is written as ID 0, which LoadGameObjectRef maps back to the module being
        // loaded.
        cFC.SaveInt( (obj instanceof Module) ? 0 : obj.GetUniqueID() );        // FOR MODULE WRITE 0
        cFC.SaveString( obj.getClass().getName() );
        obj.SGSaveChunk( cFC );
        cFC.delete();

        FileChunk.Log("---------------------------- \n");
    }

    /**
     * Saves object chunks until the set of flagged objects stops growing. SaveObjectRef can flag
     * objects that are referenced but not yet flagged, so each turn is followed by a table
     * rebuild.
     */
    public void SaveGameObjects( boolean bReset )
    {
        SaveObjectsTable( false, bReset );

        int nSize = -1;
        int nTurn = 0;

        // nSize starts at -1, so at least one turn runs even with an empty table. With 10 entries
        // whose chunks reference 2 unflagged objects, turn 0 ends with 12, turn 1 ends with 12,
        // and the loop stops.
        while( nSize != vObjects.size() )
        {
            FileChunk.Log(" BEGIN TURN = <"+nTurn+"> \n");

            nSize = vObjects.size();

            for( int i = 0; i < vObjects.size(); i++ )
                SaveObjectAfterParents( ((SGObject)vObjects.elementAt(i)).cObj );

            SaveObjectsTable( false, false );

            FileChunk.Log(" END TURN = <"+nTurn+"> \n");

            nTurn++;
        }
    }

    /**
     * Output order: version (136), pre-save (102), next ID (151), expression variables (105),
     * objects (103), repository (104), then the objects table (101) last, so the table lists every
     * object flagged during saving. Returns false when the save file was not written.
     */
    public boolean Save( String sFileName, Module cModule, SGPreObject cPreObject )
    {
        // A save is refused while a load or another save is under way; nothing is written.
        if( nState != _SG_NONE )
        {
            GameObject.CrashLogError( "[SGController.Save] SG-ERROR! State of SGController is different from expected !\n" );
            Thread.dumpStack();
            return false;
        }

        m_fStartTime     = GameObject.GetAbsoluteTime();
        
        GameObject.CrashLogInfo("---------------------------- \n");
        GameObject.CrashLogInfo("[SGController.Save] : <"+sFileName+"> Version = <"+cModule.GetSaveVersion()+"> \n");
        GameObject.CrashLogInfo("---------------------------- \n");

        DumpDangerousObjects( cModule );
        // The repository is reset first, so the codes that SaveObjectRef hands out for
        // non-GameObject references start fresh for this file.
        SGObjectsRepository.Reset();

        nState          = _SG_SAVE;

        FileChunk.Log("[SGController.Save] State! = <saving> \n");

        this.cModule    = cModule;
        this.cPreObject = cPreObject;

        // All chunks go into the .temp file; the real file is written only by CompressFile at the
        // end.
        cMainFC = GameObject.NewFile(sFileName+".temp");

        FileChunk cFCVersion = GameObject.NewChunk( ESGChunks._CHK_SAVE_VERSION_NUMBER,cMainFC );
        cFCVersion.SaveLong( cModule.GetSaveVersion() );
        cFCVersion.delete();

        // CALL PRE_SAVE FUNCTION
        if( cPreObject != null )
        {
            FileChunk cFCPreSave = GameObject.NewChunk( ESGChunks._CHK_PRECREATE_OBJECT,cMainFC );
            FileChunk.Log("[SGController.Save] : Special information about save \n");
            cPreObject.PreSave( cFCPreSave );
            cFCPreSave.delete();
        }
        else
        {
            // Without a pre-object no pre-create chunk is written and the save goes on; PreLoad on
            // such a file then has no pre-create chunk to stop at.
            GameObject.CrashLogError( "[SGController.Save] SG-ERROR ! pre-object = null \n" );
        }

        FileChunk cFCAddIns = GameObject.NewChunk( ESGChunks._CHK_SAVE_ADDINS,cMainFC );
        cFCAddIns.SaveInt( cModule.GetNextIDValue() );
        cFCAddIns.delete();

        FileChunk cFCSave;

        cFCSave = GameObject.NewChunk( ESGChunks._CHK_EXPRESSION_VAR_MAN,cMainFC );
        Module.SaveExpressionVarMan( cFCSave );
        cFCSave.delete();

        // First object pass with a reset of the bSGRepeated flags, followed by the repository call
        // with true.
        SaveGameObjects( true );
        SGObjectsRepository.SGSaveChunk( cMainFC, true );
        
        // Second object pass without a reset; then the table is written, now holding every object
        // flagged during both passes, and then the repository call with false.
        SaveGameObjects( false );
        SaveObjectsTable( true, false ); 
        SGObjectsRepository.SGSaveChunk( cMainFC, false );

        cMainFC.delete();

        this.cModule    = null;   
        this.cPreObject = cPreObject;

        // The save's result is the compression result; nState returns to idle either way.
        boolean bRet = CompressFile( sFileName );

        nState = _SG_NONE;

        FileChunk.Log("[SGController.Save] State! = <none> \n");

        DumpDangerousObjects( cModule );

        m_fEndTime  = GameObject.GetAbsoluteTime();
        return bRet;
    }

    /**
     * Rebuilds vObjects from every module object flagged bSG, in sorted order. It can also write
     * the table chunk with a count and per-entry fields, and clear each object's bSGRepeated flag.
     */
    void SaveObjectsTable( boolean bWriteTable, boolean bResetObjects )
    {
        FileChunk.Log("[SGController.SaveObjectsTable]\n");
        
        GameObject aObjs[] = Module.GetObjectsFromClassModule( "GameObject",cModule );
        FileChunk.Log( "SG-INFO Number of GameObjects on module = <" + aObjs.length + "> \n" );
        
        // MARK CHILDRENs AS SAVE
        for( int i = 0; i < aObjs.length; i++ )
        {
            // Flags the direct children of flagged ControlObjects. A child flagged here gets its
            // own children flagged in this same pass only if it comes later in the array;
            // otherwise that happens on a later call.
            if( aObjs[i].bSG == true )
            {
                if( aObjs[i] instanceof ControlObject )
                {
                    ControlObject aChildren[] = ((ControlObject)aObjs[i]).GetChildren();

                    if( aChildren != null )
                    {
                        for( int j = 0; j < aChildren.length; j++ )
                            aChildren[j].bSG = true;
                    }
                }
            }
        }

        // Counted after the child flags are set, so the count written below equals the number of
        // entries written.
        int nSGObjects = 0;
        for( int i = 0; i < aObjs.length; i++ )
        {
            if( bResetObjects)
                aObjs[i].bSGRepeated = false;

            if( aObjs[i].bSG )
            {
                nSGObjects++;
            }
        }

        FileChunk cFC = null;

        if( bWriteTable )
        {
            cFC = GameObject.NewChunk( ESGChunks._CHK_OBJECTS_TABLE,cMainFC );
            cFC.SaveInt( nSGObjects );
        }

        vObjects = new Vector( nSGObjects );

        // Arrays.asList is backed by aObjs, so the sort reorders the array itself. GameObject must
        // implement Comparable, or the sort throws ClassCastException.
        List   listObjs    = Arrays.asList( aObjs );
        Collections.sort( listObjs );

        aObjs = (GameObject[])listObjs.toArray( new GameObject[aObjs.length] );

        // The duplicate-ID report compares each object only with the run that directly follows it,
        // so it finds repeated IDs only where the sort puts them next to each other.
        if( bResetObjects )
        {
            GameObject.CrashLogInfo( "<<< ERRORS SECTION - BEGIN >>>\n" );
            for( int i = 0; i < aObjs.length; i++ )
            {
                // For sorted IDs [5,7,7,7], i=1 logs pairs (1,2) and (1,3), and i=2 logs (2,3).
                int j = i+1;
                while( j < aObjs.length && aObjs[i].GetUniqueID() == aObjs[j].GetUniqueID() )
                {
                    GameObject.CrashLogInfo( "[Object-1] UniqueID = <" + aObjs[i].GetUniqueID() + "> ClassName = <" + aObjs[i].getClass().getName()+"> Name <" + aObjs[i].GetName() + "> ThisID <" + aObjs[i].GetThisID() + ">\n" );
                    GameObject.CrashLogInfo( "[Object-2] UniqueID = <" + aObjs[j].GetUniqueID() + "> ClassName = <" + aObjs[j].getClass().getName()+"> Name <" + aObjs[j].GetName() + "> ThisID <" + aObjs[j].GetThisID() + ">\n" );
                    j++;
                }
            }
            GameObject.CrashLogInfo( "<<< ERRORS SECTION - END >>>\n" );
        }

        for( int i = 0; i < aObjs.length; i++ )
        {
            if( aObjs[i].bSG )
            {
                SGObject cSGObj = new SGObject(aObjs[i]);
                vObjects.addElement( cSGObj );

                if( bWriteTable )
                {
                    // Field order here must match the reads in LoadObjectsTable: ID, class name,
                    // active flag, grid-independent flag.
                    cFC.SaveInt( cSGObj.nID ); 
                    cFC.SaveString( cSGObj.sClassName );
                    cFC.SaveBool( cSGObj.bActiveOnModule );
                    cFC.SaveBool( cSGObj.bGridIndependent );

                    FileChunk.Log("[Object] UniqueID = <"+cSGObj.nID+"> ClassName = <"+cSGObj.sClassName+">\n");
                }
            }
        }

        if( bWriteTable )
            cFC.delete();
        FileChunk.Log( "---------------------------- \n" );

    }

    /**
     * Takes a loaded-world object out of play and deletes it: sprite manager, callbacks, parent,
     * sounds, module activation, rendering, and then delete. Null and objects created during
     * loading are left untouched, the latter with a logged error.
     */
    void DeactivateObject( GameObject obj )
    {
        if( obj == null )
            return;

        if( obj.IsCreatedDuringLoading() )
        {
            GameObject.CrashLog( "[SGController.LoadObjectRef] SG-ERROR! Object was not deleted !!! Name = <" + obj.GetName() + "> ID = <" + obj.GetUniqueID() + "> \n" );
            return;
        }

        // STANDARD DELETING

        // delete sprite from sprite manager
        if( obj instanceof Sprite )
        {
            ((Sprite)obj).RemoveSprite( (Sprite)obj );
        }

        // kill call backs
        obj.DisableCallMethods();

        if( obj instanceof ControlObject )
        {
            // detach from parent
            if( ((ControlObject)obj).GetParent() != null )
                ((ControlObject)obj).DetachFromParent();

            // detach from sound listener
            ((ControlObject)obj).DetachAllSounds();
        }

        // deactivates on module the object
        obj.DeactivateOnModuleAlways();

        // stop rendering if it has
        if( obj instanceof MeshObject )
        {
            ((MeshObject)obj).EnableRendering( false );
        }

        // delete from heap
        obj.delete();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  FUNCTIONS FOR SAVE AND LOAD OBJECT REFERENCES and check sgflag
    /////////////////////////////////////////////////////////////////////////////////////////////
    void SaveObjectRef( FileChunk cFC, ISaveGame obj )
    {
        // Writes a reference: a boolean, then either an int ID and class name for a GameObject
        // with an ID other than -1, or an int repository code for anything else. null writes false
        // and -1. A ghost car is logged with its stack but still saved.
        if( obj instanceof CarInRace )
            if( ((CarInRace)obj).m_bGhost )
            {
                GameObject.CrashLogError( "--- saving ghost!----------------------\n" );
                Thread.dumpStack();
            }

        boolean bSaveType = false;
        // A GameObject whose ID is -1 goes through the repository path like a non-GameObject.
        if( obj instanceof GameObject )
        {
            bSaveType = true;

            if( ((GameObject)obj).GetUniqueID() == -1 )
                bSaveType = false;
        }

        if( bSaveType )
        {
            cFC.SaveBool( true );
        }
        else
        {
            cFC.SaveBool( false );
        }

        if( obj == null )
        {
            cFC.SaveInt( -1 );
            FileChunk.Log( "[SGController.SaveObjectRef] = null\n" );
        }
        else if( bSaveType )
        {
            // Flagging a referenced object here is what makes SaveGameObjects run another turn.
            // Objects created during loading cannot be flagged and are only logged.
            if( ((GameObject)obj).bSG == false )
            {
                if( !((GameObject)obj).IsCreatedDuringLoading() )
                {
                    ((GameObject)obj).bSG = true;
                    FileChunk.Log("[SGController.SaveObjectRef] SG-INFO! Mark <bSG> changed from 'false' to 'true' ! UniqueID = <" + ((GameObject)obj).GetUniqueID() + "> ClassName = <" + obj.getClass().getName() + ">\n" );
                }
                else
                {
                    FileChunk.Log("[SGController.SaveObjectRef] SG-WARNING! Object created in editor! Failed trying mark <bSG> for UniqueID = <" + ((GameObject)obj).GetUniqueID() + "> ClassName = <" + obj.getClass().getName() + ">\n" );
                }
            }

            cFC.SaveInt( ((GameObject)obj).GetUniqueID() );
            cFC.SaveString( obj.getClass().getName() );
            FileChunk.Log("[SGController.SaveObjectRef] UniqueID = <"+((GameObject)obj).GetUniqueID()+"> ClassName = <"+obj.getClass().getName()+">\n");
        }
        else
        {
            int nCode = SGObjectsRepository.AddObject( obj );
            cFC.SaveInt( nCode );
           
            FileChunk.Log("[SGController.SaveObjectRef*] UniqueID = <"+nCode+"> ClassName = <"+obj.getClass().getName()+">\n");            
        }
    }

    /**
     * Reads the boolean written by SaveObjectRef and dispatches to the matching decoder, so reads
     * must follow the order of the writes.
     */
    ISaveGame LoadObjectRef( FileChunk cFC )
    {
        if( cFC.LoadBool() )
        {
            return LoadGameObjectRef( cFC );
        }
        else
        {
            return LoadSimpleObjectRef( cFC );
        }
    }

    /**
     * Turns a saved ID and class name into a live object. -1 gives null, 0 gives the module, a
     * table entry is resolved once and then reused, and an ID missing from the table is looked up
     * on the module. When the class differs, the old object is given a new ID and a fresh object
     * of the saved class is created under the saved ID.
     */
    GameObject LoadGameObjectRef( FileChunk cFCObj )
    {
        int     nID         = cFCObj.LoadInt();

        // For -1 no class name follows, so the read stops after the int.
        if( nID == -1 )
        {
            FileChunk.Log("[SGController.LoadGameObjectRef] Reference is <null>\n");
            return null;
        }

        String  sClassName  = cFCObj.LoadString(); 
        FileChunk.Log("[SGController.LoadGameObjectRef] UniqueID = <"+nID+"> ClassName = <"+sClassName+"> LoadGameObjectRef\n"); 

        // LOAD MODULE
        if( nID == 0 )
        {
            FileChunk.Log("[SGController.LoadGameObjectRef] Module : "+sClassName+" loaded\n");
            return cModule;
        }

        SGObject cSGObj = GetObjectByID( nID );
        // ID not in the table: the module must already hold it, or loading stops with
        // CriticalError.
        if( cSGObj == null )
        {
            GameObject cObj = cModule.GetObjectByID( nID );
            if( cObj == null )
            {
                GameObject.CrashLog( "[SGController.LoadObjectRef] nID=" + nID + " sClassName=" + sClassName + "\n" );
                GameObject.CrashLog( "[SGController.LoadObjectRef] SG-ERROR! This will never happen!\n" );
                CriticalError( "Error file reading !" );
                return null;
            }
            else
            {
                // class differs: renumber the old object and create a new one
                if( cObj.getClass().getName().compareTo( sClassName ) != 0 )
                {
                    // The old object gets a new ID to free nID; it is deactivated only when it was
                    // not flagged for saving.
                    FileChunk.Log( "[SGController.LoadObjectRef] Object (+) <" + cObj.getClass().getName() + "> deleted and created new <" + sClassName + ">\n" );

                    cObj.SetUniqueID();

                    if( cObj.bSG == false )
                        DeactivateObject( cObj );

                    cObj = cModule.CreateObjectNoInit( sClassName, nID );
                    cObj.InitObject();
                }
                return cObj;
            }
        }
        
        // First reference to this table entry. Later references skip this block and return the
        // same object, so all references to one ID share one instance.
        if( cSGObj.cObj == null )
        {
            cSGObj.cObj = cModule.GetObjectByID( nID );
            if( cSGObj.cObj == null )
            {
                // Not on the module: a new object of the saved class is created with the saved ID
                // and initialised.
                FileChunk.Log( "[SGController.LoadObjectRef] Object was not found sClassName=<"+sClassName+"> nID="+nID+"\n" );

                // CREATE NEW GAME OBJECT
                cSGObj.cObj = cModule.CreateObjectNoInit( sClassName, nID );
                cSGObj.cObj.InitObject();
            }
            else
            {
                // The existing object's class differs from the saved one, so it gives up nID to a
                // new object of the saved class unless it was created during loading.
                if( cSGObj.cObj.getClass().getName().compareTo( sClassName ) != 0 )
                {
                    if( cSGObj.cObj.IsCreatedDuringLoading() )
                    {
                        GameObject.CrashLog( "[SGController.LoadObjectRef] SG-ERROR!!! That is impossible! Object to move was created in editor and can not be renumerted or deleted.  \n" );
                    }
                    else
                    {
                        if( cSGObj.cObj.bSG == false )
                        {
                            cSGObj.cObj.SetUniqueID();
                            FileChunk.Log( "[SGController.LoadObjectRef] Object (++) <" + cSGObj.cObj.GetName() + ":" + cSGObj.cObj.getClass().getName() + "> renumerated becouse of <" + sClassName + ">\n" );
                            cSGObj.cObj = cModule.CreateObjectNoInit( sClassName, nID );
                            cSGObj.cObj.InitObject();
                        }
                        else
                        {
                            FileChunk.Log( "[SGController.LoadObjectRef] Object (++) <" + cSGObj.cObj.GetName() + ":" + cSGObj.cObj.getClass().getName() + "> deleted and created new <" + sClassName + ">\n" );


                            cSGObj.cObj.SetUniqueID();

                            if( cSGObj.cObj.bSG == false )
                                DeactivateObject( cSGObj.cObj );

                            cSGObj.cObj = cModule.CreateObjectNoInit( sClassName, nID );
                            cSGObj.cObj.InitObject();
                        }
                    }
                }
                else
                {
                    FileChunk.Log( "[SGController.LoadObject] Object loaded with module.\n" );
                }
            }
        }

        // INIT INFORMATION ABOUT OBJECT
        if( sClassName.compareTo( cSGObj.cObj.getClass().getName() ) != 0 )
            GameObject.CrashLog( "[SGController.LoadObject] SG-ERROR! Wrong class! Expected <" + sClassName + "> but <" + cSGObj.cObj.getClass().getName() + "> !.\n" );

        // Marks the object as restored, which keeps it out of Load's step-2 removal.
        if( cSGObj.cObj != null )
            cSGObj.cObj.bSGLoaded = true;

        return cSGObj.cObj;
    }

    /**
     * Decodes the non-GameObject form: -1 gives null, any other code is looked up in
     * SGObjectsRepository. An unknown code is logged and returns null.
     */
    ISaveGame LoadSimpleObjectRef( FileChunk cFC )
    {
        int nObjectID = cFC.LoadInt();

        if( nObjectID == -1 )
        {
            FileChunk.Log("[SGController.LoadSimpleObjectRef*] = null\n");
            return null;
        }

        FileChunk.Log("[SGController.LoadSimpleObjectRef*] UniqueID = <"+nObjectID+">   \n");

        ISaveGame object = SGObjectsRepository.GetObject( nObjectID );
        
        if( object == null )
        {
            GameObject.CrashLog("[SGController.LoadSimpleObjectRef*] SG-ERROR!: object is null\n");
        }
        else
        {
            FileChunk.Log("[SGController.LoadSimpleObjectRef*] UniqueID = <"+nObjectID+"> ClassName = <"+object.getClass().getName()+">\n");
        }

        return object;
    }
 
    /**
     * Writes -1 for a null vector, otherwise the size and then each element through SaveObjectRef.
     * An empty vector writes 0, so it loads back as an empty Vector, not null. Each element must
     * implement ISaveGame or the cast throws.
     */
    void SaveObjectsVectorRef( FileChunk cFC, Vector vRefs )
    {
        if( vRefs == null )
        {
            cFC.SaveInt( -1 );
            return;
        }

        int nSize = vRefs.size();

        FileChunk.Log("[SGController.SaveObjectsVectorRef] Size = <"+nSize+">\n");
        cFC.SaveInt( nSize );

        for( int i = 0; i < nSize; i++ )
            SaveObjectRef( cFC, (ISaveGame)vRefs.elementAt( i ) );
    }
    
    /**
     * Reverses SaveObjectsVectorRef: -1 gives null, otherwise a vector of that size with each slot
     * filled by LoadObjectRef in order.
     */
    Vector LoadObjectsVectorRef( FileChunk cFC )
    {
        int nSize = cFC.LoadInt();

        if( nSize == -1 )
        {
            return null;
        }

        FileChunk.Log("[SGController.LoadObjectsVectorRef] Size = <"+nSize+">\n");
        Vector vRefs = new Vector();
        // setSize fills the vector with nulls so setElementAt can fill slots by index.
        vRefs.setSize( nSize );      
        FileChunk.Log("[SGController.LoadObjectsVectorRef] Size = <"+vRefs.size()+">\n");
        
        for( int i = 0; i < nSize; i++ )
            vRefs.setElementAt( LoadObjectRef( cFC ), i );

        return vRefs;
    }

    /**
     * Deactivates and deletes every module object whose ID exceeds the saved next-ID value. With
     * nNextIDValue 720, ID 721 is removed and 720 kept. It reads objects from the cModule field,
     * which must be set by a running Load or Save.
     */
    void RemoveObjectsOverNextID( Module mod )
    {
        GameObject aObjs[] = Module.GetObjectsFromClassModule( "GameObject",cModule );
        for( int i = 0; i < aObjs.length; i++ )
        {
            if( aObjs[i].GetUniqueID() > nNextIDValue )
            {
                DeactivateObject( aObjs[i] );
            }
        }
    }

    void DumpDangerousObjects( Module mod )
    {
    }

}
