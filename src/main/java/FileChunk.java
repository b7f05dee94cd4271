// CHUNK saving and loading
public class FileChunk 
{
	public int nCPPID;

	// SaveGame
	static SGController 	cSG 				= null;
	
	public native void _SetActive(boolean bActive);
	/**
	 * bSaveActive is static, so turning it off stops every Save wrapper in all chunks from
	 * writing.
	 */
	public void SetActive(boolean bActive)
 	{
 		bSaveActive = bActive;
 		_SetActive(bActive);
    }
	
    public native void 		delete();
    public native void      SetSkipped();

	// Save data to file 
    public native void      _SaveString(String sData);
    public native void      _SaveStringEnc(String sData);
    /**
     * Writes a presence flag before the text so LoadString can give back null.
     */
    public void      SaveString(String sData)          
    {
    		if(!bSaveActive) return;
    	 	boolean bNotNull = (sData!=null?true:false);
    	 	SaveBool(bNotNull);
    	 	if(bNotNull)
    	 		_SaveString(sData);
    }
    public void      SaveStringEnc(String sData)          
    {
    		if(!bSaveActive) return;
    	 	boolean bNotNull = (sData!=null?true:false);
    	 	SaveBool(bNotNull);
    	 	if(bNotNull)
    	 		_SaveStringEnc(sData);
    }

    public native void 		_SaveByte(byte nData);
    public void 		SaveByte(byte nData)         
    {
    		if(!bSaveActive) return;
    		_SaveByte(nData); 
    }

    public native void      _SaveInt(int iData);
    public void      SaveInt(int iData)          
    {
    		if(!bSaveActive) return;
    		_SaveInt(iData); 
    }
	
    public native void      _SaveLong(long iData);
    public void      SaveLong(long iData)          
    {
    		if(!bSaveActive) return;
    		_SaveLong(iData); 
    }

    public native void _SaveBool(boolean bData);
    public void SaveBool(boolean bData)         
    {
    		if(!bSaveActive) return;
    		_SaveBool(bData);
    }

    public native void		_SaveFloat(float fData);
    public void		SaveFloat(float fData)         
    {
    		if(!bSaveActive) return;
    		_SaveFloat(fData);
    }

    /**
     * Uses the same presence-flag layout as SaveString, read back by LoadVector.
     */
    native void _SaveVector(Vector cVect);
    public void SaveVector(Vector cVect)         
    {
    		if(!bSaveActive) return;
    	 	boolean bNotNull = (cVect!=null?true:false);
    	 	SaveBool(bNotNull);
    	 	if(bNotNull)
    	 		 _SaveVector(cVect);
    }
   

    /**
     * A null vector is written as size 0, so loading yields an empty vector, not null; every
     * element must be an ISaveGame and is stored as a reference through cSG.
     */
    public void SaveJavaVector(java.util.Vector cVec)
    {
    	 if(cVec==null)
    	 {
    		 SaveInt(0);
    	 }
    	 else
    	 {
   		     SaveInt(cVec.size());
        	 for(int i=0;i<cVec.size();i++)
    			 SaveObjectRef((ISaveGame)cVec.get(i));
    	 }
    }

    /**
     * Unlike SaveJavaVector, null is written as -1, which LoadArrayListRef turns back into null.
     */
    public void SaveArrayListRef(java.util.ArrayList cVec)
    {
    	 if(cVec==null)
    	 {
    		 SaveInt(-1);
    	 }
    	 else
    	 {
   		     SaveInt(cVec.size());
        	 for(int i=0;i<cVec.size();i++)
    			 SaveObjectRef((ISaveGame)cVec.get(i));
    	 }
    }

    public void SaveIntArray(int[] aResult)
    {       
    	// Null and empty arrays both come back from LoadIntArray as an empty array.
    	if(aResult==null || aResult.length==0)
    	{
    		SaveInt(0);
    		return;
    	}

    	if(!bSaveActive) return;

        int nSize = aResult.length;
        _SaveInt(nSize);
        
        for(int i=0; i<nSize; i++)
        	_SaveInt(aResult[i]);
    }
    
