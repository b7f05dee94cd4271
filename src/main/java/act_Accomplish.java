// Action of change object state to (un)accomplished

public class act_Accomplish extends Action
{
	/**
	 * Object whose accomplished state this action switches. A null target makes the action do
	 * nothing.
	 */
	public 	iact_Accomplish 	cTarget;
	public 	EnumAccomplish		cType;

	public act_Accomplish()
	{
		sEditorComment = "Action of change object state to (un)accomplished";

		cTarget 	= null;
		cType 		= new EnumAccomplish (EnumAccomplish._ACCOMPLISH);
	}

	public void InvokeAction()
	{
		if (cTarget == null)
		{
			return;
		}

		// Only the two listed values trigger a call. Any other value does nothing.
		int nType = cType.GetValue ();

		if (nType == EnumAccomplish._ACCOMPLISH)
		{
			cTarget.Accomplish ();
		}

		if (nType == EnumAccomplish._UNACCOMPLISH)
		{
			cTarget.Unaccomplish ();
		}
	}
}
