// Action of change object state to (in)visible and (in)active

public class act_Appear extends Action
{
	/**
	 * A single target and an optional array. Both are handled in the same invocation.
	 */
	public 	iact_Appear 	cTarget;
	public 	iact_Appear[] 	aTargets;

	public 	EnumAppear			cType;

	public	ControlObject		cDestinationObject;

	public act_Appear()
	{
		sEditorComment = "Action of change object state to (in)visible and (in)active";

		cTarget 	= null;
		aTargets 	= null;
		cType 		= new EnumAppear (EnumAppear._APPEAR);

		cDestinationObject = null;
	}

	public void OnPostCreate()
	{
		super.OnPostCreate ();

		// Sets the bSG flag on the single target. Array entries get the flag only if they are
		// GameObjects.
		if (cTarget != null)
		{
			((GameObject)cTarget).bSG = true;
		}

		if (aTargets != null)
		{
			for (int i=0;i<aTargets.length;i++)
			{
				if (aTargets[i] instanceof GameObject)
				{
					((GameObject)aTargets[i]).bSG = true;
				}
			}
		}
	}

	/**
	 * The single target receives cDestinationObject in both directions. Array entries receive null
	 * when appearing and cDestinationObject when disappearing. Null entries are skipped.
	 */
	public void InvokeAction()
	{
		int nType = cType.GetValue ();
		
		if (cTarget != null)
		{
			if (nType == EnumAppear._APPEAR)
			{
				cTarget.Appear (cDestinationObject);
			}

			if (nType == EnumAppear._DISAPPEAR)
			{
				cTarget.Disappear (cDestinationObject);
			}
		}
		
		if (aTargets != null)
		{
			for (int i=0;i<aTargets.length;i++)
			{
				if (nType == EnumAppear._APPEAR && aTargets[i] != null)
				{
					aTargets[i].Appear (null);
				}

				if (nType == EnumAppear._DISAPPEAR && aTargets[i] != null)
				{
					aTargets[i].Disappear (cDestinationObject);
				}
			}
		}
	}
}
