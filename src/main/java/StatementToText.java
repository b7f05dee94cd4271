/**
 * Turns a statement number into a log label such as C_BYE[130]. GetText resets a shared name and
 * runs the inherited switch, so the matching override stores the statement's name. It then appends
 * the number in brackets. Numbers with no override keep the default name.
 */
public class StatementToText extends StatementInterpreter
{
	/**
	 * Static, so all instances share it; resetting it at the start of GetText keeps an unmatched
	 * number from returning the name left by an earlier call.
	 */
	private static String Text;
	public String GetText(int StatementNr)
	{
		Text="unkown";
		InterpretStatement(StatementNr);
		// Example: GetText(205) switches to Method_S_YOUR_ID, so the result is S_YOUR_ID[205].
		return Text+"["+StatementNr+"]";
	};
	protected void Method_NO_STATEMENT() {Text="NO_STATEMENT";};

	protected void Method_C_FREE_ASK() {Text="C_FREE_ASK";};
	protected void Method_C_SEARCHING_MS() {Text="C_SEARCHING_MS";};
	protected void Method_C_SEARCHING_AS() {Text="C_SEARCHING_AS";};
	protected void Method_C_SEARCHING_GLS() {Text="C_SEARCHING_GLS";};
	protected void Method_C_CDKEY() {Text="C_CDKEY";};
	protected void Method_C_AUTHORIZE_ME() {Text="C_AUTHORIZE_ME";}
	protected void Method_C_AUTHORIZE_ME_DEMO() {Text="C_AUTHORIZE_ME_DEMO";}
	protected void Method_C_SEARCHING_GS() {Text="C_SEARCHING_GS";};
	protected void Method_C_NEW_GAME() {Text="C_NEW_GAME";};
	protected void Method_C_CLOSE_GAME() {Text="C_CLOSE_GAME";};
	protected void Method_C_JOIN_GAME() {Text="C_JOIN_GAME";};
	protected void Method_C_QUIT_GAME() {Text="C_QUIT_GAME";};
	protected void Method_C_GAME_IS() {Text="C_GAME_IS";};
	protected void Method_C_IS_CLIENT_ACTIVE() {Text="C_IS_CLIENT_ACTIVE";};
	protected void Method_C_IM_ACTIVE() {Text="C_IM_ACTIVE";};
	protected void Method_C_MI_ACTIVE() {Text="C_MI_ACTIVE";};
	protected void Method_C_BYE() {Text="C_BYE";};

	protected void Method_S_MS_FOUND() {Text="S_MS_FOUND";};
	protected void Method_S_AS_FOUND() {Text="S_AS_FOUND";};
	protected void Method_S_GLS_FOUND() {Text="S_GLS_FOUND";};
	protected void Method_S_GS_LIST() {Text="S_GS_LIST";};
	protected void Method_S_GAME_CREATED() {Text="S_GAME_CREATED";}
	protected void Method_S_DOES_GC_PLAY() {Text="S_DOES_GC_PLAY";}
	protected void Method_S_GC_ACTIVITY() {Text="S_GC_ACTIVITY";}
	protected void Method_S_RU_ACTIVE() {Text="S_RU_ACTIVE";}
	protected void Method_S_UR_ACTIVE() {Text="S_UR_ACTIVE";}
	protected void Method_S_UR_NOT_ACTIVE() {Text="S_UR_NOT_ACTIVE";}
	protected void Method_S_YOUR_ID() {Text="S_YOUR_ID";}
	protected void Method_S_AUTHORIZED() {Text="S_AUTHORIZED";}
	protected void Method_S_AUTHORIZED_DEMO() {Text="S_AUTHORIZED_DEMO";}
	protected void Method_S_KEY_IN_USE() {Text="S_KEY_IN_USE";}
	protected void Method_S_INVALID_KEY() {Text="S_INVALID_KEY";}
	protected void Method_S_FREE_ANSWER() {Text="S_FREE_ANSWER";};
};
