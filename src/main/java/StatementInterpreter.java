/**
 * Maps a statement number from Statements to a matching protected hook. Each hook is empty here,
 * so a subclass overrides only the statements it handles. Numbers matching no constant fall
 * through the switch and do nothing. Adding a statement needs a constant, a case and a hook
 * together.
 */
public class StatementInterpreter
{
	//Methods:
	public void InterpretStatement(int StatementNr)
	{
		// Case labels must be distinct constants, so two statements given the same number in
		// Statements would stop this switch compiling.
		switch(StatementNr)
		{

			// 0 reaches its own empty hook rather than the fall-through path, so a subclass can
			// react to it.
			case Statements.NO_STATEMENT:       {Method_NO_STATEMENT();        }break;

			// C_ statements, 5 to 130, listed in ascending numeric order.
			case Statements.C_FREE_ASK:         {Method_C_FREE_ASK();          }break;
			case Statements.C_SEARCHING_MS:     {Method_C_SEARCHING_MS();      }break;
			case Statements.C_SEARCHING_AS:     {Method_C_SEARCHING_AS();      }break;
			case Statements.C_SEARCHING_GLS:    {Method_C_SEARCHING_GLS();     }break;
			case Statements.C_AUTHORIZE_ME:     {Method_C_AUTHORIZE_ME();      }break;
			case Statements.C_CDKEY:            {Method_C_CDKEY();             }break;
			case Statements.C_SEARCHING_GS:     {Method_C_SEARCHING_GS();      }break;
			case Statements.C_NEW_GAME:         {Method_C_NEW_GAME();          }break;
			case Statements.C_CLOSE_GAME:       {Method_C_CLOSE_GAME();        }break;
			case Statements.C_JOIN_GAME:        {Method_C_JOIN_GAME();         }break;
			case Statements.C_QUIT_GAME:        {Method_C_QUIT_GAME();         }break;
			case Statements.C_GAME_IS:          {Method_C_GAME_IS();           }break;
			case Statements.C_IS_CLIENT_ACTIVE: {Method_C_IS_CLIENT_ACTIVE();  }break;
			case Statements.C_IM_ACTIVE:        {Method_C_IM_ACTIVE();         }break;
			case Statements.C_MI_ACTIVE:        {Method_C_MI_ACTIVE();         }break;
			case Statements.C_ADMIN_MESSAGE:    {Method_C_ADMIN_MESSAGE();     }break;
			case Statements.C_BYE:              {Method_C_BYE();               }break;
			// S_ statements, 140 to 260; S_YOUR_ID (205) comes after S_UR_NOT_ACTIVE (210), which
			// has no effect on dispatch.
			case Statements.S_MS_FOUND:         {Method_S_MS_FOUND();          }break;
			case Statements.S_AS_FOUND:         {Method_S_AS_FOUND();          }break;
			case Statements.S_GLS_FOUND:        {Method_S_GLS_FOUND();         }break;
			case Statements.S_GS_LIST:          {Method_S_GS_LIST();           }break;
			case Statements.S_GAME_CREATED:     {Method_S_GAME_CREATED();      }break;
			case Statements.S_DOES_GC_PLAY:     {Method_S_DOES_GC_PLAY();      }break;
			case Statements.S_GC_ACTIVITY:      {Method_S_GC_ACTIVITY();       }break;
			case Statements.S_RU_ACTIVE:        {Method_S_RU_ACTIVE();         }break;
			case Statements.S_UR_ACTIVE:        {Method_S_UR_ACTIVE();         }break;
			case Statements.S_UR_NOT_ACTIVE:    {Method_S_UR_NOT_ACTIVE();     }break;
			case Statements.S_YOUR_ID:          {Method_S_YOUR_ID();           }break;
			case Statements.S_AUTHORIZED:       {Method_S_AUTHORIZED();        }break;
			case Statements.S_KEY_IN_USE:       {Method_S_KEY_IN_USE();        }break;
			case Statements.S_INVALID_KEY:      {Method_S_INVALID_KEY();       }break;
			case Statements.S_ADMIN_MESSAGE:    {Method_S_ADMIN_MESSAGE();     }break;
			case Statements.S_FREE_ANSWER:      {Method_S_FREE_ANSWER();       }break;
		};
	};
	/**
	 * An override needs this exact name and an empty parameter list, or the switch keeps calling
	 * this no-op default.
	 */
	protected void Method_NO_STATEMENT() {};

	protected void Method_C_FREE_ASK() {};
	protected void Method_C_SEARCHING_MS() {};
	protected void Method_C_SEARCHING_AS() {};
	protected void Method_C_SEARCHING_GLS() {};
	protected void Method_C_AUTHORIZE_ME() {};
	protected void Method_C_CDKEY() {};
	protected void Method_C_SEARCHING_GS() {};
	protected void Method_C_NEW_GAME() {};
	protected void Method_C_CLOSE_GAME() {};
	protected void Method_C_JOIN_GAME() {};
	protected void Method_C_QUIT_GAME() {};
	protected void Method_C_GAME_IS() {};
	protected void Method_C_IS_CLIENT_ACTIVE() {};
	protected void Method_C_IM_ACTIVE() {};
	protected void Method_C_MI_ACTIVE() {};
	protected void Method_C_ADMIN_MESSAGE() {};
	protected void Method_C_BYE() {};

	protected void Method_S_MS_FOUND() {};
	protected void Method_S_AS_FOUND() {};
	protected void Method_S_GLS_FOUND() {};
	protected void Method_S_GS_LIST() {};
	protected void Method_S_GAME_CREATED() {};
	protected void Method_S_DOES_GC_PLAY() {};
	protected void Method_S_GC_ACTIVITY() {};
	protected void Method_S_RU_ACTIVE() {};
	protected void Method_S_UR_ACTIVE() {};
	protected void Method_S_UR_NOT_ACTIVE() {};
	protected void Method_S_YOUR_ID() {};
	protected void Method_S_AUTHORIZED() {};
	protected void Method_S_KEY_IN_USE() {};
	protected void Method_S_INVALID_KEY() {};
	protected void Method_S_ADMIN_MESSAGE() {};
	protected void Method_S_FREE_ANSWER() {};
};
