/**
 * Declares queries for whether something has already entered or already left.
 */
public interface IEnterLeave
{
	boolean IsAlreadyEntered();
	boolean IsAlreadyLeft();
};
