/*
 * Acts as the Java side of an engine object. Much of the class is native bindings into the engine
 * for rendering, effects, sound, input, networking and files. The Java code adds reflective field
 * access, bit-mask logging, message packing helpers, one shared seeded random source and filename
 * utilities. States are inner classes built by reflection with this object as the constructor
 * argument, kept in CurrentState and reported to the engine through StateChanged. SGSaveChunk
 * writes a native-data flag, the native data and the current state into one chunk, and SGLoadChunk
 * reads them back in that order, rebuilding the state without entering it.
 */
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Random;

public class GameObject implements Comparable, ISaveGame, IJDC_AttrValue
{

    String sEditorComment = "";
	public	String test = "";

    /**
     * Stays 0 until SetThisID stores an engine-side ID. IsCreatedFromEngine treats any nonzero
     * value as engine creation, so storing 0 makes the object read as created from Java again.
     */
    private	int 		ThisID = 0;
	public	boolean 	bDeletedInEngine = false;
	public	int			Role	=	ERole._AUTHORITY;
	public	boolean		bNetInit;
	public	boolean		bNetIsOwner	=	true;
	/**
	 * Returned unchanged by GetNetRelevant.
	 */
	public	float		fNetRelevantLevel	=	1.0f;
			float		GetNetRelevant() { return	fNetRelevantLevel;	}
			/**
			 * Starts at -1.0f and is written in this class only by SetForceRelevantLevel. It is a
			 * separate field from fNetRelevantLevel, so setting it does not change what
			 * GetNetRelevant returns.
			 */
			float		fNetForceRelevantLevel	=	-1.0f;

    /**
     * Bit flags for _nLogs. CrashLogError and CrashLogWarning test their own bit with a mask, so
     * each value must stay a distinct power of two. The info and test bits are tested nowhere in
     * this class, because CrashLogInfo and CrashLogTest have empty bodies.
     */
    final static int _LOG_ERRORS = 1;
    final static int _LOG_WARNINGS = 2;
    final static int _LOG_INFOS = 4;
    final static int _LOG_TESTS = 8;

    void SetForceRelevantLevel(float fLevel)			{
		fNetForceRelevantLevel = fLevel;
	}
    void SetThisID( int ID ) { ThisID = ID; }
    int GetThisID() { return ThisID; }

	/**
	 * Reports whether the engine assigned an ID through SetThisID. The result depends only on
	 * ThisID being nonzero, not on its value.
	 */
	public boolean IsCreatedFromEngine() {

		if( ThisID != 0 )
			return true;
		return false;
	}

	/**
	 * CreateStateObject and SetStateNoEnter both call this right after assigning CurrentState, so
	 * the engine learns of the new state before any OnEnter runs.
	 */
	native void StateChanged( State newState );
    native void IgnoreHandler( String sName );

    /**
     * Counts how many numbered variants of a name pattern exist and appends the count to the
     * caller's buffer as a question mark plus at least two digits. The pattern must contain
     * "_XX.". Each index from 0 upward is turned into a concrete name by GetFileName_XXFormat and
     * checked with DoesFileExist until the first missing one. The buffer is modified in place, and
     * that is how GetFile_XXFormatCount caches the count for later calls.
     */
    static void Count_XXFormatFiles( StringBuffer sFileName )
    {
        StringBuffer sTmpFileName = new StringBuffer("");
        int iCount = -1;
        //sFileName - nazwa pliku w formacie XX
        do{
            iCount++;
            sTmpFileName = GetFileName_XXFormat( sFileName, iCount );
        }while( DoesFileExist( sTmpFileName.toString() ) );

        if( iCount > 0 )
        {
            //Jesli iCount > 0 to dodaj znak zapytania i liczbe plikow
            String sNumber = String.valueOf( iCount );
            // Pads a single digit to two, so a count of 2 is appended as "?02" and the pattern
            // becomes tex_XX.dds?02. Counts of 100 or more keep all their digits.
            if( sNumber.length() == 1 )
                sNumber = new StringBuffer("0").append( sNumber ).toString();
            sFileName.append( new StringBuffer("?").append( sNumber ).toString() );
        }else
        {
            sFileName.append( "?00" ); //brak plikow
        }
    }

    /**
     * Builds the concrete name for one index. It replaces the last "_XX." with an underscore, the
     * two-digit index and a dot, then cuts everything from the last question mark, so a buffer
     * already tagged with a cached count still yields a plain name. Example: tex_XX.dds?02 with
     * index 1 becomes tex_01.dds?02 and then tex_01.dds. A pattern without "_XX." yields an empty
     * buffer. The input buffer itself is not modified.
     */
    static StringBuffer GetFileName_XXFormat( StringBuffer sFileName, int iIndex )
    {
        int iSearchIndex = sFileName.lastIndexOf( "_XX." );
        if( iSearchIndex != -1 )
        {
            String sNumber = String.valueOf( iIndex );
            if( sNumber.length() == 1 )
                sNumber = new StringBuffer("0").append( sNumber ).toString();
            sNumber = new StringBuffer("_").append( sNumber ).append( "." ).toString();
            // Skips the four characters of "_XX." when copying the tail, so the extension and any
            // cached count follow the new number directly.
            StringBuffer sResultFileName = new StringBuffer( new StringBuffer( String.valueOf( sFileName.substring( 0, iSearchIndex ) ) ).append( sNumber ).append( sFileName.substring( iSearchIndex + 4, sFileName.length() ) ).toString() );

            // Searches the rewritten name for its last question mark, which after
            // Count_XXFormatFiles marks the start of the cached count.
            iSearchIndex = sResultFileName.lastIndexOf( "?" );
            if( iSearchIndex != -1 )
                sResultFileName = new StringBuffer( sResultFileName.substring( 0, iSearchIndex ) );

            return sResultFileName;
        }
        else
            return new StringBuffer("");
	}

    /**
     * Picks one existing variant at random. The count comes from GetFile_XXFormatCount, which may
     * tag the caller's buffer with it. RandomInt(iCount) then gives an index from 0 to iCount-1,
     * and GetFileName_XXFormat turns that index into a file name.
     */
    static String GetRandomFileName_XXFormat( StringBuffer sFileName )
    /* Zwraca losowa nazwe pliku z podanej grupy */
    {
        int iCount = GetFile_XXFormatCount( sFileName );
        if( iCount != -1 )
            return GetFileName_XXFormat( sFileName, RandomInt( iCount ) ).toString();
        else return "";
    }

    /**
     * Returns the variant count cached after the last question mark in the buffer. On the first
     * call the buffer has none, so Count_XXFormatFiles scans the disk and appends it. Later calls
     * with the same buffer only parse the cached digits, so files added afterwards are not seen.
     */
    private static int GetFile_XXFormatCount( StringBuffer sFileName )
    {
        int iIndex = sFileName.lastIndexOf( "?" );
        if( iIndex == -1 )
            Count_XXFormatFiles( sFileName );

        // Searched again because Count_XXFormatFiles may just have appended the count.
        iIndex = sFileName.lastIndexOf( "?" );
        if( iIndex == -1 )
            return -1;
        else
        {
            // Parses the digits after the question mark. Leading zeros are accepted, so "02" gives
            // 2. A non-numeric tail throws NumberFormatException out of this method.
            String sCount = sFileName.substring( iIndex + 1, sFileName.length() );
            Integer IValue = new Integer( sCount );
            return IValue.intValue();
        }

    }

	/////////////////////////////////////////////////////////
    //	LOGGING																			//
    /////////////////////////////////////////////////////////
    static native  void Log(String s);

    static native  void LogR(String s);

    static native  void LogD(String s);

    static native  void LogDL(String s);

    static native  void LogLine(String s);

    static native  void CrashLog(String s);

    static native  void	ShowCallingLocation();

    /**
     * Holds the enabled log categories. It starts with all four bits set (value 15), so errors and
     * warnings are written until SetLogLevel clears their bits. Being static, it applies to every
     * object at once.
     */
    static int _nLogs = _LOG_ERRORS | _LOG_WARNINGS | _LOG_INFOS | _LOG_TESTS;

    static int _nTestLogTypes = 0;

    /**
     * Replaces the whole mask rather than adding to it, so callers must pass every wanted flag
     * ORed together, for example _LOG_ERRORS | _LOG_WARNINGS to keep both.
     */
    static void SetLogLevel(int nLogs) {
        _nLogs = nLogs;
    }

    /**
     * Writes through the native CrashLog with an ERROR prefix and a trailing newline, and only
     * while the error bit is set in _nLogs.
     */
    static void CrashLogError(String Text) {
        if ((_nLogs & _LOG_ERRORS) == _LOG_ERRORS) {
            CrashLog(new StringBuffer("ERROR ").append(Text).append("\n").toString());
        }
    }

    /**
     * Prefixes the message with the caller's location. The Throwable is created inside this
     * method, so frame 0 is this method and frame 1 is whoever called it. The location reads
     * [Class.method(File:line)]. The final write goes through CrashLogError, which tests the error
     * bit again.
     */
    static void CrashLogErrorD(String Text) {
        if ((_nLogs & _LOG_ERRORS) == _LOG_ERRORS) {
            Throwable cThrowable = new Throwable();
            StackTraceElement[] cStack = cThrowable.getStackTrace();
            String sLocation = new StringBuffer("[").append(cStack[1].getClassName()).append(".").append(cStack[1].getMethodName()).append("(").append(cStack[1].getFileName()).append(":").append(cStack[1].getLineNumber()).append(")] ").toString();
            CrashLogError(new StringBuffer(String.valueOf(sLocation)).append(Text).toString());
        }
    }

    /**
     * Uses the same caller-location scheme as CrashLogErrorD, but with the warning bit and
     * CrashLogWarning.
     */
    static void CrashLogWarningD(String Text) {
        if ((_nLogs & _LOG_WARNINGS) == _LOG_WARNINGS) {
            Throwable cThrowable = new Throwable();
            StackTraceElement[] cStack = cThrowable.getStackTrace();
            String sLocation = new StringBuffer("[").append(cStack[1].getClassName()).append(".").append(cStack[1].getMethodName()).append("(").append(cStack[1].getFileName()).append(":").append(cStack[1].getLineNumber()).append(")] ").toString();
            CrashLogWarning(new StringBuffer(String.valueOf(sLocation)).append(Text).toString());
        }
    }

    /**
     * Returns the location of the method that called it, taken from frame 1 of a freshly created
     * stack trace, or [Unknown] when the trace has no such frame. The returned text ends with a
     * space so it can be put in front of a message.
     */
    static String GetDebugLocation() {
        Throwable cThrowable = new Throwable();
        StackTraceElement[] cStack = cThrowable.getStackTrace();

        if (cStack.length > 1) {
            return new StringBuffer("[").append(cStack[1].getClassName()).append(".").append(cStack[1].getMethodName()).append("(").append(cStack[1].getFileName()).append(":").append(cStack[1].getLineNumber()).append(")] ").toString();
        }
        return "[Unknown] ";
    }

    /**
     * Looks one frame further out than GetDebugLocation: frame 2 is the caller of the method that
     * called this one. Returns [Unknown] when the trace is shorter.
     */
    static String GetPrevDebugLocation() {
        Throwable cThrowable = new Throwable();
        StackTraceElement[] cStack = cThrowable.getStackTrace();
        if (cStack.length > 2) {
            return new StringBuffer("[").append(cStack[2].getClassName()).append(".").append(cStack[2].getMethodName()).append("(").append(cStack[2].getFileName()).append(":").append(cStack[2].getLineNumber()).append(")] ").toString();
        }
        return "[Unknown] ";
    }

    /**
     * Writes a header and then one line per frame through LogR. It starts at frame 1, so this
     * method itself is left out of the listing.
     */
    static void LogStackTrace() {
        Throwable cThrowable = new Throwable();
        StackTraceElement[] cStack = cThrowable.getStackTrace();

        LogR("\nSTACK TRACE \n\n");
        for (int i = 1; i < cStack.length; i++) {
            LogR((new StringBuffer()).append("   ").append(cStack[i].getClassName()).append(".").append(cStack[i].getMethodName()).append("(").append(cStack[i].getFileName()).append(":").append(cStack[i].getLineNumber()).append(") ").append("\n\n").toString());
        }
    }

