/**
 * Declares native entry points that create typed value streams, set their thresholds, write and
 * read values, and move data to and from a FileChunk. Only the threshold overloads of the Create
 * methods have Java bodies. Each calls the native creator and passes the returned int ID straight
 * to the matching threshold setter. It then returns that ID, which is the value the nID parameters
 * take.
 */
public class Streamer extends GameObject
{
	public native void 		Initialize( boolean bCompressBuffers , int nCompressLevel );
	
	public native int 		CreateFloatTabStream( int nDim ); 
	public native int 		CreateIntTabStream( int nDim ); 
	public native int 		CreateBooleanTabStream( int nDim ); 
	public native int 		CreateFloatStream( );
	public native int 		CreateIntStream(  );
	public native int 		CreateVectorStream( );
	public native int 		CreateBooleanStream( );
	
	public native void 		SetFloatTabTreshold( int nID , float afThreshold[ ] );
	public native void  	SetIntTabTreshold( int nID , int anThreshold[ ] );

	public native void 		SetFloatTreshold( int nID , float fThreshold );
	public native void 		SetIntTreshold( int nID , int nThreshold );
	public native void  	SetVectorTreshold( int nID , Vector vThreshold );
	
	public native void 		SetFloatTab( int nID , float fT[ ] );
	public native void 		SetIntTab( int nID , int iT[ ] );
	public native void 		SetBooleanTab( int nID , boolean bT[ ] );
	
	public native void 		SetFloat( int nID , float fValue );
	public native void 		SetInt( int nID , int iValue );
	public native void 		SetVector( int nID , Vector vValue );
	public native void 		SetBoolean( int nID , boolean bValue );
	
	public native void 		RestartSave( );
	
	/**
	 * The overload is picked by argument type: BeginSave(3) calls the int version and
	 * BeginSave(3f) the float one. BeginLoad works the same way.
	 */
	public native void 		BeginSave( float fTime );
	public native void 		BeginSave( int nID );
	public native void 		EndSave( );

	public native void 		RestartLoad( );
	public native void 		BeginLoad( float afTime );
	public native void 		BeginLoad( int afID );
	public native void 		EndLoad( );

	public native void 		GetFloatTab( int nID , float fT[ ]  );
	public native void 		GetIntTab( int nID , int iT[ ] );
	public native void 		GetBooleanTab( int nID , boolean bT[ ] );
	
	public native float 	GetFloat( int nID );
	public native int 		GetInt( int nID );
	public native void 		GetVector( int nID , Vector vValue );
	public native boolean 	GetBoolean( int nID );
	
	public native void		SaveDataToChunk( FileChunk cFileChunk );

	public native void		LoadDataFromChunk(FileChunk cFileChunk);
	
	public native float		GetLengthFloat();
	
	public native int		GetLengthInt();
	
	/**
	 * The threshold is set right after creation, with nothing written to the stream in between.
	 */
	public int CreateFloatStream( float fThreshold )
	{
		int iStream = CreateFloatStream( );
		SetFloatTreshold( iStream , fThreshold );
		return iStream;
	}

	public int CreateIntStream( int iThreshold )
	{
		int iStream = CreateIntStream( );
		SetIntTreshold( iStream , iThreshold );
		return iStream;
	}
	
	public int CreateVectorStream( Vector vThreshold )
	{
		int iStream = CreateVectorStream();
		SetVectorTreshold( iStream , vThreshold );
		return iStream;
	}
	
	/**
	 * The threshold array is passed on as given; its length is not checked against num_floats.
	 */
	public int CreateFloatTabStream( int num_floats , float afThreshold[ ] )
	{
		int iStream = CreateFloatTabStream( num_floats );
		SetFloatTabTreshold( iStream , afThreshold );
		return iStream;
	}
	
	/**
	 * Expands one threshold into num_floats copies, so 3 and 0.5f give {0.5f, 0.5f, 0.5f}. A
	 * negative count throws NegativeArraySizeException after the native stream has already been
	 * created.
	 */
	public int CreateFloatTabStream( int num_floats , float fThreshold )
	{
		int iStream = CreateFloatTabStream( num_floats );
		float afTab[ ] = new float[ num_floats ];
		for( int i = 0; i < num_floats; i++ )
			afTab[ i ] = fThreshold;
		SetFloatTabTreshold( iStream , afTab );
		return iStream;
	}
	
	public int CreateIntTabStream( int num_ints , int aiThreshold[ ] )
	{
		int iStream = CreateIntTabStream( num_ints );
		SetIntTabTreshold( iStream , aiThreshold );
		return iStream;
	}
	
	/**
	 * Does the same expansion for ints: 2 and 5 give {5, 5}.
	 */
	public int CreateIntTabStream( int num_ints , int iThreshold )
	{
		int iStream = CreateIntTabStream( num_ints );
		int aiTab[ ] = new int[ num_ints ];
		for( int i = 0; i < num_ints; i++ )
			aiTab[ i ] = iThreshold;
		SetIntTabTreshold( iStream , aiTab );
		return iStream;
	}
}
