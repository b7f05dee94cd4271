/**
 * Abstract game object that exposes its public critical flag through ICritical.
 */
public abstract class MotionType extends GameObject implements ICritical
{
	public boolean IsCritical()						{ return bCritical; }
	public void SetCritical( boolean bCritical )	{ this.bCritical = bCritical; }

	public boolean bCritical	= false;
}
