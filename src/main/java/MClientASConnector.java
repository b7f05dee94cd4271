/** Holds the client side state of the connection to the authorization server.
 * 	
 */
class MClientASConnector
{
	/**
	 * Connection states stored in State; the static GetState(int) turns them into display keys.
	 */
	public static final int ASState_NOT_AUTHORIZED 			= 0;
	public static final int ASState_WAITING_AUTHORIZATION 	= 1;
	public static final int ASState_KEY_SEND 				= 2;
	public static final int ASState_AUTHORIZED 				= 3;
	public static final int ASState_TIMEOUT 				= 4;

	/**
	 * Server answer codes stored in Answer; the static GetAnswer(int) turns them into display
	 * keys.
	 */
	public static final int ASAnswer_NOT_ANSWER 		= 0;
	public static final int ASAnswer_AUTHORIZED			= 1;
	public static final int ASAnswer_INVALID_KEY 		= 2;
	public static final int ASAnswer_KEY_IN_USE 		= 3;
	public static final int ASAnswer_SERVER_FOUND 		= 4;



	// ConnectionState
	private boolean ServerAnswered;
	/**
	 * A new connector starts as not authorized with no answer. The setters accept any int without
	 * a range check.
	 */
	private int State = ASState_NOT_AUTHORIZED;

	private int Answer = ASAnswer_NOT_ANSWER;

	/**
	 * ID and AnswerInfo have no initializer, so they read as 0 and null until set.
	 */
	private int ID;

	private String AnswerInfo;

	public MClientASConnector(){
	}

	public void SetState( int State ){
		this.State = State;
	}

	public int GetState(){
		return State;
	}

	public void SetAnswer( int Answer ){
		this.Answer = Answer;
	}

	public int GetAnswer(){
		return Answer;
	}

	public void SetID( int ID ){
		this.ID = ID;
	}

	public int GetID(){
		return ID;
	}

	public void SetAnswered( boolean a ){
		ServerAnswered = a;
	}

	public boolean GetAnswered(){
		return ServerAnswered;
	}

	public void SetAnswerInfo( String info ){
		AnswerInfo = info;
	}

	public String GetAnswerInfo(){
		return AnswerInfo;
	}

	/**
	 * A static overload told apart from the instance getter by its int argument. Known states give
	 * a key wrapped in ampersands, e.g. 3 gives &AUTHORIZED&, and any other value gives
	 * UNKNOWN_STATE.
	 */
	public static String GetState( int iState )
	{
		switch( iState )
		{
		case ASState_NOT_AUTHORIZED: 			return "&NOT_AUTHORIZED&";
		case ASState_WAITING_AUTHORIZATION: 	return "&MS_NOT_FOUND&";
		case ASState_KEY_SEND: 					return "&KEY_SEND&";
		case ASState_AUTHORIZED: 				return "&AUTHORIZED&";
		default:
			return "UNKNOWN_STATE";
		}
	}

	/**
	 * Answers follow the same scheme: 2 gives &INVALID_CDKEY&, and any value outside 0 to 4 gives
	 * UNKNOWN_ANSWER.
	 */
	public static String GetAnswer( int iAnswer )
	{
		switch( iAnswer )
		{
		case ASAnswer_NOT_ANSWER: 	return "&NOT_ANSWER&";
		case ASAnswer_AUTHORIZED: 	return "&AUTHORIZED&";
		case ASAnswer_INVALID_KEY: 	return "&INVALID_CDKEY&";
		case ASAnswer_KEY_IN_USE: 	return "&CDKEY_IN_USE&";
		case ASAnswer_SERVER_FOUND: return "&SERVER_FOUND&";
		default:
			return "UNKNOWN_ANSWER";
		}
	}

}