    /**
     * Writes the length and then each byte; LoadByteArray reads exactly the caller's array length
     * in bytes and reads no length.
     */
    public void SaveByteArray(byte[] aResult)
    {       
    	if(aResult==null || aResult.length==0)
    	{
    		SaveInt(0);
    		return;
    	}

		if(!bSaveActive) return;

        int nSize = aResult.length;
        _SaveInt(nSize);
        
        for(int i=0; i<nSize; i++)
        	_SaveByte(aResult[i]);
    }
    
    
	
    public native void 		 LockSave();

    public native String _LoadString();
    public native String _LoadStringEnc();
    /**
     * Reads the presence flag written by SaveString; false returns null without touching any
     * string data.
     */
    public String LoadString()          
    {
    	return (LoadBool()?_LoadString():null);
    }
    public String LoadStringEnc()          
    {
    	return (LoadBool()?_LoadStringEnc():null);
    }

    public native byte	LoadByte();         
    public native int 	LoadInt();
    public native long 	LoadLong();
    public native boolean LoadBool();
    public native float LoadFloat();
    
    public		native Vector _LoadVector();
    public Vector LoadVector()         
    {
    	 return (LoadBool()?_LoadVector():null);
    }
    
    public void LoadJavaVector(java.util.Vector cVec)
    {
    	if(cVec==null) 
    		cVec=new java.util.Vector();

    	 // The vector is cleared in both branches; a positive count then refills it with that many
    	 // object references.
    	 int iSize = LoadInt();

    	 if(iSize>0)
    	 {
        	 cVec.clear();
        	 for(int i=0;i<iSize;i++)
        		 cVec.addElement(LoadObjectRef());
    	 }
    	 else
        	 cVec.clear();
    }

    public java.util.ArrayList LoadArrayListRef()
    {
		
		int size = LoadInt();
		java.util.ArrayList ret;
		// Any negative count means a null list; 0 gives an empty list.
		if( size >= 0 )
		{
			ret = new java.util.ArrayList();
			for( int i = 0; i < size; ++i )
				ret.add( LoadObjectRef() );
		}
		else
		{
			ret = null;
		}	
		
		return ret;
    }

	 public int[] LoadIntArray()
	 {
		int nSize = LoadInt();
		// A negative count returns null, and 0 returns an empty array.
		if( nSize < 0 )
		{
			return null;
		}
		
		int[] aResult = new int[nSize];
	    
	    for(int i=0; i<nSize; ++i )
	    	aResult[i] = LoadInt();
	
		return aResult;
	 }
	 
	 public void LoadByteArray(byte[] aResult)
	 {
		// Null or empty arrays read nothing, leaving the read position unchanged.
		if(aResult==null) return;
	
		int iSize = aResult.length;
		if(iSize<=0) return;
	    
	    for(int i=0;i<iSize;i++)
	    	aResult[i]=LoadByte();
	 }
	 
    public native int 		 GetDataToRead();
    public native int 		 GetID();
    
    static final byte _LOGTYPE_NONE 			= 0;
    static final byte _LOGTYPE_LOGR 			= 1;
    static final byte _LOGTYPE_CRASHLOG 		= 2;
    
    /**
     * Shared by all chunks; every Save wrapper checks it before writing.
     */
    static boolean bSaveActive=true;
    static byte nLogsActive=_LOGTYPE_NONE;


    // SaveObjectRef and LoadObjectRef parmeters
    // GameObject - object to save
    // this - creator to load the object
    public void SaveObjectRef( ISaveGame obj )                         { cSG.SaveObjectRef(this,obj);   }
    /**
     * Both reference methods go through the static cSG controller, which starts null and must be
     * set first.
     */
    public ISaveGame LoadObjectRef()                      { return cSG.LoadObjectRef(this); }
    public void SaveObjectsVectorRef(java.util.Vector vRefs)     { cSG.SaveObjectsVectorRef(this,vRefs); }
    java.util.Vector LoadObjectsVectorRef()                           { return cSG.LoadObjectsVectorRef(this); }

