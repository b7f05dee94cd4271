/**
 * Applies fDamage and fPhSimDamage to cTarget with the chosen damage type when the action is
 * invoked, and does nothing when no target is set.
 */
public class act_Damage extends Action
{
	public Actor			cTarget;
	public float			fDamage;
	public float			fPhSimDamage;
	public EnumDamageType	cDamageType;

	public act_Damage()
	{
		super();

		sEditorComment = "Simply damages actor specified by cTarget by given value.";

		cTarget 		= null;
		fDamage 		= 0.0f;
		fPhSimDamage 	= 0.0f;
		cDamageType 	= new EnumDamageType (EnumDamageType._ALL);
	}

	public void InvokeAction()
	{
		if (cTarget != null)
		{
			// The damage type is passed as its integer value, with the other arguments fixed at
			// null and -1.
			cTarget.TakeDamage (fDamage, fPhSimDamage, null, null, null, -1, cDamageType.GetValue ());
		}
	}
}
