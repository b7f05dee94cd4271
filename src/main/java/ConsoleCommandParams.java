//////////////////////////////////////////////////////////////////////////////////////////////
// ConsoleCommandParams
//
public abstract class ConsoleCommandParams extends ConsoleCommand
 {
	ConsoleCommandParams()
	 {
	 }

	private String m_sStreamParams = null;  // params written in one-line text
	String GetStreamParams()  // params written in one-line text
	 {
		return m_sStreamParams;
	 }
	private String[] m_aParams = null;  // array of params
	String[] GetParams()  // array of getting params
	 {
		return m_aParams;
	 }
	void SetParams( String[] aParams )  // array of Params
	 {
		m_aParams = aParams;
	 }
	int GetParamsCnt()  // getting cnt of params
	 {
		return m_aParams != null ? m_aParams.length : 0;
	 }
	/**
	 * Only the upper bound is checked; a negative index reaches the array and throws instead of
	 * logging.
	 */
	String GetParam( int nParam )  // getting param
	 {
		if ( nParam < GetParamsCnt() )
		 {
			return m_aParams[ nParam ];
		 }
		else
		 {
			NetLog.Error("Can't get "+nParam+" param "+GetNetInfo());
			return null;
		 }
	 }
	void SetParam( int nParam, String sParam)  // setting n param
	 {
		if ( nParam < GetParamsCnt() )
		 {
			m_aParams[ nParam ] = sParam;
		 }
		else
		 {
			NetLog.Error("Can't set "+nParam+" param "+GetNetInfo());
		 }
	 }
	private String[] m_aParamsToEnd = null;  // array of param to end of string
	String[] GetParamsToEnd()  // array of getting params to end
	 {
		return m_aParamsToEnd;
	 }
	void SetParamsToEnd( String[] aParams )  // array of params to end set
	 {
		m_aParamsToEnd = aParams;
	 }
	int GetParamsToEndCnt()  // getting cnt of params to end
	 {
		return m_aParamsToEnd != null ? m_aParamsToEnd.length : 0;
	 }
	/**
	 * Returns the raw text from this param to the end of the line, so a last argument can keep its
	 * spaces.
	 */
	String GetParamsToEnd( int nParam )  // get param to end of text
	 {
		if ( nParam < GetParamsToEndCnt() )
		 {
			return m_aParamsToEnd[ nParam ];
		 }
		else
		 {
			NetLog.Error("Can't get "+nParam+" params to end "+GetNetInfo());
			return null;
		 }
	 }

    /**
     * A value of zero or below means no limit; InitPerform only enforces the minimum when it is
     * above zero.
     */
    int m_nMinParams = -1;  // min number of params for this command
    int m_nMaxParams = -1;  // max number of params for this command
	/**
	 * Set once ParseParams has filled both arrays, and reset by Clean so the next typed line is
	 * parsed afresh.
	 */
	private boolean m_bParamsParsed = false;

	/**
	 * Commands are reused from the list, so every parsed value must be dropped here before the
	 * next line is stored.
	 */
	void Clean()
	 {
		// super
		super.Clean();

		// destroy members
		m_sStreamParams = null;
		m_aParams = null;
		m_aParamsToEnd = null;
		m_sWorkParams = null;
		m_bParamsParsed = false;
    }

	/**
	 * Strips the "/" prefix and name, so "/kick bob now" keeps "bob now" as the stream params.
	 */
	void InitStreamParams( String sText ) // parse text command and get params
	{
		// remove the prefix of command
		String sNameWithPrefix = new StringBuffer().append(ConsoleCommandsManager.sm_sCommandPrefix).append(GetName()).toString();
		m_sStreamParams = NetTools.RemoveWord( sText, sNameWithPrefix );
	}

	/**
	 * Only the stream text is copied; the arrays are rebuilt by ParseParams when this command
	 * performs.
	 */
	void Init(ConsoleCommand cCommand)
	{
		// super
		super.Init( cCommand );
		// own members
		if ( cCommand instanceof ConsoleCommandParams )
			m_sStreamParams = ((ConsoleCommandParams)cCommand).GetStreamParams();
	}

	void Pack( GameObject cMessager )
	 {
		// super
		super.Pack( cMessager );
		// pack my data
		PackParams( cMessager );
	 }

	void UnPack( GameObject cMessager )
	 {
		// super
		super.UnPack( cMessager );
		// unpack my data
		UnPackParams( cMessager );
	 }

    /**
     * Only the one-line text travels; the receiver parses it again, so the arrays never need
     * packing.
     */
    void PackParams( GameObject cMessager ) // pack data
	{
		cMessager.MessagePackStringBool( m_sStreamParams );
	}

    void UnPackParams( GameObject cMessager ) // unpack data
	{
		m_sStreamParams = cMessager.MessageUnPackStringBool( null );
	}

    /**
     * Parsing waits until perform, so m_nMinParams and m_nMaxParams set by a subclass are in
     * force.
     */
    void InitPerform()
	 {
		// super
		super.InitPerform();

		if ( ErrorOccured() ) { return; }

		// init own variables
		ParseParams();
		// check
		if ( m_nMinParams > 0 )
		{
			if ( GetParamsCnt() < m_nMinParams )
			 {
				SetErrorId( 17 );
			 }
		}
	 }

 /**
  * Takes the first word and leaves the rest in m_sWorkParams for the next call.
  */
 private String GetAndRemoveNextParam()
 {
	String sParam = NetTools.GetFirstWord( m_sWorkParams );
	m_sWorkParams = NetTools.RemoveWord( m_sWorkParams, sParam );
	return sParam;
 }

 private String GetFromNextParamToEnd()
 {
	return m_sWorkParams;
 }

 private String m_sWorkParams = null;

	/**
	 * The list holds pairs: the word at 2*i and the text from that word to the end at 2*i+1. For
	 * "a b c" with a max of 2 this gives params "a","b" and to-end "a b c","b c", so the last
	 * param's to-end keeps the unparsed tail.
	 */
	private void ParseParams() // divide streamed params to array
	 {
		if ( m_bParamsParsed ) { return; }
		m_sWorkParams = GetStreamParams();

		// loop for each space separated word
		ObjectList cList = new ObjectList();
		int nParamsCnt = 0;
		while ( true )
			{
			// Read before removing the word, so the to-end text still starts with the current
			// param.
			String sToEnd = GetFromNextParamToEnd();
			String sCurrent = GetAndRemoveNextParam();
			if ( NetTools.IsStringValid( sCurrent ) )
				{
				cList.Add( sCurrent );
				cList.Add( sToEnd );

				// check if we already have enough Params for this command
				nParamsCnt++;
				// Stops once the max is reached, leaving the rest of the line only in the last
				// to-end entry.
				if ( ( m_nMaxParams > 0 ) &&  ( nParamsCnt >= m_nMaxParams ) )
					{
					break;
					}
				}
			else
				{
				break;
				}
			}

		// init arrays of params
		m_aParams = new String[ cList.GetSize() / 2 ];
		m_aParamsToEnd = new String[ cList.GetSize() / 2 ];
		for ( int i = 0; i < m_aParams.length; ++i )
		{
			m_aParams[ i ] = ( String ) cList.GetObjectAt( 2 * i );
			m_aParamsToEnd[ i ] = ( String ) cList.GetObjectAt( 2 * i + 1 );
			if ( NetLog.IsEnabled( 14 ) )
			{
				NetLog.ConsoleCommand( "Param "+i+" : "+m_aParams[ i ]+" "+m_aParamsToEnd[ i ] );
			}
		}
		cList.Destroy();
		m_bParamsParsed = true;
	 }

	/////////////////////////
	// get param based on index of param
	// based on array of params
	// funcions to get different formats

	String GetSParam( int nParam )
	 {
		if ( ErrorOccured() ) { return null; }
		String sValue = GetParam( nParam );
		NetLog.ConsoleCommand("GetSParam("+nParam+")"+" "+sValue);
		return sValue;
	 }

	/**
	 * A missing or non-numeric param sets error 16 and returns 0, so callers check ErrorOccured
	 * before using the value.
	 */
	int GetIParam( int nParam )
	 {
		if ( ErrorOccured() ) { return 0; }
		String sValue = GetParam( nParam );
		int nValue = 0;
		try
		 {
			nValue = Integer.parseInt(sValue);
		 }
		catch(Exception e)
		 {
			SetErrorId( 16 );
		 }
		NetLog.ConsoleCommand("GetIParam("+nParam+") '"+sValue+"' -> "+nValue);
		return nValue;
	 }

	float GetFParam( int nParam )
	 {
		if ( ErrorOccured() ) { return 0; }
		String sValue = GetParam( nParam );
		float fValue = 0;
		try
		 {
			fValue = Float.parseFloat(sValue);
		 }
		catch(Exception e)
		 {
			SetErrorId( 16 );
		 }
		NetLog.ConsoleCommand("GetFParam("+nParam+") '"+sValue+"' -> "+fValue);
		return fValue;
	 }

	/////////////////////////
	// simple check if param of n index is correct

	boolean CheckSParam( int nParam )
	 {
		return NetTools.IsStringValid( GetParam( nParam ) );
	 }

	/**
	 * Unlike GetIParam this sets no error id, so it can test a param without failing the command.
	 */
	boolean CheckIParam( int nParam )
	 {
		boolean bOk = true;
		String sValue = GetParam( nParam );
		try
		 {
			Integer.parseInt(sValue);
		 }
		catch(Exception e)
		 {
			bOk = false;
		 }
		return bOk;
	 }

	boolean CheckFParam( int nParam )
	 {
		boolean bOk = true;
		String sValue = GetParam( nParam );
		try
		 {
			Float.parseFloat(sValue);
		 }
		catch(Exception e)
		 {
			bOk = false;
		 }
		return bOk;
	 }

	String GetNetInfo()
	 {
		return super.GetNetInfo() + " "+GetStreamParams();
	 }
 }