    /**
     * Layout: count (-1 for null), then per element a presence flag and, for present ones, class
     * name, engine-created flag (false for non-GameObjects) and the object's own chunk data.
     */
    public void SaveObjectsVectorFull(java.util.Vector vRefs) 
    {
    	if( vRefs == null )
    	{
    		SaveInt( -1 );
    		Log( "[FileChunk.SaveObjectsVector] Vector is null. \n" );
    		return;
    	}
    	
    	SaveInt( vRefs.size() );
    	
    	Log( "[FileChunk.SaveObjectsVector] Size <" + vRefs.size() + ">\n" );

   		for( int i = 0; i < vRefs.size(); ++i )
   		{
   			SaveBool( (vRefs.elementAt( i ) != null) );
   			if( vRefs.elementAt( i ) != null )
   			{
   				SaveString( vRefs.elementAt( i ).getClass().getName() );
   				SaveBool( vRefs.elementAt( i ) instanceof GameObject ?
   							((GameObject)vRefs.elementAt( i )).IsCreatedFromEngine() : false ); 
   				( (ISaveGame)vRefs.elementAt( i ) ).SGSaveChunk(this);
   			}
   		}
    }
    
    /**
     * A count of -1 returns at once; otherwise each entry is created through cObj.CreateObject
     * when its flag is set, else through GameObject.CreateJavaObject, and then loads its own chunk
     * data.
     */
    public void LoadObjectsVectorFull(java.util.Vector vRefs, GameObject cObj) 
    {
    	int nSize = LoadInt();
    	if( nSize == -1 )
    	{
    		Log( "[FileChunk.LoadObjectVector] Vector is null.\n" );
    		vRefs = null; 
    		return;
    	}

    	vRefs = new java.util.Vector();
    	vRefs.setSize(nSize);
    	
    	Log( "[FileChunk.LoadObjectVector] Size <" + nSize + ">\n" );

   		for( int i = 0; i < vRefs.size(); ++i )
   		{
   			String sClass = LoadString();
   			if( !LoadBool() )
   			{
   				vRefs.setElementAt( GameObject.CreateJavaObject( sClass ), i );
   			}
   			else
   			{
   				vRefs.setElementAt( cObj.CreateObject( sClass ), i );
   			}
   			
   			( (ISaveGame)vRefs.elementAt( i ) ).SGLoadChunk(this);
   		}
    }

    
    /**
     * Stores no class names, so the loader needs a vector already holding non-null objects of the
     * same types in the same order.
     */
    public void SaveObjectsVector(java.util.Vector vRefs) 
    {
    	if( vRefs == null )
    	{
    		SaveInt( -1 );
    		Log( "[FileChunk.SaveObjectsVector] Vector is null. \n" );
    		return;
    	}
    	
    	SaveInt( vRefs.size() );
    	
    	Log( "[FileChunk.SaveObjectsVector] Size <" + vRefs.size() + ">\n" );

   		for( int i = 0; i < vRefs.size(); ++i )
   		{
   			( (ISaveGame)vRefs.elementAt( i ) ).SGSaveChunk(this);
   		}
    }
    
    public void LoadObjectsVector(java.util.Vector vRefs) 
    {
    	int nSize = LoadInt();
    	if( nSize == -1 )
    	{
    		Log( "[FileChunk.LoadObjectVector] Vector is null.\n" );
    		vRefs = null; 
    		return;
    	}
    	if( vRefs == null )
    		GameObject.CrashLogError( "[FileChunk.LoadObjectsVector] ERROR! : Vector is null !\n" );
    	
    	// A size mismatch is only logged; loading continues over the existing elements.
    	if( nSize != vRefs.size() )
    		GameObject.CrashLogError( "[FileChunk.LoadObjectsVector] ERROR! : Size is not the same like this during saving !" );
    	
    	Log( "[FileChunk.LoadObjectVector] Size <" + nSize + ">\n" );

   		for( int i = 0; i < vRefs.size(); ++i )
   		{
   			( (ISaveGame)vRefs.elementAt( i ) ).SGLoadChunk(this);
   		}
    }

    /**
     * Layout: length (-1 for null), then per slot either 1 followed by the object's data, or -1
     * for a null slot.
     */
    public void SaveObjectsTable(ISaveGame[] aObj) 
    {
    	SaveInt( aObj == null ? -1 : aObj.length );
    	
    	if(aObj==null) return;
    	
   		for( int i = 0; i < aObj.length; ++i )
   		{
   			if(aObj[i]!=null)
   			{
   				SaveInt(1);
   				aObj[i].SGSaveChunk(this);
   			}
   			else
   				SaveInt(-1);
   		}
    }