    /**
     * Tells whether any active caller matches. Each frame from 1 up is turned into Class.method
     * and searched for sText as a substring. Example: sText "GameObject.SGLoad" matches a frame
     * GameObject.SGLoadChunk as well as GameObject.SGLoadState. Frame 0, this method, is skipped
     * so it never matches itself.
     */
    static boolean IsInStackTrace(String sText) {

        Throwable cThrowable = new Throwable();
        StackTraceElement[] cStack = cThrowable.getStackTrace();
        for (int i = 1; i < cStack.length; i++) {
            String sLine = new StringBuffer(String.valueOf(cStack[i].getClassName())).append(".").append(cStack[i].getMethodName()).toString();
            if (sLine.indexOf(sText) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes through CrashLog with a WARNING prefix and a newline, and only while the warning bit
     * of _nLogs is set.
     */
    static void CrashLogWarning(String Text) {
        if ((_nLogs & _LOG_WARNINGS) == _LOG_WARNINGS) {
            CrashLog(new StringBuffer("WARNING ").append(Text).append("\n").toString());
        }
    }

    /**
     * Has an empty body, so every info message in this class produces no output, whatever _nLogs
     * holds. That includes messages from DEBUG, DEBUG_GLOBAL, ASSERT and EvaluateExpression.
     * Callers still build the message text before calling.
     */
    final static void CrashLogInfo(String Text) {
    }

    /**
     * Also empty, so the failure messages of the reflective member helpers never reach the log.
     * Only their printed stack traces show that a call failed.
     */
    final static void CrashLogTest(String Text) {
    }

    final static void CrashLogTest(String Text, int nType) {
    }

	static native void LogFile(String sFileName, String sText);

    /**
     * Logs the text and a newline through LogR, then prints the current thread's stack to standard
     * error through Thread.dumpStack, so the two outputs may land in different places.
     */
    static void printStackTrace(String Text) {
        LogR(new StringBuffer(String.valueOf(Text)).append("\n").toString());
        Thread.dumpStack();
    }

	public static native String GetEngineVersion();

    /**
     * Reports the JVM heap totals from Runtime, in bytes, through LogR. Free memory is what
     * remains inside the current total, not what remains against the maximum heap size.
     */
    void DumpJavaMemory() {
        LogR(new StringBuffer("JAVA total mem ").append(Runtime.getRuntime().totalMemory()).append(" free mem ").append(Runtime.getRuntime().freeMemory()).append("\n").toString());
    }

	public  native int GetUsedMemSize();

	static native void DumpMemory(String sFileName);

	static native void DumpTextures(String sFileName);

	static native void DumpMeshes(String sFileName);

	public	native void	TrackObjectDeletion();

	/**
	 * Queried by Count_XXFormatFiles for each candidate index until the first missing file.
	 */
	static native boolean	DoesFileExist(String sFileName);

	native void delete();

	native String	GetName();

	native void		SetName(String name);

    /**
     * Points at the active state object. CreateStateObject, SetStateNoEnter and SGLoadChunk assign
     * it; SGSaveChunk and SGUpdate read it.
     */
    State CurrentState =  null;	//wskaznik na stan
	public native void	SetState(String sName);

	/**
	 * Builds a state from an inner class whose public constructor takes OuterClass, which is how a
	 * non-static inner class receives its enclosing instance; this object is passed as that
	 * instance. The new state is stored, reported to the engine and entered, in that order. Any
	 * failure makes the method return false, from a missing constructor to an exception thrown by
	 * OnEnter. In the OnEnter case, CurrentState already holds the new state.
	 */
	public boolean CreateStateObject(Class InnerClass, Class OuterClass)
	{
		try
		{
			Class[] paramTypes = {OuterClass};
			Constructor innerConstr = InnerClass.getConstructor(paramTypes);
			Object[] initArgs = {this};
			CurrentState = (State)innerConstr.newInstance(initArgs);
			StateChanged( CurrentState );
			CurrentState.OnEnter();
		}
		catch (Throwable eee)
		{
				return false;
		}

		return true;
	}

	/**
	 * Switches to a named state without calling OnEnter, which SGLoadChunk needs when it restores
	 * a state whose data it loads next. When the first lookup fails, the catch block tries the
	 * name as an inner class of this object's runtime class and then of each superclass in turn.
	 * The state is built with the first class that declares it as the enclosing type.
	 */
	public void SetStateNoEnter(String sName)
	{

			Class InnerClass = null;
        Object Outer = CurrentState;

        try
		{
			// Looks for a class nested in the current state's class. When CurrentState is null
			// this throws, which sends control to the hierarchy search below.
			InnerClass = Class.forName( (new StringBuffer()).append(CurrentState.getClass().getName()).append("$").append(sName).toString());

			Class[] paramTypes = {getClass()};
        }
		catch (Throwable e)
		{
			boolean bFoundState = false;
            // The walk starts at the runtime class. For a state declared in a base class,
            // Class.forName fails for each subclass name and succeeds once someClass reaches the
            // declaring class.
            Class someClass = getClass();
            Class[] paramTypes = {someClass};

            // szukanie klasy stanu w hierarchii klas obiektu
            while (!bFoundState && someClass != null) {
                try {
                    InnerClass = Class.forName(new StringBuffer(String.valueOf(someClass.getName())).append("$").append(sName).toString());

                    // The constructor parameter must be the declaring class, not the runtime
                    // class, because getConstructor matches parameter types exactly.
                    paramTypes = new Class[]{someClass};
                    bFoundState = true;
                } catch (Throwable ee) {

                    someClass = someClass.getSuperclass();
                }
            }

            // someClass is null here only when the walk passed the top of the hierarchy without a
            // match.
            if( someClass != null )
            {
                Outer = this;

                try
                {
                    Object[] initArgs = {Outer};
                    Constructor innerConstr = InnerClass.getConstructor(paramTypes);
                    // Built with this object as the enclosing instance. Any failure is printed to
                    // standard error, and CurrentState keeps its previous value.
                    CurrentState = (State)innerConstr.newInstance(initArgs);

                    StateChanged( CurrentState );
                }
                catch (Throwable eee)
                {
                    eee.printStackTrace();
                }
            }
            else
            {
                LogR("No such state <> in class tree <>");
            }

		}


	}

    /**
     * Receives one call per public field from RegisterFields, with the field's name, type text,
     * optional signature and flags.
     */
    static native void	RegisterField( String sName, String sType, String sSignature, boolean bAbstract, boolean bArray, boolean bEnum, boolean bStatic );

    /**
     * Finds a field by name, including private and protected ones. It scans getDeclaredFields of
     * the class and then recurses into each superclass. It returns null once the walk passes
     * java.lang.Object, or when either argument is null. The first match from the most derived
     * class wins, so a subclass field hides a base field with the same name.
     */
    Field JDC_GetDeclaredField(Class cFieldClass, String sFieldName)
    {
        if (cFieldClass == null)
            return null;

        if (sFieldName == null)
            return null;

        Field [] fields = cFieldClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
        {
            if ( fields[i].getName().equals( sFieldName ) )
                return fields[i];
        }

        return JDC_GetDeclaredField(cFieldClass.getSuperclass(), sFieldName);
    }

    /**
     * Describes a field's current value as text for inspection. A missing field yields "No such
     * field", and any primitive field yields a fixed placeholder instead of its value. Objects
     * that implement IJDC_AttrValue describe themselves through JDC_GetValue; other values use
     * toString. Field.get is called without setAccessible, so a field this class may not access
     * raises IllegalAccessException, which is swallowed and reported as "null".
     */
    public String JDC_GetFieldValue(String sFieldName)
    {
        // find field
        Field cField = JDC_GetDeclaredField(this.getClass(), sFieldName);
        if (cField == null)
            return "No such field";

        // check if field is primitive
        Class cType = cField.getType();
        if ( cType.isPrimitive() )
            return "PRIVMITVE TYPE, VALUE UNKNOWN";

        // try getting value
        Object cValue = null;
        try
        {
            cValue = cField.get(this);
        }
        catch (java.lang.IllegalAccessException e)
        {
        }

        // if it implements IJDC_AttrValue
        if ( cValue instanceof IJDC_AttrValue )
        {
            // GameObject itself implements IJDC_AttrValue, so a field holding another game object
            // is described by that object's JDC_GetValue, with its name and IDs.
            IJDC_AttrValue cAV = (IJDC_AttrValue)cValue;
            return cAV.JDC_GetValue();
        }

        // normal
        return ( cValue == null ? "null" : cValue.toString() );
    }

    /**
     * Combines toString with the engine name, unique ID and net ID in the form text
     * <name:uniqueID:netID>. Each of the three parts comes from a native getter.
     */
    public String JDC_GetValue()
    {
        return toString() +
                " <" + GetName() + ":" + GetUniqueID() + ":" + GetNetId() + ">";
    }

	static native void	ExecuteConsoleCommand( String sCmd );

    /**
     * Each of these public fields has one of the types that SetMemberValue and GetMemberValue
     * handle. Those methods reach fields only through getField, so they see only public ones.
     */
    public int tInt = 0;
    public byte tByte = 0;
    public float tFloat = 0.0f;
    public double tDouble = 0.0;
    public boolean tBool = false;
    public long tLong = 0;
    public short tShort = 0;
    public Object tObj = null;

    /**
     * Sets a public field by name from text; getField also finds public fields inherited from base
     * classes. Only String and the seven primitive types listed are converted. For any other type
     * nothing is assigned, but true is still returned. Parse errors, a missing field and a final
     * field all end in the catch block, which prints the stack trace and returns false.
     */
    public boolean SetMemberValue( String sMember, String sValue )
	{
        try
		{
			Field cField = getClass().getField( sMember );
			Class cFieldType = cField.getType();

			// The type tests are separate ifs, not else-if, but the names exclude one another, so
			// at most one assignment runs.
			if( cFieldType.getName().equals("java.lang.String") )
				cField.set(this, sValue);
			if( cFieldType.getName().equals("int") )
				cField.setInt(this, Integer.parseInt( sValue ) );
			if( cFieldType.getName().equals("byte") )
				cField.setByte(this, Byte.parseByte( sValue ) );
            if( cFieldType.getName().equals("float") )
				cField.setFloat(this, Float.parseFloat( sValue ) );
			if( cFieldType.getName().equals("double") )
				cField.setDouble(this, Double.parseDouble( sValue ) );
            // new Boolean(String) gives true only for "true" in any letter case, so "1" or "yes"
            // store false without an error.
            if( cFieldType.getName().equals("boolean") )
				cField.setBoolean(this, new Boolean( sValue ).booleanValue() );
            if( cFieldType.getName().equals("long") )
				cField.setLong(this, Long.parseLong( sValue ) );
            if( cFieldType.getName().equals("short") )
				cField.setShort(this, Short.parseShort( sValue ) );



		}
        catch (java.lang.Throwable e)
		{
			CrashLogTest("FIELD <"+sMember+"> doesn't exist");
			e.printStackTrace();
			return false;
		}

		return true;

	}

    /**
     * Reads a public field as text, using the same type names as SetMemberValue. A String field is
     * returned as stored, so it may be null. A field of another type also gives null, and so does
     * any lookup or access failure. Callers therefore cannot tell these cases apart from the
     * result alone.
     */
    public String GetMemberValue( String sMember )
	{
        try
		{
			Field cField = getClass().getField( sMember );
			Class cFieldType = cField.getType();

			if( cFieldType.getName().equals("java.lang.String") )
				return (String)cField.get(this);
			if( cFieldType.getName().equals("int") )
				return String.valueOf(cField.getInt(this));
			if( cFieldType.getName().equals("byte") )
				return String.valueOf(cField.getByte(this));
            if( cFieldType.getName().equals("float") )
				return String.valueOf(cField.getFloat(this));
			if( cFieldType.getName().equals("double") )
				return String.valueOf(cField.getDouble(this));
            if( cFieldType.getName().equals("boolean") )
				return String.valueOf(cField.getBoolean(this));
            if( cFieldType.getName().equals("long") )
				return String.valueOf(cField.getLong(this));
            if( cFieldType.getName().equals("short") )
				return String.valueOf(cField.getShort(this));



		}
        catch (java.lang.Throwable e)
		{
			CrashLogTest("FIELD <"+sMember+"> doesn't exist");
			e.printStackTrace();
			return null;
		}

		return null;

	}

    /**
     * Filled lazily by the first SetMemberValueFor or GetMemberValueOf call and then compared by
     * identity against field types. cEnumClass is filled the same way by RegisterFields.
     */
    static Class cStringClass;
    static Class cEnumClass;

    /**
     * Static counterpart of SetMemberValue for any object. It compares the field type with cached
     * Class objects in an else-if chain instead of comparing type names. Unlisted types are left
     * unchanged and still give true. A null cObj throws NullPointerException inside the try, so it
     * returns false just like a missing field.
     */
    public static boolean SetMemberValueFor( Object cObj, String sMember, String sValue )
	{
        try
		{
			Field cField = cObj.getClass().getField( sMember );
			Class cFieldType = cField.getType();

			if( cFieldType == (cStringClass != null ? cStringClass : (cStringClass = ClassForName("java.lang.String"))) )
				cField.set(cObj, sValue);
			else if( cFieldType == Float.TYPE )
				cField.setFloat(cObj, Float.parseFloat( sValue ) );
			else if( cFieldType == Integer.TYPE )
			{
				cField.setInt(cObj, Integer.parseInt( sValue ) );
			}
			else if( cFieldType == Boolean.TYPE )
				cField.setBoolean(cObj, new Boolean( sValue ).booleanValue() );
			else if( cFieldType == Byte.TYPE )
				cField.setByte(cObj, Byte.parseByte( sValue ) );
			else if( cFieldType == Double.TYPE )
				cField.setDouble(cObj, Double.parseDouble( sValue ) );
			else if( cFieldType == Long.TYPE )
				cField.setLong(cObj, Long.parseLong( sValue ) );
			else if( cFieldType == Short.TYPE )
				cField.setShort(cObj, Short.parseShort( sValue ) );


		}
        catch (java.lang.Throwable e)
        {
            CrashLogTest("FIELD " + cObj + ".<" + sMember + "> doesn't exist");
			e.printStackTrace();
			return false;
        }


        return true;
	}

	/**
	 * Static counterpart of GetMemberValue for any object, with the same null results for unlisted
	 * types and for failures.
	 */
	public static String GetMemberValueOf( Object cObj, String sMember )
	{
		try
		{
			Field cField = cObj.getClass().getField( sMember );
			Class cFieldType = cField.getType();

			if( cFieldType == (cStringClass != null ? cStringClass : (cStringClass = ClassForName("java.lang.String"))) )
				return (String)cField.get(cObj);
            else if( cFieldType == Integer.TYPE )
            {
                return String.valueOf(cField.getInt(cObj));
            }
            else if( cFieldType == Byte.TYPE )
                return String.valueOf(cField.getByte(cObj));
            else if( cFieldType == Float.TYPE )
                return String.valueOf(cField.getFloat(cObj));
            else if( cFieldType == Double.TYPE )
                return String.valueOf(cField.getDouble(cObj));
            else if( cFieldType == Boolean.TYPE )
                return String.valueOf(cField.getBoolean(cObj));
            else if( cFieldType == Long.TYPE )
                return String.valueOf(cField.getLong(cObj));
            else if( cFieldType == Short.TYPE )
                return String.valueOf(cField.getShort(cObj));

		}
		catch (java.lang.Throwable e)
		{
			CrashLogTest("FIELD <"+sMember+"> doesn't exist");
			e.printStackTrace();
			return null;
		}

		return null;
	}

	/**
	 * Uses only its arguments, not this object. Returns the declared type of a public field of
	 * cObj, or null if the field cannot be found.
	 */
	public Class GetMemberTypeOf( Object cObj, String sMember )
	{
		try
		{
			Field cField = cObj.getClass().getField( sMember );

			return cField.getType();
		}
        catch (java.lang.Throwable e)
        {
            CrashLogTest("FIELD <" + sMember + "> doesn't exist");
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Two-level set: reads the object held in this object's public field sMember, then sets that
     * object's public field sSubMember through the static SetMemberValueFor. A null in the outer
     * field reaches the static overload, which fails inside its own try and returns false.
     */
    public boolean SetMemberValueFor( String sMember, String sSubMember, String sValue )
	{
		try
		{
			Field cField = getClass().getField( sMember );
			Object cObj	= cField.get( this );

			return SetMemberValueFor( cObj, sSubMember, sValue );
		}
        catch (java.lang.Throwable e) {
            CrashLogTest("[SetMemberValueFor] ERROR");
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Creates an engine object of the named class through the native CreateObject and stores it in
     * a public field of this object. A null from the engine makes the method return null without
     * touching the field. Field.set rejects an object of an incompatible type with an exception,
     * which leads to the catch block and a null result.
     */
    public Object SetMemberCreateObject( String sMember, String sClass )
	{
		GameObject cObj = null;

		try
		{
			Field cField = getClass().getField( sMember );
			Class cFieldType = cField.getType();

			cObj = CreateObject( sClass );

			if( cObj == null )
			{
				return null;
			}

            CrashLogTest("Obj created " + cObj);

			cField.set(this, cObj);

			return cObj;

		}
		catch (java.lang.Throwable e)
		{
			CrashLogTest("FIELD <" + sMember + "> doesn't exist");
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Same flow as SetMemberCreateObject, but the object is a plain Java instance from
     * CreateObjectOfClass, built through a no-argument constructor rather than by the engine.
     */
    public Object SetMemberNewObject( String sMember, String sClass )
	{
		Object cObj = null;

		try
		{
			Field cField = getClass().getField( sMember );
			Class cFieldType = cField.getType();

			cObj = CreateObjectOfClass( sClass );
			if( cObj == null )
			{
				return null;
			}

			CrashLogTest("Obj created " + cObj);
			cField.set(this, cObj);

			return cObj;

		}
		catch (java.lang.Throwable e)
		{
			CrashLogTest("FIELD  <"+sMember+"> doesn't exist");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Calls a public no-argument method by name on this object, searching inherited public methods
	 * too. Passing null as the parameter types and as the arguments means an empty list to
	 * reflection. Any failure returns false. That includes an exception thrown by the invoked
	 * method itself, which reflection wraps in InvocationTargetException.
	 */
	public boolean InvokeVoidMethod( String sMember )
	{
        try
		{
            Method cMethod = getClass().getMethod( sMember, null );
            if ( cMethod != null )
                CrashLogTest("[InvokeVoidMethod] METHOD " + cMethod.toString() + " exists");

			cMethod.invoke(this, null);

            return true;
		}
		catch (java.lang.Throwable e) {
            CrashLogTest("METHOD <" + sMember + "> doesn't exist");
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Describes the declared type of a public field for debugging, for example int <int> or class
	 * Vector <Vector>. For an array field it first logs every element, then returns ARRAY followed
	 * by the type, its binary name such as [I, and the component type. A null array value makes
	 * Array.getLength throw, which yields ERROR.
	 */
	public String CheckMember( String sMember, int nIndex )
	{

		try
		{
			Field cField = getClass().getField( sMember );
			if( cField == null )
			{
				return "NOT EXISTING";
			}

			Class cFieldType = cField.getType();

			if( cFieldType.isArray() )
			{
				Object cArray = cField.get(this);

				for( int i=0; i<java.lang.reflect.Array.getLength(cArray); i++ )
				{
					CrashLogTest("ELEM "+i+" " + java.lang.reflect.Array.get( cArray, i ) );
				}

				CrashLogTest("ARRAY " + cFieldType.toString() +" <" + cFieldType.getName() + ">" + cFieldType.getComponentType()  );
				return "ARRAY " + cFieldType.toString() +" <" + cFieldType.getName() + ">" + cFieldType.getComponentType(  );
			}

			return cFieldType.toString() +" <" + cFieldType.getName() + ">" ;
		}
		catch (java.lang.Throwable e)
		{
			CrashLogTest("FIELD  <"+sMember+"> doesn't exist");
			e.printStackTrace();
			return "ERROR";
		}
	}

	/**
	 * Reports each public field of c to the engine through RegisterField, static and inherited
	 * fields included. For reference types other than String, Vector, GameObject, Object and
	 * ObjectRefList it builds a signature such as LActor;. Arrays of non-primitive elements get
	 * [LActor; and so on, and enum fields always get a signature. It also works out whether the
	 * type, or the array's element type, is abstract.
	 */
	public static void RegisterFields( Class c )
	{
		Field[] fields = c.getFields();

		for( int i = 0; i < fields.length; i++ )
		{
			Class FieldType = fields[ i ].getType();

			String sSignature = null;
			boolean bAbstract = false;

			// The enum test uses a class named Enum loaded through ClassForName and cached in
			// cEnumClass on first use. If that class cannot be loaded, ClassForName throws
			// NoClassDefFoundError out of this method. Any field whose type is Enum or a subclass
			// of it counts as an enum.
			boolean bEnum = (cEnumClass == null ? (cEnumClass = ClassForName("Enum")) : cEnumClass).isAssignableFrom(FieldType);
			boolean bArray = FieldType.isArray();
			boolean bStatic = Modifier.isStatic( fields[ i ].getModifiers() );
			boolean bInterface = FieldType.isInterface();

			if( !bArray )
			{
				// non array
				if( !FieldType.isPrimitive() &&
					!FieldType.getName().equals("java.lang.String") &&
					!FieldType.getName().equals("Vector") &&
					!FieldType.getName().equals("GameObject") &&
					!FieldType.getName().equals("java.lang.Object") &&
					!FieldType.getName().equals("ObjectRefList") ||
					bEnum )
				{
					// Because && binds tighter than ||, the whole exclusion list acts as one test,
					// and bEnum alone is enough to get here. Example: a field of type Actor gets
					// LActor; while a field of type Vector gets none. The name comes from getName,
					// so classes in packages keep dots, not slashes.
					sSignature = ( new StringBuffer() ).append( "L" ).append( FieldType.getName()).append( ";" ).toString();
				}

				// czy klasa jest bazowa ??
				bAbstract = Modifier.isAbstract( FieldType.getModifiers() );
			}
			else
			{
				// array
				Class ArrayElemType = FieldType.getComponentType();
				if( !ArrayElemType.isPrimitive() )
				{
					// Primitive arrays get no signature; an Actor[] field gets [LActor;.
					sSignature = ( new StringBuffer() ).append( "[L" ).append( ArrayElemType.getName()).append( ";" ).toString();
				}

				// Interfaces also carry the abstract modifier, so they are excluded here for
				// element types.
				bAbstract = Modifier.isAbstract( ArrayElemType.getModifiers() ) &&
							!Modifier.isInterface( ArrayElemType.getModifiers() );
			}

			// Clears the flag for interface-typed fields, the non-array counterpart of the
			// interface test above.
			if( bInterface )
				bAbstract = false;

			// FieldType.toString passes text such as int or class Actor, not a bare type name.
			RegisterField( fields[i].getName(), FieldType.toString(), sSignature, bAbstract, bArray, bEnum, bStatic );

		}
	}



	final native void CallHandler(String sName,HandlerParams Params);

	final native int GetHandlerID(String sName);

	final native void CallHandler(String sName);

	final native void CallHandler(int nParam);

	final native void CallEnterHotSpot(Actor Who,HotSpot With);

	final native void CallLeaveHotSpot(Actor Who, HotSpot With);

	/**
	 * Allows creation for every class ID by default; subclasses can override it to refuse.
	 */
	public boolean PreCreate(int nClassID) {
		return true;

	}

    /**
     * Empty lifecycle and load hooks. Subclasses override the ones they need, and on a plain
     * GameObject each call does nothing.
     */
    void OnCreate() {
    }

    void OnCreate(GameObject Creator) {
    }

    void OnPostCreate() {
    }

    void OnDestroy() {
    }

    void SetDefaultAttributes() {
    }

    void OnLoadChunk(int _uid, int _size, MapInputStream _mis) {
    }


	// wonderful static game methods
	static native int GetScreenWidth();

	static native int GetScreenHeight();

	final native int RegisterCallMethod(String sName);

	public final native void	CallOnFrameEnd(String sName);

	public final native void	CallOnFrameEnd(int nHandle);

	final native void CallMethodIn(String sName, float fTime);

	final native void CallMethodIn(int nHandle, float fTime);

	//! Wywoluje metode po czasie losowanym z zakresu min / max
	final native void CallMethodInMinMax(String sName, float fMin, float fMax);

	final native void CallMethodInMinMax(int nHandle, float fMin, float fMax);

	final native void CallMethodEvery(String sName, float fTime);

	final native void CallMethodEvery(String sName, float fTime, float fTimeOffset);

	final native void CallMethodEveryMinMax(String sName, float fMin, float fMax);

	final native void CallMethodEveryMinMax(String sName, float fMin, float fMax, float fTimeOffset);

	final native void CallMethodEvery(int nHandle, float fTime);

	final native void CallMethodEvery(int nHandle, float fTime, float fTimeOffset);

	final native void CallMethodEveryMinMax(int nHandle, float fMin, float fMax);

	final native void CallMethodEveryMinMax(int nHandle, float fMin, float fMax, float fTimeOffset);

    public final native void CallMethodReplicateObject( String sName, int nClassID );


	final native void DisableCallMethod(String sName);

	final native void DisableCallMethod(int nHandle);

	final native void DisableCallMethods();

	final native void EnableCallMethods();

	final native void FreezeCallMethods();

	final native void UnfreezeCallMethods();

	final native void FreezeCallMethod(int nHandle);

	final native void UnfreezeCallMethod(int nHandle);

	//! Zwraca punkt z ekranu wyrzutowany w swiat (promien z kamery) (kamera, x, y)
	final native Vector GetOnScreenPoint(Camera cCam, int nX, int nY);

	//! Zwraca wektor wyrzutowany w swiat z ekranu
	final native Vector GetOnScreenVector(Camera cCam, int nX, int nY);

	final native Vector PointToScreen(Camera cCam, Vector vPoint);

	//! Ustawia zakres widocznosci dla obiektow
	public final native void	SetObjectsVisibilityRange(float fMin, float fMax);

	public final native float	GetObjectsVisibilityRangeBlend();

	public final native float	GetObjectsVisibilityRangeFade();

	/**
	 * Used by SetMemberCreateObject to build the object it stores in a field.
	 */
	final native GameObject CreateObject(String sClassName);

	final native GameObject CreateObject(int nClassID);

	final native GameObject CreateObjectNet(String sClassName, int NetID);

	final native GameObject CreateObjectNet(int nClassID, int NetID);

	final native GameObject CreateObjectLocal(String sClassName);

	final native int GetClassID(String sClassName);

	final native GameObject CreateObjectNoInit(String sClassName);

	final native GameObject CreateObjectNoInit(String sClassName, int NetID);

	final native GameObject CreateObjectNoInitNet(String sClassName, int NetID);

	/**
	 * Read by compareTo, SGSaveChunk and JDC_GetValue. SGSaveChunk treats -1 as an object without
	 * native save data.
	 */
	public final native int GetUniqueID();

	public final native int SetUniqueID();

	// finishing object initialization
	final native void InitObject();


	// yelling other objects to pick the asigned object
	// objects will use the same instance of the module
	final native void AcquireObjectModule(GameObject cObj);

	final native Module LoadModule(String sName);



	public native int ExecuteFX(String sName, Vector vPos);

	public native int ExecuteFX(ControlObject cSource, String sName, Vector vPos);

	public native int ExecuteFX(ControlObject cSource, int nReplicatorID, String sName, Vector vPos);

	public native int ExecuteFX(ControlObject cSource, String sBone, String sName, Vector vPos);

	public native int ExecuteFX(String sName, Vector vPos, Vector vRot);

	public native int ExecuteFX(ControlObject cSource, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFX(ControlObject cSource, int nReplicatorID, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFX(ControlObject cSource, String sBone, String sName, Vector vPos, Vector vRot);

	public native boolean DeleteFXSequence(int nCookie);

	public native int ExecuteFXTrace(String sName, Vector vPos, Vector vRot);

	public native int ExecuteFXTrace(ControlObject cSource, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFXTrace(ControlObject cSource, int nReplicatorID, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFXTrace(ControlObject cSource, String sBone, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFXTraceProjected(ControlObject cSource, int nReplicatorID, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFXTraceProjected(ControlObject cSource, int nReplicatorID, int nBoneID, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFXTraceProjected(ControlObject cSource, String sBone, int nReplicatorID, String sName, Vector vPos, Vector vRot);

	public native int ExecuteFXTerrainTraceProjected(String sName, Vector vPos, Vector vRot);

	public native boolean DeleteFXTrace(int nCookie);

	public native int ExecuteFXBlind(String sName, float fStrength);

	public native boolean DeleteFXBlind(int nCookie);


	public native void AddRain(String sMaterial);

	public native void StartRain(String sMaterial);

	public native void StopRain(String sMaterial);

	public native void FXRainSetSortDrops(String sRainName, boolean bEnabled);

	public native void FXRainSetDrawMode(String sRainName, int nMode);

	public native void FXRainSetDensity(String sRainName, double dDensity);

	public native void FXRainSetCapacity(String sRainName, int nCapacity);

	public native void FXRainSetMinVelocity(String sRainName, double dVelocity);

	public native void FXRainSetMaxVelocity(String sRainName, double dVelocity);

	public native void FXRainSetDropsRotation(String sRainName, double dMin, double dMax);

	public native void FXRainSetDirection(String sRainName, Vector vDirection);

	public native void FXRainSetDirVariationAngle(String sRainName, double dAngle);

	public native void FXRainSetDropSize(String sRainName, double dMin, double dMax);

	public native void FXRainSetAlpha(String sRainName, double dAlpha);

	public native void FXRainSetFadeDistanceStart(String sRainName, double dStart);

	public native void FXRainSetTurbulencyAmplitude(String sRainName, double dAmplitude);

	public native void FXRainSetTurbulencySpeed(String sRainName, double dDensity);

	public native void FXRainSetCubeSize(String sRainName, double dSize);

	public native void FXRainSetMaterial(String sRainName, String sDropsMaterial);

	public native void FXRainSetTextureFrames(String sRainName, int nRows, int nColumns);

	public native void FXRainSetSplashProbability(String sRainName, double dProbability);

	public native void FXRainSetWaterSplash(String sRainName, String sDropsMaterial);

	public native void FXRainSetConcreteSplash(String sRainName, String sDropsMaterial);

	public native float FXRainHMapGetHeight(float fX, float fY);

	public native float FXRainHMapGetMinimalHeight(float fMinimalX, float fMinimalY, float fMaximalX, float fMaximalY);


	public native int ExecuteParticleSystem(String sName,Vector vPos, Vector vDir);

	public native int ExecuteParticleSystem(ControlObject cSource,String sName,Vector vPos, Vector vDir);

	public native int ExecuteParticleSystem(ControlObject cSource, int nReplicator,String sName,Vector vPos, Vector vDir);

	public native int ExecuteParticleSystem(ControlObject cSource,String sBone,String sName,Vector vPos, Vector vDir);

	public native int ExecuteParticleSystem(String sName, Vector vPos, Vector vDir, Vector vScale, Vector vColorRGBA);

	public native int ExecuteParticleSystem(ControlObject cSource, String sName, Vector vPos, Vector vDir, Vector vScale, Vector vColorRGBA);

	public native int ExecuteParticleSystem(ControlObject cSource, int nReplicator, String sName, Vector vPos, Vector vDir, Vector vScale, Vector vColorRGBA);

	public native int ExecuteParticleSystem(ControlObject cSource, String sBone, String sName, Vector vPos, Vector vDir, Vector vScale, Vector vColorRGBA);


	public native int ExecuteFXMeshPart(ControlObject cSource,int nPart,Vector vPos,float fTime,String sName,Vector vDir,Vector vScale);

	public native int ExecuteFXMeshPart(ControlObject cObject,ControlObject cPositionObject,int nPart,Vector vPos,float fTime,String sName,Vector vDir,Vector vScale);

	public native int ExecuteFXMeshPart(ControlObject cSource,int nPart,ControlObject cPositionObject,int nPositionObjectPart,Vector vPos,float fTime,String sName,Vector vDir,Vector vScale);

	public native int ExecuteFXMeshPart(ControlObject cSource,String sBone,ControlObject cPositionObject,int nPositionObjectPart,Vector vPos,float fTime,String sName,Vector vDir,Vector vScale);

	public native boolean DeleteFXMeshPart(int nCookie);


	public native int ExecuteFXLensFlare(String sName,Vector vPos);

	public native int ExecuteFXLensFlare(ControlObject cSource,String sName,Vector vPos);

	public native int ExecuteFXLensFlare(ControlObject cSource,int nReplicator,String sName,Vector vPos);

	public native int ExecuteFXLensFlare(ControlObject cSource,String sBone,String sName,Vector vPos);

	public native boolean DeleteFXLensFlare(int nCookie);

	public native void FXLensFlareExclude(int nFlareCookie,ControlObject cObject);


	public native void RelinkFX(ControlObject cOldObj, ControlObject cObj);

	public native void RelinkFX(ControlObject cObj);



	public native void FXTerrainTraceSetCapacity(int nSize);

	public native int FXTerrainTraceGetCapacity();

	public native void FXTerrainTraceClearAll();


	public native void FXTerrainTraceSetPolygonOffset(float fOffset);

	public native float FXTerrainTraceGetPolygonOffset();

	public native void FXTerrainTraceSetTessParams(float fStart,float fStop);


	public native int FXTerrainTraceBegin(String sTexture,float fLife,float fWidth);

	public native void FXTerrainTraceEnd(int nCookie);


	public native void FXTerrainTraceSetURemap(int nCookie,float fRemap);

	public native void FXTerrainTraceSetVRemap(int nCookie,float fRemap);

	public native void FXTerrainTraceSetWidth(int nCookie,float fWidth);


	public native void FXTerrainTraceSetColor(int nCookie,float fR,float fG,float fB,float fA);


	public native void FXTerrainTraceAddPoint(int nCookie, Vector vPos, MeshObject cMeshObject);


	////////////////////////////////////////////////////////

    public static native int FXLoadEmiterDef( String sFileName );

    public static native int FXLoadParticleDef( String sFileName );

    public static native int FXLoadStandardDef( String sFileName );

    public static native int FXLoadSequenceDef( String sFileName );

    public static native int FXLoadFlareDef( String sFileName );

    public static native int FXLoadGlassMarksDef( String sFileName );

    public static native void FXReleaseEmiterDef( int nID );

    public static native void FXReleaseParticleDef( int nID );

    public static native void FXReleaseStandardDef( int nID );

    public static native void FXReleaseSequenceDef( int nID );

    public static native void FXReleaseFlareDef( int nID );

    public static native void FXReleaseGlassMarksDef( int nID );



	public native int FXCreateParticleEmiter( int nID, int nFlags, Vector vPos, Vector vUp, ControlObject cObject, int Bone );

	public native int FXCreateStandard( int nID, Vector vPos, Vector vUp, ControlObject cObject, int Bone );

	public native int FXCreateSequence( int nID, Vector vPos, Vector vUp, ControlObject cObject, int Bone );

	public native int FXCreateFlare( int nID, Vector vPos, Vector vUp, ControlObject cObject, int Bone );

	public native int FXCreateGlassMarks( int nID, Vector vPos, Vector vUp, ControlObject cObject, int Bone );

	public native void FXDelete( int nID );

    public native void FXDeleteAll();

    public native boolean FXExist( int nID );

    public native boolean FXAttach( int nID, ControlObject cObject, int Bone );

    public native boolean FXDetach( int nID );

    public native boolean FXEnable( int nID, boolean bEnable );

    public native boolean FXIsEnabled( int nID );

    public native boolean FXEnableRendering( int nID, boolean bEnable );

    public native boolean FXIsRenderingEnabled( int nID );

    public native boolean FXSetStartXForm( int nID, Vector vPos, Vector vUp, Vector vScale );

    public native boolean FXResetAtNewPos( int nID );

    public native boolean FXSetTraceExclude( int nID, ControlObject cObject, boolean bSetExclude );

    public native boolean FXEnableGeneration( int nID, boolean bEnable );

    public native boolean FXIsGenerationEnabled( int nID );

    public native boolean FXSetPosition( int nID, Vector vPos );

    public native boolean FXSetDirection( int nID, Vector vUp );

    public native boolean FXSetScale( int nID, Vector vScale );

    public native boolean FXSetText( int nID, String sText );

    public native boolean FXSetLocalPivot( int nID, Vector vPivot );

    public native boolean FXSetWorldPivot( int nID, Vector vPivot );

    public native boolean FXSetWorldPosition( int nID, Vector vPos );

    public native boolean FXSetWorldRotation( int nID, Vector vRot );

    public native boolean FXSetWorldScale( int nID, Vector vScale );

    public native boolean FXSetCameraPivot( int nID, Vector vPivot );

    public native boolean FXSetCameraPosition( int nID, Vector vPos );

    public native boolean FXSetCameraRotation( int nID, Vector vRot );

    public native boolean FXSetCameraScale( int nID, Vector vScale );

    public native boolean FXSetColor( int nID, float fR, float fG, float fB, float fA );

    public native boolean FXSetStartVelocity( int nID, float fValue );

    public native boolean FXSetStartVelocityMul( int nID, float fValue );

    public native boolean FXSetStartVelocityRand( int nID, Vector vVel );

    public native boolean FXSetStartVelocityRandMul( int nID, Vector vValue );

    public native boolean FXSetFromEmiterVelocity( int nID, float fValue );

    public native boolean FXSetFromEmiterVelocityMul( int nID, float fValue );

    public native boolean FXSetParticleRate( int nID, float fValue );

    public native boolean FXSetParticleRateMul( int nID, float fValue );

    public native boolean FXSetParticleDensity( int nID, float fValue );

    public native boolean FXSetParticleDensityMul( int nID, float fValue );

    public native boolean FXSetSpan( int nID, Vector vSpan );

    public native boolean FXSetRadius( int nID, float fValue );

	public native boolean FXGlassMarksGenSize( int nID, float fWidth, float fHeight );

    public native boolean FXGlassMarksRate( int nID, float fValue );

    public native boolean FXGlassMarksVelocity( int nID, float fValue );

    public native boolean FXGlassMarksWiper( int nID, int nSpeed, MeshObject pMesh );


// activates object on module
	public native void ActivateOnModule();

	public native void DeactivateOnModule();

	public native void DeactivateOnModuleAlways();

	public final native boolean	IsActiveOnModule();

	public static native void	SetDefaultClipping(float fNear,float fFar);

	public native void	MakeNoise(Vector vPos,float fStrength,int nQuality);

	/////////////////////////////////////////////////////////

	static final native boolean IsDedicatedServer();

	final native void ForceRender();

	static final native void LogLoadingMeshes();

	static final native void ExitGame();

	final native Module GetModule();

	// Moje funkcje specjalne
	static final native float GetLastSimTime();

	static final native float GetLastRenderTime();

	static final native float GetLastFrameTime();

	native void	RegisterKeyRequest();

	native void	UnregisterKeyRequest();

	final native boolean	IsRegisteredKeyRequest();


	final native void	RegisterKeyRequestExclusive();

	final native void	UnregisterKeyRequestExclusive();

	final native boolean	IsRegisteredKeyRequestExclusive();


	final native void RegisterMouseAxisRequest();

	final native void UnregisterMouseAxisRequest();

	final native boolean IsRegisteredMouseAxisRequest();


	final native void RegisterMouseButtonRequest();

	final native void UnregisterMouseButtonRequest();

	final native boolean IsRegisteredMouseButtonRequest();

	static final native void ClearInputQueue();

	native void	BreakInputProcessing();

	static final native int GetJoysticksCount();

	final native void RegisterJoyAxisRequest();

	final native void UnregisterJoyAxisRequest();


	final native void RegisterJoyButtonRequest();

	final native void UnregisterJoyButtonRequest();


	final native void CallOnInputKey(int nKey,int nState,int nCookie);

	final native void CallOnInputKeyGlobal(int nKey,boolean bState,int nCookie);


	final native boolean GetKeyState(int nKey);

	static final native char GetKeyAscii(int nKey);

	static final native String GetKeyName(int nKey);


	final native int GetMousePos(int nAxis);

	public final native void FFB_SetForceScale(float fForceScale);

	public final native void FFB_SetEffectParams(int nDeviceID,float fForceScale,float fTime,float fWait,float fEventX,float fEventY,int nType,boolean bDeside);

	public final native void FFB_SetMaxSpeedForDamper(int nDeviceID,float fSpeed);

	public final native void FFB_SetMaxSpeedForSpring(int nDeviceID,float fSpeed);


	public final native void FFB_SetSlideValues(int nDeviceID,float fBurstScale,float fOscLenScale);

	public final native void FFB_SetMaxSpringForce(int nDeviceID,float fForce);

	public final native void FFB_SetMaxDamperForce(int nDeviceID,float fForce);

	public final native void FFB_SetMaxBumpyRoadForce(int nDeviceID,float fForce);

	public final native void FFB_SetMaxDirtRoadForce(int nDeviceID,float fForce);

	public final native void FFB_SetMaxWoodenRoadForce(int nDeviceID,float fForce);

	public final native void FFB_SetMaxFrontalCollisionForce(int nDeviceID,float fForce);

	public final native void FFB_SetMaxSideCollisionForce(int nDeviceID,float fForce);

	public final native void FFB_SetMaxConstantForce(int nDeviceID,float fForce);

	public final native void FFB_SetDisabled(int nDeviceID,boolean bDisabled);

	// device type
	public static final native int GetInputDeviceType(int nIdx);

	public native float GetJoyAxisState(int nIdx,int nAxis);

	public native boolean GetJoyButtonState(int nIdx,int nButton);

	public static native String GetJoystickInfo(int nIdx);

	public static native float GetJoystickLastAxisValue(int nIdx,int nAxis);

	// Lista obiektow z danej klasy
	static final native GameObject[] GetObjectsFromClass(String sClassName);

	static final native GameObject[] GetObjectsFromClassModule(String sClassName,Module cModule);

	/**
	 * Used by CountMe and CountOfClass, which treat a null result as zero objects.
	 */
	static final native GameObject[] GetObjectsOfClass(String sClassName);

	// Lista obiektow o danej nazwie
	final native GameObject[] GetObjectsByName(String sName);

	// Obiekt o danym uniqueid
	static final native GameObject GetObjectByName(String sUniqueID);

	final native ControlObject[] GetObjectsInExtents(Vector vMin,Vector vMax);

    public final native ControlObject GetObjectInExtentsOfClass(Vector vMin, Vector vMax, int nClassID);

    // Obiekty w promieniu od danego punktu
	final native ControlObject[] GetObjectsInRadiusOfClass(Vector vOrigin,float fRadius,String sClassName);

	public final native ControlObject[] GetObjectsInRadiusFromClass(Vector vOrigin,float fRadius,String sClassName);

	public final native ControlObject[] GetObjectsInRadiusFromClassODETapeHack(Vector vOrigin,float fRadius,String sClassName);

	public final native ControlObject[] GetObjectsInRadiusOfFlagsFromClass(Vector cOrigin, float fRadius,int nFlags,String sClassName);

	final native ControlObject[] GetObjectsInRadiusFromClass(Vector vOrigin,float fRadius,int nClassID);

	public final native ControlObject[] GetObjectsInFrustum(Camera cCamera, float fNoTesselationDist);

	public final native boolean AreTerrainFacesInExtents(Vector vMin,Vector vMax);


	// Pobieranie obiektu o danym NetId
	final native GameObject GetObjectByNetId(int nID);


	// Lista mozliwosci rzutowania jednej klasy na druga
	public static native Class[] GetClassesFromClass(String sClassName);

	// Parametry do sprawdzania sieci

	public final native int GetNetId();

	public final native int GetNetOwnerId();

	/**
	 * Passes the owner ID straight to the native GetClientPing; no smoothing is applied.
	 */
	public int GetLatency(int nOwnerID)
    {
        return GetClientPing(nOwnerID);
    }

	public final native String GetHostIP(int nOwnerID);

	/**
	 * Returns 0.0f for every owner ID; nothing is measured in this method.
	 */
	public float GetPacketLoss(int nOwnerID)
    {
        return 0.0f;
    }

	//! zwraca interfejs sieciowy, na ktorym dziala sieciowanie
	static final native String GetSelectedNetworkInterface();


	/**
	 * TraceTerrain, TraceTrees and the two plain object traces are combined by TraceForCollision
	 * below.
	 */
	public final native Collision TraceTerrain( Vector vStart, Vector vEnd );

	public final native Collision TraceObjects( Vector vStart, Vector vEnd );

	public final native Collision TraceObjectsExclude( Vector vStart, Vector vEnd, ControlObject cExclObject );

	public final native Collision TraceObjectsWithFlags( Vector vStart, Vector vEnd, int nMask );

	public final native Collision TraceObjectsWithFlagsExclude( Vector vStart, Vector vEnd, ControlObject cExclObject, int nFlags );

	public final native Collision TraceTrees( Vector vStart, Vector vEnd );

	public final native boolean TraceObjectsWithFaceFlags( Collision result, Vector vStart, Vector vEnd, int nUse, int nProhibit );

	public final native boolean TraceObjectsWithFaceFlags( Collision result, Vector vStart, Vector vEnd, ControlObject cExclObject, int nUse, int nProhibit );

	/**
	 * Runs all three traces, on terrain, trees and objects, on every call. It returns the first
	 * non-null result in the order objects, trees, terrain, whichever hit lies closer along the
	 * segment. cExclObject, when given, is excluded only from the object trace. Returns null when
	 * nothing was hit.
	 */
	Collision   TraceForCollision( Vector vStart, Vector vEnd, ControlObject cExclObject )
	{
		Collision stCollTerrain = TraceTerrain( vStart, vEnd );
		Collision stCollTrees = TraceTrees( vStart, vEnd );
		Collision stCollObjects = null;

		if( cExclObject != null )
		{
			stCollObjects = TraceObjectsExclude( vStart, vEnd, cExclObject );
		}
		else
		{
			stCollObjects = TraceObjects( vStart, vEnd );
		}

		if( stCollObjects != null )
		{
			return stCollObjects;
		}
		else
		if( stCollTrees != null )
		{
			return stCollTrees;
		}
		else
		if( stCollTerrain != null )
		{
			return stCollTerrain;
		}
		else
			return null;
	}

	final native void TerrainSetQuality(int nQuality);

	// Pobiera wysokosc terenu w podanym punkcie
	final native float TerrainHeight(float x,float y);

	final native float TerrainHeightNormal(float nX,float nY,Vector vNormal);

	// wielkosci terenu
	final native Vector GetTerrainSize();


	// Czas swiata
	// czas klatki
	final native float GetTime();

	static final native float GetAbsoluteTime();

	final native void SetMaxTimerUpdate(int nTime);

	/**
	 * Alias for the native GetAbsoluteTime.
	 */
	static final float GetTimeNow()
	{
		return GetAbsoluteTime();
	}

	/**
	 * Wall-clock milliseconds since the epoch from System.currentTimeMillis, kept by the JVM and
	 * so unaffected by the engine timers that the Timers* methods stop and start.
	 */
	static final long GetSystemTime()
	{
		return System.currentTimeMillis();
	}


	static native void SetGlobalTimerSpeedUp(float fSpeedUp);

	static native void TimersStop();

	static native void TimersStart();

	static native void TimersDefaultFrozen(boolean bFlag);

	static native void TimersUpdate();

	static native void TimersUpdateSkip();

	static native void TimersUpdateFromServer(float fTime);



	//! Pobiera aktualny krok czasowy z silnika
	public final native float ODE_GetCurrentTime();


	//! Ustala aktualny krok czasowy z silnika
	public final native void ODE_SetCurrentTime(float fTime);

	//
	// Parsowanie plikow
	static final native ParseKeyword ParseFile(String sFileName);

	static final native ParseKeyword ParseFileDef(String sFileName,String sPart);

	// Navigation parts of the path finder
	final native void ConfigurePathFinder(int nEnhLevel,boolean bWorldCollision);

	final native Vector[] FindPath(Vector vFrom,Vector vTo);

	// Checks if place is moveable (checks terrain and scene if no collision but with flags)
	final native boolean IsPlaceMoveable(Vector vPos);

	final native boolean IsPlaceMoveable(Vector vPos,int nFlags);


	// Net relevant objects
	// Enables / disables replication of vars
	// sName -> name of set
	// fRelevant -> relevant distance for dynamic relevant level
	static native int NewReplicationSet(String sName);

	static native int NewReplicationSet(String sName,float fRelevant);

	static native int NewReplicationSet(String sName,float fRelevant,float fRate);

	static native int NewReplicationSetReliable(String sName);

	static native int NewReplicationSetReliable(String sName,float fRelevant);

	static native int NewReplicationSetReliable(String sName,float fRelevant,float fRate);

	static native int NewReplicationSetAlways(String sName);

	static native void SetNetPriority(float fPriority);

	static native void SetMinRelevantLevel(float fRelevant);


	// Replication
	native void Replicate(int nID);

	native void ReplicateAlways(int nID);

	native float GetLastIncomingReplicationTime(int nID);

	native void FlushReplicationManagerBuffers();

	/**
	 * Called by GetLatency with an owner ID.
	 */
	native int GetClientPing(int nID);

	native void ForceKickClient(int nID);

	native boolean IsObjectInitializedOnClient(int nID);

	native void SetClientsBandwidth(int nBandwidth);

	// Messages
	native void MessageNew(int nID);

	native void MessageNewUnreliable(int nID);

	native void MessagePackByte(byte cData);

	native void MessagePackInt(int nData);

	native void MessagePackFloat(float fData);

	native void MessagePackVector(Vector vData);

	native Vector MessageUnPackVector();

	/**
	 * Sends a boolean as one byte, 1 for true and 0 for false, for MessageUnPackBoolean to read
	 * back.
	 */
	final void MessagePackBoolean(boolean bData)
	{
		byte cData = (bData ? (byte)1 : (byte)0 );
		MessagePackByte( cData );
	}

	/**
	 * Any nonzero byte reads as true, so the reader accepts values other than 1.
	 */
	final boolean MessageUnPackBoolean()
	{
		byte cData = MessageUnPackByte();
		if( cData != 0 )
			return true;
		else
			return false;
	}

	native void MessagePackString(String sData);

	native void MessageSend();

	native void MessageSend(int nPublisherID);

	native void MessageSendHost(int nModeSendToHost);

	native void MessageSendNotHost(int nModeSendToHost);

	native void MessageSetModeSendToHost(int nMode);

	native int MessageGetModeSendToHost();

	native int MessageGetId();

	native int MessageGetSenderId();

	/**
	 * Read by MessageUnPackBoolean, which turns any nonzero byte into true.
	 */
	native byte MessageUnPackByte();

	native int MessageUnPackInt();

	native float MessageUnPackFloat();

	native String MessageUnPackString();

	/**
	 * Packs an optional string as a presence boolean, followed by the string only when it is
	 * present. FreeMessageUnPackStringBool must read the same layout.
	 */
	void FreeMessagePackStringBool(String sData) {
        FreeMessagePackBoolean(sData != null);
        if (sData != null) {
            FreeMessagePackString(sData);
        }
    }

    /**
     * Reads the presence flag and then the string. An absent string is replaced by sNullReplace,
     * so a null written by the sender can come back as whatever default the reader chooses.
     */
    String FreeMessageUnPackStringBool(String sNullReplace) {
        boolean bPresent = FreeMessageUnPackBoolean();
        if (bPresent) {
            return FreeMessageUnPackString();
        } else
            return sNullReplace;
    }

    /**
     * Delegates with nMax -1, which turns the cap off.
     */
    void FreeMessagePackStringBoolTable(String[] aData) {
        FreeMessagePackStringBoolTable(aData, -1);
    }

    /**
     * Writes a count and then each entry as an optional string; a null or empty array sends count
     * 0. An nMax greater than -1 caps the count, so with nMax 1 the array {"a","b"} sends 1 and
     * "a" only. The count and entries must be read back by FreeMessageUnPackStringBoolTable.
     */
    void FreeMessagePackStringBoolTable(String[] aData, int nMax) {
        int nCnt = aData != null && aData.length > 0 ? aData.length : 0;
        if (nMax > -1 && nCnt > nMax)
            nCnt = nMax;

        FreeMessagePackInt(nCnt);

        for (int i = 0; i < nCnt; i++)
            FreeMessagePackStringBool(aData[i]);
    }

    /**
     * Reads the count and that many optional strings, replacing absent entries with sNullReplace.
     * A count of 0, or a negative one, returns null rather than an empty array, so a sender's
     * empty array arrives as null.
     */
    String[] FreeMessageUnPackStringBoolTable(String sNullReplace) {
        String[] aData = null;

        int nCnt = FreeMessageUnPackInt();
        if (nCnt > 0) {
            aData = new String[nCnt];

            for (int i = 0; i < nCnt; i++)
                aData[i] = FreeMessageUnPackStringBool(sNullReplace);

            return aData;
        }

        return aData;
    }

	/**
	 * Writes the length and then each int; a null array is sent as length 0.
	 */
	void FreeMessagePackIntTable(int[] aData)
	{
		int nCnt = (aData != null) ? aData.length : 0;
		FreeMessagePackInt(nCnt);

		for (int i=0; i<nCnt; ++i)
		{
			FreeMessagePackInt(aData[i]);
		}
	}

	/**
	 * Reads back what FreeMessagePackIntTable wrote. As with the string table reader, a count of 0
	 * returns null, so an empty array that was sent comes back as null.
	 */
	int[] FreeMessageUnPackIntTable()
	{
		int[] aData = null;

		int nCnt = FreeMessageUnPackInt();
		if (nCnt > 0)
		{
			aData = new int[nCnt];
			for (int i=0; i<nCnt; ++i)
			{
				aData[i] = FreeMessageUnPackInt();
			}
			return aData;
		}

		return aData;
	}

	native void MessageEnd();

	native void MessageSkipData();

    /**
     * Discards an unhandled message. It logs this object and the message ID through Log, then
     * skips the remaining data and ends the message, in that order.
     */
    void MessageCancel() {
        Log(new StringBuffer(" ").append(this).append(" Komunikat ").append(MessageGetId()).append(" nie zostal obsluzony!\n").toString());
        MessageSkipData();
        MessageEnd();
    }

	/**
	 * Sets one bit of cData when bData is true and returns the result. Bits are only ever ORed in,
	 * never cleared, so a false value or a bit number outside 0 to 7 leaves cData unchanged.
	 * Example: cData 1 with bit 2 set gives 1 | 4 = 5. Java bytes are signed, so setting bit 7
	 * makes the byte negative: -128 when it is the only bit set.
	 */
	byte PackBooleanToByte(byte cData, int nBitNb, boolean bData )
	{
		byte cValData = (bData ? (byte)1 : (byte)0);

		if(nBitNb==0) {	cData |= (cValData); }
		else if(nBitNb==1) { cData |= (cValData)*2; }
		else if(nBitNb==2) { cData |= (cValData)*4; }
		else if(nBitNb==3) { cData |= (cValData)*8; }
		else if(nBitNb==4) { cData |= (cValData)*16; }
		else if(nBitNb==5) { cData |= (cValData)*32; }
		else if(nBitNb==6) { cData |= (cValData)*64; }
		else if(nBitNb==7) { cData |= (cValData)*128; }

		return cData;
	}

	/**
	 * Reads one bit with the matching mask; bit numbers outside 0 to 7 read as false. Example:
	 * cData 5 reads true for bits 0 and 2 and false for bit 1. The test with mask 128 runs on the
	 * sign-extended value, so bit 7 still reads correctly.
	 */
	boolean UnpackBooleanFromByte(byte cData,int nBitNb)
	{
		if(nBitNb==0) {	if( (cData & 1) != 0) { return true; } else { return false; } }
		else if(nBitNb==1) { if( (cData & 2) != 0) { return true; } else { return false; } }
		else if(nBitNb==2) { if( (cData & 4) != 0) { return true; } else { return false; } }
		else if(nBitNb==3) { if( (cData & 8) != 0) { return true; } else { return false; } }
		else if(nBitNb==4) { if( (cData & 16) != 0) { return true; } else { return false; } }
		else if(nBitNb==5) { if( (cData & 32) != 0) { return true; } else { return false; } }
		else if(nBitNb==6) { if( (cData & 64) != 0) { return true; } else { return false; } }
		else if(nBitNb==7) { if( (cData & 128) != 0) { return true; } else { return false; } }
		else
			return false;
	}


	// Time compensation messages
	native void StartCompensingTime();

	native void StopCompensingTime();

	native boolean IsCompensingTime();

	native float GetTimeToCompense();

	native float GetLastTimeToCompense();




	// Side client functions
	native boolean IsServerResponding();


	native void EnableCheckRelevant(boolean bCheck);

	native boolean IsCheckRelevantEnabled();


	native void EnableIncomingReplication(boolean bCheck);

	native boolean IsIncomingReplicationEnabled();


	native void ReplicationManagerMsg(int nMsg);


	native void ProfileNetJavaBegin();

	native void ProfileNetJavaEnd();


	native void RegisterMessager();

	native void UnregisterMessager();


	// Free messaging
	native void FreeMessageNew(int nId);

	native void FreeMessagePackByte(byte cData);

	native void FreeMessagePackInt(int nData);

	native void FreeMessagePackFloat(float fData);

	native void FreeMessagePackString(String sData);

	/**
	 * Free-message counterpart of MessagePackBoolean: 1 for true and 0 for false, read back by
	 * FreeMessageUnPackBoolean.
	 */
	void FreeMessagePackBoolean(boolean bData)
	{
		byte cData = (bData ? (byte)1 : (byte)0 );
		FreeMessagePackByte( cData );
	}

	native void FreeMessageSend(int nPort,String sHost,int nPeerId);

	native int FreeMessageGetId();

	native String FreeMessageGetHost();

	native int FreeMessageGetPort();

	native byte FreeMessageUnPackByte();

	native int FreeMessageUnPackInt();

	native float FreeMessageUnPackFloat();

	native String FreeMessageUnPackString();

    /**
     * Optional-string layout for regular messages, identical to FreeMessagePackStringBool: a
     * presence boolean, then the string only when it is present.
     */
    void MessagePackStringBool(String sData) {
        MessagePackBoolean(sData != null);
        if (sData != null) {
            MessagePackString(sData);
        }
    }

    /**
     * Reads back the MessagePackStringBool layout and returns sNullReplace for an absent string.
     */
    String MessageUnPackStringBool(String sNullReplace) {
        boolean bPresent = MessageUnPackBoolean();
        if (bPresent) {
            return MessageUnPackString();
        } else
            return sNullReplace;
    }

    void MessagePackStringBoolTable(String[] aData) {
        MessagePackStringBoolTable(aData, -1);
    }

    /**
     * Regular-message version of FreeMessagePackStringBoolTable, with the same count rule.
     * Example: {"a", null} with nMax -1 writes count 2, then true and "a", then false.
     */
    void MessagePackStringBoolTable(String[] aData, int nMax) {
        int nCnt = aData != null && aData.length > 0 ? aData.length : 0;
        if (nMax > -1 && nCnt > nMax)
            nCnt = nMax;

        MessagePackInt(nCnt);

        for (int i = 0; i < nCnt; i++)
            MessagePackStringBool(aData[i]);
    }

    /**
     * Reader for MessagePackStringBoolTable. With sNullReplace "x", the example above comes back
     * as {"a","x"}; a count of 0 gives null.
     */
    String[] MessageUnPackStringBoolTable(String sNullReplace) {
        String[] aData = null;

        int nCnt = MessageUnPackInt();
        if (nCnt > 0) {
            aData = new String[nCnt];

            for (int i = 0; i < nCnt; i++)
                aData[i] = MessageUnPackStringBool(sNullReplace);

            return aData;
        }

        return aData;
    }

	/**
	 * Any nonzero byte reads as true, matching FreeMessagePackBoolean.
	 */
	boolean FreeMessageUnPackBoolean()
	{
		byte cData = FreeMessageUnPackByte();
		if( cData != 0 )
			return true;
		else
			return false;
	}

	native void FreeMessageEnd();


	// Testing net server
	native void SetPacketLossPercent(int nPercent); // Jak duzo messagow odrzucac z listy
	native void SetReadPacketLossPercent(int nPercent); // Jak duzo messagow nie odczytywac
	native int GetCurrentClientHostId();
	/**
	 * Returns true for every object here; subclasses can override it.
	 */
	public boolean IsRelevantConstans(){return true;}
	native void SetClientMainObject(int nID,ControlObject cObj);
	native Vector GetCurrentClientPosition();
	native float GetCurrentClientDistance();

	native void SetClientCamera(int nID,GameObject cCamera);


	// Server and client management
	static final native int CreateServer(String sName,int nPort,int nPlaces,String sMod,int nLatency);

	static final native void SetServerState(int nMaxClients,String sName);

	static final native int GetServerState();

	static final native void CheckServerStateStart(String sName);

	static final native int CheckServerState();

	static final native void ShutdownServer();

	static final native int CreateClient(int nPort);

	static final native void DeleteClient();

	static final native boolean AmIClient();

	static final native boolean AmIServer();

	static native void SetCheckClientCRC(boolean bCheckCRC);


	static final native int InitClientHost(String sHost, int nPort);

	static final native void SetClientConnectionData(String sName, int nPassword);

	static final native int Join(String sHost, String sName, int nIP, int nIPSize);

	static final native int GetConnectingStatus();

	static final native void DisconnectFromServer();

	static final native void SetNetworkBandwidth(int nBandwidth);

	static final native int GetNetworkBandwidth();

	static final native String GetLocalHostIP();

	static final native void PrecacheNetFinished();


	final native int GetPeersCount();


	// PORTED JAVA STUFF

	native void AddSprite(Sprite cSprite);

	native void RemoveSprite(Sprite cSprite);

	public final native void	SpriteClearScreen(boolean bEnable);
	public final native void	SpriteClearColor(float fR,float fG,float fB);
	public final native void	SetNumSpriteSurfaces(int n);


	// Odgrywanie dzwiekow 2D
	public static native int	PlaySound2D(String sName, boolean bLooping);

	public static native int	PlaySound2DVol(String sName,float fVol,boolean bLooping);


	// Odgrywanie dzwiekow 3D aktorzy
	public native int	PlaySound3D(String sSoundName,boolean bLooping);

	public native int	PlaySound3DVol(String sSoundName,float fVol,boolean bLooping);


	// Odgrywanie dzwiekow 3D pozycja
	public static native int	PlaySound3DPos(String sSoundName,Vector vPos,boolean bLooping);

	public static native int	PlaySound3DPosVol(String sSoundName,Vector vPos,float fVol,boolean bLooping);

	public static native int	PlaySound3DPosVolFreq(String sSoundName,Vector vPos,float fVol,float fFreq,boolean bLooping);


	// Operacje na dzwiekach
	public static native void	DeleteSound(int nSdx);

	public static native boolean	IsSoundPlaying(int nSdx);

	public static native boolean	DoesSoundExist(int nSdx);


	// Sound functions
	public static native boolean	SetSoundMinMax(int nSdx,float fMin,float fMax);

	public static native boolean	SetSoundVolume(int nSdx, float fVol);

	public static native boolean	SetSoundFrequency(int nSdx, float fFreq);

	public static native boolean	SetSoundPosition(int nSdx,Vector vPos);

	public static native boolean	SetSoundVelocity(int nSdx,Vector vVel);


	// czas fT nie jest uwzgledniany, dzwiek odgrywany jest od razu
	int PlaySoundAtTime(String sSound, Vector vPos, float fT)
	{
		// Plays a non-looping positional sound at vPos and returns its ID from PlaySound3DPos.
		int nID = PlaySound3DPos(sSound,vPos,false);
		return nID;

	}


	// DirectSound8 effects functions
	public static native int	AddSoundFXChorus(int nSdx,float fWet,float fDepth,float fFeedback,float fFreq,int nWave,float fDelay,int nPhase);

	public static native boolean	SetParamsChorus(int nSdx,int nFxId,float fWet,float fDepth,float fFeedback,float fFreq,int nWave,float fDelay,int nPhase);

	public static native int	AddSoundFXCompressor(int nSdx,float fGain,float fAttack,float fRelease,float fThreshold,float fRatio,float fDelay);

	public static native boolean	SetParamsCompressor(int nSdx,int nFxId,float fGain,float fAttack,float fRelease,float fThreshold,float fRatio,float fDelay);

	public static native int	AddSoundFXDistortion(int nSdx,float fGain,float fEdge,float fPostEQCenter,float fPostEqBand,float fPreLow);

	public static native boolean	SetParamsDistortion(int nSdx,int nFxId,float fGain,float fEdge,float fPostEQCenter,float fPostEqBand,float fPreLow);

	public static native int	AddSoundFXEcho(int nSdx,float fWet,float fFeedback, float fLeftDelay,float fRightDelay,int nPanDelay);

	public static native boolean	SetParamsEcho(int nSdx,int nFxId,float fWet,float fFeedback, float fLeftDelay,float fRightDelay,int nPanDelay);

	public static native int	AddSoundFXFlanger(int nSdx,float fWet,float fDepth,float fFeedback,float fFreq,int nWave,float fDelay,int nPhase);

	public static native boolean	SetParamsFlanger(int nSdx,int nFxId,float fWet,float fDepth,float fFeedback,float fFreq,int nWave,float fDelay,int nPhase);

	public static native int	AddSoundFXGargle(int nSdx,int nRate,int nWave);

	public static native boolean	SetParamsGargle(int nSdx,int nFxId,int nRate,int nWave);

	public static native int	AddSoundFXParamEQ(int nSdx,float fCenter, float fBandwidth,float fGain);

	public static native boolean	SetParamsParamEQ(int nSdx,int nFxId,float fCenter, float fBandwidth,float fGain);

	public static native int	AddSoundFXWavesReverb(int nSdx,float fInGain, float fReverbMix,float fReverbTime,float fHighFreqRT);

	public static native boolean	SetParamsWavesReverb(int nSdx,int nFxId,float fInGain, float fReverbMix,float fReverbTime,float fHighFreqRT);

	public static native int	AddSoundFXI3DL2Reverb(int nSdx,int nRoom, int nRoomHF,float fRoomRolloff,float fDecayTime,float fDecayHFRatio, int nReflections,float fReflectionsDelay,int nReverb,float fReverbDelay,float fDiffusion,float fDensity,float fHFReference);

	public static native boolean	SetParamsI3DL2Reverb(int nSdx,int nFxId,int nRoom, int nRoomHF,float fRoomRolloff,float fDecayTime,float fDecayHFRatio, int nReflections,float fReflectionsDelay,int nReverb,float fReverbDelay,float fDiffusion,float fDensity,float fHFReference);

	public static native int	AddSoundFXI3DL2ReverbPreset(int nSdx,int nPreset);

	public static native boolean	SetParamsI3DL2ReverbPreset(int nSdx,int nFxId,int nPreset);

	public static native boolean	RemoveSoundFX(int nSdx,int nFxId);

	public static native boolean	RemoveAllSoundFXs(int nSdx);


	// EAX functions
	public static native boolean	SetEAXDirect(int nSdx, int nDirectHF, int nFlags);

	public static native boolean	SetEAXRoom(int nSdx, int nRoom, int nFlags);

	public static native boolean	SetEAXObstruction(int nSdx,int nObstruction, float fObstructionLFRatio);

	public static native boolean	SetEAXOcclusion(int nSdx, int nOcclusion, float fOcclusionLFRatio,float fOcclusionRoomRatio,float fOcclusionDirectorRatio);

	public static native boolean	SetEAXExclusion(int nSdx, int nExclusion, float fExclusionLFRatio);

	public static native boolean	SetEAXFactors(int nSdx, int nRoomRolloffFactor, float fAirAbsorptionFactor,float fOcclusionFactor,float fExclusionFactor,float fDopplerFactor);

	public static native boolean	SetEAXFlags(int nSdx,int nFlags);


	// funkcje sound templates
	public native void	LoadSoundTemplates(String sName);
	public native void	UnloadSoundTemplates(String sName);
	public native boolean	SetDefaultSoundRanges(float fMin, float fMax);


	// operacje na Waveach
	public native int PlayWave(String sName, boolean bLooped);

	public native int PlayWaveFromPos(String sName, int nStartPos,boolean bLooped);

	public native int PlayWaveVolSrc(String sName,boolean bLooped,int nVolSrcID);

	public native int PlayWaveFromPosVolSrc(String sName, int nStartPos,boolean bLooped,int nVolSrcID);


	public native int GetPlayingWavePos( int nID );

	public native float GetPlayingWaveTimePos( int nID );

	public native boolean	SetPlayingWavePos( int nID, int nPos );

	public native int	GetPlayingWaveLen( int nID );


	public native void StopWave( int nID );

	public native boolean PauseWave( int nID );

	public native boolean UnPauseWave( int nID );

	public native boolean IsWavePlaying( int nID );

	public static native boolean SetWaveVolume( int nID, float fVolume );

	public static native float GetWaveVolume( int nID );

	public static native float GetWaveDuration( int nID );

	public static native float GetWaveDuration( String sName );


	// Volume sources
	public native int	SetEAXEnvironment(int nSourceID,float fValue);


	// Save / Load functions for sound
	public native void SoundSaveState(FileChunk cFC);

	public native void SoundLoadState(FileChunk cFC);


	// Synteza mowy
	public static native boolean 	IsSpeechAvailable();

	public static native	void 	Speak(String sText,boolean bPriority);

	public static native	boolean	IsSpeaking();

	public static native	void	SetSpeechRate(int nRate);

	// enabling disabling content from collisions
	public native void TerrainBlocksMove(boolean bFlag);

	public native void TreesBlockMove(boolean bFlag);

	public native void ObjectsBlockMove(boolean bFlag);


	public native int GetFacesTerrain();

	public native int GetFacesTrees();

	public native int GetFacesGrass();

	public native int GetFacesObjects();

	public native int GetFacesObjectsNoLOD();



	public native void SetCursorPos(Vector vPos);

	// Graphic engine functions
	public static native String EnumResolution(int nMode,int nPos);

	public static native boolean IsResolutionPresent(int nWidth,int nHeight,int nModePos);

	public static native boolean IsFSAAPresent(int nWidth,int nHeight,int nModePos,boolean bWindowed,int nType);

	public static native boolean IsFSAAPresentMode(int nWidth,int nHeight,boolean bWindowed,int nType);

	public static native boolean Is16bppPresent();

	public static native boolean Is24bppPresent();


	public static native void SetResolution(int nWidth,int nHeight);

	public static native void SetResolutionMode(int nWidth,int nModeNo);

	public static native void SetBPP(int nBpp);

	public static native void SetFSAA(int nModeNo);

	public static native void SetTextureBPP(int nBpp);

	public static native void SetFXQuality(int nQuality);

	public static native void SetWaterQuality(int nQuality);

	public static native void SetEnvMapQuality(int nQuality);

	public static native void SetMaterialQuality(int nQuality);

	public static native void SetTextureQuality(int nQuality);

	public static native void SetTextureFiltering(int nFiltering);

	public static native void SetFullscreen(boolean bFullscreen);

	public static native void SetLowestDisplayFreq(boolean bLow);

	public static native void SetGamma(int nGamma);

	public static native void SetShadows(int nMode);

	public static native int GetResolutionMode();

	public static native int GetBPP();

	public static native int GetFSAA();

	public static native int GetTextureBPP();

	public static native int GetFXQuality();

	public static native int GetWaterQuality();

	public static native int GetEnvMapQuality();

	public static native int GetMaterialQuality();

	public static native int GetTextureQuality();

	public static native int GetTextureFiltering();

	public static native boolean GetFullscreen();

	public static native int GetGamma();

	public static native int GetShadows();

	public static native void ApplyVideoSettings();

	public static native void SaveVideoSettings(String sMod);

	public static native void SetDefaultEnvMap(String sCubemap);

	public static native void SetAudioAPI(int nType);			// 0 - DirectSound 3D / RSX	, 1 - DirectSound8 FX

	public static native void SetAudio3DQuality(int nValue);

	public static native void SetAudioMixFrequency(int nValue);	// 1 - 22kHz, 2 - 44kHz

	public static native void SetAudioChannels(int nValue);		// 0 - no channels, 1 - software, 2 - 8 hardware

	public static native void AudioUseEAX(boolean bUse);

	public static native void AudioUseSoftware(boolean bUse);

	public static native void AudioDisableFXes(boolean bDisable);

	public native void AudioSetExtraSounds01(boolean bPlay);


	public static native int GetAudioAPI();

	public static native int GetAudio3DQuality();

	public static native int GetAudioMixFrequency();

	public static native int GetAudioChannels();

	public static native boolean IsAudioUsingEAX();

	public static native boolean IsAudioUsingSoftware();

	public static native boolean AreAudioFXesDisabled();

	public static native boolean IsAudioPlayingExtraSounds01();

	public static native void SetAudioFXVolume(int nValue);

	public static native int GetAudioFXVolume();

	public static native void SetAudioWaveVolume(int nValue);

	public static native int GetAudioWaveVolume();

	public static native void SetAudioCDVolume(int nValue);

	public static native int GetAudioCDVolume();

	public static native void SetAudioSpeechVolume(int nValue);

	public static native int GetAudioSpeechVolume();

	// Sound Manager
	public static native void ForceNoEAX();

	public static native SoundChannelInfo[] GetSoundChannelState();

	public static native boolean ApplyAudioSettings();

	public static native void SaveAudioSettings(String sFileName);

	//	Controller functions
	public static native void SetControllerMouseSensitivity(int nVal);

	public static native int GetControllerMouseSensitivity();

	public static native float GetControllerMouseSensitivityModifier();

	public static native void SaveControllerSettings(String sMod);


	public native boolean LoadFont(String sID,String sName,int nSize,int nFlags,String sFontDescriptor,boolean bScaleAll,float fScale);

    /**
     * The font overloads fill in defaults step by step. Leaving out the scale gives 1.0f. The
     * shorter forms pass a null descriptor and false for scaling all, and the three-argument form
     * also uses flags 0.
     */
    boolean LoadFont(String sID, String sName, int nSize, int nFlags, String sFontDescriptor, boolean bScaleAll) {
        return LoadFont(sID, sName, nSize, nFlags, sFontDescriptor, bScaleAll, 1.0f);
    }

    boolean LoadFont(String sID, String sName, int nSize, int nFlags) {
        return LoadFont(sID, sName, nSize, nFlags, null, false);
    }

    boolean LoadFont(String sID, String sName, int nSize) {
        return LoadFont(sID, sName, nSize, 0, null, false);
    }

	public native void ReleaseFont(String sID);

	public native void ReleaseFontTexture(String sID);

	public native void ReleaseFontsTextures();

	public native void ForceFontCharacterWidth(String sID,int nChar,int nWidth);


	public native boolean BlockGameRendering();

	public static native void BlockInputProcessing();

	public static native void UnblockInputProcessing();

	public static native void UnblockGameRendering();

	static native boolean IsGameRenderingBlocked();


	// Cd Audio functions
	public native boolean CDCheckForCD(String sDrive);

	public native boolean CDIsInitialized();

	public native void CDInitialize();

	public native void CDAddTrack(String sTrackId,int nTrack);

	public native void CDPlayGroup(String sGroupId);

	public native void CDStop();

	public native void CDPause();

	public native void CDResume();


	public native void CDRegisterNotificationObject(GameObject cObj);


	// OpenGL functions
	public native boolean InitGLRenderer(int nMode);


	// PROGRESS
	public static native int GetProgressID(int nSteps,float fAref,float fAref2);


	public native void DisableTrees();


	public native void StartAVIRecording();

	public native void StopAVIRecording();

	native void StartInputRecording(String sFileName);

	native void StopInputRecording();

	native void StartInputPlaying(String sFileName);

	native void StopInputPlaying();


	// Lightmap
	native void	SetLightmapEnable(boolean bEnable);

	native boolean	GetLightmapEnable();

	native void	ShutdownLightmapMgr();

	native void	Precache();


	// grass
	native void SetRenderGrass(boolean bRender);


	final native void SetRenderSpritesOnly(boolean bRender);

	final native boolean GetRenderSpritesOnly();


	final native void	EnableGameRendering(boolean bRender);

	final native boolean	IsGameRenderingEnabled();


	// Generowanie liczb pseudo-losowych
	private static Random cRand = new Random(0);


	/**
	 * Reseeds the shared generator, which starts with seed 0 and so repeats the same sequence on
	 * every run until it is reseeded. The new seed is the engine's absolute time truncated to a
	 * whole number, and it is returned so the same sequence can be replayed through ResetRandom.
	 * Calls within the same whole unit of time produce the same seed.
	 */
	public static long ResetRandomFromTime()
	{
		long lTime = (long)(GameObject.GetAbsoluteTime());
		cRand.setSeed(lTime);
		return	lTime;
	}

	/**
	 * Restores a known sequence on the shared generator, which every static random helper of this
	 * class draws from.
	 */
	public static void ResetRandom(long iSeed) {
		cRand.setSeed(iSeed);
	}

	/**
	 * Returns a value from 0 to nMax-1 by taking the absolute value of a raw int and reducing it
	 * modulo nMax. An nMax of 0 returns 0 instead of dividing by zero. Example: raw value -17 with
	 * nMax 5 becomes 17 and returns 2.
	 */
	public static int RandomInt(int nMax) {
		if (nMax == 0)
			return 0;

		int nRand = cRand.nextInt();
		if (nRand < 0) nRand = -nRand;
		return nRand % nMax;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError. Callers such as
	 * RegisterFields therefore need no try block, but a missing class stops them with an error.
	 */
	static Class ClassForName(String sClassName)
	{
		try
		{
			return Class.forName(sClassName);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Returns a value from iStart up to iEnd-1, or iStart when the bounds are equal. Example:
	 * iStart 5, iEnd 8 and raw value 10 give 5 + 10 % 3 = 6. The draw happens before the equality
	 * test, so the shared sequence advances in both cases.
	 */
	public static int RandomInt(int iStart, int iEnd) {
        int nRand = cRand.nextInt();
        if (nRand < 0)
            nRand = -nRand;

        if (iStart == iEnd) {
            return iStart;
        }
        else
            return iStart + nRand % (iEnd - iStart);
    }

	/**
	 * Scales nextFloat, which lies in [0,1), so the result runs from 0 up to but not including
	 * fMax.
	 */
	public static float RandomFloat(float fMax)
	{
		float f = cRand.nextFloat();
		return f * fMax;

	}

	/**
	 * Linear interpolation: with fMin 2 and fMax 6, a draw of 0.25 gives 2 + 0.25 * 4 = 3.
	 */
	public static float RandomFloat(float fMin, float fMax)
	{
		return fMin + cRand.nextFloat() * (fMax - fMin);
	}

	public native void EnableDefaultLight( boolean bEnable );

	public native void SetDefaultLight( Vector vDir, Vector vColor, boolean bOn );

	public native void SetDefaultLightColor( Vector vColor );

	/**
	 * Packs the three components into a Vector for the native overload.
	 */
	public void SetDefaultLightColor( float nR, float nG, float nB )
	{
		SetDefaultLightColor(	new Vector( nR, nG, nB )	);
	}

	public native void SetDynamicLightsRange( float fRange );

	public native float GetDynamicLightsRange( );

	public native void SetShadowMapsRange( float fRange );

	public native float GetShadowMapsRange( );

	public static native Vector	RotateVector( Vector vec, float fAngle, Vector vAxis ) ;

	public static native void	RotateVector( Vector vec, float fAngle, Vector vAxis, Vector out ) ;

	/**
	 * Loads the class by name and calls the first declared constructor that takes no parameters,
	 * whether public or not. If there is no such constructor, or anything fails, the stack trace
	 * is printed and null is returned.
	 */
	Object CreateObjectOfClass( String sClassName )
	{
		Object cReturing = null;
		try
		{
			Class c = Class.forName( sClassName );
			Constructor[] cons = c.getDeclaredConstructors();
			Constructor constructorToCall = null;
			for ( int i = 0; i < cons.length; i++ )
			{
				if( cons[ i ].getParameterTypes() == null ||
					cons[ i ].getParameterTypes().length == 0	)
				{
					constructorToCall = cons[ i ];
					break;
				}
			}

			CrashLogTest(sClassName+" constructor "+constructorToCall);
			if( constructorToCall != null )
			{
				cReturing = constructorToCall.newInstance(null);
			}
			else
			{
				cReturing = null;
			}

		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}
		return cReturing;
	}



	public native void	DeleteAllSounds();


	public native float GetCPUTime();

	public native float GetMemTime();

	public native float GetVideoTime();

	public final native int	ProfileAdd( String sClassName, String sCaption );

	public final native void ProfileRemove(int nID);

	public final native void ProfileBegin(int nID);

	public final native float ProfileEnd(int nID);

	public final native void	ProfileIntervalStart();

	public final native float	ProfileIntervalEnd();

	public final native void	ProfileBeginEndDumpMode();


	public static final native void IndependentLevelRendering(boolean bEnable);

	public static final native boolean GetIndependentLevelRendering();


	public static native void	ShadersAddDefine(String sName,String sValue);

	public static native void	ShadersRemoveDefine(String sName);


	public static final native void AddTexturePath(String sTexturePath);

	public static final native void RemoveTexturePath(String sTexturePath);


	public static final native int MaterialLoad(String sMaterial);

	public static final native void MaterialFree(int nID);

	public static final native void MaterialFreeAll();

	public static final native int MaterialGetID(String sMaterial);

	public final native boolean MaterialSetTexture(String sMaterial,int nPlane,int nLayer,String sName);

	public final native boolean MaterialSetCubemap(String sMaterial,int nPlane,int nLayer,String sTextureName_00,String sTextureName_01,String sTextureName_02,String sTextureName_03,String sTextureName_04,String sTextureName_05);

	public static final native void MaterialReplaceTextures(String sTextureSrc,String sTextureDest);

	public final native void MaterialReplaceCubemaps(String sTextureSrc_00,String sTextureSrc_01,String sTextureSrc_02,String sTextureSrc_03,String sTextureSrc_04,String sTextureSrc_05,String sTextureDest_00,String sTextureDest_01,String sTextureDest_02,String sTextureDest_03,String sTextureDest_04,String sTextureDest_05);




	public final native boolean	PlayMovie(String sMovieID,boolean bLogicCanInterrupt,boolean bReleaseCursorAfter);

	/**
	 * Short name that forwards every argument to PlayMovie unchanged.
	 */
	public boolean	PMov(String sMovieID,boolean bLogicCanInterrupt,boolean bReleaseCursorAfter)
	{
		return PlayMovie( sMovieID, bLogicCanInterrupt, bReleaseCursorAfter  );
	}

	public final native boolean	PlayMovieNoStop(String sMovieID,boolean bLogicCanInterrupt,boolean bReleaseCursorAfter);

	public native void	StopMovie();

	public final native void StopMovieUpdateToEnd();

	public final native void PauseMovie();

	public final native boolean	IsMoviePlaying();

	public final native float	GetMovieLength(String sMovieID);

	public final native void SetMovieView(int nObjectID);

	// FILE SYSTEM
	public static native FileChunk	NewFile( String sFileName );
	/**
	 * NewChunk is used by SGSaveChunk and LoadChunk by SGLoadChunk, so both sides see the same
	 * nested chunk under the owner passed in.
	 */
	public static native FileChunk	NewChunk( int nChunkID, FileChunk cOwner );
	public static native FileChunk	OpenFile( String sFileName );
	public static native FileChunk	LoadChunk( FileChunk cOwner );


	public static final native void SetPreCreateMode( boolean bPrecreateMode );


	public boolean bSG = false;
    public boolean bSGLoaded = false;	//czy obiekt zostal wczytany
    public boolean bSGRepeated = false;		//uzywane przy SGSaveChunk() do wykrycia wielokrotnego zapisu obiektu

    public boolean bLoadingSG = false;
    static SGController cSG = null;



	/**
	 * Creates an instance of a class by name through its accessible no-argument constructor. Each
	 * of the three reflective failures is logged as an error, and a null result is logged a second
	 * time before it is returned. Exceptions thrown by the constructor itself are not caught here.
	 */
	public static Object CreateJavaObject(String name)
	{
		Object o = null;
		try
		{
			Class<?> c = Class.forName(name);
			o = c.newInstance();
		}
		catch (InstantiationException e)
		{
			CrashLogError("[GameObject.CreateJavaObject] = ERROR! "+e+"\n");
		}
		catch (IllegalAccessException e)
		{
			CrashLogError("[GameObject.CreateJavaObject] = ERROR! "+e+"\n");
		}
		catch (ClassNotFoundException e)
		{
			CrashLogError("[GameObject.CreateJavaObject] = ERROR! "+e+"\n");
		}
		if(o == null)
			CrashLogError("[GameObject.CreateJavaObject] Object is null !\n");
		return o;
	}

	/**
	 * Builds a state from its full class name, such as Outer$Inner as written by SGSaveState, but
	 * neither enters nor stores it. The constructor is looked up with this object's runtime class
	 * as its only parameter type, and getConstructor matches exactly. So only a state whose public
	 * constructor takes exactly that class is found. Otherwise the failure is logged and null is
	 * returned.
	 */
	public State CreateState( String sStateName )
	{
		CrashLogInfo("[GameObject.CreateState()] : State = <"+sStateName+"> \n");
		State myState = null;
		Class InnerClass = null;
		Class someClass = getClass();
		Class[] paramTypes = {someClass};

		try
		{
			// Class.forName needs the binary name, with a dollar sign before the inner class name.
			InnerClass = Class.forName( sStateName );
			paramTypes = new Class[] {someClass};
		}
		catch (Throwable ee)
		{
			CrashLogError("[GameObject.CreateState()] : Error! State = <"+sStateName+"> not found !\n");
			someClass = null;
		}

		if(someClass!=null)
		{
		   Object Outer = this;
			try
			{
				Object[] initArgs = {Outer};
				Constructor innerConstr = InnerClass.getConstructor(paramTypes);
				myState = (State)innerConstr.newInstance(initArgs);
			}
			catch (Throwable eee)
			{
				LogR("Blad przy przelaczaniu do stanu <");
				LogR(sStateName);
				LogR(">\n");
				eee.printStackTrace();
			}
		}
		else
		{
			LogR("No such state <"+sStateName+"> in class tree <"+getClass().getName()+">\n");
		}

		return myState;
	}

	/**
	 * Reads a state written by SGSaveState: a marker int, then the class name, then the state's
	 * own data through SGLoad. A marker of -1 means no state; any other value means a state
	 * follows. If CreateState fails, the state's data is left unread in the chunk.
	 */
	public State SGLoadState(FileChunk saveFC)
	{

		int nFirstVal = saveFC.LoadInt();
		if(nFirstVal==-1)
		{
			FileChunk.Log("[SGLoadState] = null \n");
			return null;
		}


		String sStateName = saveFC.LoadString();
		FileChunk.Log("[SGLoadState] "+sStateName+"\n");
		State s = CreateState( sStateName );

		if(s!=null)
			s.SGLoad( saveFC );

		return s;
	}
	/**
	 * Writes -1 for no state, or 1 followed by the state's full class name and its own data
	 * through SGSave. SGLoadState and the state part of SGLoadChunk read this same layout.
	 */
	public void SGSaveState(FileChunk saveFC, State s)
	{
		if(s==null)
		{
			saveFC.SaveInt( -1 );
			FileChunk.Log("[SGSaveState] = null \n");
		}
		else
		{
			saveFC.SaveInt( 1 );
			FileChunk.Log("[SGSaveState] "+s.getClass().getName()+"\n");
			String sCurrentState = s.getClass().getName();
			saveFC.SaveString( sCurrentState );
			s.SGSave( saveFC );
		}
	}

	/**
	 * Restores this object from the next chunk under cLoad, and reads only a chunk whose ID is the
	 * game-object chunk. It reads a boolean telling whether native data follows, then the native
	 * data, then the state marker and name in SGSaveState's layout. The state is rebuilt with
	 * SetStateNoEnter, so OnEnter does not run, and its data is loaded afterwards. Both the normal
	 * end and the early return delete the chunk.
	 */
	public void SGLoadChunk(FileChunk cLoad)
	{
		FileChunk.Log("[GameObject.SGLoadChunk] Name = <"+GetName()+"> ClassName = <"+getClass().getName()+"> \n");

        FileChunk saveFC = LoadChunk(cLoad);
		if( saveFC.GetID() == ESGChunks._CHK_GAME_OBJECT)
		{
			bSGLoaded = true;

			// Matches the flag SGSaveChunk writes, which is true only for objects whose unique ID
			// is not -1. Reading it first keeps the stream aligned whether or not native data is
			// present.
			boolean bNative = saveFC.LoadBool();
			if( bNative )
			{
				NativeSGLoad(saveFC);
			}

			// A marker of -1 means no state was saved, so CurrentState is cleared to match.
			int nFirstVal = saveFC.LoadInt();
			if(nFirstVal==-1)
			{
				saveFC.delete();
				CurrentState = null;
				FileChunk.Log("[GameObject.SGLoadChunk] - END\n");
				return;
			}

			String sStateName = saveFC.LoadString();

			if(sStateName==null)
			{
				CrashLogError("<"+GetName()+":"+GetUniqueID()+"> state null!!\n");
			}
			else
			{
				FileChunk.Log("[SGLoadChunk].CurrentState = <"+sStateName+">\n");

				// nazwa klasy wewnetrznej stanu (za znakiem '$')
				int nDolar = sStateName.indexOf('$');
				// Keeps only the inner class name after the dollar sign, because SetStateNoEnter
				// searches this object's class hierarchy itself. Example: Outer$Inner becomes
				// Inner. With no dollar sign, indexOf gives -1 and substring(0) keeps the whole
				// name.
				sStateName = sStateName.substring( nDolar+1 );
				SetStateNoEnter( sStateName );

				// Skipped when the state could not be built, which leaves its saved data unread in
				// this chunk before the chunk is deleted.
				if(CurrentState!=null)
				CurrentState.SGLoad( saveFC );
			}

		}

		saveFC.delete();
		FileChunk.Log("[GameObject.SGLoadChunk] - END\n");
        return;
	}

	/**
	 * Writes this object as a game-object chunk under saveFC, in the layout SGLoadChunk reads.
	 * Native data is written only for objects whose unique ID is not -1, and the boolean written
	 * before it tells the reader whether to expect it. The current state follows through
	 * SGSaveState, and the chunk is deleted afterwards.
	 */
	public void SGSaveChunk(FileChunk saveFC)
	{
		int nUniqueID = GetUniqueID();

		if( nUniqueID != -1)	FileChunk.Log("[GameObject.SGSaveChunk] Name = <"+GetName()+"> ClassName = <"+getClass().getName()+"> \n");
		else FileChunk.Log("[GameObject.SGSaveChunk] Object with UniqueID = <"+nUniqueID+"> ClassName = <"+getClass().getName()+"> \n");

		FileChunk cFCObject = NewChunk(ESGChunks._CHK_GAME_OBJECT, saveFC);

		// bSGRepeated is set by the first save of this object, so any later save logs a warning
		// but still writes the chunk.
		if(bSGRepeated) FileChunk.Log("[GameObject.SGSaveChunk] SG-WARNING! Object was already saved ! \n");
		bSGRepeated = true;

		cFCObject.SaveBool(nUniqueID != -1);

		if(nUniqueID != -1) //dane natywne tylko dla obiektow z UniqueID
		{
			NativeSGSave( cFCObject );
		}

        SGSaveState(cFCObject, CurrentState);

		cFCObject.delete();
		FileChunk.Log("[GameObject.SGSaveChunk] - END\n");
	}

	/**
	 * Called by SGLoadChunk only when the saved flag says native data is present, and its save
	 * counterpart by SGSaveChunk only for objects whose unique ID is not -1.
	 */
	public native boolean NativeSGLoad(FileChunk saveFC);

	public native boolean NativeSGSave(FileChunk saveFC);

	public native void SaveMovieState(FileChunk saveFC);

	public native void LoadMovieState(FileChunk saveFC);

	public native void UpdateMovieState();



	/**
	 * Passes the save-game update on to the current state, except for Module instances, which do
	 * not pass it on.
	 */
	public void SGUpdate()
	{
		if(CurrentState!=null && !(this instanceof Module) )
			CurrentState.SGUpdate();
	}



	public final native void	SetMaxUpdateInterval(float fIntervalTime);

	/* Ustawia maksymalny czas pomiedzy 2 kolejnymi wywolaniami aktualizacji fizyki
	 * dla obiektu w sekundach.
	 */
	public final native void	SetMaxPhysicsUpdateInterval(float fIntervalTime);

	native void DeleteUnusedMeshes();

	public native void EnableWater(boolean bEnable);

	/**
	 * Counts live objects of this object's class through the native GetObjectsOfClass. A null
	 * array counts as 0, giving text of the form ClassName: 0.
	 */
	String CountMe()
	{
		GameObject[] tab = GetObjectsOfClass( getClass().getName() );

		if( tab == null )
			return getClass().getName()+": "+0;
		return getClass().getName()+": "+tab.length;
	}
	/**
	 * Same as CountMe, for any class name given.
	 */
	String CountOfClass( String sClassName )
	{
		GameObject[] tab = GetObjectsOfClass( sClassName );

		if( tab == null )
			return sClassName+": "+0;
		return sClassName+": "+tab.length;
	}
	/**
	 * Same text form as CountOfClass, but backed by the native GetObjectsFromClass instead.
	 */
	String CountFromClass( String sClassName )
	{
		GameObject[] tab = GetObjectsFromClass( sClassName );

		if( tab == null )
			return sClassName+": "+0;
		return sClassName+": "+tab.length;
	}



	/*! Zwraca obiekt na podstawie nazwy na module

		Format odwolania:
			[nazwa modulu]>>[nazwa obiektu]

	 */
	public final native ControlObject GetMovieObject(String sName);

	public static native GameObject GetEditorAttributeObject(String sName);

	public native boolean SetEditorAttribute(String sName, GameObject cObject);

	public native GameObject AddObjectInEditor( String sClassName, String sUniqueID, Vector vPos, Vector vRot, Vector vScale, boolean bActivateInModule, String sUserGroup );

	public native boolean IsAssignable( String sName );

	public void OnEditorObjectAdd(ControlObject[] aSelectedObjects){}

	public void OnEditorObjectDel(){}

	/*!	Ewaluacja wskazanego wyrazenia
	 */
	public static native ExpressionValue EvaluateExpressionGeneric( Script cExpression );

	public static native ExpressionValue EvaluateExpressionGeneric( String sExpression ); 


	/**
	 * Evaluates an expression and keeps only a float result. A failed evaluation, which
	 * EvaluateExpressionGeneric signals with null, gives 0.0f, and so does any non-float result,
	 * so a caller cannot tell either from a real zero.
	 */
	public static float EvaluateExpression( Script sExpression )
	{
		ExpressionValue cVal = EvaluateExpressionGeneric( sExpression );
		if( cVal == null )
		{
			CrashLogInfo("[GameObject.EvaluateExpression] Eval error for expression <"+sExpression.toString()+">\n");
			return 0.0f;
		}

		if( cVal.IsFloat() )
			return cVal.GetValueFloat();
		else
			return 0.0f;
	}
	/**
	 * Same rules as the Script overload, for expression text.
	 */
	public static float EvaluateExpression( String sExpression )
	{
		ExpressionValue cVal = EvaluateExpressionGeneric( sExpression );
		if( cVal == null )
		{
			CrashLogInfo("[GameObject.EvaluateExpression] Eval error for expression <"+sExpression+">\n");
			return 0.0f;
		}

		if( cVal.IsFloat() )
			return cVal.GetValueFloat();
		else
			return 0.0f;
	}
	/**
	 * Instance shortcut to the static EvaluateExpression.
	 */
	public float Eval( String sExpression )
	{
		return EvaluateExpression( sExpression );
	}
	/**
	 * Returns the string result of an expression, or null when evaluation fails or the result is
	 * not a string.
	 */
	public String StringEval( String sExpression )
	{
		ExpressionValue cVal = EvaluateExpressionGeneric( sExpression );

		if( cVal != null && cVal.IsString() )
			return cVal.GetValueString();
		else
			return null;
	}



	static native String ProcessExpressionVariablesInText( String sText );

	public static native int GetVariableValue( String sVariable );

	public static native void SetVariableValue( String sVar, int nValue );

	/*!	Dodaje obiekt do listy obiektow wyrazen
	 */
	public static native void AddExpressionObject( Object cObj, String sName );

	/*!	Pobiera wskazany obiekt
	 */
	public static native Object GetExpressionObject( String sName );

	/*!	Usuwa wskazany obiekt
	 */
	public static native void RemoveExpressionObject( String sName );

	/*!	Usuwa wskazany obiekt
	 */
	public static native void RemoveExpressionObject( GameObject cObj );





	// laczy akcje w lancuch i uruchamia pierwsza
	public static void InvokeActionChain( Action[] aActions )
	{
		// Links the non-null actions in array order through cNext and invokes only the first;
		// later actions are reached only through cNext. Example: {a, null, b} gives a.cNext = b
		// and b.cNext = null, then a.Invoke(). A null array, or one holding only nulls, invokes
		// nothing.
		if( aActions == null )	return;

		Action cActionFirst = null;
		for( int i=0; i<aActions.length; ++i ) 
		{
			Action cAction = aActions[i];
			if( cAction == null )
				continue;
			if( cActionFirst == null )
				cActionFirst = cAction;

			// Cleared first so the last action ends the chain even if an earlier call had linked
			// it to something else.
			cAction.cNext = null;
			for( int j=i+1; j<aActions.length; ++j )
			{
				if( aActions[j] == null )
					continue;
				cAction.cNext = aActions[ j ];
				break;
			}
		}

		if( cActionFirst != null )
			cActionFirst.Invoke();
	}

	/**
	 * Finds the name of a public static field of cClass whose int value equals nValue, optionally
	 * only among names that start with sOptionalBeginString. The tests short-circuit, so getInt is
	 * called only on static fields with a matching prefix. When several constants share a value,
	 * the first match in getFields order wins. No match gives a descriptive text rather than null.
	 */
	public static String GetFieldNameForIntValue( Class cClass, int nValue, String sOptionalBeginString)
	{
		Field[] aFields = cClass.getFields();
		for ( int i = 0; i < aFields.length; ++i )
		{
			try 
			{
				if (	Modifier.isStatic( aFields[i].getModifiers() ) &&
						(sOptionalBeginString == null || aFields[i].getName().startsWith(sOptionalBeginString)) &&
						aFields[i].getInt(null) == nValue	)
				{
					return aFields[i].getName();
				}
			}
			catch (java.lang.IllegalAccessException e) {}
		}

		return "field with value "+nValue+" not found";
	}

	/**
	 * Returns the derivative at T of the Catmull-Rom cubic that runs from B at T=0 to C at T=1,
	 * with A and D as the outer control points. fa, fb and fc are its cubic, quadratic and linear
	 * coefficients, differentiated as 3*fa*T*T + 2*fb*T + fc. Example: A=0, B=1, C=2, D=3 give
	 * fa=0, fb=0, fc=1, a constant slope of 1. At T=0 the result is always (C-A)/2.
	 */
	static float CalcSplineD(float A,float B,float C,float D,float T)
	{
		float fa = 0.5f * ( 3.0f*B + D - A - 3.0f*C );
		float fb = A + 2.0f*C - 0.5f * ( 5.0f*B + D );
		float fc = 0.5f * ( C-A );
		return 3.0f*T*T*fa + 2.0f*T*fb + fc;
	}

	public native void	SetRenderDebugVis(boolean bSet);

	public static native void DefineDebugLine( String sDummyName, Vector vLineBeg );

	public static native void DefineDebugLine( String sDummyName, String sLineName, Vector vLineBeg );

	public static native void DefineDebugLineArray( String sDummyName, Vector vPoint );

	public static native void DefineDebugArrow( String sDummyName, Vector vPos, boolean bDrawCone );

	public static native void DefineDebugArrow( String sDummyName, String sName, Vector vPos, boolean bDrawCone );

	public static native void DefineDebugArrowArray( String sDummyName, Vector vPos, boolean bDrawCone );


	public static native String TextToUpperCase( String sName );

	public static native String TextToLowerCase( String sName );


	// COLOR MIPMAPS
	public final native void	UseColorMips(int nRed);


	/**
	 * Enables DEBUG and ShowInfo for this object; it defaults to true and is changed by SetDebug.
	 */
	boolean m_bDebug = true;

	void SetDebug( boolean bSet )
	{
		m_bDebug = bSet;

	}

	/**
	 * Drops the message when this object's debug flag is off; otherwise prefixes it with the class
	 * name and hands it to CrashLogInfo.
	 */
	void DEBUG( String sDebugText )
	{
		if( !m_bDebug )
			return;
		CrashLogInfo("["+ getClass().getName() +"->DEBUG] "+sDebugText+"\n");

	}

	/**
	 * Gated by the global Game._bDbg flag rather than by any object's m_bDebug.
	 */
	static void DEBUG_GLOBAL( String sDebugText )
	{
		if( !Game._bDbg )
			return;

		CrashLogInfo("[DEBUG] "+sDebugText+"\n");
	}
	static void DEBUG_GLOBAL( String sName, String sDebugText )
	{
		if( !Game._bDbg )
			return;

		CrashLogInfo("["+ sName +"->DEBUG] "+sDebugText+"\n");
	}

	/**
	 * Shows text through Tools.ShowInfo on this object's module at the given position. Nothing
	 * happens when debugging is off for this object or when GetModule returns null.
	 * ShowCenterInfo, ShowTopInfo and ShowBottomInfo only choose the position.
	 */
	void ShowInfo(String sInfo ,int _PosInfo)
	{
		if( !m_bDebug )
			return;
		Module mod = GetModule();
		if( mod != null )
		{
			Tools.ShowInfo(sInfo,mod,_PosInfo);
		}
	}
	void ShowCenterInfo(String sInfo)
	{
		ShowInfo( sInfo, Tools._INFO_POS_CENTER );
	}
	void ShowTopInfo(String sInfo)
	{
		ShowInfo( sInfo, Tools._INFO_POS_TOP );
	}
	void ShowBottomInfo(String sInfo)
	{
		ShowInfo( sInfo, Tools._INFO_POS_BOTTOM );
	}

	/**
	 * Takes no condition: every call made while Game.m_bAssertOn is set logs the text, and no call
	 * does otherwise.
	 */
	static void ASSERT( String sAssertText )
	{
		if( !Game.m_bAssertOn )
			return;

		CrashLogInfo("[ASSERTION] "+sAssertText+" \n");
	}
	static void ASSERT( String sName, String sAssertText )
	{
		if( !Game.m_bAssertOn )
			return;

		CrashLogInfo("["+sName+"->ASSERTION] "+sAssertText+" \n");
	}
	/**
	 * Uses the object's class name as the tag. A null obj throws NullPointerException before any
	 * flag is checked.
	 */
	static void ASSERT( Object obj, String sAssertText )
	{
		ASSERT( obj.getClass().getName(), sAssertText );
	}
	/**
	 * With assertions on, logs the text and then ends the JVM through System.exit with status 0.
	 * With assertions off it returns at once and execution continues.
	 */
	static void ASSERT_EXIT( String sAssertText )
	{
		if( !Game.m_bAssertOn )
			return;

		ASSERT( sAssertText );
		System.exit( 0 );
	}
	static void ASSERT_EXIT( String sName, String sAssertText )
	{
		if( !Game.m_bAssertOn )
			return;

		ASSERT( sName, sAssertText );
		System.exit( 0 );
	}
	static void ASSERT_EXIT( Object obj, String sAssertText )
	{
		ASSERT_EXIT( obj.getClass().getName() , sAssertText );
	}



	/**
	 * Returns the directory part including its final separator, accepting both slash and
	 * backslash. For a/b\c.txt the last separator is the backslash at index 3, giving a/b\. A name
	 * without any separator gives null.
	 */
	public static String GetPathFromFilename(String sName)
	{
		if (sName == null)
			return null;

		// Get index of last slash paths
		int lastSlash = sName.lastIndexOf( '/' );
		int lastBkSlash = sName.lastIndexOf( '\\' );
		int lastDir = Math.max(lastSlash, lastBkSlash);

		// if no dir, return null
		if ( lastDir != -1 )
			return sName.substring( 0, lastDir + 1 );
		else
			return null;
	}

	/**
	 * Returns the file name without directory or extension: the text after the last slash or
	 * backslash and before the last dot. Examples: dir/file.tar.gz gives file.tar. A dot only in a
	 * directory is ignored, so d.x/file gives file. In .hidden the dot is at 0, so the name is
	 * returned whole.
	 */
	public static String GetNameFromFilename(String sName)
	{
		// No name -> return null
		if (sName == null)
			return null;

		// Get index of last dot and slash paths
		int dot = sName.lastIndexOf( '.' );
		int lastSlash = sName.lastIndexOf( '/' );
		int lastBkSlash = sName.lastIndexOf( '\\' );
		int lastDir = Math.max(lastSlash, lastBkSlash);

		// name ends right before the extension
		int end = dot - 1;

		// A name ending in a separator has no file part, so null is returned. For a name with no
		// separator, lastDir is -1 and this test passes.
		if ( lastDir >= sName.length() - 1 )
			return null;

		// No extension specified? make it 'the whole string'
		if ( end < 0 || dot < lastDir )
			end = sName.length() - 1;

		return sName.substring( lastDir + 1, end + 1 );
	}

	/**
	 * Returns the text from the last dot on, dot included, so a.txt gives .txt. Without any dot it
	 * returns null.
	 */
	public static String GetExtFromFilename(String sName)
	{
		// No name -> return null
		if (sName == null)
			return null;

		// Get index of last dot
		int dot = sName.lastIndexOf( '.' );

		if ( dot != -1 )
			return sName.substring( dot );
		else
			return null;
	}

	/**
	 * Returns the file name with its extension, taken after the last slash or backslash, or the
	 * whole text when there is no separator. A trailing separator gives null. Example:
	 * maps\level1.map gives level1.map.
	 */
	public static String GetNameExtFromFilename(String sName)
	{
		// No name -> return null
		if (sName == null)
			return null;

		// Get index of last slash paths
		int nLastBkSlash = sName.lastIndexOf( '\\' );
		int nLastSlash = sName.lastIndexOf( '/' );
		int nBegin = Math.max(nLastBkSlash, nLastSlash) + 1 ;

		if ( nBegin < sName.length() )
			return sName.substring( nBegin );
		else
			return null;
	}


	// EXPERIMENTAL - TERRAIN PRODUCING STUFF
	public native void SetTerrainType(float fPosX, float fPosY, int nType);

	public native int GetTerrainType(float fPosX, float fPosY);

	public native int GetTerrainTypeSmooth(float fPosX, float fPosY, int nRadius);

	public native void SetTerrainMapValue(int nForNode, float fPosX, float fPosY, int nType);

	public native int GetTerrainMapValue(int nForNode, float fPosX, float fPosY);

	public native int GetTerrainMapValueSmooth(int nForNode, float fPosX, float fPosY, int nRadius);

	public native int GetNearestTreesInRadius(Vector cPos, float fRadius, int[] aInArray, int nInArrayMax);

	public native void GetTreePos(int nID, Vector cOutPos);

	public native void GetTreeExtents(int nID, Vector cOutMin, Vector cOutMaxt);

	public native boolean RaytraceTree(int nID, Vector vIn, Vector cOutDir, Collision cOutColl);

	public native int GetNearestObjectsInRadius(Vector cPos, float fRadius, ControlObject[] aInOutArray, int nInArrayMax, ControlObject cRelevantTo);

	public native boolean IsCreatedDuringLoading();

	/**
	 * Fixed placeholder text; subclasses can override it.
	 */
	public String GetDescription()
	{
		return "GameObject::GetDescription()";
	}

	/**
	 * Orders game objects by ascending unique ID and reports them equal when the IDs match.
	 * Comparing with anything that is not a GameObject throws ClassCastException. Explicit
	 * comparisons avoid the overflow that subtracting two IDs could cause.
	 */
	public int compareTo(Object o)
	{
		GameObject obj = (GameObject)o;

		int nID = GetUniqueID();
		int nObjID = obj.GetUniqueID();

		if( nID == nObjID )
			return 0;
		if( nID < nObjID )
			return -1;
		return 1;
	}


	native String	RegKeyReadString(String sKey,String sValName);


	// Servers list update
	public static native int FileCRC32(String sFileName,int nStartSkip,int nSkipEnd);

	public static	native void	UpdateGhostCode(String sHost);

	public static	native int	GetClassGUID(String sName);

	public static	native String	GetClassByGUID(int nGuid);

	public static	native String	GetLocale();

	public static	native String	GetLocaleID();

	/**
	 * Instance shortcut for the static GetLocale.
	 */
	public String	GetLoc()
	{
		return GetLocale();
	}

	public native void	SetSafeMode(boolean bFlag);


	// file system
	public	static	native boolean	CopyFile(String sSrcName,String sDestName);


	public static native boolean	PPInitialize(String sName);

	public static native boolean	PPSetRenderLoop(String sName);
	public static native boolean	PPSetSlotEffect(String sSlotName,String sEffectName);
	public static native boolean	PPIsEnabled();
	public static native void		PPEnable(boolean bEnable);


	static native String GetHeightMapPathFromMapFile(String sFileName);


	public static	native int	GetVSVersion();

	public static	native int	GetPSVersion();

	/*!	Metody szyfrowania Stringow
	 */
	public static	native String	StringEncrypt( String sText );

	public static	native String	StringDecrypt( String sText );

	public static native boolean IsMultiplayerAllowed();

	public static	native void	EnableDisconnectTimeout( boolean bEnable );

	// ASE Query integration
	public native int ASEQuery_Initialize( boolean bPermanentRules );

	public native void ASEQuery_Shutdown( );

	public native void ASEQuery_Status( String sVersion, String sGame, String sMode, String sGameInfo, boolean bPassword, int nRulesSize, int nPlayersSize );

	public native void ASEQuery_AddRule( String sRuleName, String sRule );

	public native void ASEQuery_AddPlayer( String sName, String sTeam, String sSkin, String sFrags, String sDeaths, String sTime );


}
