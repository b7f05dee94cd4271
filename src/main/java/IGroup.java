/**
 * Declares access to every ControlObject member of a group as an array.
 */
public interface IGroup
{
	public ControlObject[] GetAllMembers();
}