    public ISaveGame LoadObject(ISaveGame obj, GameObject creator) 
    {
   		// Reads fields in the order SaveObject writes them: presence, GameObject flag, engine flag
   		// only for GameObjects, class name, then the object data.
   		if( !LoadBool() )
   			return null;

   		boolean bGameObject = LoadBool();
   		boolean bCreatedFromEngine = false;
   		if(bGameObject)
   			bCreatedFromEngine = LoadBool();
   		String sClassName = LoadString();
   		
   		// With no object supplied, one is created from the class name: engine-made GameObjects via
   		// creator.CreateObject, everything else via GameObject.CreateJavaObject.
   		if(obj==null)
   		{
   			if(bGameObject)
   			{
   				if(creator==null)
   					GameObject.CrashLogWarning( "[FileChunk.LoadObject] Creator is null. I can not create object <"+sClassName+">\n" );
   				else
   					if(bCreatedFromEngine)
   						obj = creator.CreateObject( sClassName );
   					else
   						obj = (ISaveGame)GameObject.CreateJavaObject( sClassName );
   			}
   			else
   				obj = (ISaveGame)GameObject.CreateJavaObject( sClassName );
   		}

   		// A supplied object of another class is only reported with a stack dump; its data is still
   		// loaded into it.
   		if(obj.getClass().getName().compareTo(sClassName)!=0)
   		{
   			GameObject.CrashLogError( "[FileChunk.LoadObject] ERROR! Expected class <"+sClassName+">\n" );
   			Thread.dumpStack();   			
   		}

   		// bSGLoaded is set before SGLoadChunk runs, so it is already true while the object loads.
   		if(bGameObject && obj!=null)
   			((GameObject)obj).bSGLoaded=true;

   		obj.SGLoadChunk(this);
   		return obj;
    }

    public void SaveObject(ISaveGame obj) 
    {
   		SaveBool( obj!=null );
   		if( obj!=null )
   		{
   			SaveBool( obj instanceof GameObject );
   			if(obj instanceof GameObject)
   				SaveBool( ((GameObject)obj).IsCreatedFromEngine() ); 
   			SaveString( obj.getClass().getName() );
   			obj.SGSaveChunk(this);
   		}
    }

    /**
     * Expects the table to be built beforehand: -1 means it should be null, each slot marked 1
     * loads into the existing element, and any other marker expects a null slot.
     */
    void LoadObjectsTable(ISaveGame[] aObj) 
    {
    	int nSize = LoadInt();
    	if( nSize == -1 )
    	{
    		if(aObj!=null) GameObject.CrashLogError( "[FileChunk.LoadObjectsTable] ERROR! Table should be null but has some elements!" );
    		return;
    	}
    	
    	// A wrong length is only logged, and the loop still runs over aObj.length.
    	if(aObj.length!=nSize)
    		GameObject.CrashLogError( "[FileChunk.LoadObjectsTable] ERROR! Incorrect size of table" );

   		for( int i = 0; i < aObj.length; ++i )
   		{
   			if(LoadInt()==1) 
   				aObj[i].SGLoadChunk(this);
   			else
   			{
   	    		if(aObj[i]!=null) GameObject.CrashLogError( "[FileChunk.LoadObjectsTable] ERROR! Expected null" );
   			}
   		}
    }
    
    public static void SetActiveLog(byte nLogType)
    {
    	nLogsActive = nLogType;
    }

    /**
     * Routes text by nLogsActive: LOGTYPE_NONE drops it, LOGR sends it to GameObject.LogR, and
     * CRASHLOG sends it to the crash log as info.
     */
    public static void 	Log( String text )
    {
    	switch(nLogsActive)
    	{
    	case _LOGTYPE_NONE:
    		break;
    	case _LOGTYPE_LOGR:
    		GameObject.LogR(text);
    		break;
    	case _LOGTYPE_CRASHLOG:
    		GameObject.CrashLogInfo(text);
    		break;
    	}
    		
    }
}
