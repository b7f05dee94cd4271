/**
 * Declares a critical flag that can be read and set.
 */
public interface ICritical
{
	boolean IsCritical();
	void SetCritical(boolean bCritical);
};
